/*
 * Reports a Bluetooth printer IOException through BarcodeWriter.onError, with the exception
 * message appended. Kind 0 is worded as a disconnect error and any other kind as a connect error.
 */
package app.printer;

import java.io.IOException;

import app.barcode.BarcodeWriter;

public final class ErrorNotifier
  implements Runnable
{
  public final int kind; public final BluetoothPrinter printer; public final IOException error;
  public ErrorNotifier(BluetoothPrinter printer, IOException error, int kind) {
    this.kind = kind; this.printer = printer; this.error = error;
  }
  @Override
  public final void run() {
    int kind = this.kind;
    BluetoothPrinter printer = this.printer;
    IOException error = this.error;
    switch (kind) {
      case 0:
        // The getClass() calls only fail fast with NullPointerException when printer or its
        // callback is null.
        printer.getClass();
        String msg = "Error al desconectar: " + error.getMessage();
        printer.callback.getClass();
        BarcodeWriter.onError(msg);
        return;
      default:
        printer.getClass();
        msg = "Error al conectar: " + error.getMessage();
        printer.callback.getClass();
        BarcodeWriter.onError(msg);
    }
  }
}
