package app.network2;

import app.tls.AppLogger;
import com.renvinor.app.util.UMap;

import utils.AppUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Same read loop as ConnectTask, but on fixed port 12002. 1 reconnects only when not connected,
 * and other values ping every 60000 ms.
 */
public final class SocketTask implements Runnable {
    public final int taskType;
    public final SocketClient client;

    public SocketTask(SocketClient socketClient, int taskType) {
        this.taskType = taskType;
        this.client = socketClient;
    }

    @Override
    public final void run() {
        int i = this.taskType;
        SocketClient socketClient = this.client;
        switch (i) {
            case 0:
                try {
                    Socket socket = new Socket();
                    // Stored before connecting, so disconnect() can close a socket that failed to
                    // connect.
                    socketClient.socket = socket;
                    socket.setTcpNoDelay(true);
                    socketClient.socket.setKeepAlive(true);
                    socketClient.socket.connect(new InetSocketAddress(socketClient.host, 12002), 4000);
                    socketClient.socket.setTcpNoDelay(true);
                    socketClient.socket.setKeepAlive(true);
                    socketClient.writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socketClient.socket.getOutputStream())), true);
                    socketClient.reader = new BufferedReader(new InputStreamReader(socketClient.socket.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    // Messages end with '|' and may span several lines
                    while (true) {
                        String readLine = socketClient.reader.readLine();
                        if (readLine == null) {
                            break;
                        }
                        sb.append(readLine);
                        // A batch ends with '|'. Pieces are split on '|', and empty ones are
                        // skipped.
                        if (sb.length() > 0 && sb.substring(sb.length() - 1).equals("|")) {
                            for (String part : sb.toString().split("\\|")) {
                                if (!part.isEmpty()) {
                                    socketClient.handleMessage(AppUtils.decodeMessage(part));
                                }
                            }
                            sb.setLength(0);
                        }
                    }
                } catch (Exception e) {
                    AppLogger.debug("socw.connect():" + e);
                } finally {
                    // Every exit reaches disconnect(), which schedules the next reconnect attempt.
                    socketClient.disconnect();
                }
                return;
            case 1:
                // Cleared first so a later disconnect can schedule a new attempt.
                socketClient.reconnectPending = false;
                if (!socketClient.connected) {
                    new Thread(new SocketTask(socketClient, 0)).start();
                    return;
                }
                return;
            default:
                // false skips logging. send() drops the ping while not connected.
                socketClient.send(new UMap("APP_PING").toJson(), false);
                if (socketClient.pingEnabled) {
                    socketClient.pingHandler.postDelayed(new SocketTask(socketClient, 2), 60000);
                    return;
                }
                return;
        }
    }
}
