package app.printer;

import k1.f0_2;

/**
 * Both kinds do the same thing; BluetoothPrinter posts kind 0 when not connected and kind 1 when a
 * send fails.
 */
public final class PrintLogTask implements Runnable {
    public final int kind;
    public final BluetoothPrinter printer;
    public final String text;

    public PrintLogTask(BluetoothPrinter printer, String text, int kind) {
        this.kind = kind;
        this.printer = printer;
        this.text = text;
    }

    @Override
    public final void run(){
        int i = kind;
        String text = this.text;
        BluetoothPrinter printer = this.printer;
        switch (i){
            default: {
                // Throws NullPointerException if printerCallback is null.
                printer.printerCallback.getClass();
                f0_2.n(text);
                break;
            }
            case 0: {
                printer.printerCallback.getClass();
                f0_2.n(text);
                break;
            }
        }
    }
}
