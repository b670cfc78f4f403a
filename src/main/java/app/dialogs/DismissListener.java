package app.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

import com.renvinor.app.helper.AppHelper;

/**
 * When one of DialogManager's input dialogs closes, the keyboard that the dialog opened is
 * closed too. kind is the dialog's number.
 */
public final class DismissListener implements DialogInterface.OnDismissListener {

    public final int kind;

    public DismissListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Activity activity = AppHelper.currentActivity;
        if (activity == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }
}
