/*
 * Lets the user edit the hotspot's name, hidden flag, security type and password when a widget is
 * placed, then saves them and completes the widget setup. onCreate loads the current hotspot
 * configuration through WifiApManagerM and shows it in the views. It also wires listeners that
 * call validate on each text or spinner change, so the add button is enabled only for usable
 * input. Pressing the button builds a new WifiConfiguration from the views, stores it, redraws the
 * widget with WifiAPWidget.updateAppWidget, and returns RESULT_OK with the widget id.
 */
package selmedex.widget.wifiap;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

/**
 * Конфигурирование Wi-Fi точки доступа
 * 
 * @see import android.app.Activity
 * @see import android.widget.CheckBox
 * @see import android.widget.EditText
 * @see import android.widget.Spinner
 * @see import android.widget.Button
 * @see import android.content.Context
 * @see import android.net.wifi.WifiConfiguration
 * 
 */
public class WifiAPWidgetConfigureActivity extends Activity {
	private static final String PREFS_NAME = "selmedex.widget.wifiap.WifiAPWidget";
	private static final String PREF_PREFIX_KEY = "appwidget_";
	/**
	 * Positions in the security spinner; the code translates them to the KEY_MGMT bit indices
	 * below, e.g. position 2 maps to bit 4, so the two sets cannot be used in place of each other.
	 */
	public static final int SPINNER_NONE = 0;
	public static final int SPINNER_WPA_PSK = 1;
	public static final int SPINNER_WPA2_PSK = 2;
	/**
	 * Bit indices into WifiConfiguration.allowedKeyManagement, used both when reading the saved
	 * configuration and when building the new one.
	 */
	public static final int KEY_MGMT_NONE = 0;
	public static final int KEY_MGMT_WPA_PSK = 1;
	public static final int KEY_MGMT_WPA2_PSK = 4;
	CheckBox hideCheckBox, showCheckBox;
	EditText ssidEdit, passEdit;
	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	Button addButton;
	public String ssid;
	public boolean hide;
	public boolean show;
	public String pass;
	/**
	 * KEY_MGMT bit of the current spinner choice; validate reads it to decide whether a password
	 * is required.
	 */
	public int keyMgmt;
	WifiConfiguration config;
	Spinner keyMgmtSpinner = null;
	LinearLayout passwordLayout;
	
