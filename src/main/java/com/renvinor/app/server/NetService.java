/*
 * Foreground service that keeps a socket connection to the server and can push string messages to
 * a client messenger. onCreate sets up shared state, a network callback and a NetClient that pings
 * every 45 s. It then moves the service to the foreground with a notification showing the app name
 * and version. Clients bind to get a Messenger whose handler runs on the main looper. onDestroy
 * removes the callback and closes the socket and its streams.
 */
package com.renvinor.app.server;

import com.renvinor.app.util.UMap;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;


import androidx.appcompat.app.AppCompatActivity;
import adapter.IncomingHandler;
import app.database.DatabaseHelper;
import app.network2.ConnectTask;
import app.network2.NetClient;
import app.network2.NetServiceTask;
import app.tls.AppLogger;

import com.renvinor.app.R;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.helper.CompatUtils;
import com.renvinor.app.helper.NotificationHelper;
import com.renvinor.app.util.NetworkMonitor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;

import compat.ForegroundHelper;

import utils.AppUtils;

public class NetService extends Service {
    public Context appContext;
    public Messenger serviceMessenger;
    public NetworkMonitor networkMonitor;
    public NetClient socketClient;
    /**
     * The handler is bound to the main looper, so incoming client messages are processed on the UI
     * thread.
     */
    public final Messenger messenger = new Messenger(new IncomingHandler(this, Looper.getMainLooper(), 2));
    public static final int DEFAULT_FLAGS = 0;

    /**
     * Sends an APP_SYNC request only when a positive vendor id is stored under _vid. With no
     * earlier LAST_SYNC memo, the sync starts from the all-zero timestamp. It needs the service's
     * socketClient, so it must run after onCreate and before onDestroy clears it.
     */
    public static void requestSync(NetService netService) {
        AppLogger.logDebug("syncApp()");
        if (AppUtils.getInt("_vid") > 0) {
            UMap request = new UMap("APP_SYNC");
            request.set("vendedor_id", AppUtils.getVendorId());
            request.set("last_sync",
                    DatabaseHelper.getMemoValue("LAST_SYNC") != null ? DatabaseHelper.getMemoValue("LAST_SYNC") : "0000-00-00 00:00:00");
            netService.socketClient.send(request.toJson());
        }
    }

