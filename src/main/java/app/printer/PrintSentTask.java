package app.printer;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

/** Logs each block of ESC/POS bytes written to the printer, after the write succeeded. */
public final class PrintSentTask implements Runnable {
    public final BluetoothPrinter printer;
    public final BluetoothDevice device;
    public final byte[] data;

    public PrintSentTask(BluetoothPrinter printer, BluetoothDevice device, byte[] data) {
        this.printer = printer;
        this.device = device;
        this.data = data;
    }

    @Override
    public void run() {
        StringBuilder hex = new StringBuilder();
        for (byte b : data) hex.append(String.format("%02X ", b));
        Log.d("BluetoothPrinter", "ESC/POS >> " + device.getAddress() + " " + hex.toString().trim());
    }
}
