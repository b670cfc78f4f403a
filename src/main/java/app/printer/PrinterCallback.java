package app.printer;

// Interface para el callback
public interface PrinterCallback {
    /**
     * Called by ProbeResultNotifier kind 0 with its flag.
     */
    void onPrinterCheck(boolean enabled);
}
