package app.dialogs;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.renvinor.app.helper.CompatUtils;

/**
 * Single-choice listener of a settings field. Kind 2 is the printer charset: the chosen label goes
 * into the field and its index is stored as PRINTER_CHARSET (0 UTF-8, 1 ASCII).
 */
public final class SelectionListener implements DialogInterface.OnClickListener {

    public final View view;
    public final int kind;
    public final String[] items;

    public SelectionListener(View view, int kind, String[] items) {
        this.view = view;
        this.kind = kind;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((EditText) view).setText(items[which]);
        dialog.dismiss();
        CompatUtils.putIntPref("PRINTER_CHARSET", which);
    }
}
