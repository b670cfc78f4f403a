/*
 * Builds a PDF version of the tickets report on top of the PDF base class and shares it as a file.
 * The constructor draws right away, so the inherited document is complete before share writes it
 * to tickets.pdf in the app folder, closes it and hands the file to the share helper. Unlike the
 * printer report, every ticket is listed, followed by a bold total of their amounts.
 */
package com.renvinor.app.printer;

import android.os.Build;

import com.draronor.pdf.PDF;
import com.renvinor.app.R$string;
import com.renvinor.app.helper.App;
import com.renvinor.app.helper.Co;
import com.renvinor.app.helper.Notify;
import com.renvinor.app.logo.LogoTicket;
import com.renvinor.app.model.Empresa;
import com.renvinor.app.model.Vendedor;
import com.renvinor.app.tickets.Ticket;
import com.renvinor.app.util.Log;
import com.renvinor.app.util.Path;
import com.renvinor.app.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;

public class PrinterTicketsPDF extends PDF {
    public String fecha;
    public List tickets;

    public PrinterTicketsPDF(String fecha, List tickets) {
        super();
        this.fecha = fecha;
        this.tickets = tickets;
        // The fields are assigned before drawing because draw reads fecha and tickets.
        this.draw();
        this.draw();
    }

    public void share()
    {
        // The file name is the same on every call, so each share overwrites the previous
        // tickets.pdf.
        File file = new File( Path.app(), "tickets.pdf" );
        try {
            OutputStream outputStream;

            // java.nio.file.Files exists only from API 26 (Android O); older devices fall back to
            // FileOutputStream.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                outputStream = Files.newOutputStream(file.toPath());
            } else {
                outputStream = new FileOutputStream(file);
            }
            try {
                document.writeTo(outputStream);
            } finally {
                outputStream.close();
            }
            // The document is closed once it is written, which ends its use for this instance.
            document.close();
            if (file.exists()) {

                Util.sharePdf(file, App.activity());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.printStackTrace(e);
            Notify.error(e.getMessage());
        }
    }


    public void draw()
    {
        this.init();

        // The logo is drawn only when it is cached and present on disk; otherwise the page starts
        // with the company name.
        if (LogoTicket.isCached() && LogoTicket.exists()) {

            this.logo( LogoTicket.file() );
        }

        this.title( Empresa.getNombre() );
        this.feed();
        this.fontNormal();
        this.fontSize(14);
        this.leftRight( Co.get(R$string.terminal).toUpperCase(), Vendedor.nombre() );
        // substring(0, 10) keeps the first ten characters, so a fecha shorter than ten throws
        // StringIndexOutOfBoundsException.
        this.leftRight( Co.get(R$string.fecha).toUpperCase(), fecha.substring(0, 10));
        this.feed();
        this.fontBold();


        this.center( Co.get(R$string.reporte_tickets).toUpperCase() );
        this.feed();
        this.fontNormal();
        this.fontSize(13);

        // The total adds getMonto of every ticket; the total row reuses ticketsLine with an empty
        // hour column so it lines up with the ticket rows.
        double total = 0;
        for (Object tk: tickets) {
            Ticket ticket = (Ticket)tk;
            total += ticket.getMonto();
            ticketsLine(
                    ticket.getNumeroStr(),
                    ticket.getHora(),
                    ticket.getMontoStr()
            );
        }
        this.fontBold();
        ticketsLine(
                "TOTAL",
                "",
                Util.money(total)
        );
        this.fontNormal();
        this.feed();


        this.finish();
    }
}
