/*
 * Writes a preference each time a settings switch changes, chosen by the option code fixed at
 * construction. Options 0 to 3 and the default act only when their switch turns on: 0 and the
 * default set SETTING_PRINTER_TIPO to 80mm or 58mm, and 1 to 3 set SETTING_WHATSAPP_TYPE to 1, 2
 * or 0. Options 4 to 8 copy the checked state into their boolean preference.
 */
package app.settings;

import android.widget.CompoundButton;

import com.renvinor.app.helper.CompatUtils;

/**
 * Listener para cambios en los switches de configuración.
 */
public final class SettingsSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final int option;

    public SettingsSwitchListener(int option) {
        this.option = option;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (this.option) {
            case 0:
                // Turning off writes nothing, so the value stays at whichever sibling option was
                // last turned on.
                if (isChecked) {
                    CompatUtils.putStringPref("SETTING_PRINTER_TIPO", "80mm");
                }
                return;
            case 1:
                if (isChecked) {
                    CompatUtils.putIntPref("SETTING_WHATSAPP_TYPE", 1);
                }
                return;
            case 2:
                if (isChecked) {
                    CompatUtils.putIntPref("SETTING_WHATSAPP_TYPE", 2);
                }
                return;
            case 3:
                if (isChecked) {
                    CompatUtils.putIntPref("SETTING_WHATSAPP_TYPE", 0);
                }
                return;
            case 4:
                // On and off are both stored here, unlike the options above.
                CompatUtils.putBooleanPref("SETTING_LOGIN_SAVE_USER", isChecked);
                return;
            case 5:
                CompatUtils.putBooleanPref("SETTING_LOGIN_SAVE_PASS", isChecked);
                return;
            case 6:
                CompatUtils.putBooleanPref("SETTING_LOGIN_AUTO", isChecked);
                return;
            case 7:
                CompatUtils.putBooleanPref("SETTING_LOGIN_BIOMETRIC", isChecked);
                return;
            case 8:
                CompatUtils.putBooleanPref("SETTING_UNISOC_GENERIC", isChecked);
                return;
            // Any code outside 0 to 8 selects 58mm.
            default:
                if (isChecked) {
                    CompatUtils.putStringPref("SETTING_PRINTER_TIPO", "58mm");
                }
                return;
        }
    }
}
