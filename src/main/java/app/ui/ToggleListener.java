package app.ui;

import android.widget.CompoundButton;

import com.renvinor.app.helper.CompatUtils;

import app.settings.SettingsFragment;
import utils.AppUtils;

/**
 * Switch listener of the settings screen. Kind 1 is the bottom-menu switch: it stores
 * SETTING_MENU_BOTTOM and shows or hides the bottom-menu editor with it.
 */
public final class ToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final int kind;
    public final SettingsFragment fragment;

    public ToggleListener(int kind, SettingsFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        CompatUtils.putBooleanPref("SETTING_MENU_BOTTOM", isChecked);
        AppUtils.setLayoutVisible(fragment.menuContentLayout, isChecked);
    }
}
