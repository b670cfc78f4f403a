/*
 * Answers the positive button of the confirmation dialogs built in UiTask, choosing its work by
 * the action code given at construction: 0 confirms exit, 1 confirms restart, 2 and 3 do nothing,
 * and any other code starts the update.
 */
package app.dialogs2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.renvinor.app.ExitActivity;
import com.renvinor.app.RestartActivity;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.helper.CompatUtils;

import app.tls.AppLogger;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int action;

    public DialogClickListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0: {
                AlertDialog exitDialog = ExitActivity.dialog;
                // The stored LOGIN_PASS preference is removed before exiting, so it is no longer
                // saved afterwards.
                CompatUtils.removePref("LOGIN_PASS");
                // UiTask(3) dismisses ExitActivity.dialog. The null and isShowing checks keep that
                // task from touching a dialog that was never built or is already closed.
                // runOnUiThread puts the dismissal on the main thread.
                if (ExitActivity.dialog != null && ExitActivity.dialog.isShowing()) {
                    AppHelper.currentActivity.runOnUiThread(new UiTask(3));
                }
                Intent intent = new Intent(AppHelper.appContext, ExitActivity.class);
                AppHelper.currentActivity.startActivity(intent);
                break;
            }
            case 1: {
                // Same pattern as exit: UiTask(7) dismisses the restart dialog before
                // RestartActivity starts.
                if (RestartActivity.dialog != null && RestartActivity.dialog.isShowing()) {
                    AppHelper.currentActivity.runOnUiThread(new UiTask(7));
                }
                Intent intent = new Intent(AppHelper.appContext, RestartActivity.class);
                AppHelper.currentActivity.startActivity(intent);
                break;
            }
            case 2:
            case 3:
                break;
            default:
                // Reached from the update prompt in UiTask(15), which passes action 4.
                AppLogger.startUpdate();
                break;
        }
    }
}
