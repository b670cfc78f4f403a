/*
 * Prints a report of winning tickets on a Bluetooth receipt printer through static Printer calls,
 * issued in order between a reset and a final print. The header shows the seller name, the report
 * title, the date and the request date in brackets, with each block separated by a divisor sized
 * for the printer type from App. A loop then prints one row per winning ticket, with the layout
 * chosen by whether the type is "80mm". A closing row gives the prize total.
 */
package com.renvinor.app.printer;

import com.draronor.blutu.printer.Printer;
import com.draronor.util.Str;
import com.renvinor.app.R$string;
import com.renvinor.app.helper.App;
import com.renvinor.app.helper.Co;
import com.renvinor.app.helper.Config;
import com.renvinor.app.model.Empresa;
import com.renvinor.app.model.Vendedor;
import com.renvinor.app.tickets.Ticket;
import com.renvinor.app.util.Util;

import java.util.List;

public class PrinterTickets {

    /**
     * Report date, printed under the title as given; fecha_request is printed after it inside
     * square brackets.
     */
    public String fecha;
    public List tickets;
    public String fecha_request;


    public PrinterTickets(String fecha, List tickets, String fecha_request) {
        this.fecha = fecha;
        this.tickets = tickets;
        this.fecha_request = fecha_request;
    }

    public void print() {

        // Reset runs first, with the configured charset, before any line is added; the three-line
        // feed and the centering then apply to the header.
        Printer.reset( Config.getPrinterCharset() );
        Printer.line(3);
        Printer.center();
        Printer.setFontB();

        Printer.addLine(String.format( "%s", Vendedor.nombre() ));

        Printer.drawDivisor( App.getPrinterTipo() );

        Printer.setFontB();
        Printer.addLine(String.format( "%s", Co.get(R$string.reporte_tickets).toUpperCase() ));
        Printer.setFontC();
        Printer.addLine(String.format( "%s", fecha ));
        Printer.boldOff();
        Printer.addLine(String.format( "%s", "[ " + fecha_request + " ]" ));

        Printer.drawDivisor( App.getPrinterTipo() );

        Printer.setFontB();
        Printer.addLine(String.format( "%s", Co.get(R$string.ticketes_ganadores)).toUpperCase());

        Printer.drawDivisor( App.getPrinterTipo() );

        Printer.setFontB();
        Ticket ticket;

        // Both totals are accumulated over every ticket in the list, not only the winners, and
        // only premiosTotal is printed below.
        double montoTotal = 0;
        double premiosTotal = 0;

        for (Object tk : tickets) {
            // Elements are cast to Ticket, so any other type in the list throws ClassCastException
            // partway through the print, after the header lines were already added.
            ticket = (Ticket)tk;
            montoTotal += ticket.getMonto();
            premiosTotal += ticket.getPremio();

            if (ticket.isGanador()) {
                // 80mm rows fit on one line: the number is padded right to 20, and the hour and
                // amount are padded left to 10 and 13, giving 45 characters with the two spaces.
                if ("80mm".equals(App.getPrinterTipo())) {
                    Printer.addLine(String.format("%20s %10s %13s",
                            Str.padRight(ticket.getNumeroStr(), 20),
                            Str.padLeft(  ticket.getHora() , 10),
                            Str.padLeft(  ticket.getMontoStr() , 13)));
                } else {
                    // Narrower printers use two lines per winner: number and amount in 31
                    // characters, then a "|-" marker line with the currency symbol and the prize,
                    // in 32 characters.
                    Printer.addLine(String.format("%-18s %12s",
                            Str.padLeft(ticket.getNumeroStr(), 18),
                            Str.padLeft(ticket.getMontoStr(), 12)));
                    Printer.addLine(String.format("%-17s %14s",
                            "|-",
                            Empresa.moneda() + " " + ticket.getPremioStr()));
                }
            }
        }
        Printer.drawDivisor( App.getPrinterTipo() );
        Printer.setFontB();

        // The total row follows the same width split as the rows above; on 80mm the middle
        // 10-character column is blank, so the prize total sits under the amount column.
        if ("80mm".equals(App.getPrinterTipo())) {
            Printer.addLine(String.format("%-20s %10s %13s",
                    Str.padRight(Co.get(R$string.premios).toUpperCase(), 20),
                    Str.padLeft( " ", 10),
                    Str.padLeft(  Util.money(premiosTotal) , 13)));
        } else {
            Printer.addLine(String.format("%-18s %12s",
                    Co.get(R$string.premios),
                    Empresa.moneda() + " " + Util.money(premiosTotal)));
        }

        // Three line feeds come before the job is sent to the Bluetooth connection returned by
        // App.
        Printer.line(3);

        Printer.print( App.Bluetooth() );
    }
}
