/*
 * Wraps a response and one of several static handlers in a Runnable so the call can be scheduled
 * instead of made at once; kind picks the handler, and the stored response is its only argument.
 */
package app.dialogs;

import com.renvinor.app.helper.ApiResponse;
import app.tickets.TicketDialogs;
import app.tickets.TicketSelector;
import app.tls.AppState;
import utils.AppUtils;

public final class ReceiptPrintTask implements Runnable {
    public final int kind;
    public final ApiResponse session;

    public ReceiptPrintTask(ApiResponse apiResponse, int i) {
        this.kind = i;
        this.session = apiResponse;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Kinds 0 and 1 both print the ticket, and the success flag that printTicket
                // returns is not used.
                DialogManager.printTicket(this.session);
                return;
            case 1:
                DialogManager.printTicket(this.session);
                return;
            case 2:
                AppUtils.showResponse(this.session);
                return;
            case 3:
                TicketSelector.handleResult(this.session);
                return;
            case 4:
                AppUtils.applyResponse(this.session);
                return;
            case 5:
                TicketDialogs.onTicketSelected(this.session);
                return;
            default:
                AppState.applySession(this.session);
                return;
        }
    }
}
