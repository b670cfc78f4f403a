/*
 * Holds the shared connection state and the per-action response callbacks, and routes each parsed
 * Response to them. Screens set a static callback field, as ReporteFragment does with
 * reportesCallback, and clear it when done. onResponse first hands every response to
 * ventaCallback, then dispatches on the action name, and unmatched actions fall through to a chain
 * of fixed handlers. Data goes out through send or sending over Net, or through sendW over the
 * worker socw built by initSocw, whose messages come back into onResponse on the UI thread.
 */
package com.renvinor.app.server;

import com.google.gson.Gson;
import com.renvinor.app.R;
import com.renvinor.app.db.Cache;
import com.renvinor.app.helper.App;
import com.renvinor.app.helper.Notify;
import com.renvinor.app.helper.Response;
import com.renvinor.app.icons.Icons;
import com.renvinor.app.loterias.Loterias;
import com.renvinor.app.marks.TKMarks;
import com.renvinor.app.model.Vendedor;
import com.renvinor.app.tickets.TicketCombinar;
import com.renvinor.app.tickets.TicketMaquina;
import com.renvinor.app.tickets.TicketRapido;
import com.renvinor.app.tickets.TicketValidar;
import com.renvinor.app.util.Loading;
import com.renvinor.app.util.Log;
import com.renvinor.app.ventas.VentaTicket;

import java.util.Map;

public abstract class Server {
    /**
     * The single shared worker connection; it is null until initSocw runs and again after stop().
     */
    public static TCPClientWorker socw;

    public static SocketCallback loginCallback;
    public static SocketCallback loteriasCallback;
    public static SocketCallback pagospCallback;
    public static SocketCallback ticketsCallback;
    public static SocketCallback sorteosCallback;
    public static SocketCallback reportesCallback;
    public static SocketCallback ventaCallback;
    public static SocketCallback jugadaCallback;
    public static SocketCallback jugadasCallback;
    public static SocketCallback numerosCallback;
    public static SocketCallback copyCallback;
    public static SocketCallback voidCallback;
    public static SocketCallback payCallback;
    public static SocketCallback pincheckCallback;
    public static SocketCallback balanceCallback;
    public static SocketCallback cuadreCallback;
    public static SocketCallback numerologiaCallback;

    /**
     * Each screen's handler receives the Response for its action; ventaCallback may also receive
     * null as a connect or disconnect signal.
     */
    abstract public static interface SocketCallback {
        abstract void onResponse(Response res);
    }

    /**
     * Only when App.isDentro() holds does a connection announce itself, log in again through
     * App.loginRe() and pass null to ventaCallback; the activity timer is reset in every case.
     */
    public static void onConnect() {
        if (App.isDentro()) {
            Notify.success(App.getString(R.string.conexion_establecida));
            App.loginRe();
            Log.w("Server.onConnect()");
            if (ventaCallback != null) {
                Log.w("Server.onConnect() ventaCallback");
                ventaCallback.onResponse(null);
            }
        }
        App.timeReset();
    }

    public static void onPing() {
        App.timeReset();
    }

    public static void onDisconnect() {
        if (ventaCallback != null) {
            ventaCallback.onResponse(null);
        }
    }

    public static void onOnline() {
        if (App.isDentro())
            Notify.success(App.getString(R.string.terminal_online));
    }

    public static void onOffline() {
        Notify.error(App.getString(R.string.terminal_offline));
    }

