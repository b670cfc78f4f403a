/*
 * Manages a Bluetooth printer link: listing paired devices, opening an RFCOMM socket, and sending
 * byte commands through a queue drained by one background thread. A dialog lists paired devices
 * through BToothAdapter; tapping a row connects, or disconnects if a socket is already connected.
 * Adapter and bond broadcasts, connection results, sends and errors are reported through
 * PrinterCallback, many of them posted to the main thread via mHandler. mSocket and mOutputStream
 * are shared by the connect thread, the print worker and the main thread, and a failed write can
 * schedule reconnects with growing delays. The constructor registers the receiver and starts the
 * worker, and stop or cleanup ends both.
 */
package com.draronor.blutu;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draronor.R;
import com.draronor.util.FMLog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Para impresoras termicas bluetooth
 */
public class Demo5 {

    public static List linesp = new ArrayList();
    public final Context mContext;
    /**
     * Bound to the main looper, so each Runnable posted here runs callbacks and reconnects on the
     * UI thread.
     */
    public final Handler mHandler;
    public final BluetoothAdapter mAdapter;
    public List pairedDevices;
    public Activity activity;

    public interface PrinterCallback {
        void onDiscoveryStarted();
        void onDiscoveryFinished();
        void onDeviceFound(BluetoothDevice device);
        void onConnected(BluetoothDevice device);
        void onDisconnected(BluetoothDevice device);
        void onDataSent(BluetoothDevice device, String data);
        void onError(String message);
        void onBluetoothStateChanged(int state);
        void onBondStateChanged(BluetoothDevice device, int bondState);
    }
    /**
     * Used without null checks by the receiver and the send and connect paths, so it has to be set
     * before any of them run.
     */
    public PrinterCallback mCallback;

    public boolean loggingEnabled = false;

