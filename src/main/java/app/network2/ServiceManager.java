package app.network2;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import app.tls.AppLogger;

import com.renvinor.app.server.NetService;

import androidx.core.content.ContextCompat;

// ═════════════════════════════════════════════════════════════════════════════
//  SERVICE MANAGER
// ═════════════════════════════════════════════════════════════════════════════

public abstract class ServiceManager {

  /** Garante que o serviço em primeiro plano está em execução e vinculado. */
  public static synchronized void ensureServiceRunning(Context ctx) {
    if (ctx == null) return;
    appContext = ctx.getApplicationContext();

    // Evitar iniciar de novo se já está rodando
    boolean alreadyRunning = false;
    if (appContext != null) {
      ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
      for (ActivityManager.RunningServiceInfo rs : am.getRunningServices(Integer.MAX_VALUE)) {
        if (NetService.class.getName().equals(rs.service.getClassName())) {
          alreadyRunning = true;
          break;
        }
      }
    }

    // Solo despertar el servicio global si no estaba corriendo
    if (!alreadyRunning && appContext != null) {
      Intent si = new Intent(appContext, NetService.class);
      si.setAction("ACTION_STARTFOREGROUND");
      if (Build.VERSION.SDK_INT >= 26) {
        ContextCompat.startForegroundService(appContext, si);
      } else {
        appContext.startService(si);
      }
    }

    // Crear el Messenger del cliente de manera perezosa
    if (clientMessenger == null) {
      clientMessenger = new Messenger(new ServiceMessageHandler(Looper.getMainLooper()));
    }

    if (connection == null) connection = new NetServiceConnection();

    // Verificar si el binding es stale (serviceMessenger quedó null sin desvincular)
    if (bound && serviceMessenger == null) {
      if (appContext != null && connection != null) {
        try { appContext.unbindService(connection); } catch (Exception ignored) {}
      }
      bound = false;
    }

    // Si no enlazamos aún, enlazamos y el messenger esperará en onServiceConnected.
    // Si ya está enlazado (bound=true), no se re-enlaza.
    if (!bound) {
      try {
        bound = appContext.bindService(
            new Intent(appContext, NetService.class), connection, Context.BIND_AUTO_CREATE);
      } catch (Exception e) { bound = false; }
    }
  }

  public static void sendEvent(String event) {
    if (serviceMessenger == null) {
      // Sin enlace todavía: se asegura el servicio y el evento no se envía
      ensureServiceRunning(appContext);
      return;
    }

    try {
      Bundle data = new Bundle();
      data.putString("MSG_KEY", event);

      Message msg = Message.obtain(null, 3);

      msg.setData(data);
      serviceMessenger.send(msg);
    } catch (RemoteException e) {
      AppLogger.error("onServiceConnected.RemoteException.");
    }
  }


/** Pide al servicio reconectar; sin enlace queda pendiente hasta onServiceConnected. */
public static void requestReconnect() {
  requestReconnect(0);
}

/** arg1 1 asks for a reset: the service drops a live socket first, then reconnects as after any drop. */
public static void requestReconnect(int arg1) {
  if (serviceMessenger == null) {
    reconnectPending = true;
    ensureServiceRunning(appContext);
    return;
  }

  try {
    Message msg = Message.obtain(null, 40, arg1, 0);
    serviceMessenger.send(msg);
  } catch (RemoteException e) {
    reconnectPending = true;
    ensureServiceRunning(appContext);
  }
}

  // ── Variables estáticas ────────────────────────────────────────────────────
  public static NetServiceConnection connection;

  public static Context            appContext;
  public static Messenger          serviceMessenger;
  public static Messenger          clientMessenger;

  public static boolean bound;
  public static boolean connected;
  public static boolean networkAvailable;
  public static final Handler mainHandler = new Handler(Looper.getMainLooper());

  public static boolean reconnectPending = false;

  public static IBinder serviceBinder = null;
  public static final BinderDeathListener deathListener = new BinderDeathListener();
}
