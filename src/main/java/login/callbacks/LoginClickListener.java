package login.callbacks;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.activity.o_2;
import androidx.biometric.u_2;

import app.dialogs.DialogManager;

import app.dialogs2.MessageTask;
import app.tls.TextUtil;
import app.ui.listeners.MultiTargetListener;

import auth.AuthCallback;
import auth.AuthFailure;
import auth.AuthenticateTask;
import auth.BiometricSession;
import auth.PromptBuilder;

import com.renvinor.app.R;
import com.renvinor.app.helper.CompatUtils;
import com.renvinor.app.login.LoginActivity;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import relay.CallbackRelay;

import util.AppUtils;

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
                DialogManager.showDefaultAlert(new LoginResponseHandler(activity),
                        AppUtils.getString(R.string.delete_cache), AppUtils.getString(R.string.delete_cache_txt),
                        AppUtils.getString(R.string.proceder_yes));
                break;
            case 1:
                activity.attemptLogin();
                break;
            default:
                if (CompatUtils.hasPref("LOGIN_USER") && CompatUtils.hasPref("LOGIN_PASS")) {
                    PromptBuilder builder = new PromptBuilder(activity);
                    builder.title = builder.text(R.string.login);
                    builder.subtitle = builder.text(R.string.login_biometric_sub);
                    builder.description = builder.text(R.string.login_biometric_desc);
                    String negativeText = builder.text(R.string.cancel);
                    String title = builder.title;
                    String description = builder.description;
                    String subtitle = builder.subtitle;
                    o_2 promptInfo = new o_2(activity, title, description, negativeText, subtitle);
                    BiometricSession session = activity.dataManager;
                    MultiTargetListener listener = new MultiTargetListener(20, activity);
                    AuthCallback currentCallback = session.callback;
                    boolean invalid = true;
                    // Check biometric availability and the prompt settings before authenticating
                    if (currentCallback == null || !currentCallback.active) {
                        androidx.biometric.r_2 manager = session.manager;
                        int hardwareStatus = manager.a(255);
                        if (hardwareStatus == 12 || hardwareStatus == -1) {
                            new AuthFailure(3);
                        } else {
                            int enrollStatus = manager.a(255);
                            if (enrollStatus == 11 || enrollStatus == -1) {
                                new AuthFailure(4);
                            } else {
                                ArrayList<String> errors = new ArrayList<>();
                                boolean isFragmentActivity = (Object) activity instanceof androidx.fragment.app.r_2;
                                if (TextUtil.isEmpty(title)) {
                                    errors.add("Title is required!");
                                }
                                if (promptInfo.c && !TextUtil.isEmpty(negativeText)) {
                                    errors.add("It is not possible to set NegativeButtonText while using BiometricManager.Authenticators.DEVICE_CREDENTIAL");
                                }
                                if (!promptInfo.c && TextUtil.isEmpty(negativeText)) {
                                    errors.add("NegativeButtonText is required!");
                                }
                                if (!errors.isEmpty()) {
                                    new AuthFailure(errors);
                                } else {
                                    ArrayList<String> moreErrors = new ArrayList<>();
                                    if (!moreErrors.isEmpty()) {
                                        new AuthFailure(moreErrors);
                                    } else {
                                        invalid = false;
                                    }
                                }
                            }
                        }
                    }
                    if (!invalid) {
                        CallbackRelay relay = new CallbackRelay(session, listener, 9);
                        androidx.activity.result.d_2 resultHost = session.resultHost;
                        AuthCallback authCallback = session.callback = new AuthCallback(resultHost, relay);
                        ExecutorService executor = session.executor;
                        session.prompt = new u_2(activity, executor, authCallback);
                        if ((Object) activity instanceof androidx.fragment.app.r_2) {
                            androidx.fragment.app.r_2 fragmentActivity = (androidx.fragment.app.r_2) (Object) activity;
                            AuthCallback sessionCallback = session.callback;
                            session.prompt = new u_2(fragmentActivity, executor, sessionCallback);
                        }
                        BiometricSession.handler.post(new AuthenticateTask(session, listener, promptInfo));
                    }
                }
                else {
                    final Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.postDelayed(new MessageTask(
                            AppUtils.getString(R.string.login_biometric_first_step), 6), 10L);
                }
                break;
        }
    }
}
