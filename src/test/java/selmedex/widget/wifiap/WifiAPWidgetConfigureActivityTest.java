/*
 * Checks the widget's configure screen against a HotspotWifiManager installed as the Wi-Fi
 * service. It covers loading the device's hotspot settings into the fields and hiding the password
 * row for open networks. It also covers enabling Add only for usable input, and the result of Add:
 * saved settings, a redrawn widget and a returned id. setUp places one widget per test so open()
 * can pass a real id. open() idles the main looper after setup so posted work, such as spinner
 * callbacks, has run before any assertion.
 */
package selmedex.widget.wifiap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import device.HotspotWifiManager;

@RunWith(RobolectricTestRunner.class)
public class WifiAPWidgetConfigureActivityTest {
	private Application app;
	/**
	 * Shared by setUp and the tests, so each test can change the device's hotspot configuration
	 * before the screen reads it.
	 */
	private HotspotWifiManager device;
	private ShadowAppWidgetManager host;
	private int widgetId;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		device = new HotspotWifiManager(app);
		shadowOf(app).setSystemService(Context.WIFI_SERVICE, device);
		host = shadowOf(AppWidgetManager.getInstance(app));
		widgetId = host.createWidget(WifiAPWidget.class, R.layout.wifi_apwidget);
	}

	private WifiAPWidgetConfigureActivity open(Intent intent) {
		WifiAPWidgetConfigureActivity screen = Robolectric.buildActivity(WifiAPWidgetConfigureActivity.class, intent)
				.setup().get();
		// Without this idle, a spinner selection made during setup would not yet have hidden or
		// shown the password row.
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	private WifiAPWidgetConfigureActivity open() {
		return open(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
	}

	@Test
	public void showsTheDeviceHotspotSettings() {
		WifiConfiguration config = device.getWifiApConfiguration();
		// getWifiApConfiguration returns the device's own object, so setting hiddenSSID here
		// changes what the screen loads.
		config.hiddenSSID = true;
		WifiAPWidgetConfigureActivity screen = open();
		assertEquals(config.SSID, screen.ssidEdit.getText().toString());
		assertTrue(screen.hideCheckBox.isChecked());
		// The device starts out with WPA2 key management, so the spinner is expected at its WPA2
		// position.
		assertEquals(WifiAPWidgetConfigureActivity.SPINNER_WPA2_PSK, screen.keyMgmtSpinner.getSelectedItemPosition());
		assertEquals(config.preSharedKey, screen.passEdit.getText().toString());
		assertEquals(View.VISIBLE, screen.passwordLayout.getVisibility());
	}

	@Test
	public void hidesThePasswordRowForAnOpenNetworkAndClosesWithoutAWidgetId() {
		// Clearing first removes the default WPA2 bit, so only the none bit is left and the screen
		// must treat the network as open.
		device.getWifiApConfiguration().allowedKeyManagement.clear();
		device.getWifiApConfiguration().allowedKeyManagement.set(WifiAPWidgetConfigureActivity.KEY_MGMT_NONE);
		assertEquals(View.GONE, open().passwordLayout.getVisibility());
		// An intent with no widget id is expected to close the screen at once with a cancelled
		// result.
		WifiAPWidgetConfigureActivity screen = open(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE));
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
	}

	@Test
	public void addButtonFollowsTheFieldsAndShowPasswordUnmasks() {
		WifiAPWidgetConfigureActivity screen = open();
		// A 7-character password keeps Add disabled and an 8-character one enables it. An empty
		// SSID disables Add again whatever the password is.
		screen.passEdit.setText("abc1234");
		assertFalse(screen.addButton.isEnabled());
		screen.passEdit.setText("abc12345");
		assertTrue(screen.addButton.isEnabled());
		screen.ssidEdit.setText("");
		assertFalse(screen.addButton.isEnabled());
		screen.ssidEdit.setText("Home");
		screen.passEdit.setText("abc");
		// With an open network, the short password "abc" no longer blocks Add. The idle lets the
		// selection callback hide the password row.
		screen.keyMgmtSpinner.setSelection(WifiAPWidgetConfigureActivity.SPINNER_NONE);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.addButton.isEnabled());
		assertEquals(View.GONE, screen.passwordLayout.getVisibility());
		screen.showCheckBox.setChecked(true);
		assertEquals(HideReturnsTransformationMethod.getInstance(), screen.passEdit.getTransformationMethod());
	}

	@Test
	public void addSavesTheSettingsRedrawsTheWidgetAndReturnsItsId() {
		// The hotspot is already on, so the redraw after Add is expected to show the enabled icon.
		device.setWifiApEnabled(null, true);
		WifiAPWidgetConfigureActivity screen = open();
		screen.ssidEdit.setText("Home");
		screen.hideCheckBox.setChecked(true);
		screen.keyMgmtSpinner.setSelection(WifiAPWidgetConfigureActivity.SPINNER_WPA_PSK);
		shadowOf(Looper.getMainLooper()).idle();
		screen.passEdit.setText("secret123");
		screen.addButton.performClick();

		WifiConfiguration saved = device.getWifiApConfiguration();
		assertEquals("Home", saved.SSID);
		assertEquals("secret123", saved.preSharedKey);
		assertTrue(saved.hiddenSSID);
		// BitSet's "{n}" form means exactly one bit is set, so the default WPA2 bit must have been
		// replaced, not kept alongside.
		assertEquals("{" + WifiAPWidgetConfigureActivity.KEY_MGMT_WPA_PSK + "}", saved.allowedKeyManagement.toString());
		assertEquals(R.drawable.ap_enabled, WifiAPWidgetTest.icon(host, widgetId));
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// A default of -1 makes a missing extra fail the comparison instead of matching by chance.
		assertEquals(widgetId, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
	}
}
