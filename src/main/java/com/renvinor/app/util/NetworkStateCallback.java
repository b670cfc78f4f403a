/*
 * Reports connectivity changes into a NetworkMonitor. onAvailable and onLost flip its connected
 * flag and start or stop its NetServiceTask. onCapabilitiesChanged records a transport name in
 * networkType. All three write the monitor's public fields directly, so the monitor holds whatever
 * the latest event delivered to this registered callback set.
 */
package com.renvinor.app.util;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback
{
    public final NetworkMonitor monitor;

    public NetworkStateCallback(NetworkMonitor networkMonitor)
    {
        this.monitor = networkMonitor;
    }

    @Override
    public final void onAvailable(Network network)
    {
        super.onAvailable(network);
        NetworkMonitor networkMonitor = this.monitor;
        // connected is set before runAction is called, and onLost clears it before stopAction, so
        // the task finds the flag already updated.
        networkMonitor.connected = true;
        networkMonitor.listener.runAction();
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities)
    {
        super.onCapabilitiesChanged(network, networkCapabilities);


        // Transports are checked in a fixed order: WIFI, CELLULAR, BLUETOOTH, ETHERNET, USB, then
        // VPN. The first match wins, so a network carrying both the WIFI and VPN transports is
        // recorded as WIFI.
        boolean hasWifi = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        NetworkMonitor networkMonitor = monitor;

        String typeName = "";
        if (hasWifi) {
            typeName = "WIFI";
        } else {
            boolean hasCellular = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
            if (hasCellular) {
                typeName = "CELLULAR";
            } else {
                boolean hasBluetooth = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH);
                if (hasBluetooth) {
                    typeName = "BLUETOOTH";
                } else {
                    boolean hasEthernet = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
                    if (hasEthernet) {
                        typeName = "ETHERNET";
                    } else {
                        boolean hasUsb = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_USB);
                        if (hasUsb) {
                            typeName = "USB";
                        } else {
                            boolean hasVpn = false;
                            hasVpn = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                            if (hasVpn) {
                                typeName = "VPN";
                            } else {
                                // None of the six checked transports is present, so the fallback
                                // name is stored.
                                typeName = "UNKNOW";
                            }
                        }
                    }
                }
            }
        }
        networkMonitor.networkType = typeName;
    }

    @Override
    public final void onLost(Network network)
    {
        super.onLost(network);
        NetworkMonitor networkMonitor = this.monitor;
        // Cleared before stopAction, mirroring the order in onAvailable.
        networkMonitor.connected = false;
        networkMonitor.listener.stopAction();
    }
}
