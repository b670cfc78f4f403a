/*
 * Copies a ticket by asking the server to duplicate it, optionally onto other lotteries. When the
 * company uses QR the user first picks typing the number or scanning a code. Next comes a choice
 * between copying as is and changing lotteries. Both paths send one APP_COPIAR request, which
 * carries a comma-joined loterias field only when lotteries were changed.
 */
package com.renvinor.app.tickets;

import com.renvinor.app.R;
import com.renvinor.app.dialog.InputDialog;
import com.renvinor.app.helper.Co;
import com.renvinor.app.helper.Notify;
import com.renvinor.app.helper.Scanner;
import com.renvinor.app.model.Empresa;
import com.renvinor.app.util.UMap;
import com.renvinor.app.util.Util;

import java.util.List;

public abstract class TicketCopiar {

    public static void start() {
        if (!Empresa.useQr()) {
            copiarNumero();
            return;
        }
        String[] lista = {Co.get(R.string.ticket_numero), Co.get(R.string.ticket_qrcode)};

        // Position 0 is the typed number and 1 the scanner, following the array order above; any
        // other position does nothing.
        InputDialog.list(lista, (item, position) -> {
            switch (position){
                case 0: copiarNumero(); break;
                case 1: Scanner.scanBarCopiar(); break;
            }
        });
    }
    public static void copiarNumero() {
        InputDialog.ticket(new InputDialog.InputCallback() {
            @Override
            public void onDone(String ticket) {
                copiarPreguntar(ticket);
            }
        }, 8);
    }

    public static void copiarPreguntar(String ticket) {
        String[] lista = {Co.get(R.string.copy), Co.get(R.string.ticket_copiar_cambiar_loteria)};

        InputDialog.list(lista, (item, position) -> {
            switch (position){
                case 0: requestCopiar(ticket); break;
                case 1: cambiarLoterias(ticket); break;
            }
        });
    }

    public static void requestCopiar(String ticket){
        UMap map = new UMap("APP_COPIAR");
        map.set("ticket", ticket);
        map.sending();
    }


    public static void cambiarLoterias(String ticket) {

        InputDialog.loteria(new InputDialog.MultipleChoiceCallback() {
            @Override
            public void onDone(List selected) {
                // An empty selection shows an error and reopens the same dialog, so the user stays
                // here until choosing a lottery or cancelling, which ends the flow without a
                // request.
                if (selected.size() == 0) {
                    Notify.error(Co.get(R.string.select_loteria));
                    cambiarLoterias(ticket);
                    return;
                }
                UMap params = new UMap("APP_COPIAR");
                params.set("ticket", ticket);
                params.set("loterias", Util.joinInt(selected, ","));
                params.sending();
            }

            @Override
            public void onCancel() {

            }
        }, null, null);
    }
}
