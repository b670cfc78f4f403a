/*
 * Keeps ServiceManager's shared static fields in step with the bound network service. On connect
 * it moves the death listener from the old binder to the new one, builds the service Messenger,
 * registers the client Messenger with message code 1, then replays a reconnect that was requested
 * while unbound. On disconnect it clears the messenger and the status flags and posts UiTask(14)
 * one second later.
 */
package app.network2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import app.dialogs2.UiTask;

public final class NetServiceConnection implements ServiceConnection {
  @Override public void onServiceConnected(ComponentName name, IBinder binder) {
        // --- desvincular el binder anterior ---
        try {
          IBinder old = ServiceManager.serviceBinder;

          if (old != null) {
            old.unlinkToDeath(ServiceManager.deathListener, 0);
          }
        } catch (Exception ignored) {}

        // --- registrar nuevo proxy ---
        ServiceManager.serviceBinder = binder;

        try {
          binder.linkToDeath(ServiceManager.deathListener, 0);
        } catch (Exception ignored) {}

        // Must be set before the pending reconnect below, since requestReconnect treats a null
        // messenger as unbound and would only queue the request again.
        ServiceManager.serviceMessenger = new Messenger(binder);

        // Registrar el Messenger del cliente en el servicio
        try {
          Message reg = Message.obtain(null, 1);
          reg.replyTo = ServiceManager.clientMessenger;

          ServiceManager.serviceMessenger.send(reg);
        } catch (RemoteException ignored) {}

        // The flag is cleared first because requestReconnect sets it again if sending fails.
        if (ServiceManager.reconnectPending) {
          ServiceManager.reconnectPending = false;
          ServiceManager.requestReconnect();
        }
      }

  @Override public void onServiceDisconnected(ComponentName name) {
        ServiceManager.serviceMessenger = null;
        ServiceManager.bound            = false;
        ServiceManager.connected        = false;
        ServiceManager.networkAvailable = false;

        ServiceManager.mainHandler.postDelayed(new UiTask(14), 1000);
      }
}
