/*
 * Runs the widget end to end the way a launcher would and prints each stage rather than asserting
 * anything. It swaps in a HotspotWifiManager as the app's Wi-Fi service before placing the widget,
 * so the first update already reads that device's hotspot state. It then fills and submits the
 * configure screen from system properties and clicks the widget's button repeatedly. After each
 * stage, print reports the icon, the latest toast, the hotspot state and whether Wi-Fi is on.
 */
package selmedex.widget.wifiap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import device.HotspotWifiManager;

/**
 * The launcher's part, and no more: places the widget, runs its settings screen with the values
 * given as -Dssid, -Dpassword, -Dsecurity (spinner position) and -Dhidden, then taps it -Dtaps times.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherExample {
	@Test
	public void run() {
		Application app = RuntimeEnvironment.getApplication();
		HotspotWifiManager device = new HotspotWifiManager(app);
		shadowOf(app).setSystemService(Context.WIFI_SERVICE, device);
		ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
		// createWidget returns the new id, which both the configure intent and every later lookup
		// of the widget's view depend on.
		int id = host.createWidget(WifiAPWidget.class, R.layout.wifi_apwidget);
		print("placed", host, id, device);

		WifiAPWidgetConfigureActivity screen = Robolectric.buildActivity(WifiAPWidgetConfigureActivity.class,
				new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
						.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
		screen.ssidEdit.setText(System.getProperty("ssid", "AndroidAP"));
		// The spinner position comes from the security property and defaults to WPA2. Its
		// selection callback only runs when the main looper is idled, so it is settled before the
		// password is typed.
		screen.keyMgmtSpinner.setSelection(
				Integer.getInteger("security", WifiAPWidgetConfigureActivity.SPINNER_WPA2_PSK));
		shadowOf(Looper.getMainLooper()).idle();
		screen.passEdit.setText(System.getProperty("password", ""));
		screen.hideCheckBox.setChecked(Boolean.getBoolean("hidden"));
		screen.addButton.performClick();
		// Reads back the configuration object that the screen handed to the device when Add was
		// clicked.
		WifiConfiguration saved = device.getWifiApConfiguration();
		System.out.println("saved: SSID " + saved.SSID + ", hidden " + saved.hiddenSSID + ", key management "
				+ saved.allowedKeyManagement + ", result "
				+ shadowOf(screen).getResultCode());
		print("configured", host, id, device);

		// With the default of 2 taps, the tests expect the first tap to start the hotspot and the
		// second to stop it and restore Wi-Fi.
		for (int i = 1; i <= Integer.getInteger("taps", 2); i++) {
			host.getViewFor(id).findViewById(R.id.ap_btn).performClick();
			// Idling delivers the broadcasts queued by the click, so print sees the state after
			// they are handled.
			shadowOf(Looper.getMainLooper()).idle();
			print("tap " + i, host, id, device);
		}
	}

	private static void print(String step, ShadowAppWidgetManager host, int id, WifiManager device) {
		Context context = RuntimeEnvironment.getApplication();
		int icon = WifiAPWidgetTest.icon(host, id);
		// An icon of 0 means the button's drawable was not loaded from a resource, so there is no
		// entry name to print.
		System.out.println(step + ": icon " + (icon == 0 ? "none" : context.getResources().getResourceEntryName(icon))
				+ ", toast " + ShadowToast.getTextOfLatestToast() + ", hotspot state "
				+ WifiApManagerM.getWifiApStateM(context) + ", Wi-Fi on " + device.isWifiEnabled());
	}
}
