/*
 * Owns one Bluetooth connection to a printer and the dialog for picking a paired device. The
 * constructor registers a receiver for discovery, found-device and bond-state broadcasts on the
 * application context, builds the dialog and starts a daemon worker thread. connect hands the
 * device to ConnectTask on a new thread, writeCommand sends bytes under a lock, and disconnect and
 * stop tear the connection down. Results and errors are posted to a main-looper handler, so
 * listeners and views are touched on the UI thread. The socket and output stream are shared across
 * these threads and are null while disconnected.
 */
package app.printer;

import android.view.Window;
import android.view.View;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.renvinor.app.R;


import app.tls.AppLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

import app.barcode.BarcodeWriter;
import app.settings.SettingsCallback;
import app.ui.sheet.AppCallbacks;

public final class BluetoothPrinter {
    public final Context context;
    public final BluetoothAdapter adapter;
    public final Activity activity;
    public final Handler handler;
    public final BarcodeWriter callback;
    public final LinkedBlockingQueue queue = new LinkedBlockingQueue<>();
    public final ArrayList devices;
    /**
     * The well-known Serial Port Profile service UUID.
     */
    public static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public final Thread connectThread;
    public final PrinterStateReceiver stateReceiver = new PrinterStateReceiver(this);
    public BluetoothSocket socket;
    public OutputStream outputStream;
    public View printerView;
    public Dialog dialog;
    public FloatingActionButton closeButton;
    public TextView deviceNameView;
    public DeviceListAdapter deviceAdapter;
    public SettingsCallback listener;
    /**
     * Guards writes so that bytes from concurrent writeCommand calls are not interleaved on the
     * stream.
     */
    public final Object writeLock = new Object();

    static {
        new ArrayList<>();
    }


    /*======================================================================
        Envia dados para a impressora
    ======================================================================*/
    public final String writeCommand(byte[] data) {
        // The fields are read once into locals because disconnect may null them from another
        // thread between the check and the write.
        BluetoothSocket sock = socket;
        OutputStream out = outputStream;
        if (sock == null || out == null || !sock.isConnected()) {
            final var err = "No conectado a impresora";
            handler.post(new PrintLogTask(this, err, 0));
            return err;
        }
        try {
            synchronized (writeLock) {
                out.write(data);
                out.flush();
            }

            final BluetoothDevice printerDev = sock.getRemoteDevice();

            handler.post(new PrintSentTask(this, printerDev, data));

        } catch (IOException e) {
            Log.e("BluetoothPrinter", "Error al enviar datos", e);
            final var err = "Error al enviar datos: " + e.getMessage();
            handler.post(new PrintLogTask(this, err, 1));
            return err;
        }
        // Null means success. Any other return is the error text, which was also posted to
        // PrintLogTask.
        return null;
    }

    /*======================================================================
        Metodo de cierre de conexion
    ======================================================================*/
    public final void disconnect() {
        // Posts PrintLoop kind 1 after a clean close, kind 2 when no socket was open, and
        // ErrorNotifier when close throws.
        AppLogger.log("Printer.disconnect()");
        if (socket != null) {
            try {
                socket.close();

                handler.post(new PrintLoop(this, 1));

            } catch (IOException e) {
                handler.post(new ErrorNotifier(this, e, 0));
            } finally {
                // Both are cleared even when close throws, so isConnected then returns false and
                // writeCommand reports not connected.
                socket = null;
                outputStream = null;
            }
        } else {
            handler.post(new PrintLoop(this, 2));
        }
    }

    public final void requestEnable() {
        // Prompts only when the adapter is not enabled; otherwise nothing happens.
        if (!adapter.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // 232 is the request code the activity's onActivityResult receives for this prompt.
            activity.startActivityForResult(intent, 232);
        }
    }

