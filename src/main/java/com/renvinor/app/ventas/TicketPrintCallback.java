/*
 * Reports the outcome of a ticket print job started after a sale. Kind 0 marks a first print and
 * any other kind a reprint. Each shows a toast on success. On failure it logs the ticket code with
 * the reason and opens the print-failed prompt with a PrintRetryTask holding the same ticket and
 * grouped plays.
 */
package com.renvinor.app.ventas;

import com.renvinor.app.R;
import com.renvinor.app.helper.ApiResponse;
import com.renvinor.app.helper.AppHelper;

import app.tls.AppLogger;
import app.printer.PrintJob;
import utils.AppUtils;

import java.util.List;

public final class TicketPrintCallback implements PrintJob {
    public final int kind;
    public final VentaFragment fragment; public final ApiResponse ticket;public final List list;
    public TicketPrintCallback(VentaFragment fragment, ApiResponse ticket, List list, int kind ) {
        this.kind = kind;
        this.fragment = fragment;
        this.ticket = ticket;
        this.list = list;
    }
    @Override
    public final void onPrintResult(String ticketCode, String motivo, boolean exitoso) {
        int z = this.kind;
        List jugadasAgrupadas = this.list;
        ApiResponse ticket = this.ticket;
        VentaFragment fragment = this.fragment;

        switch (z) {
            case 0:
                if (exitoso) {
                    AppLogger.showToast(AppUtils.getString(R.string.ticket_registrado));
                } else {
                    AppLogger.logError("Ticket " + ticketCode + " registrado pero NO impreso: " + motivo);
                    // On a first print the ticket is already registered, so only the printing is
                    // retried, under kind 1. A failed reprint retries under kind 3.
                    AppHelper.showPrintFailed(ticketCode, new PrintRetryTask(fragment, ticket, jugadasAgrupadas, 1));
                }
                break;
            default:
                if (exitoso) {
                    AppLogger.showToast(AppUtils.getString(R.string.printer_reprint_ok));
                } else {
                    AppLogger.logError("Reimpresion del ticket " + ticketCode + " fallida: " + motivo);
                    AppHelper.showPrintFailed(ticketCode, new PrintRetryTask(fragment, ticket, jugadasAgrupadas, 3));
                }
                break;
        }
    }
}
