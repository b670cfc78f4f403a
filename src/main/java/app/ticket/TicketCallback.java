package app.ticket;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.y_2;

import app.dialogs.DialogManager;
import app.dialogs.IndexListener;
import app.dialogs.LoginCallback;
import app.dialogs2.MessageTask;
import app.listeners.TicketListener;
import app.printer.PrintJob;
import app.tls.AppLogger;
import app.ui.UiHelper;

import com.renvinor.app.R;
import com.renvinor.app.helper.ApiResponse;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.loterias.Loterias;

import java.util.ArrayList;

public final class TicketCallback implements PrintJob, IndexListener, LoginCallback {
    public final JugadasFragment activity;
    public final int mode;

    public TicketCallback(JugadasFragment activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void logAnular() {
        String ticketId = activity.ticket.id;
        y_2 request = new y_2("APP_ANULAR");
        request.i("ticket", ticketId);
        request.g();
    }

    public final void handleResponse(ApiResponse response) {
        // Mode 0 marks the ticket inactive on success. Every other mode marks it paid.
        switch (mode) {
            case 0:
                UiHelper.hideLoading();
                if (response.success) {
                    AppLogger.showSuccess(response.message);
                    TicketListener listener = activity.ticketListener;
                    if (listener != null) {
                        // The ticket fields are only changed when a listener exists to be
                        // notified.
                        activity.ticket.active = 0;
                        listener.onTicketUpdated();
                    }
                    activity.T(false, false);
                } else if (response.isType("request")) {
                    if (response.hasMessage()) {
                        String message = response.message;
                        // The message is posted to the main looper 10 ms later, after the loading
                        // indicator is hidden.
                        new Handler(Looper.getMainLooper()).postDelayed(new MessageTask(message, 6), 10L);
                    }
                } else {
                    response.showError();
                }
                break;
            default:
                UiHelper.currentRequest = null;
                UiHelper.hideLoading();
                if (response.success) {
                    AppLogger.showSuccess(response.message);
                    TicketListener listener = activity.ticketListener;
                    if (listener != null) {
                        activity.ticket.paid = 1;
                        listener.onTicketUpdated();
                    }
                } else if (!response.getString("msg").equals("pagado")) {
                    response.showError();
                    return;
                }
                DialogManager.showResponse(response);
                break;
        }
    }

    @Override
    public final void onReprint(String message, String result, boolean success) {
        if (success) {
            AppLogger.showSuccess(UiHelper.getString(R.string.printer_reprint_ok));
        } else {
            AppLogger.debug("Reimpresion del ticket " + message + " fallida: " + result);
            // The retry runs DeferredRefresh, which checks pending payment again.
            AppHelper.askRetry(message, new DeferredRefresh(activity, 1));
        }
    }

    @Override
    public final void onIndexSelected(int index) {
        switch (index) {
            case 0:
                activity.copySame();
                return;
            case 1:
                activity.copyChangeMonto();
                return;
            case 2:
                AppLogger.debug("JugadasActivity.copySelectLottery()");
                // This option is only offered when the ticket has exactly one lottery format, so
                // get(0) is that format.
                ArrayList list = Loterias.getByFormat((String) JugadaStore.getLotteryNames(activity.jugadas).get(0));
                DialogManager.showLotteryList(new CopyListener(activity, 2), list, null);
                return;
            default:

        }
    }
}
