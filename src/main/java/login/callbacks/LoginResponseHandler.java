/*
 * Processes the server's reply to a login attempt and also serves as a confirm callback that wipes
 * app data. For a successful reply with positive account and seller ids, it first compares the
 * stored user with the typed one. A different user causes a wipe and nothing more. Otherwise it
 * stores the credentials, loads sales, config, zone and seller, syncs two logo files and requests
 * missing icon sets. It then rebuilds lottery and combination data, opens MainActivity and
 * finishes the current activity. A failed reply is reported, and an incomplete profile is logged
 * and shown as an error.
 */
package login.callbacks;

import com.renvinor.app.util.UMap;
import android.content.Intent;


import app.dialogs.LoginCallback;

import com.renvinor.app.MainActivity;
import com.renvinor.app.R;
import com.renvinor.app.helper.ApiResponse;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.helper.CompatUtils;
import com.renvinor.app.helper.TicketConfig;
import com.renvinor.app.login.LoginActivity;
import com.renvinor.app.loterias.LotteryRegistry;
import com.renvinor.app.model.AppConfig;
import com.renvinor.app.model.Seller;
import com.renvinor.app.ventas.SalesTotals;

import app.database.DatabaseHelper;
import app.network2.LogoDownloadTask;
import app.ticket.CodeName;
import app.ticket.GameCodes;
import app.ticket.RawRecord;
import app.tls.AppLogger;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import app.barcode.BarcodeWriter;

import utils.AppUtils;

public final class LoginResponseHandler implements LoginCallback {

    public final LoginActivity activity;

