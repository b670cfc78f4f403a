/*
 * Posted to the printer's main-looper handler by writeCommand to report an error message. Kind 0
 * and every other kind run the same steps and hand the text to BarcodeWriter.onError.
 */
package app.printer;

import app.barcode.BarcodeWriter;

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
                // Throws NullPointerException if callback is null.
                printer.callback.getClass();
                BarcodeWriter.onError(text);
                break;
            }
            case 0: {
                // Same null check as the default branch, before the static call.
                printer.callback.getClass();
                BarcodeWriter.onError(text);
                break;
            }
        }
    }
}
