/*
 * Builds a one-page, 300-point-wide PDF sales report: a logo if one is set up, the business name,
 * terminal and date rows, a title, one row per ticket with its number, time and amount, and a bold
 * TOTAL row. The constructor draws the page twice. The first pass starts from a placeholder height
 * and stores the final cursor position in pageHeight, and the second pass rebuilds the page at
 * that measured height. Canvas, paint, marginX and cursorY are fields shared by drawPage and the
 * row helpers. Each helper draws at cursorY and then moves it down one line.
 */
package app.printing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import com.renvinor.app.R;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.model.AppConfig;
import com.renvinor.app.model.Seller;

import app.tickets.Ticket;
import utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class SalesReportPdf {

    /**
     * Raw list that drawPage casts to List<Ticket>, so every element must be a Ticket or the loop
     * throws ClassCastException.
     */
    public final List sales;
    public final String date;

    public PdfDocument pdfDocument;
    public PdfDocument.Page page;

    public Canvas canvas;
    public Paint paint;

    public int marginX = 10;
    public int cursorY = 30;

    /**
     * Placeholder height for the measuring pass; drawPage replaces it with the final cursorY.
     */
    public int pageHeight = 10;

    public SalesReportPdf(String date, ArrayList<Ticket> sales) {
        this.date = date;
        this.sales = sales;

        // the first pass measures the page height
        drawPage();
        // The measuring document is closed here because the next drawPage call replaces the
        // pdfDocument field with a new one.
        pdfDocument.close();
        drawPage();
    }

    public final void drawPage() {

        final int pageWidth = 300;
        final int leftMargin = 10;
        final int topPadding = 30;

        // Both passes must start from the same positions, otherwise the height measured in the
        // first pass would not fit the second.
        marginX = leftMargin;
        cursorY = topPadding;

        pdfDocument = new PdfDocument();
        PdfDocument.PageInfo pageInfo =
                new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create();

        page = pdfDocument.startPage(pageInfo);
        canvas = page.getCanvas();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);

        // Fondo
        Paint whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), whitePaint);

        if (AppUtils.isLogoEnabled() && AppUtils.isLogoReady()) {
            File logoFile = AppUtils.getLogoFile();
            if (logoFile.exists()) {
                Bitmap originalBitmap = BitmapFactory.decodeFile(logoFile.getAbsolutePath());
                // The logo is scaled to 60x60. Its left edge is width/2 − 30 (120 on a 300-wide
                // page), so it spans 120–180 with its top at 20. Moving the cursor by 70 takes the
                // header baseline from 30 to 100, below the image.
                Bitmap logoBitmap = Bitmap.createScaledBitmap(originalBitmap, 60, 60, true);
                int logoLeft = canvas.getWidth() / 2 - 30;
                canvas.drawBitmap(logoBitmap, logoLeft, 20, null);
                cursorY += 70;
            }
        }

        // Encabezado
        String header = AppConfig.getBusinessName();
        paint.setTextSize(16);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        canvas.drawText(header, canvas.getWidth() / 2, cursorY, paint);
        // descent() − ascent() is the full line height, because ascent is negative. The
        // advanceLine call after it adds a blank line.
        cursorY += (int) (paint.descent() - paint.ascent());
        advanceLine();

        // Datos generales
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        paint.setTextSize(14);

        drawKeyValue(AppUtils.getString(R.string.terminal).toUpperCase(), Seller.getSellerName());
        // The date must have at least 10 characters; a shorter string makes substring throw
        // StringIndexOutOfBoundsException.
        drawKeyValue(AppUtils.getString(R.string.fecha).toUpperCase(), date.substring(0, 10));

        advanceLine();

        // Título del reporte
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        String reportTitle = AppUtils.getString(R.string.reporte_tickets).toUpperCase();
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(reportTitle, canvas.getWidth() / 2, cursorY, paint);
        cursorY += (int) (paint.descent() - paint.ascent());
        advanceLine();

        // Columnas
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        paint.setTextSize(13);

        double total = 0;


        for (Ticket ticket : (List<Ticket>) sales) {

            total += ticket.amount;

            drawThreeColumns(
                    ticket.formatNumber(),
                    AppHelper.timeState.convertDateFormat(ticket.date, "h:mm a"),
                    AppUtils.formatAmount(ticket.amount)
            );
        }

        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        drawThreeColumns(
                "TOTAL",
                "",
                AppUtils.formatAmount(total)
        );

        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));

        advanceLine();

        // In the first pass this value becomes the page height used by the second pass.
        pageHeight = cursorY;

        pdfDocument.finishPage(page);
    }

    public final void advanceLine() {
        // Drawing an empty string puts nothing on the page; the only effect is the cursor moving
        // by the current paint's line height.
        canvas.drawText("", marginX, cursorY, paint);
        cursorY += (int) (paint.descent() - paint.ascent());
    }

    public final void drawKeyValue(String key, String value) {
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(key, marginX, cursorY, paint);

        paint.setTextAlign(Paint.Align.RIGHT);
        // Values are right-aligned 10 points from the right edge, matching the 10-point left
        // margin.
        canvas.drawText(value, canvas.getWidth() - 10, cursorY, paint);

        advanceLine();
    }

    public final void drawThreeColumns(String col1, String col2, String col3) {
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(col1, marginX, cursorY, paint);

        paint.setTextAlign(Paint.Align.RIGHT);
        // The middle column is right-aligned at marginX + 200 (210 on this page), so times end at
        // the same x whatever their length.
        canvas.drawText(col2, marginX + 200, cursorY, paint);

        canvas.drawText(col3, canvas.getWidth() - 10, cursorY, paint);

        advanceLine();
    }
}
