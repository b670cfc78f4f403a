package app.printer;

import android.content.DialogInterface;

/** When the printer dialog opens, its list is refilled with the paired devices. */
public final class PairedDevicesLoader implements DialogInterface.OnShowListener {
    public final BluetoothPrinter printer;

    public PairedDevicesLoader(BluetoothPrinter printer) {
        this.printer = printer;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Refilled in place, because the adapter holds this same list.
        printer.devices.clear();
        if (printer.adapter != null) printer.devices.addAll(printer.adapter.getBondedDevices());
        printer.deviceAdapter.notifyDataSetChanged();
    }
}
