package app.barcode;

import android.app.Activity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.renvinor.app.MainActivity;
import com.renvinor.app.helper.AppHelper;

import java.util.Map;

import app.printer.UiTask;
import app.tls.AppLogger;

/**
 * One class for several small jobs, told apart by id: 17 encodes barcodes (ZXing), 27 is the
 * Bluetooth printer's callback, 28 and 29 tag the company and ticket logo downloads.
 */
public final class BarcodeWriter {
    public final int id;

    public BarcodeWriter(int id) {
        this.id = id;
    }

    public final BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                                  Map<EncodeHintType, ?> hints) throws WriterException {
        return new MultiFormatWriter().encode(contents, format, width, height, hints);
    }

    /**
     * A connect, disconnect or send failed: the connect attempt is over and the printer shows as
     * not connected.
     */
    public static void onError(String message) {
        AppLogger.logError("BTooth.onError(): " + message);
        synchronized (AppHelper.printerLock) {
            AppHelper.printerConnecting = false;
            AppHelper.printerFailed = true;
        }
        showStatus("---", false);
        AppLogger.showMessage(message);
    }

    public static void onDisconnected() {
        AppLogger.log("BTooth.onDisconnected()");
        synchronized (AppHelper.printerLock) {
            AppHelper.printerConnecting = false;
        }
        showStatus("---", false);
    }

    private static void showStatus(String name, boolean connected) {
        Activity activity = AppHelper.currentActivity;
        if (activity instanceof MainActivity) {
            activity.runOnUiThread(new UiTask(1, activity, name, connected));
        }
    }
}
