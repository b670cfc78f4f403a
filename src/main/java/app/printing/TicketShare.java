/*
 * Turns a ticket into a file and opens the system share chooser for it. Mode 0 makes a PNG, and
 * mode 1 or any other value makes a PDF. Both renderers point the base class helpers at their own
 * canvas and draw the same sequence: logo, business name, slogan, a header block chosen by the
 * ticket mode, grouped bets, totals, and an optional QR code or barcode. Each ends by storing
 * cursorY in pageHeight. The height is known only after drawing, so shareTicket renders twice and
 * keeps the second result, sized by the first. The file goes to the export directory, named after
 * the ticket number, and is shared through a FileProvider URI with read and write grants.
 */
package app.printing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.renvinor.app.R;
import com.renvinor.app.helper.ApiResponse;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.loterias.Lottery;
import com.renvinor.app.loterias.LotteryRegistry;
import com.renvinor.app.model.AppConfig;
import com.renvinor.app.model.Seller;

import app.ticket.Bet;
import app.tickets.Ticket;
import app.tls.AppLogger;
import app.tls.AppState;
import utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public final class TicketShare extends TicketRenderer {

    /**
     * 0 selects a PNG image; any other value falls through to the PDF branch.
     */
    public final int mode;

    public TicketShare(Ticket ticket, ArrayList<Bet> bets, int mode) {
        super(ticket, bets);
        this.mode = mode;
    }

    public TicketShare(ApiResponse response, ArrayList<Bet> bets, int mode) {
        super(response, bets);
        this.mode = mode;
    }

    public final void shareTicket() {

        switch (mode) {

            case 0:
                Bitmap bitmap;

                // the first pass measures the page height
                bitmap = renderTicketBitmap();

                // This pass builds a bitmap exactly pageHeight tall, because renderTicketBitmap
                // reads pageHeight before drawing and the first call set it to the final cursor.
                bitmap = renderTicketBitmap();


                // Sharing the same ticket again overwrites the earlier file.
                File file = new File(
                        AppUtils.getExportDirectory(),
                        ticketNumber + ".png"
                );

                try {
                    FileOutputStream out = new FileOutputStream(file);
                    // PNG is lossless, so Android ignores the quality value of 100 for it.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    // After recycle the bitmap cannot be drawn or compressed again.
                    bitmap.recycle();
                    out.close();

                    if (file.exists()) {

                        AppLogger.logInfo("Enviar imagen");

                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/png");

                        // getUriForFile throws IllegalArgumentException unless the app has a
                        // FileProvider registered under this authority, so the ".fileprovider"
                        // suffix must match that registration.
                        Uri uri = FileProvider.getUriForFile(
                                AppHelper.appContext,
                                AppHelper.currentActivity.getPackageName() + ".fileprovider",
                                file
                        );

                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        // Read access to the URI is also granted to the "android" package, which
                        // shows the chooser.
                        AppHelper.appContext.grantUriPermission(
                                "android",
                                uri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION
                        );

                        AppHelper.currentActivity.startActivity(
                                Intent.createChooser(intent, "Share using..")
                        );
                    } else {
                        AppLogger.logInfo("NO existe file: " + file.getAbsolutePath());
                    }
                } catch (Exception e) {

                    AppLogger.logException(e);
                    AppLogger.logError(e.getMessage());
                }
                break;

            // default shares the case 1 body, so an unknown mode produces a PDF.
            default:
            case 1:
                // the first pass measures the page height
                renderTicketPdf();
                // The measuring document is closed before renderTicketPdf replaces the pdfDocument
                // field.
                pdfDocument.close();
                renderTicketPdf();


                File pdfFile = new File(
                        AppUtils.getExportDirectory(),
                        ticketNumber + ".pdf"
                );

                try {
                    // try-with-resources closes the stream, and the finally closes the document
                    // even if writeTo throws.
                    try (FileOutputStream pdfOut = new FileOutputStream(pdfFile)) {
                        pdfDocument.writeTo(pdfOut);
                    } finally {
                        pdfDocument.close();
                    }

                    if (pdfFile.exists()) {

                        AppLogger.logInfo("Enviar pdf");

                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("application/pdf");

                        Uri uri = FileProvider.getUriForFile(
                                AppHelper.appContext,
                                AppHelper.currentActivity.getPackageName() + ".fileprovider",
                                pdfFile
                        );

                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        AppHelper.appContext.grantUriPermission(
                                "android",
                                uri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION
                        );

                        AppHelper.currentActivity.startActivity(
                                Intent.createChooser(intent, "Share using..")
                        );
                    } else {
                        AppLogger.logInfo("NO existe file: " + pdfFile.getAbsolutePath());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.logException(e);
                    AppLogger.logError(e.getMessage());
                }
                break;
        }
    }

    public final Bitmap renderTicketBitmap() {

        final int width = 300;
        final int margin = 10;
        int y = 30;

        // The canvas height is the current pageHeight: 10 on the first call, or whatever an
        // earlier render left. Drawing below that height is clipped, but the cursor still
        // advances, which is what the measuring pass needs.
        Bitmap bitmap = Bitmap.createBitmap(width, pageHeight, Bitmap.Config.ARGB_8888);
        // mutable copy to draw on
        Bitmap ticketBitmap = bitmap.copy(bitmap.getConfig(), true);

        Canvas canvas = new Canvas(ticketBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);

        // The inherited helpers read this.canvas, this.paint, this.marginX and this.cursorY, so
        // all four are set before any drawing.
        this.cursorY = y;

        this.paint = paint;
        this.canvas = canvas;
        this.marginX = margin;

        drawBackground();
        drawLogo();

        drawBoldCentered(AppConfig.getBusinessName());

        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
        drawWrappedText();

        drawSeparator();

        // The header block depends on the ticket mode. Mode 1, or demo configuration (checked only
        // in this image path), prints labelled seller, date, time and ticket rows. Mode 2 prints
        // date and time on one row, with the seller and a bold number centred. Mode 3 prints
        // labelled rows with the full fecha. Any other mode centres everything.
        if (AppConfig.isDemo() || AppState.getTicketMode() == 1) {
            if (AppConfig.isShowSeller())
                drawRow(18, AppUtils.getString(R.string.vendedor).toUpperCase(), Seller.getSellerName());
            drawRow(18, AppUtils.getString(R.string.fecha).toUpperCase(), fecha.substring(0, 10));
            // Splitting at index 10 separates the dd/MM/yyyy part from " h:mm a"; the time keeps
            // its leading space.
            drawRow(18, AppUtils.getString(R.string.hora).toUpperCase(), fecha.substring(10));
            drawRow(18, AppUtils.getString(R.string.ticket).toUpperCase(), ticketNumber);
        } else if (AppState.getTicketMode() == 2) {
            drawRow(15, fecha.substring(0, 10), fecha.substring(10));
            newLine();
            if (AppConfig.isShowSeller())
                drawCenteredText(Seller.getSellerName());
            newLine();
            drawBoldCentered(String.format(ticketNumber));
            newLine();
        } else if (AppState.getTicketMode() == 3) {
            if (AppConfig.isShowSeller())
                drawRow(18, AppUtils.getString(R.string.vendedor).toUpperCase(), Seller.getSellerName());
            drawRow(18, AppUtils.getString(R.string.fecha).toUpperCase(), fecha);
            drawRow(18, AppUtils.getString(R.string.ticket).toUpperCase(), ticketNumber);
        } else {
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
            if (AppConfig.isShowSeller())
                drawCenteredText(Seller.getSellerName());
            drawCenteredText(fecha);
            newLine();
            drawBoldCentered(String.format(ticketNumber));
            newLine();
        }

        // Entries with enabled set are the lottery headers from groupItems: each draws a separator
        // and the lottery name in bold at 16. All other entries are bet rows.
        for (Bet bet : (List<Bet>) items) {

            Lottery lottery = LotteryRegistry.getById(bet.gameId);

            if (bet.enabled) {
                drawSeparator();
                paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                drawLeftText(lottery.name, 16);
            } else {
                drawBetRow(bet);
            }
        }

        drawSeparator();

        drawTotals();

        // ticketIdentity 2 adds a QR code and 1 adds a barcode; any other value adds neither.
        if (AppConfig.instance.ticketIdentity == 2) {
            drawQrCode();
        } else if (AppConfig.instance.ticketIdentity == 1) {
            drawBarcode();
        }

        // This cursor position sets the bitmap height on the next call.
        pageHeight = cursorY;

        // Returns the bitmap that was drawn on, not the blank source bitmap; shareTicket recycles
        // it after compressing.
        return ticketBitmap;
    }

    /**
     * Draws the same layout as renderTicketBitmap on a 300-wide PDF page that is pageHeight tall.
     * Here only mode 1 selects the labelled header, with no demo check.
     */
    public final void renderTicketPdf() {

        final int pageWidth = 300;
        final int leftMargin = 10;
        int y = 30;

        this.cursorY = y;
        this.marginX = leftMargin;

        pdfDocument = new PdfDocument();
        // On the first pass this height is the placeholder, or the height left by an earlier
        // render; the second pass uses the measured cursor.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create();
        PdfDocument.Page page = pdfDocument.startPage(pageInfo);

        final Canvas canvas = page.getCanvas();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(Color.BLACK);

        this.canvas = canvas;
        this.paint = paint;

        drawBackground();
        drawLogo();
        drawBoldCentered(AppConfig.getBusinessName());

        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
        drawWrappedText();

        drawSeparator();

        if (AppState.getTicketMode() == 1) {
            if (AppConfig.isShowSeller())
                drawRow(18, AppUtils.getString(R.string.vendedor).toUpperCase(), Seller.getSellerName());
            drawRow(18, AppUtils.getString(R.string.fecha).toUpperCase(), fecha.substring(0, 10));
            drawRow(18, AppUtils.getString(R.string.hora).toUpperCase(), fecha.substring(10));
            drawRow(18, AppUtils.getString(R.string.ticket).toUpperCase(), ticketNumber);
        } else if (AppState.getTicketMode() == 2) {
            drawRow(15, fecha.substring(0, 10), fecha.substring(10));
            newLine();
            if (AppConfig.isShowSeller())
                drawCenteredText(Seller.getSellerName());
            newLine();
            drawBoldCentered(String.format(ticketNumber));
            newLine();
        } else if (AppState.getTicketMode() == 3) {
            if (AppConfig.isShowSeller())
                drawRow(18, AppUtils.getString(R.string.vendedor).toUpperCase(), Seller.getSellerName());
            drawRow(18, AppUtils.getString(R.string.fecha).toUpperCase(), fecha);
            drawRow(18, AppUtils.getString(R.string.ticket).toUpperCase(), ticketNumber);
        } else {
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
            if (AppConfig.isShowSeller())
                drawCenteredText(Seller.getSellerName());
            drawCenteredText(fecha);
            newLine();
            drawBoldCentered(String.format(ticketNumber));
            newLine();
        }

        for (Bet bet : (List<Bet>) items) {

            Lottery lottery = LotteryRegistry.getById(bet.gameId);

            if (bet.enabled) {
                drawSeparator();
                paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                drawLeftText(lottery.name, 16);
            } else {
                drawBetRow(bet);
            }
        }

        drawSeparator();

        drawTotals();

        if (AppConfig.instance.ticketIdentity == 2) {
            drawQrCode();
        } else if (AppConfig.instance.ticketIdentity == 1) {
            drawBarcode();
        }

        // This height is taken from cursorY before the page is finished, for the next pass to size
        // its page.
        pageHeight = cursorY;

        // The document stays open after finishPage so shareTicket can write it and then close it.
        pdfDocument.finishPage(page);
    }
}
