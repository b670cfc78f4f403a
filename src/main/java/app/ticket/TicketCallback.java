/*
 * Handles the follow-up of ticket actions for a JugadasFragment: the void confirmation, the
 * server's answer, a reprint result and the choice made in the copy menu. ActionClickListener
 * builds mode 3 for the copy menu and mode 4 for the void alert. In handleResponse, mode 0 takes
 * the void answer branch and every other mode a branch that marks the ticket printed and shows the
 * winning-ticket dialog.
 */
package app.ticket;

import android.os.Handler;
import android.os.Looper;

import com.renvinor.app.util.UMap;

import app.dialogs.DialogManager;
import app.dialogs.IndexListener;
import app.dialogs.LoginCallback;
import app.dialogs2.MessageTask;
import app.listeners.TicketListener;
import app.printer.PrintJob;
import app.tls.AppLogger;
import utils.AppUtils;

import com.renvinor.app.R;
import com.renvinor.app.helper.ApiResponse;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.loterias.LotteryRegistry;

import java.util.ArrayList;

public final class TicketCallback implements PrintJob, IndexListener, LoginCallback {
    public final JugadasFragment activity;
    public final int mode;

    public TicketCallback(JugadasFragment activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        // The APP_ANULAR request carries only the ticket number.
        String ticketId = activity.ticket.number;
        UMap request = new UMap("APP_ANULAR");
        request.set("ticket", ticketId);
        request.sending();
    }

    public final void handleResponse(ApiResponse response) {
        switch (mode) {
            case 0:
                AppUtils.hideLoading();
                if (response.success) {
                    AppLogger.showSuccess(response.message);
                    TicketListener listener = activity.primaryCallback;
                    if (listener != null) {
                        // Status is set to 0 and the listener notified only when a primary
                        // listener exists, but the fragment is dismissed on every success.
                        activity.ticket.status = 0;
                        listener.onTicketUpdated();
                    }
                    activity.dismiss();
                } else if (response.hasKey("request")) {
                    // A failure carrying a request key shows its message, if any, through a
                    // MessageTask posted to the main thread 10 ms later; with no message, nothing
                    // is shown.
                    if (response.hasMessage()) {
                        String message = response.message;
                        new Handler(Looper.getMainLooper()).postDelayed(new MessageTask(message, 6), 10L);
                    }
                } else {
                    AppLogger.showError(response.message);
                }
                break;
            default:
                // The secondary listener is cleared before the result is read, whether it
                // succeeded or not.
                AppUtils.secondaryListener = null;
                AppUtils.hideLoading();
                if (response.success) {
                    AppLogger.showSuccess(response.message);
                    TicketListener listener = activity.secondaryCallback;
                    if (listener != null) {
                        activity.ticket.printed = 1;
                        listener.onTicketUpdated();
                    }
                } else if (!response.getString("msg").equals("pagado")) {
                    AppLogger.showError(response.message);
                    return;
                }
                DialogManager.showWinningTicket(response);
                break;
        }
    }

    @Override
    public final void onPrintResult(String message, String result, boolean success) {
        if (success) {
            AppLogger.showSuccess(AppUtils.getString(R.string.printer_reprint_ok));
        } else {
            // The retry runs DeferredRefresh, which sends the print again.
            AppLogger.debug("Reimpresion del ticket " + message + " fallida: " + result);
            // The retry runs DeferredRefresh, which prints the ticket again.
            AppHelper.showPrintFailed(message, new DeferredRefresh(activity, 1));
        }
    }

    @Override
    public final void onIndexSelected(int index) {
        // Indexes follow the order of the copy menu built in ActionClickListener, and other values
        // do nothing.
        switch (index) {
            case 0:
                activity.finishCopy();
                return;
            case 1:
                activity.copySetMonto();
                return;
            case 2:
                AppLogger.debug("JugadasActivity.copySelectLottery()");
                // Index 2 appears only when the ticket's bets share one lottery format, so entry 0
                // is that format; the picker lists its open lotteries, and a CopyListener in mode
                // 2 receives the chosen ids.
                ArrayList list = LotteryRegistry.getOpenByFormat((String) JugadaStore.getLotteryNames(activity.items).get(0));
                DialogManager.showLotteryPicker(new CopyListener(activity, 2), list, null);
                return;
            default:

        }
    }
}
