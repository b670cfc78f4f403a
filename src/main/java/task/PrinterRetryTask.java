package task;

import com.renvinor.app.helper.AppHelper;

import app.tls.AppLogger;

/**
 * Posted by AppHelper.connectPrinter 15 s after a connect starts. When that same attempt is still
 * connecting by then, the attempt is given up: connecting is cleared and the printer is marked as
 * failed, so the next connectPrinter may try again. A newer attempt, or one that already ended,
 * is left alone.
 */
public final class PrinterRetryTask implements Runnable {

    public final String reason;
    public final int attempt;

    public PrinterRetryTask(String reason, int attempt) {
        this.reason = reason;
        this.attempt = attempt;
    }

    @Override
    public final void run() {
        synchronized (AppHelper.printerLock) {
            if (attempt != AppHelper.printerAttempt || !AppHelper.printerConnecting) {
                return;
            }
            AppHelper.printerConnecting = false;
            if (AppHelper.bluetoothManager != null && AppHelper.bluetoothManager.isConnected()) {
                return;
            }
            AppHelper.printerFailed = true;
        }
        AppLogger.logWarn("printerConnect(" + reason + ") sin respuesta, intento " + attempt);
    }
}
