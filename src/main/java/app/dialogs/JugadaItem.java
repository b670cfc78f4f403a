package app.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Each time one of DialogManager's input dialogs opens, its field starts empty and the shared
 * value seen by the input formatters is reset. kind is the dialog's number as in JugadaAdapter.
 */
public final class JugadaItem implements DialogInterface.OnShowListener {

    public final int kind;
    public final EditText input;

    public JugadaItem(int kind, EditText input) {
        this.kind = kind;
        this.input = input;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        DialogManager.lastValue = "";
        input.setText("");
    }
}
