/*
 * Prints a bill payment receipt from a Response, the chosen RecargaProvider and the customer name.
 * The constructor reads the fields and sizes the divider lines to the printer type. print emits,
 * in order, the provider header, the wrapped customer name in bold, the detail lines and the
 * footer.
 */
package com.renvinor.app.printer;

import com.draronor.blutu.printer.Printer;
import com.renvinor.app.helper.App;
import com.renvinor.app.helper.Config;
import com.renvinor.app.helper.Response;
import com.renvinor.app.recargas.RecargaProvider;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrinterRecargaFactura {

    public String provider;
    public String cliente;
    public String fecha;
    public String monto;
    public String divisor;
    public String divisor2;
    public String auth;
    public String contrato;

    public PrinterRecargaFactura(Response r, RecargaProvider provider, String cliente) {
        this.provider = provider.getName().toUpperCase();
        this.cliente = cliente;
        fecha = r.get("fecha");
        monto = r.get("monto");
        auth = r.get("auth_code");
        contrato = r.get("contrato");
        // 80mm printers get 47-character dividers and every other type gets 32. The array of NUL
        // chars is only a way to repeat one character n times.
        if ("80mm".equals(App.getPrinterTipo())) {
            divisor = new String(new char[47]).replace('\0', '-');
            divisor2 = new String(new char[47]).replace('\0', '*');
        } else {
            divisor = new String(new char[32]).replace('\0', '-');
            divisor2 = new String(new char[32]).replace('\0', '*');
        }
    }

    public void print() {
        Printer.reset(Config.getPrinterCharset());
        Printer.line();
        Printer.line();
        Printer.center();
        Printer.setFontB();
        Printer.addLine(String.format("%s", "* PAGO " + provider + " *"));
        Printer.line();
        Printer.setFontC();

        Printer.addLine(String.format("%s", divisor));
        Printer.boldOn();

        // Wraps the customer name into chunks of at most 30 characters that end at whitespace or
        // at the end of the text. An unbroken run longer than that is cut at 31 characters, so a
        // 35-letter word with no spaces prints as 31 characters and then 4. Each chunk keeps its
        // trailing whitespace.
        Pattern re = Pattern.compile("(?s)(.{1,30}(\\s|$)|\\S{31}|\\S+$)");
        Matcher re_matcher = re.matcher(cliente);

        while (re_matcher.find()) {
            Printer.addLine(String.format("%s", re_matcher.group(1)));
        }

        Printer.boldOff();
        Printer.line();
        Printer.left();
        // 10 + 1 + 21 gives 32 columns. Autorización: is 13 characters long, so its line uses 15
        // and 16 instead.
        Printer.addLine(String.format("%-10s %21s", "Contrato:", contrato));
        Printer.addLine(String.format("%-10s %21s", "Monto:", monto));
        Printer.addLine(String.format("%-15s %16s", "Autorización:", auth));
        Printer.addLine(String.format("%-10s %21s", "Fecha:", fecha));
        Printer.line();
        Printer.center();
        Printer.addLine(String.format("%s", divisor2));
        Printer.line();
        Printer.addLine(String.format("%s", "¡Gracias por preferirnos!"));
        Printer.line();
        Printer.line();
        Printer.line();
        Printer.line();

        Printer.print(App.Bluetooth());
    }
}