	/**
	 * При активации окна заполняет поля настройками станции
	 * @param icicle
	 * @see import android.app.Activity
	 * @see import android.os.Bundle
	 *
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Set first so that leaving the screen without pressing the add button reports a cancelled
		// setup to the widget host.
		setResult(RESULT_CANCELED);
		setContentView(R.layout.wifi_apwidget_configure);
		passwordLayout = findViewById(R.id.lq);
		
		ssidEdit = findViewById(R.id.ssid_edit);
		passEdit = findViewById(R.id.password_edit);
		hideCheckBox = findViewById(R.id.hide_check_box);
		showCheckBox = findViewById(R.id.show_check_box);
		addButton = findViewById(R.id.add_button);
		keyMgmtSpinner = findViewById(R.id.sec_spinner);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		// Without a widget id there is nothing to configure, so the activity ends with the
		// cancelled result set above.
		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		} else {
			config = WifiApManagerM.getWifiApConfigurationM(WifiAPWidgetConfigureActivity.this);
			
			ssidEdit.setText(config.SSID);
			hideCheckBox.setChecked(config.hiddenSSID);
			
			// The three checks run in order and a later match overrides an earlier one, so a
			// configuration with both bit 1 and bit 4 set shows WPA2 PSK; for an open network the
			// password is cleared and its row hidden.
			if(config.allowedKeyManagement.get(KEY_MGMT_NONE)){
				keyMgmtSpinner.setSelection(SPINNER_NONE);
				passEdit.setText("");
				passwordLayout.setVisibility(View.GONE);
			}
			if (config.allowedKeyManagement.get(KEY_MGMT_WPA_PSK)) {
				keyMgmtSpinner.setSelection(SPINNER_WPA_PSK);
				passEdit.setText(config.preSharedKey);
				passwordLayout.setVisibility(View.VISIBLE);
				
			}
			if (config.allowedKeyManagement.get(KEY_MGMT_WPA2_PSK)) {
				keyMgmtSpinner.setSelection(SPINNER_WPA2_PSK);
				passEdit.setText(config.preSharedKey);
				passwordLayout.setVisibility(View.VISIBLE);
				
			}
			Log.d("1","SSID : "+WifiApManagerM.getWifiApConfigurationM(this).SSID);
			// Only whether a key exists is logged, as "*" or "null", not the key itself.
			Log.d("1","preSharedKey : "+(WifiApManagerM.getWifiApConfigurationM(this).preSharedKey != null ? "*" : "null"));
			Log.d("1","config : "+WifiApManagerM.getWifiApConfigurationM(this).toString());
			
			hideCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					hide = isChecked;
					Log.d("1", "Hide device CheckBox : " + Boolean.toString(isChecked));
				}
			});
			
			showCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						passEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
						Log.d("1", "Show password CheckBox : " + Boolean.toString(isChecked));
					} else {
						passEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
						Log.d("1", "Show password CheckBox : " + Boolean.toString(isChecked));
					}
				}
				
			});
			ssidEdit.addTextChangedListener(new TextWatcher() {

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// validate reads the views directly, so calling it before storing ssid does
					// not change its result.
					validate();
					ssid = s.toString();

				}
			});
			passEdit.addTextChangedListener(new TextWatcher() {

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					validate();
					pass = s.toString();

				}
			});

			// Maps the chosen position to its key-management bit and shows the password row only
			// for the PSK choices, then revalidates because the password rule depends on keyMgmt.
			keyMgmtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					Log.d("1", "Выбор из Spinner :");
					if (position == SPINNER_NONE) {
						passwordLayout.setVisibility(View.GONE);
						keyMgmt = KEY_MGMT_NONE;
						Log.d("1", "    SPINNER_NONE");
					}
					if (position == SPINNER_WPA_PSK) {
						passwordLayout.setVisibility(View.VISIBLE);
						keyMgmt = KEY_MGMT_WPA_PSK;
						Log.d("1", "    SPINNER_WPA_PSK");
					}
					if (position == SPINNER_WPA2_PSK) {
						passwordLayout.setVisibility(View.VISIBLE);
						keyMgmt = KEY_MGMT_WPA2_PSK;
						Log.d("1", "    SPINNER_WPA2_PSK");
					}
					validate();
				}
				
				

				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			addButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Context context = WifiAPWidgetConfigureActivity.this;
					// Built from what the views show at the moment of the press, not from config
					// or the ssid and pass fields.
					WifiConfiguration addConfig = new WifiConfiguration();
					addConfig.SSID = ssidEdit.getText().toString();
					// The password text is stored even when the open option is selected.
					addConfig.preSharedKey = passEdit.getText().toString();
					addConfig.hiddenSSID = hideCheckBox.isChecked();
					switch (keyMgmtSpinner.getSelectedItemPosition()) {
					case SPINNER_NONE:
						addConfig.allowedKeyManagement.set(KEY_MGMT_NONE);
						break;
					case SPINNER_WPA_PSK:
						addConfig.allowedKeyManagement.set(KEY_MGMT_WPA_PSK);
						break;
					case SPINNER_WPA2_PSK:
						addConfig.allowedKeyManagement.set(KEY_MGMT_WPA2_PSK);
						break;
					}
					// Open authentication is set for every security choice.
					addConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
					Log.d("1", " addConfig " + addConfig.toString());

					// The widget is redrawn and the setup completed whatever this call returns.
					WifiApManagerM.setWifiApConfiguration(context, addConfig);
					
					AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
					WifiAPWidget.updateAppWidget(context, appWidgetManager, mAppWidgetId);
					Intent resultValue = new Intent();
					resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
					setResult(RESULT_OK, resultValue);
					finish();
				}
			});
		}
	}

	/**
	 * проверяет введенные в поля пароль и имя сети
	 * 
	 */
	public void validate() {
		// Disables the button when the name is empty, or when a PSK type is chosen and the
		// password has fewer than 8 characters; e.g. WPA2 with a 7-character password disables it,
		// while the open option accepts any password length.
		if ((ssidEdit != null && ssidEdit.length() == 0) || ((keyMgmt == KEY_MGMT_WPA_PSK || keyMgmt == KEY_MGMT_WPA2_PSK) && passEdit.length() < 8)) {
			addButton.setEnabled(false);
		} else {
			addButton.setEnabled(true);
		}
	}
}