    /**
     * Each byte becomes two uppercase hex digits and a space, and trim drops the trailing space,
     * e.g. {0x1B, 0x40} gives "1B 40"; an empty array gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X ", b));
        }
        return sb.toString().trim();
    }



    /**
     * Turns each registered adapter or device broadcast into one PrinterCallback call; a receiver
     * registered without a Handler runs on the main thread.
     */
    public final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                mCallback.onDiscoveryStarted();
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                mCallback.onDiscoveryFinished();
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                mCallback.onDeviceFound(device);
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // BOND_NONE is the fallback when the intent carries no bond state.
                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                mCallback.onBondStateChanged(device, state);
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // -1 is the fallback when no adapter state is present, and it is passed on
                // unchanged.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                mCallback.onBluetoothStateChanged(state);
            }
        }
    };

    /**
     * Order matters: pairedDevices must exist before prepareDialog, because the dialog's adapter
     * wraps that same list object.
     */
    public Demo5(Activity act, PrinterCallback callback) {
        this.activity = act;
        this.mContext       = act.getApplicationContext();
        this.mCallback      = callback;
        this.mAdapter       = BluetoothAdapter.getDefaultAdapter();
        this.mHandler       = new Handler(Looper.getMainLooper());
        this.pairedDevices  = new ArrayList();
        registerReceiver();
        prepareDialog();
        // As a daemon thread the worker does not keep the process alive on its own.
        printWorker.setDaemon(true);
        printWorker.start();
    }

    public final void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered on the application context, so it stays registered until
        // unregisterReceiverSafe runs, not until the activity ends.
        mContext.registerReceiver(mReceiver, filter);
    }

    public final void unregisterReceiverSafe() {
        try {
            // unregisterReceiver throws IllegalArgumentException if the receiver is not
            // registered, so a second cleanup is ignored instead of crashing.
            mContext.unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException ignored) {}
    }

    /**
     * Remembered so disconnect can report which device it dropped and scheduleReconnect knows whom
     * to retry.
     */
    public BluetoothDevice lastDevice;

    /**
     * Service UUID used to open the RFCOMM socket on the remote device.
     */
    public static final UUID PRINTER_UUID =
            UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public BluetoothSocket mSocket;

    public OutputStream mOutputStream;

    /**
     * Returns silently, with only a log line, on a null address or when the adapter state is
     * exactly STATE_OFF; other states go on to getRemoteDevice.
     */
    public void connect(String macAddress) {
        FMLog.w("Printer.connect()1");
        if(macAddress == null) {
            FMLog.w("adrees null");
            return;
        }
        if (isBluetoothOff()) {
            FMLog.w("Blueetooh desactivado!!");
            return;
        }
        BluetoothDevice device = mAdapter.getRemoteDevice(macAddress);
        if(device != null)
           connect(device);
        else
            FMLog.w("connect()  device NULL");
    }

    public void connect(BluetoothDevice device) {
        FMLog.w("Printer.connect()2");
        // The socket connect blocks until it succeeds or fails, so it runs on a new thread and
        // reports back through mHandler.
        new Thread(() -> {
            try {
                lastDevice = device;
                // An ongoing discovery slows down RFCOMM connections, so it is cancelled first.
                if (mAdapter.isDiscovering()) {
                    mAdapter.cancelDiscovery();
                }

                mSocket = device.createRfcommSocketToServiceRecord(PRINTER_UUID);
                mSocket.connect();
                mOutputStream = mSocket.getOutputStream();
                // A successful connect resets the backoff counter, so the next failure starts
                // again from the shortest delay.
                currentReconnectAttempt = 0;
                mHandler.post(() -> mCallback.onConnected(device));
            } catch (IOException e) {
                // On failure mSocket may still hold the new, unconnected socket, so it is closed;
                // the field itself is left as it is.
                if (mSocket != null) {
                    try {
                        mSocket.close();
                    } catch (IOException ignored) {}
                }
                Log.e("BluetoothPrinter", "Error al conectar impresora", e);
                mHandler.post(() -> mCallback.onError("Error al conectar: " + e.getMessage()));
            }
        }).start();
    }

    /**
     * Fields are cleared in finally so that even a failed close leaves the object in the
     * not-connected state.
     */
    public void disconnect() {
        FMLog.w("Printer.disconnect()");
        if (mSocket != null) {
            try {
                mSocket.close();
                mHandler.post(() -> mCallback.onDisconnected(lastDevice));
            } catch (IOException e) {
                mHandler.post(() -> mCallback.onError("Error al desconectar: " + e.getMessage()));
            } finally {
                mSocket = null;
                mOutputStream = null;
            }
        } else {
            // Si no había socket activo, igual consideramos como desconectado
            mHandler.post(() -> mCallback.onDisconnected(lastDevice));
        }
    }

    public void write(byte[] data) {
        send(data);
    }

    /**
     * Unbounded queue, so offer always succeeds and jobs are printed in the order they were sent.
     */
    public final BlockingQueue<byte[]> printJobQueue = new LinkedBlockingQueue<>();

    /**
     * Single consumer: jobs are written one at a time, so bytes from two sends never interleave on
     * the socket.
     */
    public final Thread printWorker = new Thread(() -> {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                byte[] job = printJobQueue.take(); // espera aquí
                actualSend(job);
            } catch (InterruptedException e) {
                // Restoring the flag makes the while condition false, so the worker stops after
                // cleanup interrupts it.
                Thread.currentThread().interrupt(); // restaura el flag
            }
        }
    });

    /**
     * Returns at once and does not check the connection; a job queued while disconnected is later
     * taken by the worker and reported as an error, not kept.
     */
    public final void send(byte[] data) {
        if (loggingEnabled) {
            Log.d("BluetoothPrinter", "ESC/POS >> " + bytesToHex(data));
        }
        printJobQueue.offer(data); // 👈 agrega el trabajo al final de la cola
    }

    public final void actualSend(byte[] data) {
        // Local copies keep the write on one socket/stream pair even if another thread replaces or
        // clears the fields meanwhile.
        BluetoothSocket socket = mSocket;
        OutputStream out = mOutputStream;
        if (socket != null && out != null && socket.isConnected()) {
            try {
                out.write(data);
                out.flush();
                BluetoothDevice device = socket.getRemoteDevice();
                mHandler.post(() -> {
                    try {
                        // ISO-8859-1 maps each byte to exactly one char, so the callback gets the
                        // raw bytes back as text without decoding errors.
                        mCallback.onDataSent(device, new String(data, "ISO-8859-1"));
                    } catch (UnsupportedEncodingException e) {
                        throw new RuntimeException(e);
                    }
                });
            } catch (IOException e) {
                Log.e("BluetoothPrinter", "Error al enviar datos", e);
                mHandler.post(() -> mCallback.onError("Error al enviar datos: " + e.getMessage()));
                try {
                    socket.close();
                } catch (IOException ignored) {}
                // Fields are cleared only if they still hold the failed socket, so a connection
                // made by another thread in the meantime is not wiped.
                if (mSocket == socket) {
                    mSocket = null;
                    mOutputStream = null;
                }
                scheduleReconnect(); // <-- aquí más abajo
            }
        } else {
            // This error is raised directly on the worker thread, not posted through mHandler.
            mCallback.onError("No conectado a impresora");
        }
    }

    // Indica si el socket está conectado
    public boolean isDeviceConnected() {
        // Any exception from the socket check is treated as not connected.
        try {
            return mSocket != null && mSocket.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Off by default, which makes scheduleReconnect return without doing anything.
     */
    public boolean autoReconnect = false;
    public int maxReconnectAttempts = 5;
    public long initialBackoffMillis = 2000; // 2 segundos base
    public int currentReconnectAttempt = 0;

    public final void scheduleReconnect() {
        if (!autoReconnect || lastDevice == null) return;
        if (currentReconnectAttempt >= maxReconnectAttempts) {
            mHandler.post(() -> mCallback.onError("Max reconnect attempts reached"));
            return;
        }

        // The delay doubles per attempt: with 2000 ms base, attempts 0 to 4 wait 2000, 4000, 8000,
        // 16000 and 32000 ms, and at the sixth failure, with the counter at 5, the max-attempts
        // error is reported instead.
        long delay = initialBackoffMillis * (1L << currentReconnectAttempt); // exponential backoff
        currentReconnectAttempt++;

        mHandler.postDelayed(() -> {
            // Each retry runs connect again, which on failure reports onError but does not itself
            // schedule another retry.
            connect(lastDevice); // usa el último dispositivo conectado
        }, delay);
    }

    //Metodos para el RecyclerView y el BlueToothAdapter
    public Dialog dialog;   // el dialog principal
    public FloatingActionButton fabClose;
    public LinearLayout lytConnectedDevice;
    public TextView txvConnectedDevice;

    public DialogCloseCallback dialogCloseCallback;

    public interface DialogCloseCallback {
        void onClose();
    }

    //Method to enable Bluetooth
    public void enableBluetooth() {
        if (!mAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Request code 1001 is also used for the permission requests, so the activity cannot
            // tell the two results apart by code alone.
            activity.startActivityForResult(enableBtIntent, 1001);
        }
    }

    /**
     * 1001 -> Solicitar permisos de bluetooth
     * Codigo para solicitar permisos de bluetooth antes de poder usarlos usarlos
     */
    public boolean checkBluetoothPermisos() {
        // Asks for only the first missing permission and returns false; the caller has to call
        // again after the result to move on to the next one, and true means all needed permissions
        // are granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Verificar permisos BLUETOOTH_SCAN
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.BLUETOOTH_SCAN}, 1001);
                return false;
            }

            // Verificar permisos BLUETOOTH_CONNECT
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 1001);
                return false;
            }
        } else {
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.BLUETOOTH}, 1001);
                return false;
            }
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.BLUETOOTH_ADMIN}, 1001);
                return false;
            }
        }

        return true;
    }
    public boolean isBluetoothEnabled() {
        return mAdapter.isEnabled();
    }

    public boolean isBluetoothOff() {
        return mAdapter.getState() == BluetoothAdapter.STATE_OFF;
    }

    //Check paired devices
    public boolean hasPairedDevices() {
        Set<BluetoothDevice> paired = mAdapter.getBondedDevices();
        // getBondedDevices can return null when the adapter is unavailable, which is counted as no
        // paired devices.
        return paired != null && !paired.isEmpty();
    }

    //Get connected device
    public BluetoothDevice getConnectedDevice() {
        if (mSocket != null && mSocket.isConnected()) {
            return mSocket.getRemoteDevice();
        }
        return null;
    }

    //Get connected device name
    public String getConnectedDeviceName() {
        if (mSocket != null && mSocket.isConnected()) {
            return mSocket.getRemoteDevice().getName();
        }
        // Returns an empty string rather than null when no socket is connected.
        return "";
    }

    //Get paired devices
    @SuppressLint("MissingPermission")
    public List getPairedDevicesList() {
        Set<BluetoothDevice> paired = mAdapter.getBondedDevices();
        // Copies the bonded set into a new list so the set itself is never exposed.
        return new ArrayList<>(paired);
    }

    //Cleanup method
    public void cleanup() {
        // Parar hilo de impresión
        printWorker.interrupt();

        // Desregistrar receiver
        unregisterReceiverSafe();

        // Cerrar socket si está abierto
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException ignored) {}
        }
    }

    public void stop() {
        // disconnect runs first and nulls mSocket, so cleanup then only stops the worker and the
        // receiver.
        disconnect();
        cleanup();
    }

    public void setDialogCloseCallback(DialogCloseCallback cb) {
        this.dialogCloseCallback = cb;
    }

    public void showDialog() {
        // Showing triggers the OnShowListener, which loads paired devices; enableBluetooth
        // afterwards does nothing if the adapter is already on.
        dialog.show();
        if (isDeviceConnected()) {
            updateConnectedDeviceText();
        } else {
            enableBluetooth();
        }
    }

    /**
     * Builds the dialog once; showDialog later only shows it again, so the views and adapter set
     * up here are reused.
     */
    public void prepareDialog() {
        //Dialog to scan bluetooth devices
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_bluetooth);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        fabClose = dialog.findViewById(R.id.fab_close);
        lytConnectedDevice = dialog.findViewById(R.id.lyt_device);
        txvConnectedDevice = dialog.findViewById(R.id.txv_device);
        fabClose.setOnClickListener(v -> dialog.dismiss());

        // Setup the RecyclerView for paired devices
        adapterPaired = new BToothAdapter(pairedDevices);
        RecyclerView recyclerViewA = dialog.findViewById(R.id.pairedList);
        recyclerViewA.setLayoutManager(new LinearLayoutManager(activity));
        // Configura el separador
        recyclerViewA.addItemDecoration(new DividerItemDecoration(activity,
                DividerItemDecoration.VERTICAL));
        recyclerViewA.setAdapter(adapterPaired);
        // Set the adapter and listener for paired devices
        adapterPaired.setOnClickListener((view, device, pos) -> {
            FMLog.w("adapterPaired.setOnClickListener()");
            // While any socket is connected, a tap on any row disconnects, whichever device the
            // row shows.
            if(isDeviceConnected()) {
                disconnect();
            }
            else {
                connect(device.getAddress());
            }
        });

        dialog.setOnShowListener((dialog) -> {
            FMLog.w("setOnShowListener()");
            if (isBluetoothEnabled()) {
                displayPairedDevices();
            } else {
                enableBluetooth();
            }
        });

        dialog.setOnDismissListener((dialog) -> {
            FMLog.w("setOnDismissListener()");
            if (dialogCloseCallback != null) {
                dialogCloseCallback.onClose();
                // The close callback fires once per setDialogCloseCallback and is then dropped.
                dialogCloseCallback = null; // limpiar automáticamente
            }
        });
    }

    public void updateConnectedDeviceText() {
        // Does nothing while the dialog is hidden, so the text can be stale until this is called
        // again.
        if (dialog.isShowing()) {
            if (isDeviceConnected()) {
                txvConnectedDevice.setText(getConnectedDevice().getName());
            } else {
                txvConnectedDevice.setText("");
            }
        }
    }

    @SuppressLint("MissingPermission")
    public final void displayPairedDevices() {
        // Clears and refills the same list object the adapter holds, then redraws, so rows reflect
        // the current bonded devices.
        pairedDevices.clear();
        pairedDevices.addAll(getPairedDevicesList());
        adapterPaired.notifyChanged();
    }

    public BToothAdapter adapterPaired;
}
