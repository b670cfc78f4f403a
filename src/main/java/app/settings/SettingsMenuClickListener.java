/*
 * Handles taps on the rows of the settings screen; each instance is bound to one SettingsFragment
 * and an action code that picks the row. Most rows open a single-choice AlertDialog preselected
 * from the stored value, and SettingsChoiceListener, SelectionListener or LanguageDialogListener
 * applies the pick. Other rows save the bottom menu order, start the shared Bluetooth printer with
 * a SettingsCallback that adds a chip per selected option, open the add-menu dialog, or close the
 * fragment.
 */
package app.settings;

import android.view.View;

import com.google.android.material.chip.Chip;
import com.renvinor.app.MainActivity;
import com.renvinor.app.R;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.helper.CompatUtils;
import com.renvinor.app.model.AppConfig;

import androidx.appcompat.app.AlertDialog;
import app.dialogs.SelectionListener;
import app.printer.BluetoothPrinter;
import app.tls.AppLogger;
import app.tls.AppState;
import utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Listener para acciones del menú de configuración.
 * Implementación nativa de Android View.OnClickListener.
 */
public final class SettingsMenuClickListener implements View.OnClickListener {

    public final int action;
    public final SettingsFragment owner;

    public SettingsMenuClickListener(SettingsFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // The action selects the tapped settings row. Unlisted values fall through to
        // showAddMenuDialog, the same as 9.
        switch (this.action) {
            case 0:
                // Closes the fragment; the chip order is written only by action 6.
                owner.dismiss();
                return;
            case 1: {
                // The checked index comes from AppState.getKeyboardStyle and the pick is stored as
                // its position, so this label order must match the stored indexes; code 2 makes
                // the listener write KEYBOARD_STYLE.
                String[] styles = {AppUtils.getString(R.string.keyboard_simple), AppUtils.getString(R.string.keyboard_classic),
                        AppUtils.getString(R.string.keyboard_modern), AppUtils.getString(R.string.keyboard_pastel),
                        AppUtils.getString(R.string.keyboard_white), AppUtils.getString(R.string.keyboard_dark),
                        AppUtils.getString(R.string.keyboard_material)};
                AlertDialog.Builder dialog = new AlertDialog.Builder(owner.getActivity());
                dialog.setSingleChoiceItems(styles, AppState.getKeyboardStyle(),
                        new SettingsChoiceListener(owner, view, styles, 2));
                dialog.show();
                return;
            }
            case 2: {
                String[] sorts = {AppUtils.getString(R.string.sort_asc), AppUtils.getString(R.string.sort_desc)};
                AlertDialog.Builder dialog = new AlertDialog.Builder(owner.getActivity());
                // Code 3 reaches the listener's default branch, which stores KEYBOARD_SORT.
                dialog.setSingleChoiceItems(sorts, AppState.getKeyboardSort(),
                        new SettingsChoiceListener(owner, view, sorts, 3));
                dialog.show();
                return;
            }
            case 3: {
                String[] aligns = {AppUtils.getString(R.string.aling_left), AppUtils.getString(R.string.aling_right)};
                AlertDialog.Builder dialog = new AlertDialog.Builder(owner.getActivity());
                // Code 1 stores KEYBOARD_ALIGN.
                dialog.setSingleChoiceItems(aligns, AppState.getKeyboardAlign(),
                        new SettingsChoiceListener(owner, view, aligns, 1));
                dialog.show();
                return;
            }
            case 4: {
                String[] loteriaStyles = {AppUtils.getString(R.string.loteria_style_simple),
                        AppUtils.getString(R.string.loteria_style_material)};
                AlertDialog.Builder dialog = new AlertDialog.Builder(owner.getActivity());
                // In demo mode the first entry is preselected whatever is stored.
                // Otherwise the stored LOTERIA_STYLE is used, defaulting to 1, the second entry.
                dialog.setSingleChoiceItems(loteriaStyles,
                        AppConfig.isDemo() ? 0 : CompatUtils.getIntPref("LOTERIA_STYLE", 1),
                        new SettingsChoiceListener(owner, view, loteriaStyles, 0));
                dialog.show();
                return;
            }
            case 5: {
                // Handled by SelectionListener instead, given the row view, code 2 and the same
                // labels.
                String[] encodings = {"UTF-8", "ASCII"};
                AlertDialog.Builder dialog = new AlertDialog.Builder(owner.getActivity());
                dialog.setSingleChoiceItems(encodings, AppState.getCharset(),
                        new SelectionListener(view, 2, encodings));
                dialog.show();
                return;
            }
            case 6: {
                // Guarda el orden de los elementos del menú inferior (solo con más de uno)
                ArrayList<String> tags = new ArrayList<>();
                // The cast expects menuItems to hold only Chip instances; each chip's tag gives
                // the identifier saved in the preference.
                for (Chip chip : (ArrayList<Chip>) owner.menuItems) {
                    tags.add(chip.getTag().toString());
                }
                // Tags are joined with commas, e.g. a and b become a,b; with zero or one chip
                // nothing is stored, but the navigation is still rebuilt and the message shown.
                if (tags.size() > 1) {
                    CompatUtils.putStringPref("SETTING_MENU_BOTTOM_ITEMS", AppUtils.join(",", tags));
                }
                ((MainActivity) AppHelper.currentActivity).setupBottomNavigation();
                AppLogger.showMessage(AppUtils.getString(R.string.data_saved));
                owner.dismiss();
                return;
            }
            case 7:
                // The first language code is the fallback, used when SETTING_LANGUAGE is absent or
                // holds a code not in languageCodes (indexOf gives -1, reset to 0). Example: a
                // stored code at position 2 checks the third label.
                int indexOf = 0;
                owner.savedLanguage = owner.languageCodes[0];
                if (CompatUtils.hasPref("SETTING_LANGUAGE")) {
                    String saved = CompatUtils.getStringPref("SETTING_LANGUAGE", null);
                    indexOf = Arrays.asList(owner.languageCodes).indexOf(saved);
                    if (indexOf >= 0) {
                        owner.savedLanguage = owner.languageCodes[indexOf];
                    } else {
                        indexOf = 0;
                    }
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(AppHelper.currentActivity);
                builder.setTitle(R.string.lang_select);
                // A row tap only sets savedLanguage through action 0; the preference is written
                // and the language applied only on OK through action 1, and Cancel writes nothing.
                builder.setSingleChoiceItems(owner.languageLabels, indexOf, new LanguageDialogListener(0, owner));
                LanguageDialogListener languageDialogListener = new LanguageDialogListener(1, owner);
                builder.setPositiveButton(R.string.ok, languageDialogListener);
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
                return;
            case 8:
                // Replaces any listener already set on the shared printer manager before starting
                // it, so each chosen option reaches owner.addChip.
                BluetoothPrinter bluetoothPrinter = AppHelper.bluetoothManager;
                bluetoothPrinter.listener = new SettingsCallback(owner);
                bluetoothPrinter.start();
                return;
            case 9:
                owner.showAddMenuDialog();
                return;
            default:
                owner.showAddMenuDialog();
                return;
        }
    }
}
