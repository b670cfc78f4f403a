/*
 * Prints a money transfer receipt from a Response and its RecargaProvider. The constructor copies
 * the code, the date, and each party's name, surname, country and amount, plus the receiver's
 * phone. print puts the company name at the top, then lays the data out in code, sender, receiver
 * and amount sections, each section title set in bold.
 */
package com.renvinor.app.printer;

import com.draronor.blutu.printer.Printer;
import com.renvinor.app.helper.App;
import com.renvinor.app.helper.Config;
import com.renvinor.app.helper.Response;
import com.renvinor.app.model.Empresa;
import com.renvinor.app.recargas.RecargaProvider;

public class PrinterRecargaMoney {

    public String provider;
    public String fecha;
    public String divisor;
    public String divisor2;
    public String codigo;
    public String envia_nombre;
    public String envia_apellido;
    public String envia_pais;
    public String envia_monto;
    public String recibe_nombre;
    public String recibe_apellido;
    public String recibe_telefono;
    public String recibe_pais;
    public String recibe_monto;

    public PrinterRecargaMoney(Response r, RecargaProvider provider) {
        this.provider = provider.getName().toUpperCase();
        // The transfer code is read from the authcode key.
        codigo = r.get("authcode");
        fecha = r.get("fecha");
        envia_nombre = r.get("envia_nombre");
        envia_apellido = r.get("envia_apellido");
        envia_pais = r.get("envia_pais");
        envia_monto = r.get("envia_monto");
        recibe_nombre = r.get("recibe_nombre");
        recibe_apellido = r.get("recibe_apellido");
        recibe_telefono = r.get("recibe_telefono");
        recibe_pais = r.get("recibe_pais");
        recibe_monto = r.get("recibe_monto");
        // Dividers here are always 32 characters, whatever App.getPrinterTipo() reports.
        divisor = new String(new char[32]).replace('\0', '-');
        divisor2 = new String(new char[32]).replace('\0', '*');
    }

    public void print() {
        Printer.reset(Config.getPrinterCharset());
        Printer.line();
        Printer.line();
        Printer.center();
        Printer.setFontB();
        Printer.addLine(String.format("%s", Empresa.getNombre()));
        Printer.line();
        Printer.setFontC();
        Printer.boldOn();
        Printer.addLine(String.format("%s", divisor));
        Printer.addLine(String.format("%s", "ENVIO REMESAS"));
        Printer.addLine(String.format("%s", divisor));
        Printer.boldOff();
        Printer.line();
        Printer.left();
        // Two-column lines total 32 characters: a label padded to 10, a space, and a value
        // right-aligned to 21.
        Printer.addLine(String.format("%-10s %21s", "Codigo:", codigo));
        Printer.addLine(String.format("%-10s %21s", "Fecha:", fecha));
        Printer.line();

        // Each section title sits between boldOn and boldOff, so only the title prints bold and
        // the detail lines below it stay normal.
        Printer.boldOn();
        Printer.addLine(String.format("%s", "QUIEN ENVIA"));
        Printer.boldOff();
        Printer.addLine(String.format("%-10s %21s", "Nombre:", envia_nombre));
        Printer.addLine(String.format("%-10s %21s", "Apellido:", envia_apellido));
        Printer.addLine(String.format("%-10s %21s", "Pais:", envia_pais));
        Printer.line();

        Printer.boldOn();
        Printer.addLine(String.format("%s", "QUIEN RECIBE"));
        Printer.boldOff();
        Printer.addLine(String.format("%-10s %21s", "Nombre:", recibe_nombre));
        Printer.addLine(String.format("%-10s %21s", "Apellido:", recibe_apellido));
        Printer.addLine(String.format("%-10s %21s", "Telefono:", recibe_telefono));
        Printer.addLine(String.format("%-10s %21s", "Pais:", recibe_pais));
        Printer.line();

        Printer.boldOn();
        Printer.addLine(String.format("%s", "IMPORTE ENVIO"));
        Printer.boldOff();
        // Amounts have no label and are right-aligned to 31 columns; for example, a 6-character
        // amount gets 25 leading spaces.
        Printer.addLine(String.format("%31s", envia_monto));
        Printer.line();

        Printer.boldOn();
        Printer.addLine(String.format("%s", "IMPORTE RECEPCION"));
        Printer.boldOff();
        Printer.addLine(String.format("%31s", recibe_monto));

        // Centering is switched back on for the closing divider and thank-you line, since the
        // sections above were printed left-aligned.
        Printer.center();
        Printer.line();
        Printer.addLine(String.format("%s", divisor2));
        Printer.line();
        Printer.addLine(String.format("%s", "Gracias por preferirnos!"));
        Printer.line();
        Printer.line();
        Printer.line();
        Printer.line();

        Printer.print(App.Bluetooth());
    }
}
