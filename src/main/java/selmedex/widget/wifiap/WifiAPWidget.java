package selmedex.widget.wifiap;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.widget.RemoteViews;
import android.widget.Toast;

/**
 * Класс реализует функционал виджета
 * 
 * @see import android.content.SharedPreferences
 * @see import android.widget.Toast
 * @see import android.app.PendingIntent
 * @see import android.content.ComponentName
 * @see import android.content.Context
 */
public class WifiAPWidget extends AppWidgetProvider {
	public static final String EXTRA_WIFI_AP_STATE = "wifi_state";

	public static final String WIFI_AP_STATE_CHANGED_ACTION = "android.net.wifi.WIFI_AP_STATE_CHANGED";

	static final String ACTION_CLICK = "selmedex.widget.wifiap.click";
	
	public static final String WIDGET_PREF = "widget_pref";

	public static final String WIFI_ENABLED = "wifi_enabled";

	/**
	 * Инициализация виджета
	 * @param context
	 * @param appWidgetManager
	 * @param appWidgetIds
	 * @see import android.appwidget.AppWidgetManager
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Redraws each instance by id, and each one gets its own click intent.
		final int N = appWidgetIds.length;
		for (int i = 0; i < N; i++) {
			updateAppWidget(context, appWidgetManager, appWidgetIds[i]);
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		for (@SuppressWarnings("unused") int appWidgetId : appWidgetIds) {
		}
	}

	@Override
	public void onEnabled(Context context) {
	}

	/**
	 * Отключение виджета
	 * @param context
	 */
	@Override
	public void onDisabled(Context context) {
		// Once the saved Wi-Fi state is removed, the next AP shutdown turns Wi-Fi off, because the
		// read in onReceive defaults to false.
		SharedPreferences sp = context.getSharedPreferences(WIDGET_PREF, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = sp.edit();
	    editor.remove(WIFI_ENABLED);
	    editor.commit();
	}

	/**
	 * Изменяет значок виджета в зависимости от состояния Wi-Fi точки
	 * @param context
	 * @param appWidgetManager
	 * @param appWidgetId
	 */
	static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
			int appWidgetId) {

		RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.wifi_apwidget);

		// Both the 10–14 and the 0–4 state sets map to the same icons. A value in neither set
		// leaves the layout's default image. A reflection failure comes back as FAILED and shows
		// as disabled.
		switch (WifiApManagerM.getWifiApStateM(context)) {
		case WifiApManagerM.WIFI_AP_STATE_FAILED:
		case WifiApManagerM.OLD_WIFI_AP_STATE_FAILED:
			updateViews.setImageViewResource(R.id.ap_btn, R.drawable.ap_disabled);
			
			break;
		case WifiApManagerM.WIFI_AP_STATE_DISABLED:
		case WifiApManagerM.OLD_WIFI_AP_STATE_DISABLED:
			updateViews.setImageViewResource(R.id.ap_btn, R.drawable.ap_disabled);
			break;
		case WifiApManagerM.WIFI_AP_STATE_ENABLING:
		case WifiApManagerM.OLD_WIFI_AP_STATE_ENABLING:
		case WifiApManagerM.WIFI_AP_STATE_DISABLING:
		case WifiApManagerM.OLD_WIFI_AP_STATE_DISABLING:
			updateViews.setImageViewResource(R.id.ap_btn, R.drawable.ap_enabling);
			break;
		case WifiApManagerM.OLD_WIFI_AP_STATE_ENABLED:
		case WifiApManagerM.WIFI_AP_STATE_ENABLED:
			updateViews.setImageViewResource(R.id.ap_btn, R.drawable.ap_enabled);
			break;
		}

