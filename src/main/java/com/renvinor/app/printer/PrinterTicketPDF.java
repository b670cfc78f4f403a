/*
 * Renders a sale ticket as a one-page PDF and offers it through the Android share sheet. send runs
 * drawTextToBitmap twice: each pass creates a new PdfDocument in the shared document field with a
 * page of w by h, and the first pass leaves h set to the final cursor y, so the second page fits
 * the whole ticket. Layout helpers, paint, cursor and ticket data come from PrinterTicketShare,
 * and the call order here sets where each row lands. The finished document is written under
 * Path.app(), named after the ticket number, and shared through a FileProvider URI.
 */
package com.renvinor.app.printer;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.renvinor.app.R;
import com.renvinor.app.helper.App;
import com.renvinor.app.helper.Co;
import com.renvinor.app.helper.Config;
import com.renvinor.app.helper.Notify;
import com.renvinor.app.helper.Response;
import com.renvinor.app.jugadas.Jugada;
import com.renvinor.app.loterias.Loteria;
import com.renvinor.app.loterias.Loterias;
import com.renvinor.app.model.Empresa;
import com.renvinor.app.model.Vendedor;
import com.renvinor.app.tickets.Ticket;
import com.renvinor.app.util.Log;
import com.renvinor.app.util.Path;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

public class PrinterTicketPDF extends PrinterTicketShare {



    /**
     * Takes the ticket fields from a server response; the shared constructor also regroups jugadas
     * in place.
     */
    public PrinterTicketPDF(Response res, List<Jugada> jugadas) {
        super(res, jugadas);

    }

    /**
     * Builds from a stored Ticket, which carries no bonus, so the footer shows the plain total.
     */
    public PrinterTicketPDF(Ticket ticket, List<Jugada> jugadas){
        super(ticket, jugadas);

    }


    public void send() {
        // The first pass measures the final height (h), the second draws at full size
        drawTextToBitmap();
        // The first-pass document is closed before the second pass replaces the document field,
        // releasing its resources.
        document.close();
        drawTextToBitmap();

        File outputPdfFile = new File(Path.app(), numero+".pdf");
        try {
            OutputStream outputStream = new FileOutputStream(outputPdfFile);
            // writeTo needs a finished page, which drawTextToBitmap provides before returning; the
            // document is closed once written.
            document.writeTo(outputStream);
            outputStream.close();
            document.close();

            if(outputPdfFile.exists()){
                Log.w("Enviar pdf");


                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("application/pdf");

                // The authority must match a FileProvider declared as package name plus
                // ".fileprovider", or getUriForFile throws and the catch below reports it.
                Uri outputPdfUri = FileProvider.getUriForFile(App.context(),
                        App.activity().getPackageName()+".fileprovider", outputPdfFile);

                shareIntent.putExtra(Intent.EXTRA_STREAM, outputPdfUri);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Read access is also granted directly to the package named "android", in addition
                // to the intent flags.
                App.context().grantUriPermission("android", outputPdfUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

                App.activity().startActivity(Intent.createChooser(shareIntent, "Share using.."));
            }
            else{
                Log.w("NO existe file: "+outputPdfFile.getAbsolutePath());
            }

        } catch (Exception e) {

            e.printStackTrace();
            Log.printStackTrace(e);
            Notify.error(e.getMessage());
        }
    }

    /**
     * Creates a new single-page PdfDocument, page size w by h in PDF points, draws the ticket on
     * its canvas and finishes the page; it returns nothing and leaves the result in document.
     */
    public void drawTextToBitmap() {

        x = 10;
        y = 30;

        document = new PdfDocument();

        int pageNumber = 1;
        PdfDocument.PageInfo mypageInfo = new PdfDocument.PageInfo.Builder(w, h, pageNumber).create();

        PdfDocument.Page myPage = document.startPage(mypageInfo);

        canvas = myPage.getCanvas();

        printer = new Paint(Paint.ANTI_ALIAS_FLAG);
        printer.setColor(Color.BLACK);

        // Clears the page to white before any drawing.
        blanquear();

        logo();
        title(Empresa.getNombre());

        printer.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
        drawEslogan();

        drawDivisor();

        // Unlike the image renderer, there is no demo override: only the configured format chooses
        // the layout.
        if(Config.ticketFormato() == 1){
            if(Empresa.ticketShowVendedor())
                leftRight(Co.get(R.string.vendedor).toUpperCase(), Vendedor.nombre(), 18);
            // fecha splits at index 10 into date and time rows, so it must be at least ten
            // characters long.
            leftRight(Co.get(R.string.fecha).toUpperCase(), fecha.substring(0,10), 18);
            leftRight(Co.get(R.string.hora).toUpperCase(), fecha.substring(10), 18);
            leftRight(Co.get(R.string.ticket).toUpperCase(), numero, 18);
        }
        else if(Config.ticketFormato() == 3){
            if(Empresa.ticketShowVendedor())
                leftRight(Co.get(R.string.vendedor).toUpperCase(), Vendedor.nombre(), 18);
            leftRight(Co.get(R.string.fecha).toUpperCase(), fecha, 18);
            leftRight(Co.get(R.string.ticket).toUpperCase(), numero, 18);
        }
        else if(Config.ticketFormato() == 2){
            leftRight(fecha.substring(0,10), fecha.substring(10), 15);

            feed();

            if(Empresa.ticketShowVendedor())
                center(Vendedor.nombre());

            feed();

            title(String.format(numero));

            feed();
        }
        else{
            printer.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
            if(Empresa.ticketShowVendedor())
                center(Vendedor.nombre());

            center(fecha);

            feed();

            title(String.format(numero));

            feed();
        }


        // Header entries from reorder get a divider and the lottery name; real plays get a play
        // row.
        for(Jugada jugada : jugadas){
            Loteria lm = Loterias.get(jugada.getLoteriaId());
            if(jugada.isLoteria()) {
                drawDivisor();
                loteria(lm);
            }
            else
                jugada(jugada);
        }
        drawDivisor();
        pie();

        if(Empresa.ticketIdentity() == 2) qrCode();
        else if(Empresa.ticketIdentity() == 1) barCode();

        // The page keeps the size it was created with; only the next pass uses this new h.
        h = y;


        // finishPage must follow all drawing and come before writeTo in send.
        document.finishPage(myPage);

    }

}
