/*
 * Runs a ticket print again from a retry prompt, handing the stored response and lottery-grouped
 * plays back to the fragment's printTicket. Every kind value, including the 0, 1 and 3 passed by
 * VentaListener and TicketPrintCallback, leads to that same call.
 */
package com.renvinor.app.ventas;

import com.renvinor.app.helper.ApiResponse;

import java.util.List;

public final class PrintRetryTask implements Runnable {
public final int kind;
public final VentaFragment fragment; public final ApiResponse ticket;public final List list;
public PrintRetryTask(VentaFragment fragment, ApiResponse ticket, List list, int kind){
    this.kind = kind;
    this.fragment = fragment;
    this.ticket = ticket;
    this.list = list;
}
    @Override
    public final void run() {
        int z = this.kind;
        List<?> list = this.list;
        ApiResponse data = this.ticket;
        VentaFragment fragment = this.fragment;
        switch (z) {
            case 0:
                fragment.printTicket(data, list);
                return;
            case 1:
                fragment.printTicket(data, list);
                return;
            case 2:
                fragment.printTicket(data, list);
                return;
            default:
                fragment.printTicket(data, list);
                return;
        }
    }
}