    public static void onResponse(Response res) {
        String action = res.getAction();

        // ventaCallback sees every response, including ones also handled below, before any
        // action-specific routing.
        if (ventaCallback != null) {
            ventaCallback.onResponse(res);
        }

        // Cases that return skip the fallback chain; cases that break reach it, but none of their
        // action names matches any of its branches.
        switch (action) {
            case "APP_LOGIN":
            case "LOGIN_RE":
            case "APP_LOGIN_AUTO":
                // The login response is handed to App.onLogin before loginCallback runs, whether
                // or not a callback is registered.
                App.onLogin(res);
                if (loginCallback != null) {
                    Log.w("loginCallback true");
                    loginCallback.onResponse(res);
                } else {
                    Log.w("loginCallback false");
                }
                break;
            case "APP_TICKETS":
                if (ticketsCallback != null) ticketsCallback.onResponse(res);
                break;
            case "APP_LOTERIAS":
                if (loteriasCallback != null) {
                    loteriasCallback.onResponse(res);
                    return;
                } break;
            case "APP_PAGOS_PREMIOS":
                if (pagospCallback != null) {
                    pagospCallback.onResponse(res);
                    return;
                } break;
            case "APP_NUMEROS":
                if (numerosCallback != null) numerosCallback.onResponse(res);
                break;
            case "APP_REPORTE":
                if (reportesCallback != null) reportesCallback.onResponse(res);
                break;
            case "APP_BALANCE":
                if (balanceCallback != null) balanceCallback.onResponse(res);
                break;
            case "APP_CUADRE":
                if (cuadreCallback != null) cuadreCallback.onResponse(res);
                break;
            case "APP_SORTEOS":
                if (sorteosCallback != null) sorteosCallback.onResponse(res);
                break;
            case "APP_TICKETJUGADAS":
                if (jugadasCallback != null) jugadasCallback.onResponse(res);
                break;
            // Copy, void and pay replies go to the screen callback when one is set, and otherwise
            // to VentaTicket's default handler.
            case "APP_COPIAR":
                if (copyCallback != null) {
                    copyCallback.onResponse(res);
                    return;
                } else
                    VentaTicket.copyResult(res);
                break;
            case "APP_ANULAR":
                if (voidCallback != null) {
                    voidCallback.onResponse(res);
                    return;
                } else
                    VentaTicket.cancelResult(res);
                break;
            case "APP_PAGAR":
                if (payCallback != null) {
                    payCallback.onResponse(res);
                    return;
                } else
                    VentaTicket.payResult(res);
                break;
            case "APP_NUMEROLOGIA":
                if (numerologiaCallback != null) numerologiaCallback.onResponse(res);
                break;
            case "APP_UPDATE_CHECK":
                App.onUpdateRequestCheck(res);
                return;
            // Ping, sync and update-check replies never reach the fallback chain, even when no
            // callback is set.
            case "APP_REQUEST_PING":
                if (pincheckCallback != null)
                    pincheckCallback.onResponse(res);
                return;
            case "APP_SYNC":
                Sync.onSync(res);
                return;
        }

        // APP_VENDER_LIMITES_CHECK reaches only ventaCallback above; other unmatched actions are
        // compared against the fixed handlers here, and unknown ones are ignored.
        if (!"APP_VENDER_LIMITES_CHECK".equals(res.getAction())) {
            if ("APP_COMBINAR".equals(res.getAction())) {
                TicketCombinar.combinarResult(res);
            } else if ("APP_VALIDAR".equals(res.getAction())) {
                Loading.stop();
                TicketValidar.onResult(res);
            } else if ("APP_MAQUINA".equals(res.getAction())) {
                TicketMaquina.crearResult(res);
            } else if ("APP_RAPIDA".equals(res.getAction())) {
                TicketRapido.crearResult(res);
            } else if ("APP_CAMBIO_CLAVE".equals(res.getAction())) {
                App.cambioClaveOnResult(res);
            } else if ("APP_NOTIFY".equals(res.getAction())) {
                App.notifyOnResult(res);
            } else if ("PANEL_TOUCH_LOTERIA".equals(res.getAction())) {
                Loterias.touch(res);
            } else if ("APP_TICKET_ICONOS".equals(res.getAction())) {
                TKMarks.update(res.getList("iconos"));
            } else if ("APP_APP_ICONOS".equals(res.getAction())) {
                Icons.update(res.getList("iconos"));
            } else if ("APP_SUGERENCIA".equals(res.getAction())) {
                App.sugerenciasResult(res);
            } else if ("PANEL_DISCONNECT_VENDEDOR".equals(res.getAction())) {
                App.exit();
            } else if ("CATCH_ERROR".equals(res.getAction())) {
                Loading.stop();
                Notify.error("CATCH_ERROR");
            } else if ("PANEL_CANCEL_TICKET".equals(res.getAction())) {
                // A ticket cancelled from the panel triggers a fresh APP_SYNC so local data is
                // reloaded.
                Notify.ticketCancelled(res);
                Sync.sync();
            } else if ("APP_POS".equals(res.getAction())) {
                Vendedor.updateRecargasProviders(res);
            }
        }
    }

