package app.network2;

import android.os.Handler;
import android.os.Looper;

import com.renvinor.app.helper.ApiResponse;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.ventas.VentaListener;

import app.adapter.BackgroundTask;
import app.dialogs.ReceiptPrintTask;
import app.socket.SocketListener;
import app.tls.AppLogger;
import utils.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * Reconnects 5 s after each disconnect until destroy() is called.
 */
public final class SocketClient {
    public BufferedReader reader;
    public PrintWriter writer;
    public Socket socket;
    public SocketListener listener;
    public boolean destroyed;
    public boolean connected;
    public final Handler reconnectHandler;
    public boolean reconnectPending;
    public final Handler pingHandler;
    public boolean pingEnabled;
    public final String host;

    public SocketClient(String host, SocketListener socketListener) {
        this.listener = null;
        this.destroyed = false;
        this.connected = false;
        this.reconnectPending = false;
        this.pingEnabled = false;
        this.host = host;
        this.listener = socketListener;
        this.reconnectHandler = new Handler(Looper.getMainLooper());
        this.pingHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Clearing pingEnabled and the queued ping stops the ping chain, so a reconnect starts only one.
     */
    public final void disconnect() {
        this.connected = false;
        this.pingEnabled = false;
        this.pingHandler.removeCallbacksAndMessages(null);
        try {
            Socket socket = this.socket;
            if (socket != null) {
                socket.close();
            }
            BufferedReader bufferedReader = this.reader;
            if (bufferedReader != null) {
                bufferedReader.close();
            }
            PrintWriter printWriter = this.writer;
            if (printWriter != null) {
                printWriter.flush();
                this.writer.close();
            }
        } catch (IOException unused) {
        }
        AppLogger.debug("socw.onDisconnect()");
        // Reconnect goes through the global AppUtils.socketClient, not this instance. When it is
        // set, onVentaCallback(null) runs here and again below.
        SocketClient socketClient = AppUtils.socketClient;
        if (socketClient != null) {
            socketClient.scheduleReconnect();
            VentaListener ventaListener = AppUtils.ventaListener;
            if (ventaListener != null) {
                ventaListener.onVentaCallback(null);
            }
        }
        VentaListener ventaListener2 = AppUtils.ventaListener;
        if (ventaListener2 != null) {
            ventaListener2.onVentaCallback(null);
        }
    }

    /**
     * CONNECT marks the client connected. The pingEnabled check starts only one ping chain, even
     * if CONNECT repeats.
     */
    public final void handleMessage(String str) {
        if ("CONNECT".equals(new ApiResponse(str).getAction())) {
            this.connected = true;
            if (!this.pingEnabled) {
                this.pingEnabled = true;
                this.pingHandler.postDelayed(new SocketTask(this, 2), 60000);
            }
            AppLogger.info("socw.onConnect()");
            VentaListener ventaListener = AppUtils.ventaListener;
            if (ventaListener != null) {
                ventaListener.onVentaCallback(null);
                return;
            }
            return;
        }
        AppLogger.debug("socw.onMessage():".concat(str));
        // Other messages are handled on the UI thread of currentActivity, which must not be null.
        AppHelper.currentActivity.runOnUiThread(new ReceiptPrintTask(new ApiResponse(str), 2));
    }

    /**
     * At most one reconnect is pending at a time, and none once destroyed.
     */
    public final void scheduleReconnect() {
        if (this.destroyed) {
            return;
        }
        if (this.reconnectPending) {
            return;
        }
        this.reconnectPending = true;
        this.reconnectHandler.postDelayed(new SocketTask(this, 1), 5000);
    }

    /**
     * Logs even when the message is then dropped. An unusable socket just drops the message and
     * does not disconnect.
     */
    public final void send(String str, boolean log) {
        if (log) {
            AppLogger.debug("socw.send():" + str);
        }
        if (!this.connected) {
            return;
        }
        Socket socket = this.socket;
        if (socket != null && !socket.isClosed() && this.writer != null && !this.writer.checkError() && this.socket.isConnected()) {
            new Thread(new BackgroundTask(this, 11, str)).start();
        }
    }

    /**
     * Starts the connect and read loop on a new thread; does nothing while connected.
     */
    public final void connect() {
        if (this.connected) {
            return;
        }
        new Thread(new SocketTask(this, 0)).start();
    }

    public final void close() {
        // destroyed is set before disconnect() so the reconnect it tries to schedule is skipped.
        this.destroyed = true;
        this.pingEnabled = false;
        disconnect();
    }
}
