/*
 * Runs printer work chosen by kind. Kind 0 is a consumer loop that takes PrintJob2 jobs from
 * printer.queue one at a time, writes each job's items in order through writeCommand, and posts
 * the outcome to the printer's handler. Any other kind reports a disconnection through
 * BarcodeWriter.onDisconnected.
 */
package app.printer;

import java.util.Iterator;

import app.barcode.BarcodeWriter;

public final class PrintLoop implements Runnable {
    public final int kind; public final BluetoothPrinter printer;
    public PrintLoop(BluetoothPrinter printer, int kind) {
        this.kind = kind; this.printer = printer;
    }
    @Override
    public final void run() {
        int n = this.kind;
        BluetoothPrinter printer = this.printer;
        switch (n) {
            case 0:
                printer.getClass();
                // Runs until the thread is interrupted; take() blocks while the queue is empty.
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        // Tomamos un trabajo; take() espera si la cola está vacía
                        PrintJob2 job = (PrintJob2) printer.queue.take();
                        String data = null;
                        boolean done = true;
                        // Buscar el primer fragmento codificado no nulo
                        Iterator iterator = job.items.iterator();
                        while (iterator.hasNext()) {
                            // A non-null result from writeCommand stops the job: later items are
                            // not written and done becomes false. For example, with items a, b and
                            // c where b returns a string, c is skipped and UiTask gets that string
                            // with done false. An empty item list leaves data null and done true.
                            data = printer.writeCommand((byte[]) iterator.next());
                            if (data != null) {
                                done = false; break;
                            } // Tomar el primero válido y salir
                        }
                        // Jobs without a listener get no report.
                        if (job.listener != null) {
                            // Enviar callback al hilo principal
                            printer.handler.post(new UiTask(0, job, data, done));
                        }
                    }
                    catch (InterruptedException ex) {
                        // Salir del bucle si se interrumpe la espera
                        Thread.currentThread().interrupt();
                    }
                }
                // The loop is left only by interruption. The catch above re-sets the interrupt
                // flag that take() cleared, and that flag ends the while loop.
                return;
            case 1:
                printer.callback.getClass();
                BarcodeWriter.onDisconnected();
                return;
            default:
                printer.callback.getClass();
                BarcodeWriter.onDisconnected();
                return;
        }
    }
}
