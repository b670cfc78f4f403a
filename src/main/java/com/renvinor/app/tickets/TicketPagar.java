/*
 * Pays a ticket by sending its number in an APP_PAGAR request after the user types it. When the
 * company uses QR, the user first chooses between typing and scanning.
 */
package com.renvinor.app.tickets;

import com.renvinor.app.R;
import com.renvinor.app.dialog.InputDialog;
import com.renvinor.app.helper.Co;
import com.renvinor.app.helper.Scanner;
import com.renvinor.app.model.Empresa;
import com.renvinor.app.util.UMap;

public abstract class TicketPagar {

    public static void start() {
        if (!Empresa.useQr()) {
            pagarNumero();
            return;
        }
        String[] lista = {Co.get(R.string.ticket_numero), Co.get(R.string.ticket_qrcode)};

        // Positions follow the array order: 0 types the number and 1 scans it.
        InputDialog.list(lista, (item, position) -> {
            switch (position){
                case 0: pagarNumero(); break;
                case 1: Scanner.scanBarPagar(); break;
            }
        });
    }

    public static void pagarNumero() {
        InputDialog.ticket(new InputDialog.InputCallback() {
            @Override
            public void onDone(String ticket) {
                pagar(ticket);
            }
        }, 16);
    }

    /**
     * Sends the given string as the ticket with no check of its own, so callers with a number from
     * elsewhere can use it directly.
     */
    public static void pagar(String ticket) {
        UMap map = new UMap("APP_PAGAR");
        map.set("ticket", ticket);
        map.sending();
    }

}