    /**
     * Checks the socket before the network. A dead socket with a live network starts a reconnect
     * but still fails this call, and each failure stops the loading indicator and shows its own
     * error dialog.
     */
    public static boolean canSend() {
        if (!Net.isSocConnected()) {
            Loading.stop();
            if (Net.isNetConnected())
                Net.socReconnect();
            Notify.dialogServerError();
            return false;
        }
        if (!Net.isNetConnected()) {
            Loading.stop();
            Notify.dialogConnectionError();
            return false;
        }
        return true;
    }

    /**
     * The loading indicator starts only when sending is allowed; canSend stops it on failure, as
     * do handlers in onResponse such as APP_VALIDAR and CATCH_ERROR.
     */
    public static void sending(Map map) {
        if (canSend()) {
            Loading.start();
            send(map);
        }
    }

    /**
     * Checks only the network, not the socket, and returns false without sending when the network
     * is down.
     */
    public static boolean send(Map map) {
        if (Net.isNetConnected()) {
            Net.send(new Gson().toJson(map));
            return true;
        }
        return false;
    }

    public static void sendPlace(String place) {
    }

    /**
     * Adds the company and seller ids to the caller's map. With no worker yet it only creates one
     * and returns false without sending; otherwise it reconnects if needed, sends, and returns the
     * connection state after sending.
     */
    public static boolean sendW(Map map) {
        map.put("_eid", String.valueOf(Cache.getEmpresaId()));
        map.put("_vid", String.valueOf(Cache.getVendedorId()));
        if (socw == null) {
            initSocw();
            return false;
        }
        if (!socw.isConnected()) socw.reconnect();
        socw.send(new Gson().toJson(map));
        return socw.isConnected();
    }

    /**
     * An IP that is null or empty, or a port of 0, counts as unconfigured.
     */
    public static boolean isConfigured() {
        String ip = App.getIp();
        int port = App.getPort();
        return (ip!=null && !ip.isEmpty() && port!=0);
    }

    public static void stop() {
        if (socw != null) {
            socw.stop();
            socw = null;
        }
    }

    /**
     * Creates the worker on first use and otherwise only reconnects it; unlike initSocw, it never
     * replaces an existing worker.
     */
    public static void ensureSocw() {
        if (socw == null)
            initSocw();
        else if (!socw.isConnected())
            socw.reconnect();
    }

    public static void initSocw() {
        Log.w("Server.initSocw()");
        // Any previous worker is stopped before a new one is built from App.getIp() and
        // App.getPortWorker(), so socw holds at most one worker.
        if (socw != null) {
            socw.stop();
            socw = null;
        }
        socw = new TCPClientWorker(App.getIp(), App.getPortWorker(), new TCPClientWorker.ClientCallback() {

            @Override
            public void onConnect() {
                Log.w("socw.onConnect()");
                if (ventaCallback != null) ventaCallback.onResponse(null);
            }

            @Override
            public void onMessage(String msg) {
                Log.d("socw.onMessage():" + msg);
                // The message is parsed on the worker's callback thread, then dispatched on the UI
                // thread, where callbacks such as ReporteFragment.onResult update views.
                Response response = new Response(msg);
                App.activity().runOnUiThread(() -> Server.onResponse(response));
            }

            @Override
            public void onDisconnect() {
                Log.d("socw.onDisconnect()");
                // Reconnects only while socw is set, and passes null to ventaCallback as a
                // disconnect signal.
                if (socw != null) {
                    socw.reconnect();
                    if (ventaCallback != null) ventaCallback.onResponse(null);
                }
            }

        });
        socw.connect();
    }

}