    public LoginResponseHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        LoginActivity.deleteAppDataKeepDevice2();
    }

    public final void handleLoginResponse(ApiResponse response) {
        // The pending timeout task is removed first so it cannot fire after a reply has arrived,
        // whatever that reply holds.
        activity.handler.removeCallbacks(activity.timeoutTask);
        AppUtils.hideProgress();
        ApiResponse data = response.getObject("data");
        if (response.success) {
            ApiResponse seller = data.getObject("vendedor");
            // Both ids must be positive. For example, data id 3 with seller id 0 goes to the
            // incomplete-profile branch. The ternary form is simply seller id > 0.
            if ((data.getInt("id") >= 1) && (seller.getInt("id") > 0 ? 1 : 0) != 0) {
                // A null stored user (no earlier login) falls into the else branch and continues
                // the login. A stored user that differs from the typed userText wipes data, and
                // this method then neither saves anything nor navigates.
                final String lastUser = CompatUtils.getStringPref("LOGIN_USER", null);
                if (lastUser != null && !lastUser.equals(activity.userText)) {
                    LoginActivity.deleteAppDataKeepDevice2();
                }
                else {
                    // These two prefs are what LoginClickListener checks before it offers a
                    // fingerprint login.
                    CompatUtils.putStringPref("LOGIN_USER", data.getString("login_user"));
                    CompatUtils.putStringPref("LOGIN_PASS", data.getString("login_pass"));
                    SalesTotals.loadSales(data.json.get("resumen"));
                    AppHelper.resetTime();
                    AppConfig.update(data);
                    TicketConfig.update(data.getObject("zona"));
                    Seller.updateSeller(seller);
                    // The logo is synced against the server's memo value. If the value is null,
                    // any local file and its pref are removed. Otherwise a download starts when no
                    // logo is recorded, the recorded value differs, or the file is missing.
                    // Example: stored "a" and server "b" deletes the old file, stores "b" and
                    // downloads.
                    final String logotServer = DatabaseHelper.getMemoValue("logot");
                    if (logotServer == null) {
                        if (AppUtils.hasLogot()) {
                            final File logot = AppUtils.logotFile();
                            if (logot.exists()) {
                                boolean deleted = logot.delete();
                            }
                            CompatUtils.removePref("logot");
                        }
                    }
                    else if (!AppUtils.hasLogot()
                            || !logotServer.equals(CompatUtils.getStringPref("logot", null))
                            || !AppUtils.logotFileExists()) {
                        if (AppUtils.hasLogot()
                                && !logotServer.equals(CompatUtils.getStringPref("logot", null))) {
                            final File logot = AppUtils.logotFile();
                            if (logot.exists()) {
                                boolean deleted = logot.delete();
                            }
                        }
                        // The pref is written before the task is built, so the value read back and
                        // passed to LogoDownloadTask is the server value.
                        CompatUtils.putStringPref("logot", logotServer);
                        new LogoDownloadTask("/dl/logot/" + AppUtils.downloadKey(),
                                CompatUtils
                                        .getStringPref("logot", null), new BarcodeWriter(29))
                                .execute();
                    }
                    // This follows the same three-way sync as the first logo, with its own pref,
                    // file, download path and debug log lines.
                    final String logobServer = DatabaseHelper.getMemoValue("logob");
                    if (logobServer == null) {
                        if (AppLogger.hasLogob()) {
                            AppLogger.debug("LogoBanca.delete()");
                            final File logob = AppLogger.logobFile();
                            if (logob.exists()) {
                                boolean deleted = logob.delete();
                            }
                            CompatUtils.removePref("logob");
                        }
                    }
                    else if (!AppLogger.hasLogob()
                            || !logobServer.equals(CompatUtils.getStringPref("logob", null))
                            || !AppLogger.logobFileExists()) {
                        if (AppLogger.hasLogob()
                                && !logobServer.equals(CompatUtils.getStringPref("logob", null))) {
                            AppLogger.debug("LogoBanca.delete()");
                            final File logob = AppLogger.logobFile();
                            if (logob.exists()) {
                                boolean deleted = logob.delete();
                            }
                        }
                        CompatUtils.putStringPref("logob", logobServer);
                        AppLogger.debug("LogoBanca.download()");
                        new LogoDownloadTask("/dl/logob/" + AppUtils.downloadKey(),
                                CompatUtils
                                        .getStringPref("logob", null), new BarcodeWriter(28))
                                .execute();
                    }
                    // Icons are requested whenever the local table is empty. A failed send is only
                    // logged, so the next login finds the table still empty and asks again.
                    if (DatabaseHelper.getAllIcons().isEmpty()) {
                        AppLogger.log("Icons.request()");
                        final UMap iconos = new UMap("APP_APP_ICONOS");
                        if (!iconos.sendW()) {
                            AppLogger.log("Icons.request(): sin canal, los iconos se piden en el proximo login");
                        }
                    }
                    if (DatabaseHelper.getAllTkmarks().isEmpty()) {
                        AppLogger.log("TKMarks.request()");
                        final UMap marks = new UMap("APP_TICKET_ICONOS");
                        // The ticket marks are sent only over a connected socket client. If none
                        // is connected the request is skipped, and a later login retries because
                        // the table stays empty.
                        if (AppUtils.socketClient != null && AppUtils.socketClient.connected) {
                            marks.sendW();
                        }
                    }
                    LotteryRegistry.load(data.getLotteries());
                    final List<RawRecord> combs = data.getCombinations();
                    AppLogger.log("Combinaciones.load()");
                    // A null or empty list leaves the previous codes untouched. Otherwise the
                    // shared map is cleared and refilled, and a duplicate code keeps the last
                    // record.
                    if (combs != null && !combs.isEmpty()) {
                        final HashMap codes = GameCodes.gamesByCode;
                        codes.clear();
                        for (RawRecord record : combs) {
                            final CodeName codeName = new CodeName(record);
                            codes.put(codeName.code, codeName);
                        }
                    }

                    // The intent starts from AppHelper.currentActivity rather than the held
                    // activity. CLEAR_TOP plus NEW_TASK and the finish call keep the login screen
                    // off the back stack.
                    final Intent mainActivityIntent = new Intent(AppHelper.currentActivity, MainActivity.class);
                    mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppHelper.currentActivity.startActivity(mainActivityIntent);
                    AppHelper.currentActivity.finish();
                }
            } else {
                // Logs the seller's JSON, or the word null when it is missing, before showing the
                // incomplete-profile error.
                AppLogger.log("Login recibido con perfil incompleto: " + (seller.json == null ? "null" : seller.json.toString()));
                AppLogger.showError(AppUtils.getString(R.string.error_login_perfil_incompleto));
            }
        } else {
            response.reportMessage();
        }
    }
}
