/*
 * Handles clicks on the login screen, choosing the action from the mode fixed at construction.
 * Mode 0 asks for confirmation before wiping app data, and mode 1 starts a password login. Any
 * other mode tries a fingerprint login, but only when a user and a password are already stored;
 * otherwise it shows a message telling the user to take a first step.
 */
package login.callbacks;

import android.os.Handler;
import android.os.Looper;
import android.view.View;


import app.dialogs.DialogManager;

import app.dialogs2.MessageTask;
import app.ui.listeners.MultiTargetListener;

import co.infinum.goldfinger.Goldfinger;

import com.renvinor.app.R;
import com.renvinor.app.helper.CompatUtils;
import com.renvinor.app.login.LoginActivity;

import utils.AppUtils;

public final class LoginClickListener implements View.OnClickListener {

    public final LoginActivity activity;
    public final int mode;
    public LoginClickListener(LoginActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                // LoginResponseHandler acts as the dialog callback here, so confirming the alert
                // runs its onConfirm, which deletes app data while keeping the device.
                DialogManager.showDefaultAlert(new LoginResponseHandler(activity),
                        AppUtils.getString(R.string.delete_cache), AppUtils.getString(R.string.delete_cache_txt),
                        AppUtils.getString(R.string.proceder_yes));
                break;
            case 1:
                activity.attemptLogin();
                break;
            default:
                // LoginResponseHandler writes both keys after a successful server login. Until
                // that has happened once, the fingerprint path is not offered and the else branch
                // runs instead.
                if (CompatUtils.hasPref("LOGIN_USER") && CompatUtils.hasPref("LOGIN_PASS")) {
                    // Goldfinger checks the hardware, the enrolled fingerprint and the prompt
                    // texts, then shows the prompt; the result goes to MultiTargetListener(20),
                    // which runs attemptLogin on success.
                    Goldfinger.PromptParams promptInfo = new Goldfinger.PromptParams.Builder(activity)
                            .title(R.string.login)
                            .subtitle(R.string.login_biometric_sub)
                            .description(R.string.login_biometric_desc)
                            .negativeButtonText(R.string.cancel)
                            .build();
                    MultiTargetListener listener = new MultiTargetListener(20, activity);
                    activity.dataManager.authenticate(promptInfo, listener);
                }
                else {
                    // The message is posted to the main looper with a 10 ms delay rather than
                    // shown directly. The argument 6 is handed to MessageTask unchanged.
                    final Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.postDelayed(new MessageTask(
                            AppUtils.getString(R.string.login_biometric_first_step), 6), 10L);
                }
                break;
        }
    }
}