    public final void sendMessage(String str, int i) {
        if (this.serviceMessenger == null) {
            AppLogger.logInfo("msg null");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("MSG_KEY", str);
        // The message's what field carries the caller's code i, and the text travels in the bundle
        // under MSG_KEY.
        Message obtain = Message.obtain(null, i);
        obtain.setData(bundle);
        Messenger messenger = this.serviceMessenger;
        if (messenger == null)
            AppLogger.logInfo("msn null");
        else
            try {
                messenger.send(obtain);
            } catch (RemoteException e) {
                // A failed send reaches the caller as an unchecked RuntimeException.
                throw new RuntimeException(e);
            }

    }

    @Override
    public final void onCreate() {
        Notification.Builder prepareNotification;
        String str = null;
        AppLogger.logInfo("Service.onCreate()");
        this.appContext = getApplicationContext();
        // The database helper is a lazily created singleton, and an existing instance is reused.
        if (DatabaseHelper.instance == null) {
            DatabaseHelper.instance = new DatabaseHelper(appContext.getApplicationContext());
        }
        CompatUtils.initPrefs(appContext);
        if (appContext == null) {
            AppUtils.context = null;
        } else {
            Context applicationContext = appContext.getApplicationContext();
            // Prefers the application context; the service context is only a fallback.
            AppUtils.context = applicationContext != null ? applicationContext : appContext;
        }
        // Records the sync reference point as uptime since boot and resets the base time to 0.
        AppUtils.putLong("APP_SYNC_TIME", SystemClock.elapsedRealtime());
        AppUtils.putLong("APP_BASE_TIME", 0L);
        this.networkMonitor = new NetworkMonitor(this, new NetServiceTask(this, 0));
        // On failure the monitor is marked unregistered and startup continues.
        try {
            (networkMonitor.connectivityManager = (ConnectivityManager) networkMonitor.context.getSystemService("connectivity"))
                    .registerDefaultNetworkCallback(networkMonitor.callback);
        } catch (Exception e) {
            networkMonitor.registered = false;
        }
        String memoValue = DatabaseHelper.getMemoValue("server_ip");
        // A stored server_ip memo takes priority; a null or empty value falls back to the built-in
        // default, converted from its numeric form.
        if (memoValue == null || memoValue.isEmpty()) {
            // default server address, stored as a number
            memoValue = AppUtils.longToIp(Long.parseLong("3405803786"));
        }
        AppCompatActivity clipboardHelper = AppHelper.currentActivity;
        NetClient socketClient = new NetClient(Integer.parseInt("12000"), memoValue);
        this.socketClient = socketClient;
        // The first ping is scheduled 45 s after start, matching pingDelay.
        socketClient.pingDelay = 45000;
        socketClient.listener = new NetServiceTask(this, 1);
        socketClient.pingEnabled = true;
        socketClient.pingHandler.postDelayed(new ConnectTask(socketClient, 2), 45000);
        this.socketClient.connect();
        // API 26 and above need a notification channel before the notification can be shown.
        if (Build.VERSION.SDK_INT >= 26) {
            getSystemService(NotificationManager.class).createNotificationChannel(NotificationHelper.createAppChannel());
            prepareNotification = NotificationHelper.createBuilder(this);
        } else
            prepareNotification = new Notification.Builder(this);
        prepareNotification.setWhen(System.currentTimeMillis()).setContentTitle(getString(R.string.app_name));
        try {
            str = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        prepareNotification.setContentText(str).setSmallIcon(R.drawable.app_icon);
        Notification notification = prepareNotification.build();
        // API 29 and above go through ForegroundHelper; older versions start the foreground
        // directly with notification id 1001.
        if (Build.VERSION.SDK_INT >= 29)
            ForegroundHelper.startForeground(this, notification);
        else
            startForeground(1001, notification);
    }

    @Override
    public final IBinder onBind(Intent paramIntent) {
        // Binding returns the Messenger's binder, so clients talk to the service by Message rather
        // than by direct calls.
        return this.messenger.getBinder();
    }

    @Override
    public final void onDestroy() {
        NetworkMonitor networkMonitor = this.networkMonitor;
        if (networkMonitor != null)
            networkMonitor.connectivityManager.unregisterNetworkCallback(networkMonitor.callback);
        NetClient socketClient = this.socketClient;
        if (socketClient != null) {
            // The ping and connection flags are cleared before closing. The first IOException from
            // a close skips the closes after it.
            socketClient.pingEnabled = false;
            socketClient.connected = false;
            try {
                Socket socket = socketClient.socket;
                if (socket != null)
                    socket.close();
                BufferedReader bufferedReader = socketClient.reader;
                if (bufferedReader != null)
                    bufferedReader.close();
                PrintWriter printWriter = socketClient.writer;
                if (printWriter != null)
                    printWriter.close();
            } catch (IOException ignored) {
            }
            this.socketClient = null;
        }
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent paramIntent, int param2Int1, int param2Int2) {
        AppLogger.logInfo("Service.onStartCommand()");
        // A null intent means the system restarted the sticky service; it simply stays running.
        if (paramIntent == null) {
            AppLogger.logInfo("Service restarted");
            return 1;
        }
        if (paramIntent.getAction().equals("ACTION_STARTFOREGROUND")) {
            AppLogger.logInfo("Received Start Foreground Intent ");
        } else if (paramIntent.getAction().equals("ACTION_STOPFOREGROUND")) {
            stopForeground(true);
            // stopSelfResult stops the service only if this start id is the latest one.
            stopSelfResult(param2Int2);
            return 1;
        }
        if (paramIntent.getAction().equals("ACTION_KILLFOREGROUND")) {
            stopForeground(true);
            stopSelfResult(param2Int2);
            // Unlike the other branches, this returns the default result of
            // Service.onStartCommand.
            return super.onStartCommand(paramIntent, param2Int1, param2Int2);
        }
        return 1;
    }
}
