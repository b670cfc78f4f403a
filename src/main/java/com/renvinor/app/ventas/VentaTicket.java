/*
 * Handles server responses for ticket actions. Each handler stops the loading indicator first and
 * then shows a result or error dialog. The class also keeps static ticket state shared across the
 * app, including the current ticket_uuid. pagarSendRequest builds the pay request that is sent to
 * the server.
 */
package com.renvinor.app.ventas;

import android.os.Handler;
import android.os.Looper;

import com.renvinor.app.dialog.InputDialog;
import com.renvinor.app.helper.App;
import com.renvinor.app.helper.Response;
import com.renvinor.app.server.Server;
import com.renvinor.app.util.Loading;
import com.renvinor.app.util.Util;

import java.util.HashMap;
import java.util.Map;

public abstract class VentaTicket {

    public static int img_pdf = 0;
    public static String mark;
    public static String ticket_uuid;

    public static void resetUUID(){
        // A fresh UUID from Util replaces the shared value, so later requests use the new ticket
        // identity.
        ticket_uuid = Util.getTicketUUID();
    }

    public static void payResult(Response res){
        Loading.stop();
        if(res.isSuccess()){
            InputDialog.ticketGanador(res);
        } else if(res.get("msg").equals("pagado")) {
            InputDialog.ticketGanador(res);
        } else {
            res.showDialogError();
        }
    }

    public static void cancelResult(Response res) {
        Loading.stop();
        if (res.isSuccess()) {
            res.showDialogSuccess();
            VentaResumenHome.load(res.getElement("resumen"));
        } else if (res.has("request")) {
            res.showDialogInfo();
        } else {
            res.showError();
        }
    }

    public static void copyResult(Response res){
        Loading.stop();
        if(res.isSuccess()){
            // When the sale page is not active, it is opened and the handler runs again after 200
            // ms on the main thread. This repeats until the page is active and the jugadas can be
            // loaded into it.
            if (App.isActivePage("vender")) {
                VentaFragment.home.reloadExternal(res.getJugadasHolder(), true);
            } else {
                VentaFragment.open();
                new Handler(Looper.getMainLooper()).postDelayed(() -> copyResult(res), 200);
            }
        } else {
            res.showError();
        }
    }

    public static void pagarSendRequest(String barcode){
        Map<String, String> data = new HashMap<>();
        data.put("action", "APP_PAGAR");
        data.put("ticket", barcode);
        Server.sending(data);
    }
}
