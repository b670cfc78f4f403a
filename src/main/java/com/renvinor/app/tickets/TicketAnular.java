/*
 * Starts cancelling a ticket. When the company does not use QR, the number is typed directly;
 * otherwise the user first chooses between typing and scanning. A typed number ends in anular,
 * which builds an APP_ANULAR UMap holding the number and calls sending().
 */
package com.renvinor.app.tickets;

import com.renvinor.app.R;
import com.renvinor.app.dialog.InputDialog;
import com.renvinor.app.helper.Co;
import com.renvinor.app.helper.Scanner;
import com.renvinor.app.model.Empresa;
import com.renvinor.app.util.UMap;

public abstract class TicketAnular {

    public static void start() {

        if(!Empresa.useQr()) {

            anularNumero();

        } else {

            String[] items_menu = {
                    Co.get(R.string.ticket_numero),
                    Co.get(R.string.ticket_qrcode)
            };

            // Position 0 is typing and position 1 is the QR scan, matching the order of
            // items_menu. Any other position does nothing.
            InputDialog.list(items_menu, (item, position) -> {

                switch (position) {
                    case 0: anularNumero();
                        break;
                    case 1: Scanner.scanBarAnular();
                        break;
                    default:
                        break;
                }
            });
        }
    }

    public static void anularNumero() {

        InputDialog.ticket(new InputDialog.InputCallback() {

            @Override
            public void onDone(String numero) {
                anular(numero);
            }
        }, 16);
    }

    public static void anular(String numero) {

        UMap data = new UMap("APP_ANULAR");
        data.set("ticket", numero);
        data.sending();
    }
}
