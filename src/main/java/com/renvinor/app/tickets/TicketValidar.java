/*
 * Lets the user check a ticket and see its state. start() offers a choice between typing the
 * ticket number and scanning a QR code, or goes straight to typing when the company does not use
 * QR. A typed number goes to validar(), which sends an APP_VALIDAR request. onResult() turns a
 * successful reply into a Ticket and shows it in a dialog on the UI thread.
 */
package com.renvinor.app.tickets;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvinor.app.R;
import com.renvinor.app.dialog.InputDialog;
import com.renvinor.app.helper.App;
import com.renvinor.app.helper.Co;
import com.renvinor.app.helper.Response;
import com.renvinor.app.helper.Scanner;
import com.renvinor.app.model.Empresa;
import com.renvinor.app.util.UMap;

public abstract class TicketValidar {

    public static void start () {

        // Without QR support there is nothing to choose, so the list dialog is skipped and number
        // entry opens at once.
        if (! Empresa.useQr()) {
            validarNumero();
        } else {
            final String arr[] = {
                Co.get (R.string.ticket_numero),
                Co.get (R.string.ticket_qrcode)
            };

            // The position follows the order of arr: 0 is number entry and 1 is the QR scan. Any
            // other position does nothing.
            InputDialog.list (
                    arr, (clon, position) -> {
                        switch (position) {
                            case 0:
                                validarNumero();
                                break;
                            case 1:
                                Scanner.scanValidar();
                                break;
                        }
                    });
        }
    }

    public static void validarNumero () {

        InputDialog.ticket(new InputDialog.InputCallback() {
            @Override
            public void onDone(String result) {
                validar (result);
            }
        }, 8);
    }

    /**
     * Only sends the request and returns nothing; the reply is read by onResult().
     */
    public static void validar (String ticket) {

        UMap data = new UMap ("APP_VALIDAR");
        data.set ("ticket", ticket);
        data.sending();
    }

    public static void onResult (Response res) {

        // On success the "ticket" field holds a nested object as a string, so it is wrapped in its
        // own Response before its fields are read. "vendedor" comes from the outer reply. On
        // failure the error is shown through res.showError() and no dialog opens.
        if (res.isSuccess()) {

            Response tdata = new Response(res.objString("ticket"));
            Ticket ticket =
                new Ticket (
                    tdata.get      ("numero"    ),
                    tdata.get      ("created_at"),
                    tdata.getInt   ("tipo"      ),
                    tdata.getInt   ("jugadas"   ),
                    tdata.getInt   ("estatus"   ),
                    tdata.getInt   ("pagado"    ),
                    tdata.getDouble("monto"     ),
                    tdata.getDouble("premio"    )
                );

            // Dialog views must be created and shown on the UI thread, so building the dialog is
            // posted there.
            App.activity().runOnUiThread (() -> showDialogInfo (ticket, res.get("vendedor")));

        } else res.showError();
    }

    public static void showDialogInfo (Ticket t, String vendedor) {

        Dialog dialog = new Dialog (App.activity());

        dialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
        dialog.setContentView       (R.layout.ticket_info);
        dialog.setCancelable        (true);

        // The current window attributes are copied so only width and height change. They are
        // applied after dialog.show() at the end of the method.
        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams ();
        lWindowParams.copyFrom (dialog.getWindow().getAttributes ());
        lWindowParams.width  = WindowManager.LayoutParams.WRAP_CONTENT;
        lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        LinearLayout lyt_premio = dialog.findViewById (R.id.lyt_premio);
        ImageView img_estatus   = dialog.findViewById (R.id.img_estatus);
        ImageView img_salida    = dialog.findViewById (R.id.img_salida);
        TextView numero    = dialog.findViewById (R.id.numero);
        TextView fecha     = dialog.findViewById (R.id.fecha);
        TextView vendedor_ = dialog.findViewById (R.id.vendedor);
        TextView jugadas   = dialog.findViewById (R.id.jugadas);
        TextView premio    = dialog.findViewById (R.id.premio);

        vendedor_     .setText (vendedor);
        numero        .setText (t.getNumeroStr());
        fecha         .setText (t.getFechaStr());
        jugadas       .setText (String.valueOf (t.getJugadas()));

        // Estatus 2 shows the prize row and 1 hides it. Any other value leaves the row as the
        // layout defines it.
        if (t.getEstatus() == 2)      lyt_premio.setVisibility (View.VISIBLE);
        else if (t.getEstatus() == 1) lyt_premio.setVisibility (View.GONE);

        // Estatus 2 fills in the prize with the currency prefix and picks a double check if paid,
        // a single check if not. 1 shows a clock, 3 a cross and 0 a block icon. Other values keep
        // the layout's default image.
        if (t.getEstatus() == 2) {

            premio.setText (Empresa.moneda() + " " + t.getPremioStr());

            if (t.isPagado()) img_estatus.setImageResource (R.drawable.ico_done_all);
            else img_estatus.setImageResource (R.drawable.ico_done);

        } else if (t.getEstatus() == 1) img_estatus.setImageResource (R.drawable.ico_clock);
            else if (t.getEstatus() == 3) img_estatus.setImageResource (R.drawable.ico_close);
                else if (t.getEstatus() == 0) img_estatus.setImageResource (R.drawable.ico_block);

        // Tipo 1 shows the WhatsApp icon and every other tipo shows the printer.
        if (t.getTipo() == 1) img_salida.setImageResource (R.drawable.ico_whatsapp);
        else img_salida.setImageResource (R.drawable.ico_printer);

        dialog.show ();
        dialog.getWindow().setAttributes (lWindowParams);
    }
}
