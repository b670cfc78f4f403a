/*
 * Prints a summary for the current seller, but only when App reports the printer as ready. print()
 * resets the printer and writes the seller name, a translated title and both date strings between
 * dividers. It then writes four bordered rows from the resumen map and sends the output over
 * App.Bluetooth().
 */
package com.renvinor.app.printer;

import com.draronor.blutu.printer.Printer;
import com.renvinor.app.R;
import com.renvinor.app.helper.App;
import com.renvinor.app.helper.Co;
import com.renvinor.app.helper.Config;
import com.renvinor.app.model.Vendedor;

import java.util.List;
import java.util.Map;

public class PrinterReporte {

    public String fecha, fecha_request;
    /**
     * A raw map. print() reads only the keys ventas, premios, comision and resultado, and a
     * missing key prints as "null".
     */
    public Map resumen;
    public List resumen_diario, resumen_loterias;

    public PrinterReporte(String fecha, String fecha_request, Map resumen, List resumen_diario, List resumen_loterias){

        this.fecha = fecha;
        this.fecha_request = fecha_request;
        this.resumen = resumen;
        this.resumen_diario = resumen_diario;
        this.resumen_loterias = resumen_loterias;

    }

    public void print(){

        // Returns before any Printer call, so a printer that isn't ready gets no reset and no
        // lines.
        if ( App.isPrinterReady() == false )
            return;

        Printer.reset( Config.getPrinterCharset() );
        Printer.reset( Config.getPrinterCharset() );
        Printer.line(2);
        Printer.center();
        Printer.setFontB();
        Printer.addLine(String.format("%s", Vendedor.nombre() ));

        Printer.drawDivisor(App.getPrinterTipo());

        Printer.setFontB();
        Printer.addLine(String.format("%s",  Co.get(R.string.resumen_ventas).toUpperCase()));
        Printer.setFontC();
        Printer.addLine(String.format("%s", this.fecha ));

        Printer.boldOff();
        Printer.addLine(String.format("%s", "[ "+this.fecha_request + " ]" ));

        Printer.drawDivisor(App.getPrinterTipo());

        Printer.setFontB();
        // Each row is 1+1+12+1+15+1+1 = 32 columns: a bar, the label padded to 12, the value
        // right-aligned in 15, and a closing bar. A value of 1500 gets 11 leading spaces. A label
        // over 12 characters pushes the closing bar right.
        Printer.addLine(String.format("%-1s %-12s %15s %1s", "|",  Co.get(R.string.ventas), this.resumen.get("ventas"), "|"));
        Printer.addLine(String.format("%-1s %-12s %15s %1s", "|", Co.get(R.string.premios), this.resumen.get("premios"), "|"));
        Printer.addLine(String.format("%-1s %-12s %15s %1s", "|", Co.get(R.string.comision), this.resumen.get("comision"), "|"));
        // The balance row reads the "resultado" key.
        Printer.addLine(String.format("%-1s %-12s %15s %1s", "|", Co.get(R.string.balance), this.resumen.get("resultado"), "|"));

        Printer.drawDivisor(App.getPrinterTipo());

        Printer.line();
        Printer.line();
        Printer.line();
        Printer.line();

        Printer.print( App.Bluetooth() );

    }

}
