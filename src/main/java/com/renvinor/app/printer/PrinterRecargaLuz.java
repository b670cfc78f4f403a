/*
 * Prints an electricity top-up receipt from a Response and its RecargaProvider. The constructor
 * copies the response fields, sets the payment method to Efectivo and sizes the dividers to the
 * printer type. print writes the header, the wrapped customer name, the detail block, the tiered
 * breakdown and the recharge token, in that order.
 */
package com.renvinor.app.printer;

import com.draronor.blutu.printer.Printer;
import com.renvinor.app.helper.App;
import com.renvinor.app.helper.Config;
import com.renvinor.app.helper.Response;
import com.renvinor.app.recargas.RecargaProvider;
import com.renvinor.app.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrinterRecargaLuz {

    public String provider;
    public String fecha;
    public String monto;
    public String divisor;
    public String divisor2;
    public String transaccion;
    public String contrato;
    public String medidor;
    public String cliente;
    public String tarifa;
    public String recargames;
    public String recarga;
    public String metodo;
    public String lote;
    public String desgloce;
    public String token;

    public PrinterRecargaLuz(Response r, RecargaProvider provider) {
        this.provider = provider.getName().toUpperCase();
        cliente = r.get("cliente");
        fecha = r.get("fecha");
        monto = r.get("monto");
        transaccion = r.get("transaccion");
        contrato = r.get("contrato");
        medidor = r.get("medidor");
        tarifa = r.get("tarifa");
        // Some keys differ from the field names: recargames reads total_mes, recarga reads
        // kwh_recargados and desgloce reads kwh_precio.
        recargames = r.get("total_mes");
        recarga = r.get("kwh_recargados");
        metodo = "Efectivo";
        lote = r.get("lote");
        Log.w("lote:" + lote);
        desgloce = r.get("kwh_precio");
        token = r.get("token");
        // Dividers are 47 characters on 80mm printers and 32 on any other type.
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
        Printer.addLine(String.format("%s", "RECARGA " + provider));
        Printer.line();
        Printer.setFontC();

        Printer.addLine(String.format("%s", divisor));
        Printer.boldOn();

        // Wraps cliente into lines of at most 30 characters split at whitespace, with a
        // 31-character cut for longer unbroken runs. cliente must be non-null to build the
        // matcher.
        Pattern re = Pattern.compile("(?s)(.{1,30}(\\s|$)|\\S{31}|\\S+$)");
        Matcher re_matcher = re.matcher(cliente);

        while (re_matcher.find()) {
            Printer.addLine(String.format("%s", re_matcher.group(1)));
        }

        Printer.boldOff();
        Printer.line();
        Printer.left();
        Printer.addLine(String.format("%-10s %21s", "Fecha:", fecha));
        Printer.addLine(String.format("%-10s %21s", "Trans #:", transaccion));
        Printer.addLine(String.format("%-10s %21s", "Contrato:", contrato));
        Printer.addLine(String.format("%-10s %21s", "Medidor:", medidor));
        Printer.addLine(String.format("%-10s %21s", "Tarifa:", tarifa));
        // Labels longer than 10 characters get wider label columns to keep the 32-column total: 21
        // + 1 + 10 here, and 20 + 1 + 11 on the energy and payment lines.
        Printer.addLine(String.format("%-21s %10s", "Recargado este mes:", recargames));
        Printer.addLine(String.format("%-10s %21s", "Monto:", monto));
        Printer.addLine(String.format("%-20s %11s", "Energía recargada:", recarga));
        Printer.addLine(String.format("%-20s %11s", "Medio de pago:", metodo));
        // The Lote line is the only optional detail. It is left out when the response gave no lote
        // value.
        if (lote != null) {
            Printer.addLine(String.format("%-10s %21s", "Lote:", lote));
        }
        Printer.line();
        Printer.center();
        Printer.addLine(String.format("%s", "DESGLOCE ESCALONADO"));
        // The breakdown arrives as one string and prints one line per newline-separated part; for
        // example, text with two newlines gives three addLine calls. desgloce must be non-null
        // here.
        String desgloce_lines[] = desgloce.split("\n");
        for (int i = 0; i < desgloce_lines.length; i++) {
            Printer.addLine(String.format("%s", desgloce_lines[i]));
        }
        Printer.line();
        Printer.addLine(String.format("%s", "TOKEN DE RECARGA"));
        Printer.addLine(String.format("%s", token));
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
