/*
 * Renders a sale ticket as a PNG image and offers it through the Android share sheet. send runs
 * drawTextToBitmap twice: the first pass draws on a bitmap of the current height h and leaves h
 * set to the final cursor position y, so the second pass gets a bitmap tall enough for everything.
 * The cursor, paint, canvas, ticket fields, regrouped plays and layout helpers all come from
 * PrinterTicketShare, so the order of drawing calls here decides the vertical position of each
 * row. The PNG is saved under Path.app(), named after the ticket number, and shared through a
 * FileProvider URI.
 */
package com.renvinor.app.printer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;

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
import java.util.List;

public class PrinterTicketIMG extends PrinterTicketShare {


    /**
     * Takes the ticket fields from a server response; the shared constructor also regroups jugadas
     * in place.
     */
    public PrinterTicketIMG(Response res, List<Jugada> jugadas) {
        super(res, jugadas);

    }

    /**
     * Builds from a stored Ticket; this path reads no play count or bonus, so the footer shows the
     * plain total.
     */
    public PrinterTicketIMG(Ticket ticket, List<Jugada> jugadas){
        super(ticket, jugadas);

    }

    public void send() {
        // The first pass measures the final height (h), the second draws at full size
        drawTextToBitmap();
        Bitmap bm = drawTextToBitmap();

        // The file name is the ticket number, so sending the same ticket again overwrites the
        // earlier image.
        File outputPdfFile = new File(Path.app(), numero+".png");
        try {
            FileOutputStream fos = new FileOutputStream(outputPdfFile);

            // PNG is lossless, so the quality argument of 100 is ignored; the bitmap is recycled
            // right after and must not be drawn again.
            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
            bm.recycle();

            // close the output stream
            fos.close();


            if(outputPdfFile.exists()){
                Log.w("Enviar imagen");


                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/png");

                // The authority must match a FileProvider declared in the manifest as package name
                // plus ".fileprovider", or getUriForFile throws and the catch below reports it.
                Uri outputPdfUri = androidx.core.content.FileProvider.getUriForFile(App.context(),
                        App.activity().getPackageName()+".fileprovider", outputPdfFile);

                shareIntent.putExtra(Intent.EXTRA_STREAM, outputPdfUri);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Besides the flags carried by the intent, read access to the URI is also granted
                // directly to the package named "android".
                App.context().grantUriPermission("android", outputPdfUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

                App.activity().startActivity(Intent.createChooser(shareIntent, "Share using.."));
            }
            else{
                Log.w("NO existe file: "+outputPdfFile.getAbsolutePath());
            }

        } catch (Exception e) {

            // Any failure while writing or sharing is logged and its message shown to the user;
            // nothing is rethrown.
            Log.printStackTrace(e);
            Notify.error(e.getMessage());
        }
    }


    /**
     * Each call starts from a fresh cursor (x 10, y 30) and a new w by h bitmap, so it can run
     * repeatedly; at the end h holds the height used. Example: if the first pass on the default
     * 300 by 10 bitmap ends with y at 640, the second pass draws into 300 by 640.
     */
    public Bitmap drawTextToBitmap() {

        x = 10;
        y = 30;

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Passing true to copy yields a mutable bitmap, which a Canvas needs to draw into.
        bitmap = bitmap.copy(bitmap.getConfig(), true);

        this.canvas = new Canvas(bitmap);

        printer = new Paint(Paint.ANTI_ALIAS_FLAG);
        printer.setColor(Color.BLACK);

        // A new ARGB bitmap is transparent, so it is filled white before anything else is drawn.
        blanquear();

        logo();
        title(Empresa.getNombre());

        printer.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
        drawEslogan();

        drawDivisor();

        // Demo companies always get the labelled layout of format 1; otherwise the configured
        // format chooses between 3, 2 and a centred default.
        if(Empresa.isDemo() || Config.ticketFormato() == 1){
            if(Empresa.ticketShowVendedor())
                leftRight(Co.get(R.string.vendedor).toUpperCase(), Vendedor.nombre(), 18);
            // fecha is split at index 10: the first ten characters form the date row and the rest
            // the time row, so fecha must hold at least ten characters.
            leftRight(Co.get(R.string.fecha).toUpperCase(), fecha.substring(0,10), 18);
            leftRight(Co.get(R.string.hora).toUpperCase(), fecha.substring(10), 18);
            leftRight(Co.get(R.string.ticket).toUpperCase(), numero, 18);
        }
        else{
            if(Config.ticketFormato() == 3){
                if(Empresa.ticketShowVendedor())
                    leftRight(Co.get(R.string.vendedor).toUpperCase(), Vendedor.nombre(), 18);
                leftRight(Co.get(R.string.fecha).toUpperCase(), fecha, 18);
                leftRight(Co.get(R.string.ticket).toUpperCase(), numero, 18);
            }
            else if(Config.ticketFormato() == 2){
                // Format 2 puts date and time on one smaller row, then the seller and the ticket
                // number as a bold title, separated by blank lines.
                leftRight(fecha.substring(0,10), fecha.substring(10), 15);

                feed();

                if(Empresa.ticketShowVendedor())
                    center(Vendedor.nombre());

                feed();

                title(String.format(numero));

                feed();
            }
            else{


                // The default layout centres seller and full date in a normal typeface, then shows
                // the number as a bold title.
                printer.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
                if(Empresa.ticketShowVendedor())
                    center(Vendedor.nombre());

                center(fecha);

                feed();

                title(String.format(numero));

                feed();
            }
        }

        // After reorder, entries whose isLoteria() is true head each lottery group and get a
        // divider plus the lottery name; every other entry is drawn as a play row.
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

        // Identity 2 adds a QR code, 1 a barcode; any other value adds neither.
        if(Empresa.ticketIdentity() == 2) qrCode();
        else if(Empresa.ticketIdentity() == 1) barCode();

        // Storing the final cursor as the height is what the second pass in send depends on.
        h = y;

        return bitmap;
    }

}
