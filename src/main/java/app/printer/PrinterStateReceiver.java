package app.printer;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Bluetooth discovery and bonding events for the printer dialog: a found device joins the list,
 * and a bond change redraws it.
 */
public final class PrinterStateReceiver extends BroadcastReceiver {
    public final BluetoothPrinter printer;

    public PrinterStateReceiver(BluetoothPrinter printer) {
        this.printer = printer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device != null && !printer.devices.contains(device)) {
                printer.devices.add(device);
                printer.deviceAdapter.notifyDataSetChanged();
            }
        } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
            printer.deviceAdapter.notifyDataSetChanged();
        }
    }
}
