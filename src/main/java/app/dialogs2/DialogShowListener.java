/*
 * Once the dialog it is attached to is shown, waits 300 ms on the main looper and then runs
 * UiTask(0), which closes the MainActivity drawer.
 */
package app.dialogs2;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * OnShowListener para el dialog de fragmento completo.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public DialogShowListener() {
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        int i2 = FullScreenDialogFragment.tagIndex;
        new Handler(Looper.getMainLooper()).postDelayed(
                new UiTask(0), 300L);
    }
}
