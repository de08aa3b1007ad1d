/*
 * Stand-in for the Wi-Fi service of an Android phone before 8.0, the device that the widget switches:
 * it declares the hidden hotspot calls that WifiApManagerM reaches by reflection, keeps the hotspot's
 * state and configuration, and sends the platform's WIFI_AP_STATE_CHANGED broadcast on each change.
 * Wi-Fi itself stays with Robolectric's WifiManager shadow.
 */
package device;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.IWifiManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.robolectric.util.ReflectionHelpers;

import java.util.UUID;

public class HotspotWifiManager extends WifiManager {
	private final Context context;
	private int apState = WIFI_AP_STATE_DISABLED;
	private WifiConfiguration apConfig = new WifiConfiguration();

	public HotspotWifiManager(Context context) {
		super(context, ReflectionHelpers.createNullProxy(IWifiManager.class), Looper.getMainLooper());
		this.context = context;
		// A phone's hotspot comes with a WPA2 network and a generated password.
		apConfig.SSID = "AndroidAP";
		apConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA2_PSK);
		apConfig.preSharedKey = UUID.randomUUID().toString().substring(0, 8);
	}

	public boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) {
		if (config != null) {
			apConfig = config;
		}
		if (enabled != isWifiApEnabled()) {
			setApState(enabled ? WIFI_AP_STATE_ENABLING : WIFI_AP_STATE_DISABLING);
			setApState(enabled ? WIFI_AP_STATE_ENABLED : WIFI_AP_STATE_DISABLED);
		}
		return true;
	}

	public boolean isWifiApEnabled() {
		return apState == WIFI_AP_STATE_ENABLED;
	}

	public int getWifiApState() {
		return apState;
	}

	public WifiConfiguration getWifiApConfiguration() {
		return apConfig;
	}

	public boolean setWifiApConfiguration(WifiConfiguration config) {
		apConfig = config;
		return true;
	}

	private void setApState(int state) {
		apState = state;
		context.sendBroadcast(new Intent(WIFI_AP_STATE_CHANGED_ACTION).putExtra(EXTRA_WIFI_AP_STATE, state));
	}
}
