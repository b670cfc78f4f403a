/*
 * Prints draw results for one date. print() starts a PrinterDriver job from the app's printer
 * config and writes a centered title and date. It then writes one line per DrawResultItem, with
 * its code name on the left and its prize numbers on the right, and sends the job through
 * AppHelper.bluetoothManager. Row widths depend on the printer type and, on narrow paper, on the
 * item's panama flag.
 */
package com.renvinor.app.printer;

import com.draronor.util.StringUtil;
import com.renvinor.app.R;
import com.renvinor.app.helper.AppHelper;

import app.tls.AppState;
import draws.DrawResultItem;
import printing.PrinterDriver;
import utils.AppUtils;

import java.util.List;

public class PrinterSorteos {

    public String fecha;
    public List<DrawResultItem> sorteos;


    public PrinterSorteos(String fecha, List<DrawResultItem> sorteos){

        this.fecha = fecha;
        this.sorteos = sorteos;

    }

    public void print(){

        PrinterDriver.begin( AppState.getPrinterConfig() );
        PrinterDriver.alignCenter();
        PrinterDriver.setTextSize(1, 1);
        PrinterDriver.feedLines(3);
        // Raw bytes go straight into the driver's command list, so they are sent in order, with
        // the title line between this array and the next one.
        PrinterDriver.commands.add(new byte[]{0x1B, 0x2D, 0x01});
        PrinterDriver.printLine(String.format("%s", AppUtils.getString( R.string.sorteos_resultado_loterias ).toUpperCase() ));
        PrinterDriver.commands.add(new byte[]{0x1B, 0x2D, 0x00});
        PrinterDriver.printLine(String.format("%s",  AppUtils.getString( R.string.fecha )+": "+this.fecha  ));
        PrinterDriver.newLine();

        // sorteos must not be null. An empty list prints only the header and the feeds.
        for( DrawResultItem item: sorteos ){

            // 80mm rows are 30+15 = 45 columns. Other types give 32 columns: 18+14 for panama
            // items, which leaves more room for numbers, and 20+12 otherwise.
            if("80mm".equals(AppHelper.getPrinterType())) {
                PrinterDriver.printLine(String.format("%-30s%15s", StringUtil.padEnd(item.getCodeName().name, 30), StringUtil.padStart(numbers(item), 15)));
            }else{
                if(item.panama) {
                    PrinterDriver.printLine(String.format("%-18s%14s", item.getCodeName().name, numbers(item)));
                }else{
                    PrinterDriver.printLine(String.format("%-20s%12s", item.getCodeName().name, numbers(item)));
                }
            }

        }

        PrinterDriver.feedLines(3);
        PrinterDriver.send( AppHelper.bluetoothManager );

    }

    /** The prizes that are present, separated by a space (older Sorteo.getNumeros). */
    private static String numbers(DrawResultItem item) {
        // For example, numbers "05", option1 "" and option2 "40" join to "05  40", and collapsing
        // the spaces gives "05 40". All-empty values give "".
        return (item.numbers + " " + item.option1 + " " + item.option2).trim().replaceAll(" +", " ");
    }

}
