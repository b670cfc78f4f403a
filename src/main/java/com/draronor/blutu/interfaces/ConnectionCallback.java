/*
 * Receives Bluetooth events: connecting starts, fails or stops, devices connect or disconnect, and
 * Bluetooth turns off.
 */
package com.draronor.blutu.interfaces;

import android.bluetooth.BluetoothDevice;

public interface ConnectionCallback {
    void onConnectingStart();

    void onConnectionFailed();

    void onConnectingStop();

    void onDeviceConnected(BluetoothDevice device);

    void onDeviceDisconnected(BluetoothDevice device);

    void onBluetoothOff();
}
