/*
 * Runs one UI-thread action picked by its code. The actions are: closing the drawer; building and
 * dismissing the exit and restart confirmations; restarting login or the app; the update prompt
 * and its progress bar; the server and connection error dialogs; the login timeout; reconnecting
 * the background service; pruning temp files; refreshing the sales menu; and writing the sales
 * totals. The callers shown post it through runOnUiThread or a main-looper Handler. The dialogs
 * live in static fields of ExitActivity, RestartActivity and AppLogger. Dismiss actions 3 and 7
 * therefore need actions 2 and 6 to have built those dialogs first.
 */
package app.dialogs2;

import android.view.Window;
import androidx.core.content.ContextCompat;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.draronor.alert.FMAlert;
import com.renvinor.app.ExitActivity;
import com.renvinor.app.KillActivity;
import com.renvinor.app.MainActivity;
import com.renvinor.app.R;
import com.renvinor.app.RestartActivity;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.login.LoginActivity;
import com.renvinor.app.model.AppConfig;
import com.renvinor.app.model.Seller;
import com.renvinor.app.ventas.SalesTotals;
import com.renvinor.app.ventas.VentaFragment;

import app.ticket.Bet;
import app.ticket.JugadaStore;
import app.tls.AppLogger;
import app.tls.AppState;
import f3.AlertConfirmListener;
import app.network2.ServiceManager;
import utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public final class UiTask implements Runnable {
    public final int action;

    public UiTask(int action) {
        this.action = action;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                // Posted 300 ms after a full-screen dialog shows. The cast assumes the current
                // activity is a MainActivity; any other activity throws ClassCastException.
                int i2 = FullScreenDialogFragment.tagIndex;
                ((MainActivity) AppHelper.currentActivity).closeDrawer();
                break;
            case 1: {
                AlertDialog dialog = ExitActivity.dialog;
                // Disconnects before leaving. NEW_TASK with CLEAR_TOP starts KillActivity and
                // closes any activities above it if it is already in the task. finish() then ends
                // the current activity.
                AppHelper.disconnectAll();
                Intent intent = new Intent(AppHelper.currentActivity, KillActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                AppHelper.currentActivity.startActivity(intent);
                AppHelper.currentActivity.finish();
                break;
            }
            case 2: {
                AlertDialog dialog = ExitActivity.dialog;
                AlertDialog.Builder builder = new AlertDialog.Builder(AppHelper.currentActivity);
                builder.setTitle(R.string.exit_confirm);
                // On accept, action 0 drops the saved password, dismisses this dialog and opens
                // ExitActivity. Cancel only closes the dialog, since it has no listener.
                DialogInterface.OnClickListener acceptListener = new DialogClickListener(0);
                builder.setPositiveButton(R.string.acceptar, acceptListener);
                builder.setNegativeButton(R.string.cancel, null);
                // Stored statically so DialogClickListener and action 3 can find and dismiss it.
                // Each run replaces the previous reference.
                ExitActivity.dialog = builder.create();
                ExitActivity.dialog.show();
                break;
            }
            case 3:
                // Throws NullPointerException if action 2 never ran; DialogClickListener checks
                // for that before posting this action.
                ExitActivity.dialog.dismiss();
                break;
            case 4:
                LoginActivity.restartLogin();
                break;
            case 5: {
                AlertDialog dialog = RestartActivity.dialog;
                AppHelper.restartApp();
                break;
            }
            case 6: {
                AlertDialog dialog = RestartActivity.dialog;
                AlertDialog.Builder builder = new AlertDialog.Builder(AppHelper.currentActivity);
                builder.setTitle(R.string.restart_confirm);
                // On accept, action 1 dismisses this dialog through action 7 and opens
                // RestartActivity.
                DialogInterface.OnClickListener acceptListener = new DialogClickListener(1);
                builder.setPositiveButton(R.string.acceptar, acceptListener);
                builder.setNegativeButton(R.string.cancel, null);
                RestartActivity.dialog = builder.create();
                RestartActivity.dialog.show();
                break;
            }
            case 7:
                RestartActivity.dialog.dismiss();
                break;
            case 8:
                break;
            case 9: {
                // Update-found alert. Its confirm button is tinted red and answered by
                // AlertConfirmListener(16).
                FMAlert alert = new FMAlert(AppHelper.currentActivity, 3)
                        .setTitleText(AppUtils.getString(R.string.update_found))
                        .setContentText(AppUtils.getString(R.string.update_confirm))
                        .setConfirmText(AppUtils.getString(R.string.update));
                Activity curActivity = AppHelper.currentActivity;
                alert.setConfirmButtonBackgroundColor(ContextCompat.getColor(curActivity, R.color.red_btn_bg_color))
                        .setConfirmClickListener(new AlertConfirmListener(16)).show();
                break;
            }
            case 10: {
                // Each run creates a new dialog and replaces any earlier one held in
                // AppLogger.serverErrorDialog.
                AppLogger.serverErrorDialog = new Dialog(AppHelper.currentActivity);
                AppLogger.serverErrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                AppLogger.serverErrorDialog.setContentView(R.layout.dialog_server_error);
                AppLogger.serverErrorDialog.setCancelable(true);
                // lp copies the current window attributes so only the size changes. -2 is
                // WRAP_CONTENT, so the dialog fits its layout instead of the default width. The
                // attributes are applied right after show(), once the window is displayed.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(AppLogger.serverErrorDialog.getWindow().getAttributes());
                lp.width = -2;
                lp.height = -2;
                AppLogger.serverErrorDialog.show();
                AppLogger.serverErrorDialog.getWindow().setAttributes(lp);
                TextView title = (TextView) AppLogger.serverErrorDialog.findViewById(R.id.title);
                TextView text = (TextView) AppLogger.serverErrorDialog.findViewById(R.id.text);
                // Title and text take the theme color; the close button runs
                // ActionClickListener(11).
                title.setTextColor(AppState.getThemeColor());
                text.setTextColor(AppState.getThemeColor());
                AppCompatButton btnClose = (AppCompatButton) AppLogger.serverErrorDialog.findViewById(R.id.bt_close);
                AppState.styleButton(btnClose);
                btnClose.setOnClickListener(new ActionClickListener(11));
                break;
            }
            case 11: {
                // Built the same way as action 10, but with the connection error layout and no
                // theme colors. Close is handled by ActionClickListener(12).
                AppLogger.connectionErrorDialog = new Dialog(AppHelper.currentActivity);
                AppLogger.connectionErrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                AppLogger.connectionErrorDialog.setContentView(R.layout.dialog_connection_error);
                AppLogger.connectionErrorDialog.setCancelable(true);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(AppLogger.connectionErrorDialog.getWindow().getAttributes());
                lp.width = -2;
                lp.height = -2;
                AppLogger.connectionErrorDialog.show();
                AppLogger.connectionErrorDialog.getWindow().setAttributes(lp);
                AppLogger.connectionErrorDialog.findViewById(R.id.bt_close)
                        .setOnClickListener(new ActionClickListener(12));
                break;
            }
            case 12:
                int initialState = LoginActivity.INITIAL_STATE;
                // Login timeout: logs it, hides the loading indicator and shows the timeout
                // message to the user.
                AppLogger.log("LoginActivity: el servidor no respondio al login en 10000ms");
                AppUtils.stopLoading();
                AppLogger.showError(AppUtils.getString(R.string.login_timeout));
                break;
            case 13:
                // Drops the messenger and every link flag before restarting, so nothing keeps
                // using the old binding. With no stored appContext, the state is still cleared but
                // no restart happens.
                ServiceManager.serviceMessenger = null;
                ServiceManager.bound = false;
                ServiceManager.connected = false;
                ServiceManager.networkAvailable = false;
                Context ctx13 = ServiceManager.appContext;
                if (ctx13 != null) ServiceManager.ensureServiceRunning(ctx13);
                break;
            case 14:
                Context ctx14 = ServiceManager.appContext;
                // Only restarts the service and leaves the connection fields as they are.
                if (ctx14 != null) ServiceManager.ensureServiceRunning(ctx14);
                break;
            case 15:
                AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(AppHelper.currentActivity);
                AlertBuilder.setTitle(R.string.update_confirm);
                // Accept passes action 4, which falls to DialogClickListener's default and calls
                // AppLogger.startUpdate(). The dialog is kept in AppLogger.updateDialog.
                AlertBuilder.setPositiveButton(R.string.acceptar, new DialogClickListener(4));
                AlertBuilder.setNegativeButton(R.string.cancel, null);
                AppLogger.updateDialog = AlertBuilder.create();
                AppLogger.updateDialog.show();
                break;
            case 16: {
                com.draronor.progress.FMProgress loader = new com.draronor.progress.FMProgress(AppHelper.currentActivity);
                // A determinate bar from 0 to 100 in the theme color. It can't be cancelled by
                // back or an outside touch. It is published in AppLogger.progressDialog so other
                // code can reach it.
                loader.setStyle(com.draronor.progress.FMProgress.Style.BAR_DETERMINATE);
                loader.windowColor = AppState.getThemeColor();
                loader.maxProgress = 100;
                loader.dialog.setCancelable(false);
                loader.dialog.setOnCancelListener(null);
                Dialog dialog = loader.dialog;
                if (dialog == null || !dialog.isShowing()) {
                    loader.dialog.show();
                }
                AppLogger.progressDialog = loader;
                break;
            }
            case 17:
                AppUtils.refreshState();
                break;
            case 18:
            {
                AppUtils.pendingTask.execute();
                break;
            }
            case 19:
            {
                try {
                    // listFiles() returns null when the temp directory is missing or unreadable;
                    // that case is only logged.
                    File[] files = new File(AppUtils.getTempDir())
                            .listFiles();
                    String msg;
                    if (files == null) {
                        msg = "Path.limpiarTemporales(): sin acceso a "
                                + AppUtils.getTempDir();
                    } else {
                        // The cutoff is seven days back: 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
                        // A matching file modified 8 days ago is deleted, while one from 6 days
                        // ago stays.
                        long cutoff = System.currentTimeMillis()
                                - 7L * 24 * 60 * 60 * 1000;
                        int deleted = 0;
                        for (File f : files) {
                            // Directories and recent files are skipped. Names are lowercased with
                            // Locale.US, so the extension match doesn't depend on the device
                            // locale.
                            if (!f.isFile() || f.lastModified() >= cutoff) continue;
                            String name = f.getName()
                                    .toLowerCase(java.util.Locale.US);
                            String[] exts = AppUtils.tempExtensions;
                            boolean matches = false;
                            for (String ext : exts)
                                if (name.endsWith(ext)) {
                                    matches = true;
                                    break;
                                }
                            // deleted counts only successful deletes; a failed delete is passed
                            // over without a log entry.
                            if (matches && f.delete()) deleted++;
                        }
                        // Logs the deleted count out of all entries, e.g. 3 de 12. The total
                        // includes directories and kept files.
                        msg = "Path.limpiarTemporales(): " + deleted
                                + " de " + files.length;
                    }
                    AppLogger.log(msg);
                } catch (Exception e) {
                    // Any error, such as a SecurityException on file access, is logged and not
                    // rethrown.
                    AppLogger.logException(e);
                }
                break;
            }
            case 20:
                // Needs VentaFragment.optionsMenu to be set. Reset and print show once at least
                // one bet is stored.
                VentaFragment.optionsMenu.findItem(R.id.icon_reset)
                        .setVisible(JugadaStore.size() > 0);
                VentaFragment.optionsMenu.findItem(R.id.icon_print)
                        .setVisible(JugadaStore.size() > 0);
                // WhatsApp also needs the flag to equal 1 in both AppConfig and the seller.
                VentaFragment.optionsMenu.findItem(R.id.icon_whatsapp).setVisible(
                        JugadaStore.size() > 0
                                && AppConfig.instance.whatsapp == 1
                                && Seller.INSTANCE.whatsapp == 1);
                boolean mezclarVisible;
                // Shuffle shows only when the seller has it active and the bets mix enough: more
                // than 2 QNL, more than 2 BOR, more than 1 PLE, or any TRL. For example, 3 QNL
                // shows it, while 2 QNL, 2 BOR and 1 PLE keep it hidden.
                if (Seller.isShuffleActive()) {
                    int countQNL = 0;
                    for (Bet v1 : (ArrayList<Bet>) JugadaStore.jugadas) {
                        if (Objects.equals(v1.game, "QNL")) countQNL++;
                    }
                    if (countQNL > 2) {
                        mezclarVisible = true;
                    } else {
                        int countBOR = 0;
                        for (Bet v : (ArrayList<Bet>) JugadaStore.jugadas) {
                            if (Objects.equals(v.game, "BOR")) countBOR++;
                        }
                        if (countBOR > 2) {
                            mezclarVisible = true;
                        } else {
                            int countPE1 = 0;
                            for (Bet v : (ArrayList<Bet>) JugadaStore.jugadas) {
                                if (Objects.equals(v.game, "PLE")) countPE1++;
                            }
                            if (countPE1 > 1) {
                                mezclarVisible = true;
                            } else {
                                int countPE2 = 0;
                                for (Bet v : (ArrayList<Bet>) JugadaStore.jugadas) {
                                    if (Objects.equals(v.game, "PLE")) countPE2++;
                                }
                                if (countPE2 > 1) {
                                    mezclarVisible = true;
                                } else {
                                    int countTRL = 0;
                                    for (Bet v : (ArrayList<Bet>) JugadaStore.jugadas) {
                                        if (Objects.equals(v.game, "TRL")) countTRL++;
                                    }
                                    mezclarVisible = countTRL > 0;
                                }
                            }
                        }
                    }
                } else {
                    mezclarVisible = false;
                }
                VentaFragment.optionsMenu.findItem(R.id.icon_mezclar).setVisible(mezclarVisible);

                // Demo mode hides six actions. Otherwise preview needs at least 10 active bets and
                // undo needs a non-empty history; the other four actions are left as they are.
                if (AppConfig.isDemo()) {
                    VentaFragment.optionsMenu.findItem(R.id.action_viles).setVisible(false);
                    VentaFragment.optionsMenu.findItem(R.id.action_defineplay).setVisible(false);
                    VentaFragment.optionsMenu.findItem(R.id.action_evalplay).setVisible(false);
                    VentaFragment.optionsMenu.findItem(R.id.action_sort).setVisible(false);
                    VentaFragment.optionsMenu.findItem(R.id.action_undo).setVisible(false);
                    VentaFragment.optionsMenu.findItem(R.id.action_preview).setVisible(false);
                } else {
                    boolean previewVisible = JugadaStore.countActive() >= 10;
                    VentaFragment.optionsMenu.findItem(R.id.action_preview).setVisible(previewVisible);
                    VentaFragment.optionsMenu.findItem(R.id.action_undo).setVisible(JugadaStore.historial.size() > 0);
                }
                break;
            default:
                // Any code not listed, e.g. 21 or -1, lands here. It copies the salesMap entries
                // into the SalesTotals text views, and resultado also gets the currency symbol in
                // front.
                SalesTotals.totalText
                        .setText((CharSequence) SalesTotals.salesMap.get("ventas"));
                SalesTotals.countText
                        .setText((CharSequence) SalesTotals.salesMap.get("premios"));
                SalesTotals.salesText
                        .setText((CharSequence) SalesTotals.salesMap.get("comision"));
                SalesTotals.pendingText
                        .setText((CharSequence) SalesTotals.salesMap.get("pendientes"));
                SalesTotals.paidText
                        .setText(AppConfig.getCurrencySymbol() + " "
                                + (String) SalesTotals.salesMap.get("resultado"));
                // The sign picks the color. Stripping everything but digits, dot and minus turns
                // -1,250.50 into -1250.50, which is below 0 and gets custom_danger; 0.00 gets
                // custom_dark. A value left with no number makes parseDouble throw
                // NumberFormatException.
                double number = Double.parseDouble(
                        ((String) SalesTotals.salesMap.get("resultado")).replaceAll("[^\\d.-]", ""));
                if (number < 0)
                    SalesTotals.paidText.setTextColor(ContextCompat.getColor(
                            AppHelper.appContext, R.color.custom_danger));
                else if (number > 0)
                    SalesTotals.paidText.setTextColor(ContextCompat.getColor(
                            AppHelper.appContext, R.color.custom_success));
                else
                    SalesTotals.paidText.setTextColor(ContextCompat.getColor(
                            AppHelper.appContext, R.color.custom_dark));
                break;
        }
    }
}
