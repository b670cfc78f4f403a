package com.renvinor.app.server;

import android.os.Handler;
import android.os.Looper;

import com.renvinor.app.helper.Response;
import com.renvinor.app.util.Log;
import com.renvinor.app.util.UMap;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

public class TCPClientWorker {
    public String ip;
    public int port;

    public Socket socket;
    public PrintWriter out;
    public BufferedReader in;

    public ClientCallback callBack = null;
    public boolean stop = false;

    public Handler handler;
    public Handler handlerPing;
    public int interval = 5 * 1000;

    public boolean connected = false;
    public boolean reconnecting = false;
    public int pingInterval = 60 * 1000;
    public boolean pingStatus = false;
    private Socket closedSocket = null;

    public TCPClientWorker(String _ip, int _port, ClientCallback _callBack){
        ip = _ip;
        port = _port;
        callBack = _callBack;

        handler = new Handler(Looper.getMainLooper());
        handlerPing = new Handler(Looper.getMainLooper());
    }

    public void send(String val) {
        sendInternal(val, true);
    }

    public final void sendInternal(String val, boolean log) {
        if(log) Log.d("socw.send():"+val);
        if(!connected) return;
        if(socket == null || socket.isClosed() || out == null || out.checkError() || !socket.isConnected()) return;

        String data = val;
        new Thread(() -> {
            out.println(Encoder.pack(data)+"|");
            out.flush();
        }).start();
    }

    public void connect() {
        reconnecting = false;
        if(isConnected()) return;

        new Thread(()->{
            try {
                socket = new Socket();
                socket.setTcpNoDelay(true);
                socket.setKeepAlive(true);
                socket.connect(new InetSocketAddress(ip, port), 4000);
                socket.setTcpNoDelay(true);
                socket.setKeepAlive(true);

                out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
                in = new BufferedReader(new InputStreamReader(socket.getInputStream()));

                String i;
                StringBuilder packet = new StringBuilder();
                while ((i = in.readLine()) != null) {
                    packet.append(i);
                    if(!Encoder.isPacketComplete(packet)) continue;

                    String[] packets = packet.toString().split("\\|");
                    for (String p : packets)
                        if(!p.isEmpty())
                            onPacket(Encoder.unpack(p));

                    packet.setLength(0);
                }
            }
            catch (Exception e) {
                Log.d("socw.connect():"+e);
            }
            finally {
                close();
            }
        }).start();
    }

    public void onPacket(String packet) {
        Response rs = new Response(packet);
        String action = rs.getAction();
        if("CONNECT".equals(action)) {
            connected = true;
            pingStart();
            callBack.onConnect();
        }
        else {
            callBack.onMessage(packet);
        }
    }

    public void pingStart() {
        if(pingStatus) return;
        pingStatus = true;
        pingAction();
    }

    public void pingStop() {
        pingStatus = false;
        handlerPing.removeCallbacksAndMessages(null);
    }

    public final void pingAction() {
        if(!pingStatus) return;

        handlerPing.postDelayed(() -> {
            UMap rq = new UMap("APP_PING");
            sendInternal(rq.toJson(), false);
            pingAction();
        }, pingInterval);
    }

    public void reconnect() {
        if(stop) return;
        if(reconnecting) return;
        reconnecting = true;
        handler.postDelayed(this::connect, interval);
    }

    public void close() {
        synchronized (this) {
            if (socket != null && socket == closedSocket) return;
            closedSocket = socket;
        }
        connected = false;
        pingStop();

        try {
            if (socket != null) socket.close();
            if (in != null) in.close();
            if (out != null) { out.flush(); out.close(); }
        }
        catch (IOException ignore) { }

        callBack.onDisconnect();
        if(Server.ventaCallback != null) {
            Server.ventaCallback.onResponse(null);
        }
    }

    public void stop() {
        stop = true;
        pingStop();
        close();
    }

    public boolean isConnected() {
        return connected;
    }


    public interface ClientCallback {
        void onDisconnect();
        void onConnect();
        void onMessage(String packet);
    }
}
