/*
 * Exercises the widget provider and WifiApManagerM against a HotspotWifiManager that setUp
 * installs as the app's Wi-Fi service. Tests drive the widget by clicking its button in the shadow
 * host's view, by sending hotspot-state broadcasts, or by calling updateAppWidget directly. They
 * then read the icon resource, the latest toast, the widget's preferences and the device state.
 * Each click or broadcast is followed by idling the main looper, because receivers run there.
 * prefs is the file in which the tests expect a tap to record whether Wi-Fi was on before the
 * hotspot started.
 */
package selmedex.widget.wifiap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import device.HotspotWifiManager;

@RunWith(RobolectricTestRunner.class)
public class WifiAPWidgetTest {
	private Application app;
	private WifiManager robolectricWifi;
	private HotspotWifiManager device;
	private ShadowAppWidgetManager host;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Taken before the replacement below, so a test can put back Robolectric's own
		// WifiManager, which lacks the hotspot calls.
		robolectricWifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		device = new HotspotWifiManager(app);
		shadowOf(app).setSystemService(Context.WIFI_SERVICE, device);
		host = shadowOf(AppWidgetManager.getInstance(app));
		prefs = app.getSharedPreferences(WifiAPWidget.WIDGET_PREF, Context.MODE_PRIVATE);
	}

	@Test
	public void placedWidgetsShowTheHotspotStateAndTapWithTheirOwnId() {
		device.setWifiApEnabled(null, true);
		// Two instances check that each widget's tap carries its own id rather than a shared one.
		int[] ids = host.createWidgets(WifiAPWidget.class, R.layout.wifi_apwidget, 2);
		for (int id : ids) {
			assertEquals(R.drawable.ap_enabled, icon(host, id));
			assertEquals(id, tappedId(id));
		}
	}

	@Test
	public void aLowRangeCodeShowsItsTwinsIconAndFailureShowsDisabled() {
		int id = host.createWidget(WifiAPWidget.class, R.layout.wifi_apwidget);
		// Setting the private field skips the state broadcast, so only the explicit
		// updateAppWidget call redraws. The older enabled code is expected to draw the same icon
		// as the current one.
		ReflectionHelpers.setField(device, "apState", WifiApManagerM.OLD_WIFI_AP_STATE_ENABLED);
		WifiAPWidget.updateAppWidget(app, AppWidgetManager.getInstance(app), id);
		assertEquals(R.drawable.ap_enabled, icon(host, id));
		// A failed hotspot is expected to be shown as disabled.
		ReflectionHelpers.setField(device, "apState", WifiApManagerM.WIFI_AP_STATE_FAILED);
		WifiAPWidget.updateAppWidget(app, AppWidgetManager.getInstance(app), id);
		assertEquals(R.drawable.ap_disabled, icon(host, id));
	}

	@Test
	public void tapStartsTheHotspotThenStopsItAndRestoresWifi() {
		int id = host.createWidget(WifiAPWidget.class, R.layout.wifi_apwidget);
		// Robolectric's Wi-Fi starts enabled, which the first tap must record and then switch off.
		assertTrue(device.isWifiEnabled());
		tap(id);
		assertTrue(prefs.getBoolean(WifiAPWidget.WIFI_ENABLED, false));
		assertFalse(device.isWifiEnabled());
		assertEquals(WifiApManagerM.WIFI_AP_STATE_ENABLED, device.getWifiApState());
		tap(id);
		assertEquals(WifiApManagerM.WIFI_AP_STATE_DISABLED, device.getWifiApState());
		assertTrue(device.isWifiEnabled());
	}

	@Test
	public void tapRestoresWifiOffWhenNoneWasSavedAndStartsNothingWhenWifiStaysOn() {
		int id = host.createWidget(WifiAPWidget.class, R.layout.wifi_apwidget);
		// The hotspot is started directly, so no Wi-Fi state is saved. The tap is expected to stop
		// it and leave Wi-Fi off.
		device.setWifiApEnabled(null, true);
		tap(id);
		assertFalse(device.isWifiApEnabled());
		assertFalse(device.isWifiEnabled());
		device.setWifiEnabled(true);
		// With Wi-Fi unmodifiable, setWifiEnabled has no effect. The tap must then leave the
		// hotspot off, while the saved flag still reads true.
		shadowOf(device).setWifiModifiable(false);
		tap(id);
		assertFalse(device.isWifiApEnabled());
		assertTrue(prefs.getBoolean(WifiAPWidget.WIFI_ENABLED, false));
	}

	@Test
	public void everyWidgetFollowsTheHotspotStateBroadcast() {
		int[] ids = host.createWidgets(WifiAPWidget.class, R.layout.wifi_apwidget, 2);
		// A host that rebuilds the views from each update keeps a tap only if the update sets it.
		host.setAlwaysRecreateViewsDuringUpdate(true);
		// One broadcast must redraw every placed widget and show a single enabling toast.
		stateChanged(WifiApManagerM.WIFI_AP_STATE_ENABLING);
		assertEquals(app.getString(R.string.enabling_ap), ShadowToast.getTextOfLatestToast());
		for (int id : ids) {
			assertEquals(R.drawable.ap_enabling, icon(host, id));
			assertEquals(id, tappedId(id));
		}
	}

	@Test
	public void broadcastTellsDisablingAndFailureAndTakesNoExtraAsDisabled() {
		int id = host.createWidget(WifiAPWidget.class, R.layout.wifi_apwidget);
		stateChanged(WifiApManagerM.WIFI_AP_STATE_DISABLING);
		assertEquals(app.getString(R.string.disabling_ap), ShadowToast.getTextOfLatestToast());
		stateChanged(WifiApManagerM.WIFI_AP_STATE_FAILED);
		assertEquals(app.getString(R.string.failed_ap), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.ap_disabled, icon(host, id));
		stateChanged(WifiApManagerM.WIFI_AP_STATE_ENABLED);
		// A broadcast with no state extra is expected to count as disabled.
		app.sendBroadcast(new Intent(WifiAPWidget.WIFI_AP_STATE_CHANGED_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.ap_disabled, icon(host, id));
		// Only the disabling and failed broadcasts show toasts. Neither the enabled broadcast nor
		// the one with no extra adds a toast.
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void removingTheLastWidgetClearsTheSavedWifiState() {
		// commit writes synchronously, so the preference is in place before the broadcast is
		// handled.
		prefs.edit().putBoolean(WifiAPWidget.WIFI_ENABLED, true).commit();
		// The explicit component routes the disabled broadcast, which the platform sends when the
		// last instance is removed, to the widget provider.
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED)
				.setComponent(new ComponentName(app, WifiAPWidget.class)));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(prefs.contains(WifiAPWidget.WIFI_ENABLED));
	}

	@Test
	public void setWifiApEnabledMSwitchesBetweenHotspotAndWifi() {
		// The first call is expected to start the hotspot and turn Wi-Fi off, and the second to
		// reverse both.
		assertTrue(WifiApManagerM.setWifiApEnabledM(app));
		assertTrue(device.isWifiApEnabled());
		assertFalse(device.isWifiEnabled());
		assertTrue(WifiApManagerM.setWifiApEnabledM(app));
		assertFalse(device.isWifiApEnabled());
		assertTrue(device.isWifiEnabled());
	}

	@Test
	public void aDeviceWithoutTheHotspotCallsReportsFalseAndTapsStartNothing() {
		// Robolectric's plain WifiManager lacks the hotspot methods, so the reflective calls find
		// nothing and must report false instead of throwing.
		shadowOf(app).setSystemService(Context.WIFI_SERVICE, robolectricWifi);
		assertFalse(WifiApManagerM.setWifiApEnabledM(app));
		tap(host.createWidget(WifiAPWidget.class, R.layout.wifi_apwidget));
		assertFalse(WifiApManagerM.isWifiApEnabled(app));
	}

	private void stateChanged(int state) {
		app.sendBroadcast(new Intent(WifiAPWidget.WIFI_AP_STATE_CHANGED_ACTION).putExtra(WifiAPWidget.EXTRA_WIFI_AP_STATE, state));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void tap(int id) {
		host.getViewFor(id).findViewById(R.id.ap_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int tappedId(int id) {
		host.getViewFor(id).findViewById(R.id.ap_btn).performClick();
		// The click is recorded as the application's most recent broadcast intent, and its ids
		// extra tells which widget was tapped.
		Intent tap = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		return tap.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, -1);
	}

	static int icon(ShadowAppWidgetManager host, int id) {
		// getCreatedFromResId gives the drawable resource the button's image was loaded from, or 0
		// if none. It is shared with the other test classes.
		return shadowOf(((ImageView) host.getViewFor(id).findViewById(R.id.ap_btn)).getDrawable()).getCreatedFromResId();
	}
}
