/*
 * Prints the payout receipt for a winning ticket on the Bluetooth printer. The constructor copies
 * date, ticket number and prize from a server response and marks the ticket paid when its msg is
 * "pagado". print then adds a centred layout of company, seller, date, winner label, ticket number
 * and prize through the static Printer API, and sends it with a final Printer.print call.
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

public class PrinterTicketPagar {

    public boolean is_pagado = false;
    public String ticket;
    public String fecha;
    public String premio;

    public PrinterTicketPagar(Response res) {
        fecha = res.get("fecha");
        ticket = res.get("ticket");
        premio = res.get("premio");

        // Only an exact, case-sensitive "pagado" counts as paid; any other message leaves
        // is_pagado false.
        if(res.get("msg").equals("pagado"))
            is_pagado = true;

    }


    public void print(){
        Printer.reset(Config.getPrinterCharset());

        Printer.line();

        Printer.center();
        Printer.setFontB();
        Printer.underlineOn();
        Printer.addLine(String.format("%s", Empresa.getNombre()));
        Printer.underlineOff();

        Printer.setFontC();
        Printer.addLine(String.format("%s", Vendedor.nombre()));
        Printer.addLine(String.format("%s", fecha));

        Printer.line();

        Printer.line();
        Printer.addLine(String.format("%s", Co.get(R.string.ticket_ganador).toUpperCase()));

        Printer.line();

        Printer.addLine(String.format("%s", ticket));

        Printer.line();

        Printer.line();

        Printer.setFontB();
        // The prize is shown as currency, a space and premio exactly as received, with no
        // reformatting.
        Printer.addLine(String.format("%s", Empresa.moneda() + " " + premio));

        Printer.line();
        Printer.line();

        // Paid tickets show the paid label in font B; unpaid ones get a dashed signature line for
        // the customer instead.
        if(is_pagado) {
            Printer.setFontB();
            Printer.addLine(String.format("%s", Co.get(R.string.ticket_pagado).toUpperCase()));
        }
        else{
            Printer.setFontC();
            Printer.addLine(String.format("%s", "----------------------"));
            Printer.addLine(String.format("%s", Co.get(R.string.firma_cliente)));
        }

        Printer.line();
        Printer.line();
        Printer.line();
        Printer.line();
        // The lines added above are sent through App.Bluetooth() only here.
        Printer.print(App.Bluetooth());
    }
}
