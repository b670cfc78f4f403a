package adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renvinor.app.server.NetService;

import app.network2.NetClient;

/**
 * NetService's side of the Messenger (kind 2): what 1 registers the client's reply messenger
 * and tells it the network and socket state,
 * 2 drops it, 3 writes the MSG_KEY text on the server socket, 40 reconnects a socket that is down
 * (or repeats EVENT_SOC_CONNECT when it is up; with arg1 1 it drops a live socket, which reconnects).
 */
public final class IncomingHandler extends Handler {
    public final NetService service;
    public final int kind;

    public IncomingHandler(NetService service, Looper looper, int kind) {
        super(looper);
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void handleMessage(Message msg) {
        NetClient client = service.socketClient;
        switch (msg.what) {
            case 1:
                service.serviceMessenger = msg.replyTo;
                // A client that binds after the network or the socket came up learns it now.
                if (service.networkMonitor != null && service.networkMonitor.connected) {
                    service.sendMessage("EVENT_NETWORK_ON", 4);
                }
                if (client != null && client.connected) {
                    service.sendMessage("EVENT_SOC_CONNECT", 4);
                }
                break;
            case 2:
                service.serviceMessenger = null;
                break;
            case 3:
                if (client != null) {
                    client.send(msg.getData().getString("MSG_KEY"));
                }
                break;
            case 40:
                if (client != null && client.connected && msg.arg1 == 1) {
                    // A reset asked from the drawer: the drop schedules the reconnect.
                    client.disconnect();
                } else if (client != null && !client.connected) {
                    client.connect();
                } else if (client != null) {
                    // Already connected: the client only missed the event.
                    service.sendMessage("EVENT_SOC_CONNECT", 4);
                }
                break;
            default:
                super.handleMessage(msg);
        }
    }
}
