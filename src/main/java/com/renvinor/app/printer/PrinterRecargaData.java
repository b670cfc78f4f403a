/*
 * Captures a top-up receipt from a server Response and prints it as a ticket. The constructor
 * copies each field by key once. print then lays the fields out through static Printer calls,
 * starting with reset and ending with print to App.Bluetooth().
 */
package com.renvinor.app.printer;

import com.draronor.blutu.printer.Printer;
import com.renvinor.app.R;
import com.renvinor.app.helper.App;
import com.renvinor.app.helper.Co;
import com.renvinor.app.helper.Config;
import com.renvinor.app.helper.Response;

public class PrinterRecargaData {

    public String date, plan, monto, number, provider, authcode, reference;

    public PrinterRecargaData(Response r) {
        date = r.get("date");
        plan = r.get("plan");
        // The amount is read from the price key.
        monto = r.get("price");
        number = r.get("number");
        provider = r.get("provider");
        authcode = r.get("authcode");
        reference = r.get("reference");
    }

    public void print() {
        Printer.reset(Config.getPrinterCharset());
        Printer.center();
        Printer.setFontB();
        Printer.line();
        Printer.addLine(String.format("%s", Co.get(R.string.recarga_realizada)));
        Printer.line();
        Printer.setFontC();
        Printer.center();
        // provider must be present in the response, since it is upper-cased here.
        Printer.addLine(String.format("%s", "Paquetito de " + provider.toUpperCase()));
        Printer.line();
        Printer.left();
        Printer.addLine(String.format("%-10s %20s", "Número:", number));
        Printer.addLine(String.format("%-10s %20s", "Plan:", plan));
        Printer.addLine(String.format("%-10s %20s", "Monto:", monto));
        Printer.addLine(String.format("%-15s %15s", "Autorización:", authcode));
        Printer.addLine(String.format("%-10s %20s", "Fecha:", date));
        Printer.addLine(String.format("%-5s %25s", "ID:", reference));
        Printer.line();
        Printer.center();
        Printer.addLine(String.format("%s", "¡Gracias por preferirnos!"));
        Printer.line();
        Printer.line();
        Printer.line();
        Printer.line();
        Printer.print(App.Bluetooth());
    }
}