    /*======================================================================
        Connecta la impresora
    ======================================================================*/
    public final void connect(String address) {
        AppLogger.log("Printer.connect()1");
        if (address == null) {
            AppLogger.log("adrees null");
            return;
        }
        // Unless the adapter state is 10, the remote device is looked up and ConnectTask runs on a
        // new thread, one per call. In state 10 the call only logs.
        if (!(adapter.getState() == 10)){
            final BluetoothDevice device = adapter.getRemoteDevice(address);
            if (device != null) {
                AppLogger.log("Printer.connect()2");
                new Thread(new ConnectTask(this, device, 0)).start();
            }else{
                AppLogger.log("connect()  device NULL");
            }
        }else{
            AppLogger.log("Blueetooh desactivado!!");
        }
    }

    public final String getDeviceName() {
        if (socket != null && socket.isConnected()) {
            return socket.getRemoteDevice().getName();
        }
        // Returns an empty string, not null, when there is no connected socket.
        return "";
    }

    public final boolean isConnected() {
        try {
            return socket != null && socket.isConnected();
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Disconnects, then ends the print worker and drops the receiver.
     */
    public final void stop() {
        disconnect();
        connectThread.interrupt();
        try {
            context.unregisterReceiver(stateReceiver);
        } catch (IllegalArgumentException ignored) {}
    }

    public final void refresh() {
        showDevices();
    }

    public final void start() {
        showDevices();
    }

    public final void showDevices() {
        // The dialog is shown first. When no printer is connected, the Bluetooth enable prompt is
        // requested on top of it.
        dialog.show();

        if (isConnected()) {
            if (dialog.isShowing()) {
                final TextView displayView = deviceNameView;

                if (isConnected()){
                    // Shows the connected socket's remote device name. The else branch clears the
                    // text if the link dropped after the outer check.
                    BluetoothDevice device = socket != null && socket.isConnected() ? socket.getRemoteDevice() : null;

                    String deviceName = device.getName();

                    displayView.setText(deviceName);
                }else{
                    displayView.setText("");
                }
            }
        } else {
            requestEnable(); // ACTIVAR BT
        }
    }


    public BluetoothPrinter(Activity activity, BarcodeWriter callback) {
        this.activity = activity;
        // The application context is used for the receiver, and stop unregisters from the same
        // context.
        this.context = activity.getApplicationContext();
        this.callback = callback;

        this.adapter = BluetoothAdapter.getDefaultAdapter();

        // Main-looper handler: tasks posted from the worker or connect threads run on the UI
        // thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.devices = new ArrayList<>();

        IntentFilter f = new IntentFilter();
        f.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        f.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        f.addAction(BluetoothDevice.ACTION_FOUND);
        f.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        context.registerReceiver(stateReceiver, f);


        dialog = new Dialog(activity);
        // The window feature must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_bluetooth);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        closeButton = dialog.findViewById(R.id.fab_close);
        LinearLayout deviceLayout = dialog.findViewById(R.id.lyt_device);
        deviceNameView = dialog.findViewById(R.id.txv_device);

        closeButton.setOnClickListener(new DialogClickListener(0, this));
        // The adapter is built over the same devices list this class holds.
        deviceAdapter = new DeviceListAdapter(devices);

        RecyclerView list = dialog.findViewById(R.id.pairedList);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.addItemDecoration(
                new DividerItemDecoration(this.activity, DividerItemDecoration.VERTICAL)
        );
        list.setAdapter(deviceAdapter);


        // ===== CLIC EN DISPOSITIVO =====
        deviceAdapter.listener = new AppCallbacks(1, this);

        // Opening the dialog runs PairedDevicesLoader, and closing it runs DismissListener.
        dialog.setOnShowListener(new PairedDevicesLoader(this));
        dialog.setOnDismissListener(new DismissListener(this));

        // Started last, after every field is set, because PrintLoop kind 0 receives this printer.
        // As a daemon thread it does not keep the process alive, and stop interrupts it.
        connectThread = new Thread(new PrintLoop(this, 0));
        connectThread.setDaemon(true);
        connectThread.start();

    }
}
