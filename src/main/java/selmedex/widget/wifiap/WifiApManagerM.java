package selmedex.widget.wifiap;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Класс-обертка для управления Wi-Fi точкой доступа
 * 
 * @see import android.net.wifi.WifiManager
 * @see import android.net.wifi.WifiConfiguration
 * @see import android.content.Context
 */
public abstract class WifiApManagerM {
	/**
	 * There are two ranges of AP state codes, 10–14 and 0–4. Callers treat matching members of
	 * both sets alike.
	 */
	public static final int WIFI_AP_STATE_DISABLING = 10;
	public static final int WIFI_AP_STATE_DISABLED = 11;
	public static final int WIFI_AP_STATE_ENABLING = 12;
	public static final int WIFI_AP_STATE_ENABLED = 13;
	public static final int WIFI_AP_STATE_FAILED = 14;
	
	public static final int OLD_WIFI_AP_STATE_DISABLING = 0;
	public static final int OLD_WIFI_AP_STATE_DISABLED = 1;
	public static final int OLD_WIFI_AP_STATE_ENABLING = 2;
	public static final int OLD_WIFI_AP_STATE_ENABLED = 3;
	public static final int OLD_WIFI_AP_STATE_FAILED = 4;
	
	/**
	 * Метод для управления Wi-Fi точкой доступа
	 * Если точка включена, отключает ее и включает Wi-Fi, иначе отключает Wi-Fi
	 * и запускает точку с настройками по умолчанию
	 * @param context
	 * @return `true` при успешном переключении
	 * @return `false` при не удачной попытке переключения
	 */
	public static boolean setWifiApEnabledM(Context context) {
		// Methods are looked up by name at runtime. When one is absent or the call throws, the
		// exception is printed and false is returned.
		boolean res = false;
		try {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			Method setWifiApEnableMethod = wifiManager.getClass().getMethod("setWifiApEnabled",
					WifiConfiguration.class, Boolean.TYPE);
			Method isWifiApEnabledMethod = wifiManager.getClass().getMethod("isWifiApEnabled");
			boolean isWifiApEnabled = (Boolean)isWifiApEnabledMethod.invoke(wifiManager);
			if (isWifiApEnabled) {// если Wi-Fi точка включена, отключает ее
				// Wi-Fi is switched on only after the AP went off, so res is true only when both
				// steps succeed. Unlike the widget, this always turns Wi-Fi on instead of
				// restoring a saved state.
				res = (Boolean) setWifiApEnableMethod.invoke(wifiManager, null, false);
				if (res) {//включаем Wi-Fi
					 res = wifiManager.setWifiEnabled(true);
				}
			} else {// если wi_Fi точка отключена, включает ее.
				// Wi-Fi must go off first; the AP is started only when that request succeeded.
				if (wifiManager.setWifiEnabled(false)) {//отключение Wi-Fi
					res = (Boolean) setWifiApEnableMethod.invoke(wifiManager, null, true);
				}
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * Метод для управления Wi-Fi точкой доступа
	 * Включает или отключает точку с переданными настройками
	 * @param context
	 * @param wificonfiguration
	 * @param enabled
	 * @return `true` при успешном выполнении
	 * @return `false` при не удачной попытке
	 */
	public static boolean setWifiApEnabled(Context context, WifiConfiguration wificonfiguration, boolean enabled) {
		// Returns false when the method is missing or the call fails, otherwise the platform
		// method's result.
		boolean res = false;
		try {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			Method setWifiApEnableMethod = wifiManager.getClass().getMethod("setWifiApEnabled",
					WifiConfiguration.class, Boolean.TYPE);
			res = (Boolean) setWifiApEnableMethod.invoke(wifiManager, wificonfiguration, enabled);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return res;
	}
	
	public static boolean isWifiApEnabled(Context context){
		// Also false when the check itself fails, so callers treat errors as the AP being off.
		boolean res=false;
		try{
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			Method isWifiApEnabledMethod = wifiManager.getClass().getMethod("isWifiApEnabled");
			res = (Boolean)isWifiApEnabledMethod.invoke(wifiManager);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * Метод получение текущего состояния Wi-Fi точки
	 * @param context
	 * @return WIFI_AP_STAT , OLD_WIFI_AP_STAT; при ошибке WIFI_AP_STATE_FAILED
	 */
	public static int getWifiApStateM(Context context){
		// Stays FAILED if the lookup or the call fails.
		int res = WIFI_AP_STATE_FAILED;
	
		try {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			Method getWifiApStateMethod = wifiManager.getClass().getMethod("getWifiApState");
			res=(Integer) getWifiApStateMethod.invoke(wifiManager);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Метод для получения текущих настроек станции
	 * @param context
	 * @return WifiConfiguration
	 */
	public static WifiConfiguration getWifiApConfigurationM(Context context) {
		WifiConfiguration wifiConfiguration = null;
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		// Only methods declared by the runtime class itself are searched, not inherited ones. A
		// match is invoked with no arguments. The result is null when none is found or every call
		// fails; if several match, the last successful call wins.
		for (Method m : wifiManager.getClass().getDeclaredMethods()) {// get declared methods
			if (m.getName().equals("getWifiApConfiguration")) {// get saved WifiConfiguration
				try {// and invoke
					wifiConfiguration = (WifiConfiguration) m.invoke(wifiManager);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
		
		return wifiConfiguration;
	}
	/**
	 * Метод для сохранения настроек станции
	 * @param context
	 * @param wifiConfiguration
	 */
	public static boolean setWifiApConfiguration(Context context,WifiConfiguration wifiConfiguration){
			// Returns false when the method is missing or the call fails, otherwise whatever the
			// platform method returns.
			boolean res = false;
		try {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			Method setWifiApConfigurationMethod = wifiManager.getClass().getMethod(
					"setWifiApConfiguration", WifiConfiguration.class);
			res=(Boolean) setWifiApConfigurationMethod.invoke(wifiManager, wifiConfiguration);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return res;
	}
}
