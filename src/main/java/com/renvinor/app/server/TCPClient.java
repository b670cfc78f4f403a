package com.renvinor.app.server;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renvinor.app.helper.Response;
import com.renvinor.app.util.UMap;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

public class TCPClient {
    public Context ctx;
    public String ip;
    public int port;

    public Socket socket;
    public PrintWriter out;
    public BufferedReader in;

    public Callback callBack;
    public int timeInterval = 10 * 60 * 1000;
    public int pingInterval = 5 * 60 * 1000;
    public int reconnectInterval = 5 * 1000;

    public Handler handlerPin;
    public Handler handlerTime;
    public Handler handlerReconnect;

    public boolean connected = false;
    public boolean reconnecting = false;
    public boolean pingStatus = false;
    public boolean timeStatus = false;

    public TCPClient(Context c, String _ip, int _port){
        ctx = c;
        ip = _ip;
        port = _port;
        handlerPin = new Handler(Looper.getMainLooper());
        handlerTime = new Handler(Looper.getMainLooper());
        handlerReconnect = new Handler(Looper.getMainLooper());
    }

    public void setCallBack(Callback cb) { callBack = cb; }

    public void setPingInterval(int sec) { pingInterval = sec * 1000; }

    public void send(String val) {
        if(!connected) return;
        if(socket==null
            || socket.isClosed()
            || out == null
            || out.checkError()
            || !socket.isConnected()
        ) {
            close();
            return;
        }

        String data = val;
        new Thread(() -> {
            out.println(Encoder.pack(data)+"|");
            out.flush();
            if (out.checkError()) close();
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

            }
            finally {
                close();
            }
        }).start();
    }

    public void onPacket(String packet) {
        Response rs = new Response(packet);
        String action = rs.getAction();
        if("OPEN".equals(action)){
            connected = true;
            callBack.onOpen(rs);
        }
        else if("APP_CONNECT".equals(action)) {
            callBack.onConnect();
        }
        callBack.onMessage(packet);
    }

    public void reconnect() {
        if(reconnecting) return;
        reconnecting = true;
        handlerReconnect.postDelayed(this::connect, reconnectInterval);
    }

    public void pingStart() {
        pingStatus = true;
        pingAction();
    }

    public void pingStop() {
        pingStatus = false;
    }

    public final void pingAction() {
        if(!pingStatus) return;

        handlerPin.postDelayed(() -> {
            UMap rq = new UMap("APP_PING");
            send(rq.toJson());
            pingAction();
        }, pingInterval);
    }

    public void close() {
        connected = false;

        try {
            if (socket != null) socket.close();
            if (in != null) in.close();
            if (out != null) { out.flush(); out.close(); }
        }
        catch (IOException ignore) { }

        callBack.onDisconnect();
    }

    public void stop() {
        connected = false;

        try {
            if (socket != null) socket.close();
            if (in != null) in.close();
            if (out != null) out.close();
        }
        catch (IOException ignore) { }
    }

    public boolean isConnected() {
        return connected;
    }


    public interface Callback {
        void onDisconnect();
        void onConnect();
        void onOpen(Response rs);
        void onMessage(String packet);
    }
}