		Intent intent = new Intent(context, WifiAPWidget.class);
		intent.setAction(ACTION_CLICK);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetId);
		// Using the widget id as the request code keeps a separate PendingIntent for each widget.
		// FLAG_UPDATE_CURRENT replaces the extras of an existing one.
		PendingIntent pIntent = PendingIntent.getBroadcast(context, appWidgetId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		updateViews.setOnClickPendingIntent(R.id.ap_btn, pIntent);
		appWidgetManager.updateAppWidget(appWidgetId, updateViews);

	}

	/**
	 * При нажатии по изображению включает или отключает Wi-Fi точку
	 * Также обрабатывает изменение состояние Wi-Fi точки
	 * @param context
	 * @param intent
	 * @see import android.widget.Toast
	 * @see import android.net.wifi.WifiManager
	 * @see import android.content.SharedPreferences
	 * @see import android.content.ComponentName
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Lets the base class dispatch the standard widget broadcasts to onUpdate, onDeleted and
		// onDisabled before the custom actions are checked.
		super.onReceive(context, intent);
		if (intent.getAction().equals(ACTION_CLICK)) {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			SharedPreferences sp = context.getSharedPreferences(WIDGET_PREF,
					Context.MODE_PRIVATE);
			if (WifiApManagerM.isWifiApEnabled(context)) {//если включен Wi-Fi точка, отключает
				if (WifiApManagerM.setWifiApEnabled(context, null, false)) {//и восстанавливает сохраненное состояние Wi-Fi
					// Wi-Fi is restored only after the AP was switched off. With no saved value,
					// Wi-Fi is set off.
					wifiManager.setWifiEnabled(sp.getBoolean(WIFI_ENABLED, false));
					
				}
			} else {//если wi_Fi точка отключена, включает ее, и запоминает состояние Wi-Fi
				// Saved before Wi-Fi is switched off; saving afterwards would always record false.
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean(WIFI_ENABLED, wifiManager.isWifiEnabled());
				editor.commit();
				// The AP is started only if the request to turn Wi-Fi off was accepted. Otherwise
				// the saved state is written but nothing else changes.
				if (wifiManager.setWifiEnabled(false)) {//отключение Wi-Fi
					WifiApManagerM.setWifiApEnabled(context, null, true);// включение Wi-Fi точки
					
				}

			}
		}
		if(intent.getAction().equals(WIFI_AP_STATE_CHANGED_ACTION)){
			RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.wifi_apwidget);
			WifiApManagerM.getWifiApStateM(context);
			// A broadcast without the extra is treated as disabled.
			int wifiApState = intent.getIntExtra(EXTRA_WIFI_AP_STATE, WifiApManagerM.WIFI_AP_STATE_DISABLED);
			switch (wifiApState) {
			case WifiApManagerM.WIFI_AP_STATE_DISABLING:
			case WifiApManagerM.OLD_WIFI_AP_STATE_DISABLING:
				updateViews.setImageViewResource(R.id.ap_btn, R.drawable.ap_enabling);//значок выключающейся Wi-Fi точка
				Toast.makeText(context, R.string.disabling_ap, Toast.LENGTH_SHORT).show();
				break;
			case WifiApManagerM.WIFI_AP_STATE_DISABLED:
			case WifiApManagerM.OLD_WIFI_AP_STATE_DISABLED:
				updateViews.setImageViewResource(R.id.ap_btn, R.drawable.ap_disabled);//значок Wi-FI точка выключена
				
				break;
			case WifiApManagerM.WIFI_AP_STATE_ENABLING:
			case WifiApManagerM.OLD_WIFI_AP_STATE_ENABLING:
				updateViews.setImageViewResource(R.id.ap_btn, R.drawable.ap_enabling);//значок включающейся Wi-Fi точка
				Toast.makeText(context, R.string.enabling_ap, Toast.LENGTH_SHORT).show();
				break;
			case WifiApManagerM.OLD_WIFI_AP_STATE_ENABLED:
			case WifiApManagerM.WIFI_AP_STATE_ENABLED:
				
				updateViews.setImageViewResource(R.id.ap_btn, R.drawable.ap_enabled);//значок Wi-FI точка включена
				break;
			case WifiApManagerM.OLD_WIFI_AP_STATE_FAILED :
			case WifiApManagerM.WIFI_AP_STATE_FAILED:
				updateViews.setImageViewResource(R.id.ap_btn, R.drawable.ap_disabled);//значок ошибка Wi-FI точка
				Toast.makeText(context, R.string.failed_ap, Toast.LENGTH_SHORT).show();
			break;
			}
		
			// Updates every instance of this widget, each with its own click intent as in
			// updateAppWidget, since a full update replaces the views the tap was set on.
			ComponentName thisWidget = new ComponentName(context, WifiAPWidget.class);
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			for (int appWidgetId : appWidgetManager.getAppWidgetIds(thisWidget)) {
				Intent clickIntent = new Intent(context, WifiAPWidget.class).setAction(ACTION_CLICK)
						.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetId);
				updateViews.setOnClickPendingIntent(R.id.ap_btn, PendingIntent.getBroadcast(context,
						appWidgetId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT));
				appWidgetManager.updateAppWidget(appWidgetId, updateViews);
			}
			}


	}
}
