/*
 * Handles the printer check made before a ticket is sent. The fragment's printing flag is cleared
 * on both outcomes. A failure only stops the loading indicator, and a success sends the ticket
 * with the stored type and mode.
 */
package com.renvinor.app.ventas;

import app.printer.PrinterCallback;

public final class ConfirmCallback implements PrinterCallback{
    public final VentaFragment fragment; public final String tipo; public final int modo;
    public ConfirmCallback(VentaFragment fragment, String tipo,int modo){
        this.fragment = fragment;
        this.tipo = tipo;
        this.modo = modo;
    }
  @Override
     public final void onPrinterCheck(boolean exitoso) {
            VentaFragment fragment = this.fragment;
            fragment.isPrinting = false;
            if (!exitoso) {
                fragment.loadingStop();
                return;
            }
            fragment.sendTicket(this.tipo, this.modo);}
        }
