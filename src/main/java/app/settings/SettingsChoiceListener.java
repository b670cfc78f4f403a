package app.settings;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.y_2;

import com.renvinor.app.helper.CompatUtils;

/**
 * Listener para las opciones de los menús desplegables de configuración (Orden, Estilo, Alineación, etc.)
 * Implementación nativa de Android DialogInterface.OnClickListener.
 */
public final class SettingsChoiceListener implements DialogInterface.OnClickListener {

    public final int action;
    public final SettingsFragment owner;
    public final View view;
    public final String[] items;

    public SettingsChoiceListener(SettingsFragment owner, View view, String[] items, int action) {
        this.action = action;
        this.owner = owner;
        this.view = view;
        this.items = items;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The action comes from the caller: 0 loteria style, 1 align, 2 keyboard style, any other
        // value sort.
        int action = this.action;
        String[] items = this.items;
        View view = this.view;
        SettingsFragment owner = this.owner;

        switch (action) {
            case 0:
                ((EditText) view).setText(items[which]);
                dialog.dismiss();
                // The value is stored before refresh, so the host is refreshed after the new value
                // is saved.
                CompatUtils.putInt("LOTERIA_STYLE", which);
                owner.settingsHost.refresh();
                y_2 event = new y_2("APP_LOTERIA_STYLE");
                event.h("style", which);
                event.c();
                return;
            case 1:
                ((EditText) view).setText(items[which]);
                dialog.dismiss();
                CompatUtils.putInt("KEYBOARD_ALIGN", which);
                owner.settingsHost.refresh();
                y_2 event2 = new y_2("APP_KEYBOARD");
                event2.i("keyboard_action", "align");
                event2.h("sort", which);
                event2.c();
                return;
            case 2:
                ((EditText) view).setText(items[which]);
                dialog.dismiss();
                CompatUtils.putInt("KEYBOARD_STYLE", which);
                owner.settingsHost.refresh();
                y_2 event3 = new y_2("APP_KEYBOARD");
                event3.i("keyboard_action", "style");
                event3.h("keyboard", which);
                event3.c();
                return;
            default:
                ((EditText) view).setText(items[which]);
                dialog.dismiss();
                CompatUtils.putInt("KEYBOARD_SORT", which);
                owner.settingsHost.refresh();
                y_2 event4 = new y_2("APP_KEYBOARD");
                event4.i("keyboard_action", "sort");
                event4.h("sort", which);
                event4.c();
                return;
        }
    }
}
