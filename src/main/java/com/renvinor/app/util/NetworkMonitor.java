/*
 * Holds the network state that its NetworkStateCallback updates. The callback is built with this
 * monitor, writes connected and networkType, and calls listener's runAction when a network becomes
 * available and stopAction when one is lost. networkType reads "?" until the first capabilities
 * update.
 */
package com.renvinor.app.util;

import android.content.Context;
import android.net.ConnectivityManager;

import app.network2.NetServiceTask;

public final class NetworkMonitor
{
    public ConnectivityManager connectivityManager;
    public final Context context;
    public boolean connected = false;
    /** False when the network callback could not be registered. */
    public boolean registered = true;
    public String networkType = "?";
    public final NetworkStateCallback callback = new NetworkStateCallback(this);
    public final NetServiceTask listener;

    public NetworkMonitor(Context context, NetServiceTask netServiceTask)
    {
        this.context = context;
        this.listener = netServiceTask;
    }
}
