/*
 * Runs start and stop actions for one of two event kinds on a NetService: kind 0 for network
 * state, any other value for the socket. Each action first sends an event name with code 4 through
 * the service, then connects, disconnects, syncs or schedules a retry.
 */
package app.network2;

import com.renvinor.app.server.NetService;
import com.renvinor.app.util.NetworkMonitor;

public final class NetServiceTask {
  public final int kind;
  public final NetService service;

  public NetServiceTask(NetService service, int kind) {
    this.kind = kind;
    this.service = service;
  }

  public void runAction() {
    switch (kind) {
      case 0: {
        service.sendMessage("EVENT_NETWORK_ON", 4);

        NetClient client = service.socketClient;

        if (client != null) {
          client.connect();
        }
        break;
      }
      default: {
        service.sendMessage("EVENT_SOC_CONNECT", 4);

        NetService.requestSync(service);
        break;
      }
    }
  }

  public void stopAction() {
    switch (kind) {
      case 0: {
        service.sendMessage("EVENT_NETWORK_OFF", 4);

        NetClient client = service.socketClient;

        if (client != null && client.connected) {
          client.disconnect();
        }
        break;
      }
      default: {
        service.sendMessage("EVENT_SOC_DISCONNECT", 4);

        NetworkMonitor monitor = service.networkMonitor;

        // A retry is scheduled only while the network monitor reports a connection, and the
        // reconnecting flag keeps repeated disconnect events from stacking several delayed
        // ConnectTask posts.
        if (monitor != null && monitor.connected) {
          NetClient client = service.socketClient;

          if (!client.reconnecting) {
            client.reconnecting = true;
            client.handler.postDelayed(new ConnectTask(client, 1), 5000);
          }
        }
        break;
      }
    }
  }
}
