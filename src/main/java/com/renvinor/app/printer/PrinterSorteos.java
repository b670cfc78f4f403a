package com.renvinor.app.printer;

import com.draronor.blutu.printer.Printer;
import com.draronor.util.Str;
import com.renvinor.app.R;
import com.renvinor.app.helper.App;
import com.renvinor.app.helper.Co;
import com.renvinor.app.helper.Config;
import com.renvinor.app.sorteos.Sorteo;

import java.util.List;

/**
 * Prints one line per draw result. An empty list prints only the header and date.
 */
public class PrinterSorteos {

    public String fecha;
    public List<Sorteo> sorteos;


    public PrinterSorteos(String fecha, List<Sorteo> sorteos){

        this.fecha = fecha;
        this.sorteos = sorteos;

    }

    public void print(){

        Printer.reset( Config.getPrinterCharset(), 24 );
        Printer.center();
        Printer.setFontB();
        Printer.line(3);
        Printer.underlineOn();
        Printer.addLine(String.format("%s", Co.get( R.string.sorteos_resultado_loterias ).toUpperCase() ));
        Printer.underlineOff();
        Printer.addLine(String.format("%s",  Co.get( R.string.fecha )+": "+this.fecha  ));
        Printer.line();

        for( Sorteo item: sorteos ){

            if("80mm".equals(App.getPrinterTipo())) {
                // 80mm rows are 30+15 = 45 characters.
                Printer.addLine(String.format("%-30s%15s", Str.padRight(item.getLoteria().nombre, 30), Str.padLeft(item.getNumeros(), 15)));
            }else{
                // On narrow paper both rows total 32 characters. Panama draws give the numbers
                // column 14 instead of 12.
                if(item.getLoteria().isPanama()) {
                    Printer.addLine(String.format("%-18s%14s", item.getLoteria().nombre, item.getNumeros()));
                }else{
                    Printer.addLine(String.format("%-20s%12s", item.getLoteria().nombre, item.getNumeros()));
                }
            }

        }

        Printer.line(3);
        Printer.print( App.Bluetooth() );

    }

}
