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
 * Runs one of three jobs picked by taskType. 0 opens the socket and reads until the stream ends. 1
 * calls connect(). Any other value sends one ping and re-posts itself while pingEnabled.
 */
public final class ConnectTask implements Runnable {
    public final int taskType;
    public final NetClient client;

    public ConnectTask(NetClient netClient, int taskType) {
        this.taskType = taskType;
        this.client = netClient;
    }

    @Override
    public final void run() {
        int i = this.taskType;
        NetClient netClient = this.client;
        switch (i) {
            case 0:
                try {
                    // The socket is stored on the client before connecting, so disconnect() in the
                    // finally block can close it even when connect fails or times out.
                    Socket socket = new Socket();
                    netClient.socket = socket;
                    socket.setTcpNoDelay(true);
                    netClient.socket.setKeepAlive(true);
                    // The connect timeout is 4000 ms. A failure is logged and then goes to
                    // disconnect().
                    netClient.socket.connect(new InetSocketAddress(netClient.host, netClient.port), 4000);
                    netClient.socket.setTcpNoDelay(true);
                    netClient.socket.setKeepAlive(true);
                    // Autoflush is on, so println calls are flushed at once.
                    netClient.writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(netClient.socket.getOutputStream())), true);
                    netClient.reader = new BufferedReader(new InputStreamReader(netClient.socket.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    // Messages end with '|' and may span several lines
                    while (true) {
                        String readLine = netClient.reader.readLine();
                        if (readLine == null) {
                            break;
                        }
                        sb.append(readLine);
                        // Text is handled only once the buffer ends with '|'. readLine strips line
                        // breaks, so lines are joined with no separator. Example: "a|b|" gives "a"
                        // and "b"; empty pieces from "||" are skipped.
                        if (sb.length() > 0 && sb.substring(sb.length() - 1).equals("|")) {
                            for (String part : sb.toString().split("\\|")) {
                                if (!part.isEmpty()) {
                                    netClient.handleMessage(AppUtils.decodeMessage(part));
                                }
                            }
                            // The buffer is cleared only after a complete batch ending in '|'.
                            sb.setLength(0);
                        }
                    }
                } catch (Exception e) {
                    AppLogger.debug("sock.connect():" + e);
                } finally {
                    // Runs on end of stream and on any exception, so every exit from the read loop
                    // also reaches listener.stopAction().
                    netClient.disconnect();
                }
                return;
            case 1:
                netClient.connect();
                return;
            default:
                // send() drops the ping while not connected. The next ping is posted pingDelay ms
                // later, 300000 by default, so 5 minutes.
                netClient.send(new UMap("APP_PING").toJson());
                if (netClient.pingEnabled) {
                    netClient.pingHandler.postDelayed(new ConnectTask(netClient, 2), netClient.pingDelay);
                    return;
                }
                return;
        }
    }
}
