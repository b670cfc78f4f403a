/*
 * Follows the system's default network and passes its events to a NetCallBack. The
 * ConnectivityManager callback updates a connected flag and a transport label, and it forwards
 * each change to the callback. start() registers the callback and stop() unregisters it. Getters
 * read the state it last recorded.
 */
package com.renvinor.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

public class Network {

    /**
     * False until the first onAvailable, then set by the system callbacks and read by
     * isConnected().
     */
    public boolean isNetworkConnected = false;
    public NetCallBack customCallback;
    public ConnectivityManager connectivityManager;
    public Context context;

    public String TYPE_BLUETOOTH = "BLUETOOTH";
    public String TYPE_WIFI = "WIFI";
    public String TYPE_CELLULAR = "CELLULAR";
    public String TYPE_ETHERNET = "ETHERNET";
    public String TYPE_USB = "USB";
    public String TYPE_VPN = "VPN";

    /**
     * Stays "?" until the first capabilities change arrives.
     */
    public String TYPE_USED = "?";

    public interface NetCallBack {

        void onConnect();

        void onDisconnect();

        void onChange(String TYPE);
    }

    public ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {

        @Override
        public void onAvailable(android.net.Network network) {

            super.onAvailable(network);

            isNetworkConnected = true;
            // Every event calls customCallback, so the constructor must be given a non-null
            // callback.
            customCallback.onConnect();
        }

        @Override
        public void onLost(android.net.Network network) {

            super.onLost(network);

            isNetworkConnected = false;
            customCallback.onDisconnect();
        }

        @Override
        public void onCapabilitiesChanged(android.net.Network network, NetworkCapabilities networkCapabilities) {

            super.onCapabilitiesChanged(network, networkCapabilities);

            // The first matching transport wins, so a network that reports both WIFI and VPN is
            // labeled WIFI.
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                TYPE_USED = TYPE_WIFI;
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                TYPE_USED = TYPE_CELLULAR;
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                TYPE_USED = TYPE_BLUETOOTH;
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                TYPE_USED = TYPE_ETHERNET;
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_USB)) {
                TYPE_USED = TYPE_USB;
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                TYPE_USED = TYPE_VPN;
            } else {
                // When no transport matches, the label is the literal "UNKNOW", which is not one
                // of the TYPE_ fields.
                TYPE_USED = "UNKNOW";
            }

            customCallback.onChange (TYPE_USED);
        }
    };

    public Network (Context context, NetCallBack callBack) {

        this.context = context;
        this.customCallback = callBack;
    }

    public void start () {

        // Any exception while fetching the service or registering is swallowed and marks the
        // network as disconnected.
        try {

            connectivityManager = (ConnectivityManager) context.getSystemService (Context.CONNECTIVITY_SERVICE);
            connectivityManager.registerDefaultNetworkCallback (callback);
        }
        catch (Exception e) {
            isNetworkConnected = false;
        }
    }

    /**
     * Call only after start() has set connectivityManager.
     */
    public void stop () {

        connectivityManager.unregisterNetworkCallback(callback);
    }

    public String getType () {
        return TYPE_USED;
    }

    /**
     * Only logs and always returns "?"; the tracked transport comes from getType().
     */
    public String getNetType () {

        Log.w ("getNetType()");

        return "?";
    }

    public boolean isConnected () {

        return isNetworkConnected;
    }
}
