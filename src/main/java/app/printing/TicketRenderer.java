/*
 * Abstract base class that draws a lottery ticket onto a canvas and paint that a subclass assigns,
 * moving a shared cursor, cursorY, down the page as each element is drawn. Each constructor
 * captures the date, ticket number and total; the ApiResponse constructor also reads an optional
 * bonus. Both then call groupItems to rebuild the bet list as lottery headers, each followed by
 * its bets. The helpers set their own size and alignment and draw at marginX, the centre, or the
 * right edge less 10, then advance cursorY. Subclasses must set canvas, paint, marginX and cursorY
 * before calling any helper, and can store the final cursor in pageHeight.
 */
package app.printing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import com.draronor.util.StringUtil;
import com.renvinor.app.R;
import com.renvinor.app.helper.ApiResponse;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.loterias.Lottery;
import com.renvinor.app.loterias.LotteryRegistry;
import com.renvinor.app.model.AppConfig;

import app.barcode.BarcodeWriter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import app.ticket.Bet;
import app.tickets.Ticket;
import app.tls.AppLogger;
import utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class TicketRenderer {

    public final String fecha;
    public final String ticketNumber;
    public final double montoTotal;

    /**
     * This is the same ArrayList the caller passed in, so when groupItems reorders it in place the
     * caller's list changes too.
     */
    public final List items;

    /**
     * Both stay 0 unless the API response carries bono_id; drawTotals shows the bonus breakdown
     * only when both are positive.
     */
    public int bonoId = 0;
    public double bono = 0;

    public Canvas canvas;
    public Paint paint;
    public PdfDocument pdfDocument;

    public int marginX = 10;
    public int cursorY = 30;

    public int pageHeight = 10;

    public TicketRenderer(Ticket ticket, ArrayList<Bet> bets) {
        this.items = bets;

        // The "dd/MM/yyyy h:mm a" layout puts the date in the first 10 characters and the time,
        // with its leading space, after them. Subclasses split fecha at index 10. The ApiResponse
        // constructor stores fecha as received, so the split works only if it arrives in the same
        // layout.
        this.fecha = AppHelper.timeState.convertDateFormat(ticket.date, "dd/MM/yyyy h:mm a");
        this.ticketNumber = ticket.formatNumber();
        this.montoTotal = ticket.amount;

        groupItems();
    }

    public TicketRenderer(ApiResponse ticketData, ArrayList<Bet> apuestas) {
        this.items = apuestas;

        fecha = ticketData.getString("fecha");
        ticketNumber = ticketData.getString("ticket");
        montoTotal = ticketData.getDouble("tmonto");
        ticketData.getInt("tjugadas");

        // bono is read only when bono_id is present, so the bonus fields always come in pairs.
        if (ticketData.hasKey("bono_id")) {
            bonoId = ticketData.getInt("bono_id");
            bono = ticketData.getDouble("bono");
        }

        groupItems();
    }

    public final void drawBackground() {
        Paint whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), whitePaint);
    }



    public final void drawCenteredText(String text) {
        paint.setTextSize(14);
        paint.setTextAlign(Paint.Align.CENTER);
        int centerX = canvas.getWidth() / 2;
        canvas.drawText(text, centerX, cursorY, paint);
        // The extra 1 point leaves slightly more spacing than drawBoldCentered, which advances by
        // the bare line height.
        cursorY = (int) (cursorY + (paint.descent() - paint.ascent())) + 1;
    }

    public final void drawSeparator() {
        String line = StringUtil.repeatDashes(39) + "-";
        drawCenteredText(line);
    }


    public final void drawWrappedText() {

        // A configured slogan width that is zero or negative falls back to 30 characters per line.
        int charactersPerLine;
        if (AppConfig.instance.sloganLineLength > 0)
            charactersPerLine = AppConfig.instance.sloganLineLength;
        else
            charactersPerLine = 30;

        // Each match is one of three things: up to N characters ending at whitespace or at the
        // end; exactly N+1 non-space characters when a word has no break; or a final run of
        // non-spaces. With N=5, "ab cd efghijklm" splits into "ab cd ", "efghij" and "klm". (?s)
        // lets the dot match newlines.
        Pattern pattern = Pattern.compile(
                "(?s)(.{1," + charactersPerLine + "}(\\s|$)|\\S{" + (charactersPerLine + 1) + "}|\\S+$)");

        Matcher matcher = pattern.matcher(
                AppConfig.getHeaderSlogan());

        while (matcher.find()) {
            String text = String.format("%s", matcher.group(1));

            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(14);


            canvas.drawText(text, (canvas.getWidth() / 2), cursorY, paint);
            // The slogan advances without the +1 that drawCenteredText adds.
            cursorY = (int) (cursorY + (paint.descent() - paint.ascent()));
        }
    }

    public final void newLine() {
        // newLine leaves the paint at size 14 and left alignment, so callers that need another
        // size or alignment must set it again.
        drawLeftText("", 14);
    }


    /**
     * Draws the game name at the margin, the number left-aligned at margin + 130, and the masked
     * amount right-aligned, all at size 18. The following newLine advances by a size-14 line, not
     * a size-18 one.
     */
    public final void drawBetRow(Bet bet) {
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        paint.setTextSize(18);

        canvas.drawText(bet.getGameName(), marginX, cursorY, paint);

        String number = bet.getFormattedNumber();
        canvas.drawText(number, marginX + 130, cursorY, paint);

        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(
                bet.getMaskedAmount(),
                canvas.getWidth() - 10,
                cursorY,
                paint
        );

        newLine();
    }

    /**
     * The row height comes from newLine's size-14 line whatever textSize is, so a larger textSize
     * draws taller text with the same spacing.
     */
    public final void drawRow(int textSize, String label, String value) {

        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(label, marginX, cursorY, paint);

        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(value, canvas.getWidth() - 10, cursorY, paint);

        newLine();
    }

    public final void drawLogo() {
        if (!AppLogger.isLogoEnabled() || !AppLogger.isLogoReady())
            return;
        File logoFile = AppLogger.getLogoFile();
        if (logoFile.exists()) {
            Bitmap originalBitmap = BitmapFactory.decodeFile(logoFile.getAbsolutePath());
            // The logo is scaled to 75x75, with its left edge at width/2 − 30 (120 on a 300-wide
            // page) and its top at 20. Moving the cursor by 85 takes the first baseline from 30 to
            // 115.
            Bitmap logoBitmap = Bitmap.createScaledBitmap(originalBitmap, 75, 75, true);
            int logoLeft = canvas.getWidth() / 2 - 30;
            canvas.drawBitmap(logoBitmap, logoLeft, 20, null);
            cursorY += 85;
        }
    }

    public final void drawTotals() {

        // The breakdown appears only with a positive bonus id and amount. For example, montoTotal
        // 100 and bono 15 print a subtotal of 100, a bonus of 15 and a total of 85.
        if (bonoId > 0 && bono > 0) {

            double subTotal = montoTotal;
            double totalAmount = montoTotal - bono;

            paint.setTextSize(18);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText((AppUtils.getString(R.string.sub_total) + ":").toUpperCase(), marginX, cursorY, paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(AppUtils.formatAmount(subTotal), canvas.getWidth() - 10, cursorY, paint);
            newLine();
            paint.setTextSize(18);

            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText((AppUtils.getString(R.string.bono) + ":").toUpperCase(), marginX, cursorY, paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(AppUtils.formatAmount(bono), canvas.getWidth() - 10, cursorY, paint);
            newLine();
            paint.setTextSize(18);

            // Bold stays on for the TOTAL label and amount until the footer switches back to
            // normal.
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(AppUtils.getString(R.string.total).toUpperCase(), marginX, cursorY, paint);
            paint.setTextAlign(Paint.Align.RIGHT);

            canvas.drawText(
                    AppConfig.getCurrencySymbol() + " " + AppUtils.formatAmount(totalAmount),
                    canvas.getWidth() - 10,
                    cursorY,
                    paint
            );
        } else {

            paint.setTextSize(18);
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(AppUtils.getString(R.string.total).toUpperCase(), marginX, cursorY, paint);
            canvas.drawText("", marginX + 130, cursorY, paint);

            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(
                    AppConfig.getCurrencySymbol() + " " + AppUtils.formatAmount(montoTotal),
                    canvas.getWidth() - 10,
                    cursorY,
                    paint
            );
        }

        // Two blank lines separate the total from the footer.
        newLine();
        newLine();

        paint.setTextSize(15);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));

        // Each footer line is wrapped at 42 characters with the same pattern as the slogan. Each
        // chunk goes through drawCenteredText, which sets the size to 14, so the chunks print at
        // 14 in the normal typeface set above.
        List<String> footerLines = AppConfig.getTicketFooterLines();

        if (!footerLines.isEmpty()) {
            for (String line : footerLines) {

                int charactersPerLine = 42;

                Pattern pattern = Pattern.compile(
                        "(?s)(.{1," + charactersPerLine + "}(\\s|$)|\\S{" + (charactersPerLine + 1) + "}|\\S+$)"
                );

                Matcher matcher = pattern.matcher(line);

                while (matcher.find()) {
                    String chunk = String.format("%s", matcher.group(1));
                    drawCenteredText(chunk);
                }
            }
        }
    }

    public final void drawBoldCentered(String texto) {
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(18);
        int centerX = canvas.getWidth() / 2;
        canvas.drawText(texto, centerX, cursorY, paint);
        cursorY = (int) (cursorY + (paint.descent() - paint.ascent()));
    }

    public final void drawLeftText(String text, int size) {
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(text, marginX, cursorY, paint);
        cursorY = (int) (cursorY + (paint.descent() - paint.ascent())) + 1;
    }

    public final void drawBarcode() {
        try {
            // Only digits go into the barcode; for example, "A-00123" becomes "00123".
            String soloNumeros = ticketNumber.replaceAll("[^\\d]", "");

            BitMatrix barcodeMatrix =
                    new BarcodeWriter(17).encode(
                            soloNumeros,
                            BarcodeFormat.CODE_128,
                            150,
                            20,
                            null
                    );

            int barcodeWidth = barcodeMatrix.getWidth();
            int barcodeHeight = barcodeMatrix.getHeight();

            // The matrix becomes a row-major ARGB array at index y * width + x, with set modules
            // opaque black and the rest opaque white.
            int[] pixels = new int[barcodeWidth * barcodeHeight];

            for (int y = 0; y < barcodeHeight; y++) {
                for (int x = 0; x < barcodeWidth; x++) {
                    pixels[y * barcodeWidth + x] = barcodeMatrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
                }
            }

            Bitmap barcodeBitmap = Bitmap.createBitmap(
                    barcodeWidth,
                    barcodeHeight,
                    Bitmap.Config.ARGB_8888
            );

            barcodeBitmap.setPixels(pixels, 0, barcodeWidth, 0, 0, barcodeWidth, barcodeHeight);

            int centerX = canvas.getWidth() / 2;
            // Subtracting 75 centres a bitmap 150 pixels wide. If the writer returns a different
            // width, the barcode is off-centre by half the difference.
            canvas.drawBitmap(barcodeBitmap, centerX - 75, cursorY, null);

            // The cursor moves by a fixed 120, whatever height the barcode actually has.
            cursorY += 120;

        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    public final void drawQrCode() {


        try {
            String soloNumeros = ticketNumber.replaceAll("[^\\d]", "");

            Bitmap qrImage = AppUtils.generateQrCode(soloNumeros);

            int centerX = canvas.getWidth() / 2;
            canvas.drawBitmap(qrImage, centerX - qrImage.getWidth() / 2, cursorY, null);

            // Unlike the barcode, the QR code advances the cursor by its real height plus 20.
            cursorY += qrImage.getHeight() + 20;

        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Collects distinct game ids in the order first seen and keeps only bets whose enabled flag is
     * false. Games that have no such bet are dropped. The remaining lotteries are sorted by
     * Lottery's natural order, and each is followed by its bets in Bet's natural order, behind a
     * new Bet(lottery.id) used as a header. For example, bets for games 7, 3, 7 plus an enabled
     * entry for game 5 become header 3, its bet, header 7, its two bets, with game 5 gone.
     */
    public final void groupItems() {
        ArrayList<Integer> gameIds = new ArrayList<>();
        ArrayList<Bet> numbers = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            Bet bet = (Bet) items.get(i);

            int gameId = bet.gameId;
            if (!gameIds.contains(gameId))
                gameIds.add(gameId);

            if (!bet.enabled)
                numbers.add(bet);
        }

        ArrayList<Lottery> orderedLotteries = new ArrayList<>();

        for (int g = 0; g < gameIds.size(); g++) {

            int gameId = gameIds.get(g);
            boolean found = false;

            // This scans every item for each game id, so the cost grows as games × items.
            for (int i = 0; i < items.size(); i++) {
                Bet s = (Bet) items.get(i);
                if (s.enabled) continue;

                if (s.gameId == gameId) {
                    found = true;
                    break;
                }
            }

            if (found) {
                Lottery lottery = LotteryRegistry.getById(gameId);
                orderedLotteries.add(lottery);
            }
        }

        Collections.sort(orderedLotteries);
        Collections.sort(numbers);

        ArrayList<Bet> ordered = new ArrayList<>();

        for (Lottery lottery : orderedLotteries) {

            ordered.add(new Bet(lottery.id));

            for (Bet s : numbers) {
                if (s.gameId == lottery.id) {
                    ordered.add(s);
                }
            }
        }

        // The list is replaced in place rather than reassigned, because items is final and shared
        // with the caller.
        items.clear();
        items.addAll(ordered);
    }
}
