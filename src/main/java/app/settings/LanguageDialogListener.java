package app.settings;

import android.content.DialogInterface;

import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.helper.CompatUtils;


import java.util.Arrays;

/**
 * Listener del diálogo de selección de idioma y del cierre de la captura.
 * Implementación nativa de Android DialogInterface.OnClickListener.
 */
public final class LanguageDialogListener implements DialogInterface.OnClickListener {

    public final int action;
    public final Object target;

    public LanguageDialogListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The type of target depends on the action: SettingsFragment for 0 and 1, the scanning
        // activity otherwise. A mismatched pair fails the cast.
        switch (action) {
            case 0:
                SettingsFragment owner = (SettingsFragment) target;
                // Only remembers the pick; nothing is stored until OK.
                owner.savedLanguage = owner.languageCodes[which];
                return;
            case 1:
                owner = (SettingsFragment) target;
                CompatUtils.putStringPref("SETTING_LANGUAGE", owner.savedLanguage);
                AppHelper.applyLanguage(AppHelper.currentActivity);

                // savedLanguage always comes from languageCodes, so the index is found.
                // languageLabels must stay parallel to languageCodes.
                int index = Arrays.asList(owner.languageCodes).indexOf(owner.savedLanguage);
                String text = owner.languageLabels[index];
                owner.languageText.setText(text);
                return;
            default:
                // The scanner's error dialog: OK closes the scanning activity.
                ((android.app.Activity) target).finish();
                return;
        }
    }
}
