/*
 * Runs the two halves of a Bluetooth printer connection, chosen by kind. Kind 0 does the blocking
 * RFCOMM connect on whatever thread runs it and stores the socket and output stream on the
 * BluetoothPrinter. On success it posts a ConnectTask of kind 1 to the printer's handler; on
 * failure it posts an ErrorNotifier. The posted task clears the connecting and failed flags under
 * AppHelper.printerLock, saves the device address, updates MainActivity with the device name and
 * shows a toast.
 */
package app.printer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import app.tls.AppLogger;
import utils.AppUtils;

import com.renvinor.app.MainActivity;
import com.renvinor.app.R;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.helper.CompatUtils;

import java.io.IOException;

public final class ConnectTask implements Runnable {
    public final int kind;
    public final BluetoothPrinter printer;
    public final BluetoothDevice device;

    public ConnectTask(BluetoothPrinter printer, BluetoothDevice device, int kind) {
        this.kind = kind;
        this.printer = printer;
        this.device = device;
    }

    @Override
    public final void run() {
        BluetoothDevice device; String deviceName; BluetoothPrinter printer;
        int n = kind;
        switch(n) {
            case 0:
                device = this.device;
                printer = this.printer;
                Handler handler = printer.handler; BluetoothAdapter bluetoothAdapter = printer.adapter;
                try {
                    printer.getClass();
                    BluetoothSocket socket;
                    // Discovery is cancelled first because an active scan slows down the connect.
                    if (bluetoothAdapter.isDiscovering()) {
                        bluetoothAdapter.cancelDiscovery();
                    }
                    // Conectar al socket
                    socket = device.createRfcommSocketToServiceRecord(BluetoothPrinter.sppUuid);
                    // The socket is stored before connect(), so the catch below can close it if
                    // connecting fails.
                    printer.socket = socket;
                    // Blocks until the link is up, or throws IOException.
                    socket.connect();
                    // Inicializar streams
                    printer.outputStream = printer.socket.getOutputStream();

                    // Notificar conexión exitosa
                    handler.post(new ConnectTask(printer, device, 1));
                } catch (IOException e) {
                    // Closes the socket from this attempt. A failure to close is swallowed, so the
                    // error reported is still the connect error.
                    if (printer.socket != null) {
                        try {
                            printer.socket.close();
                        } catch (IOException ignored) {}
                    }
                    Log.e("BluetoothPrinter", "Error al conectar impresora", e);
                    // Notificar fallo
                    handler.post(new ErrorNotifier(printer, e, 1));
                }
                return;
            default:
                printer = this.printer;
                device = this.device;

                // getClass() throws NullPointerException when callback is null; the result is
                // unused.
                printer.callback.getClass();
                AppLogger.logInfo("BTooth.onConnected()");
                // Both flags are cleared together under printerLock, so readers holding the same
                // lock never see one flag changed without the other.
                synchronized(AppHelper.printerLock) {
                    AppHelper.printerConnecting = false;
                    AppHelper.printerFailed = false;
                }
                // The address is saved under the key printer.
                CompatUtils.putStringPref("printer", device.getAddress());
                deviceName = device.getName();
                Activity activity = AppHelper.currentActivity;
                if (activity instanceof MainActivity) {
                    // The device name reaches UiTask kind 1 only when the current activity is a
                    // MainActivity. deviceName is then reused for the toast text.
                    activity.runOnUiThread(new UiTask(1, activity, deviceName, true));
                }
                activity = AppHelper.currentActivity;
                // The activity is read again, and the toast needs only a non-null one. It shows
                // the connected_device string with a check icon on a green card.
                if (activity != null) {
                    deviceName = AppUtils.getString(R.string.connected_device);
                    Toast toast = new Toast(activity.getApplicationContext());
                    toast.setDuration(Toast.LENGTH_LONG);
                    View deviceName1 = activity.getLayoutInflater().inflate(R.layout.toast_icon_text, null);
                    TextView tv = deviceName1.findViewById(R.id.message);
                    tv.setText(deviceName);
                    ImageView iv = deviceName1.findViewById(R.id.icon);
                    iv.setImageResource(R.drawable.ic_done);
                    CardView cv = deviceName1.findViewById(R.id.parent_view);
                    int color = activity.getResources().getColor(R.color.green_500);
                    cv.setCardBackgroundColor(color);
                    toast.setView(deviceName1);
                    toast.show();
                    return;
                }
        }
    }
}
