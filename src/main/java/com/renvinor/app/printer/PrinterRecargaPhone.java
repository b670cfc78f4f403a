/*
 * Prints a phone top-up receipt from a Response. The constructor reads the date, amount, operator,
 * phone number and reference. print takes the header from SvMaster for the operator, then adds
 * labeled lines built from localized strings, the seller name and the company currency.
 */
package com.renvinor.app.printer;

import com.draronor.blutu.printer.Printer;
import com.renvinor.app.R;
import com.renvinor.app.helper.App;
import com.renvinor.app.helper.Co;
import com.renvinor.app.helper.Config;
import com.renvinor.app.helper.Response;
import com.renvinor.app.model.Empresa;
import com.renvinor.app.model.Vendedor;
import com.renvinor.app.recargas.SvMaster;

public class PrinterRecargaPhone {

    public String fecha;
    public String monto;
    public String operador;
    public String telefono;
    public String referencia;

    public PrinterRecargaPhone(Response r) {
        fecha = r.get("fecha");
        monto = r.get("monto");
        // operador is read from the company key and also selects the header text through
        // SvMaster.getProviderTipo.
        operador = r.get("company");
        telefono = r.get("telefono");
        referencia = r.get("reference");
    }

    public void print() {
        Printer.reset(Config.getPrinterCharset());

        Printer.center();
        Printer.setFontB();
        Printer.line();
        Printer.addLine(String.format("%s", SvMaster.getProviderTipo("phone", operador)));
        Printer.line();

        Printer.left();
        Printer.setFontC();

        Printer.addLine(String.format("%-10s %20s", Co.get(R.string.agente)+":", Vendedor.nombre()));
        Printer.addLine(String.format("%-10s %20s", Co.get(R.string.fecha)+":", fecha));
        Printer.addLine(String.format("%-10s %20s", Co.get(R.string.operador)+":", operador));
        Printer.addLine(String.format("%-10s %20s", Co.get(R.string.telefono)+":", telefono));
        // The amount is printed as the currency, a space and the value, right-aligned in 20
        // columns after a 10-column label.
        Printer.addLine(String.format("%-10s %20s", Co.get(R.string.monto)+":", Empresa.moneda()+" "+monto));
        // The ID line uses a 5-column label so the reference gets 25 columns, keeping the
        // 31-column total.
        Printer.addLine(String.format("%-5s %25s", Co.get(R.string.id)+":", referencia));

        Printer.line();
        Printer.line();
        Printer.line();
        Printer.line();

        Printer.print(App.Bluetooth());
    }
}
