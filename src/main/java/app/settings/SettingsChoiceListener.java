/*
 * Applies a choice made in one of the settings single-choice dialogs that
 * SettingsMenuClickListener builds with the row's EditText, the option labels and an action code.
 * On a tap, the chosen label is written into the EditText and the dialog is closed. The index is
 * then stored as an int preference, the host's keyboard is reinflated, and a UMap event named for
 * the setting is sent.
 */
package app.settings;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.renvinor.app.util.UMap;

import com.renvinor.app.helper.CompatUtils;

/**
 * Listener para las opciones de los menús desplegables de configuración (Orden, Estilo, Alineación, etc.)
 * Implementación nativa de Android DialogInterface.OnClickListener.
 */
public final class SettingsChoiceListener implements DialogInterface.OnClickListener {

    /**
     * Selects which preference and event the tap updates; the codes come from
     * SettingsMenuClickListener.
     */
    public final int action;
    public final SettingsFragment owner;
    public final View view;
    /**
     * Labels shown in the dialog; which indexes into this array, so it must be the same array
     * given to setSingleChoiceItems.
     */
    public final String[] items;

    public SettingsChoiceListener(SettingsFragment owner, View view, String[] items, int action) {
        this.action = action;
        this.owner = owner;
        this.view = view;
        this.items = items;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int action = this.action;
        String[] items = this.items;
        View view = this.view;
        SettingsFragment owner = this.owner;

        // Codes: 0 LOTERIA_STYLE, 1 KEYBOARD_ALIGN, 2 KEYBOARD_STYLE, anything else KEYBOARD_SORT.
        // Example: picking the second alignment stores KEYBOARD_ALIGN = 1 and sends APP_KEYBOARD
        // with keyboard_action align and sort 1.
        switch (action) {
            case 0:
                ((EditText) view).setText(items[which]);
                dialog.dismiss();
                // The value is stored before the keyboard is rebuilt, so the host rebuilds it with
                // the new value.
                CompatUtils.putIntPref("LOTERIA_STYLE", which);
                owner.host.inflateKeyboard();
                UMap event = new UMap("APP_LOTERIA_STYLE");
                event.set("style", which);
                event.send();
                return;
            case 1:
                ((EditText) view).setText(items[which]);
                dialog.dismiss();
                // As in every branch, the stored value is the dialog position, so the label order
                // must match the indexes the keyboard code reads.
                CompatUtils.putIntPref("KEYBOARD_ALIGN", which);
                owner.host.inflateKeyboard();
                UMap event2 = new UMap("APP_KEYBOARD");
                event2.set("keyboard_action", "align");
                event2.set("sort", which);
                event2.send();
                return;
            case 2:
                ((EditText) view).setText(items[which]);
                dialog.dismiss();
                CompatUtils.putIntPref("KEYBOARD_STYLE", which);
                owner.host.inflateKeyboard();
                UMap event3 = new UMap("APP_KEYBOARD");
                event3.set("keyboard_action", "style");
                event3.set("keyboard", which);
                event3.send();
                return;
            // Any other code lands here; the sort row passes 3.
            default:
                ((EditText) view).setText(items[which]);
                dialog.dismiss();
                CompatUtils.putIntPref("KEYBOARD_SORT", which);
                owner.host.inflateKeyboard();
                UMap event4 = new UMap("APP_KEYBOARD");
                event4.set("keyboard_action", "sort");
                event4.set("sort", which);
                event4.send();
                return;
        }
    }
}
