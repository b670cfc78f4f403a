/*
 * Formats a fixed-width receipt from eight stored text values and sends it to the printer. The
 * constructor keeps the values and builds two divider lines whose width depends on the configured
 * printer type. print() resets the printer with the configured charset and adds centered headings,
 * a dash divider, left-aligned label/value rows, a star divider and a closing line. It then hands
 * the output to App.Bluetooth().
 */
package com.renvinor.app.printer;

import com.draronor.blutu.printer.Printer;
import com.renvinor.app.helper.App;
import com.renvinor.app.helper.Config;

public class PrinterRecargaSeguro {

    /**
     * The constructor derives divisor and divisor2; the other fields are printed exactly as given,
     * and String.format renders a null one as "null".
     */
    public String auth, marbete, precio, fecha_desde, fecha_hasta, telefono, cedula, chasis, divisor, divisor2;

    public PrinterRecargaSeguro(String auth,String marbete, String precio, String fecha_desde, String fecha_hasta, String telefono, String cedula, String chasis){

        this.marbete    = marbete;
        this.precio     = precio;
        this.fecha_desde = fecha_desde;
        this.fecha_hasta = fecha_hasta;
        this.telefono   = telefono;
        this.cedula     = cedula;
        this.chasis     = chasis;
        this.auth       = auth;

        // A new char array holds only '\0', so replacing '\0' gives a run of one character: 47 for
        // "80mm", otherwise 32. A null type also gets 32, because equals is called on the literal.
        if("80mm".equals(App.getPrinterTipo())) {
            divisor = new String(new char[47]).replace('\0', '-');
            divisor2 = new String(new char[47]).replace('\0', '*');
        }else{
            divisor = new String(new char[32]).replace('\0', '-');
            divisor2 = new String(new char[32]).replace('\0', '*');
        }

    }

    public void print(){

        Printer.reset( Config.getPrinterCharset() );
        Printer.line();
        Printer.line();
        Printer.center();
        Printer.setFontB();
        Printer.addLine(String.format("%s", "* POLIZAS DE SEGUROS *" ));
        Printer.setFontC();
        Printer.addLine(String.format("%s", "Seguros de Ley" ));

        Printer.line();
        Printer.setFontC();
        Printer.addLine(String.format("%s", divisor));

        Printer.left();
        // Each row is 32 columns (10+1+21 or 15+1+16), even on 80mm paper. For example, "RD$ 500"
        // is right-aligned in 21 columns. Values longer than their field are not cut, so the row
        // grows past 32.
        Printer.addLine(String.format("%-10s %21s", "MARBETE:" ,this.marbete));
        Printer.addLine(String.format("%-10s %21s", "PRECIO:"  ,"RD$ "+this.precio));
        Printer.addLine(String.format("%-15s %16s", "VIG. DESDE:"  ,this.fecha_desde));
        Printer.addLine(String.format("%-15s %16s", "VIG. HASTA:"  ,this.fecha_hasta));
        Printer.addLine(String.format("%-15s %16s", "TELEFONO:"  ,this.telefono));
        Printer.addLine(String.format("%-15s %16s", "CEDULA:"  ,this.cedula));
        Printer.addLine(String.format("%-15s %16s", "CHASIS:"  ,this.chasis));
        Printer.addLine(String.format("%-15s %16s", "COD. AUTH:"  ,this.auth));

        Printer.center();
        Printer.addLine(String.format("%s", divisor2));

        Printer.line();
        Printer.addLine(String.format("%s", "Gracias por preferirnos!" ));

        Printer.line();
        Printer.line();
        Printer.line();
        Printer.line();

        Printer.print( App.Bluetooth() );

    }


}
