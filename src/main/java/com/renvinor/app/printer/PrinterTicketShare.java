/*
 * Holds the ticket data and the drawing primitives shared by the image and PDF renderers. A
 * subclass sets canvas and printer, then calls these helpers in sequence; each draws at the
 * baseline y and advances y by what it drew, so y acts as a vertical cursor and its final value is
 * the content height. Construction copies the ticket fields from a Response or a Ticket and
 * rewrites the play list in place into lottery headers followed by their plays. Horizontal
 * placement is measured from canvas.getWidth(), with a 10 px margin on each side.
 */
package com.renvinor.app.printer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import com.draronor.util.Str;
import com.renvinor.app.R;
import com.renvinor.app.helper.Co;
import com.renvinor.app.helper.Response;
import com.renvinor.app.jugadas.Jugada;
import com.renvinor.app.logo.LogoBanca;
import com.renvinor.app.loterias.Loteria;
import com.renvinor.app.loterias.Loterias;
import com.renvinor.app.model.Empresa;
import com.renvinor.app.tickets.Ticket;
import com.renvinor.app.util.Log;
import com.renvinor.app.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class PrinterTicketShare {


    public String fecha, numero;
    public double tmonto;
    public int tjugadas;

    /**
     * Both stay zero unless the response carries bono_id; pie shows discount rows only when both
     * are positive.
     */
    public int bono_id = 0;
    public double bono = 0;

    /**
     * Set and used only by the PDF renderer.
     */
    public PdfDocument document;
    public Paint printer;
    public Canvas canvas;
    /**
     * x is the left margin, y the baseline cursor, w the fixed width and h the height for the next
     * canvas; h starts small and is overwritten with the measured height after each draw pass.
     */
    public int x = 10 , y = 30, w = 300, h = 10;

    public List<Jugada> jugadas;

    public PrinterTicketShare(Response res, List<Jugada> jugadas) {
          this.jugadas = jugadas;

           fecha = res.get("fecha");
           numero = res.get("ticket");

           tmonto = res.getDouble("tmonto");

           tjugadas = res.getInt("tjugadas");

           if(res.has("bono_id")) {
               bono_id = res.getInt("bono_id");
               bono = res.getDouble("bono");
           }

           // reorder clears and refills the list it was given, so the caller's list changes too.
           reorder();

    }

    /**
     * No play count or bonus is read here, so bono stays zero and pie prints the plain total.
     */
    public PrinterTicketShare(Ticket ticket, List<Jugada> jugadas){
        this.jugadas = jugadas;

        fecha = ticket.getFechaStr();
        numero = ticket.getNumeroStr();

        tmonto = ticket.monto;

        reorder();
    }

    // Groups the plays by lottery: a header entry per lottery that has plays, followed by its sorted plays
    public void reorder(){
        List<Jugada> jugadas_temp = new ArrayList<>();
        List<Integer> loterias_id = new ArrayList<>();

        // Records each lottery ID in first-seen order and keeps only real plays; existing header
        // entries are dropped here and rebuilt below.
        for(int i=0; i<jugadas.size(); i++){
            Jugada j = jugadas.get(i);

            int loteria_id = j.getLoteriaId();
            if(!loterias_id.contains(loteria_id))
                loterias_id.add(loteria_id);

            if(!j.isLoteria()){
                jugadas_temp.add(j);
            }
        }

        List<Loteria> loterias = new ArrayList<>();

        // A lottery is kept only if at least one real play belongs to it, so a header with no
        // plays is left out.
        for(int loteria_id : loterias_id){
            boolean has_jugadas = false;

            for(int i=0; i<jugadas.size(); i++){
                Jugada j = jugadas.get(i);
                if(!j.isLoteria() && j.loteria == loteria_id){
                    has_jugadas = true;
                    break;
                }
            }

            if(has_jugadas) loterias.add(Loterias.get(loteria_id));
        }

        // Both lists use their natural ordering; plays keep that sorted order within each lottery.
        Collections.sort(loterias);
        Collections.sort(jugadas_temp);

        List<Jugada> jugadas_new = new ArrayList<>();

        // Example: plays A (lottery 5), B (lottery 2), C (lottery 5) give IDs [5, 2]; if lottery 2
        // sorts first, the result is [header 2, B, header 5, A, C], with A before C when plays
        // sort that way.
        for(Loteria loteria : loterias){
            jugadas_new.add(new Jugada(loteria.getId()));
            for(Jugada j : jugadas_temp){
                if(j.getLoteriaId() == loteria.getId())
                    jugadas_new.add(j);
            }
        }

        // Replacing the contents rather than the reference keeps the same list object the caller
        // holds.
        jugadas.clear();
        jugadas.addAll(jugadas_new);
    }

    /**
     * Paints the whole canvas white; it must run after the canvas exists and before any drawing,
     * or it would cover earlier output.
     */
    public void blanquear(){
        Paint p = new Paint();
        p.setColor(Color.WHITE);

        canvas.drawRect( 0, 0, canvas.getWidth(), canvas.getHeight(), p);
    }

    public void drawDivisor(){
        // 79 characters: 39 copies of "- " plus a closing dash, centred at size 14.
        center(Str.repeat("- ", 39) + "-");
    }

    public void drawEslogan(){
        // A company line length of zero or less falls back to 30 characters.
        final int line_lenght = Empresa.getLineEslogan() > 0 ? Empresa.getLineEslogan() : 30;
        Pattern pattern = Pattern.compile("(?s)(.{1,"+line_lenght+"}(\\s|$)|\\S{"+(line_lenght+1)+"}|\\S+$)");
        Matcher m = pattern.matcher(Empresa.getEslogan());
        while (m.find()) {
            subtitle(String.format("%s", m.group(1)));
        }
    }

    public void qrCode() {
        try{
            // A 100 by 100 code placed 50 px left of centre so it sits centred; y advances 120,
            // its height plus 20 of spacing. On failure it is logged and y is not moved.
            Bitmap bmp = Util.qrCodeBitmap(Str.digit(this.numero), 100, 100);

            int centerWidth = (canvas.getWidth()) / 2;
            canvas.drawBitmap(bmp, centerWidth - 50, y, null);
            y += 120;
        }
        catch (Exception e){
            Log.printStackTrace(e);
        }
    }

    public void barCode() {
        try{
            // A 150 by 20 code offset 75 px to centre it; y still advances by 120, leaving space
            // well beyond its height.
            Bitmap bmp = Util.barCodeBitmap(Str.digit(this.numero), 150, 20);

            int centerWidth = (canvas.getWidth()) / 2;
            canvas.drawBitmap(bmp, centerWidth - 75, y, null);
            y += 120;
        }
        catch (Exception e){
            Log.printStackTrace(e);
        }
    }

    public void logo() {
        // Drawn only when a logo is configured and its file is present; otherwise y is not moved.
        if(LogoBanca.isSet() && LogoBanca.exists()){
            File logo = LogoBanca.file();
            if(logo.exists()) {
                Bitmap bitmap2 = BitmapFactory.decodeFile(logo.getAbsolutePath());
                Bitmap b = Bitmap.createScaledBitmap(bitmap2, 75, 75, true);

                int centerWidth = (canvas.getWidth()) / 2;
                // The 75 by 75 logo sits at a fixed top of 20, not at y, with its left edge 30 px
                // left of centre; at width 300 it spans x 120 to 195 and y 20 to 95. Adding 85 to
                // the starting y of 30 puts the next baseline at 115, below the logo.
                canvas.drawBitmap(b, centerWidth - 30, 20, null);
                y += 85;
            }
        }
    }

    public void loteria(Loteria loteria){
        // Bold stays set on the paint afterwards; jugada resets the typeface for play rows.
        printer.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        write(loteria.getNombre(), 16);
    }

    public void jugada(Jugada jugada){
        printer.setTextAlign(Paint.Align.LEFT);
        printer.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        printer.setTextSize(18);
        // Three columns on one baseline: combination at x, number at x+130, amount right-aligned
        // 10 px from the right edge.
        canvas.drawText(jugada.getCombinacionStr(), x, y, printer);

        canvas.drawText(jugada.getNumeroStr(), x+130, y, printer);

        printer.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(jugada.getMontoStr(), canvas.getWidth() - 10, y, printer);
        // feed advances by one size-14 line whatever size the row used.
        feed();
    }

    public void pie(){
        if(bono_id>0 && bono>0){
            // Example: tmonto 100 and bono 15 show subtotal 100, bonus 15 and total 85.
            double total_con_descuento = tmonto - bono;

            printer.setTextSize(18);
            printer.setTextAlign(Paint.Align.LEFT);
            canvas.drawText((Co.get(R.string.sub_total) + ":").toUpperCase(), x, y, printer);
            printer.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(Util.money(tmonto), canvas.getWidth() - 10, y, printer);
            feed();
            printer.setTextSize(18);
            printer.setTextAlign(Paint.Align.LEFT);
            canvas.drawText((Co.get(R.string.bono) + ":").toUpperCase(), x, y, printer);
            printer.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(Util.money(bono), canvas.getWidth() - 10, y, printer);
            feed();
            printer.setTextSize(18);
            printer.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            printer.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(Co.get(R.string.total).toUpperCase(), x, y, printer);
            printer.setTextAlign(Paint.Align.RIGHT);
            // Only the total carries the currency prefix; subtotal and bonus rows show bare
            // amounts.
            canvas.drawText(Empresa.moneda() + " " + Util.money(total_con_descuento), canvas.getWidth() - 10, y, printer);

        }
        else{
            printer.setTextSize(18);
            printer.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            printer.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(Co.get(R.string.total).toUpperCase(), x, y, printer);
            canvas.drawText( "", x+130, y, printer);
            printer.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText( Empresa.moneda() + " " + Util.money(tmonto), canvas.getWidth() - 10, y, printer);
        }

        feed();
        feed();

        // center(String) sets its own size of 14, so footer lines are drawn at 14, not 15.
        printer.setTextSize(15);
        printer.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        // Each footer entry is wrapped with the same pattern as the slogan, at 42 characters per
        // line, and each piece centred.
        final int line_lenght = 42;
        List<String> pies = Empresa.getPie();
        // A null or empty footer list draws nothing after the totals.
        if(pies != null && !pies.isEmpty()){
            for(String pie : pies){
                Pattern pattern = Pattern.compile("(?s)(.{1,"+line_lenght+"}(\\s|$)|\\S{"+(line_lenght+1)+"}|\\S+$)");
                Matcher m = pattern.matcher(pie);
                while (m.find()) {
                    center(String.format("%s", m.group(1)));
                }
            }
        }


    }

    /**
     * Bold, centred, size 18; y advances by descent minus ascent (ascent is negative), the full
     * line height, with no extra gap.
     */
    public void title(String text){

        printer.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        printer.setTextAlign(Paint.Align.CENTER);
        printer.setTextSize(18);

        int centerWidth = (canvas.getWidth()) / 2;
        canvas.drawText(text, centerWidth, y, printer);
        y += (int)(printer.descent() - printer.ascent());
    }


    /**
     * Italic, centred, size 14; y advances by one line height with no extra gap.
     */
    public void subtitle(String text){
        printer.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
        printer.setTextAlign(Paint.Align.CENTER);
        printer.setTextSize(14);

        int centerWidth = (canvas.getWidth()) / 2;
        canvas.drawText(text, centerWidth, y, printer);
        y += (int)(printer.descent() - printer.ascent());
    }

    public void center(String text){
        center(text, 14);
    }

    /**
     * Keeps the current typeface; y advances by the line height plus one pixel.
     */
    public void center(String text, int size){
        printer.setTextSize(size);
        printer.setTextAlign(Paint.Align.CENTER);

        int centerWidth = (canvas.getWidth()) / 2;
        canvas.drawText(text, centerWidth, y, printer);
        y += (int)(printer.descent() - printer.ascent());
        y += 1;
    }

    /**
     * Left text at x and right text right-aligned 10 px from the right edge on one baseline; feed
     * then advances by a size-14 line, so a size-18 row gets size-14 spacing.
     */
    public void leftRight(String leftStr, String rightStr, int size){
        printer.setTextSize(size);

        printer.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        printer.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(leftStr, x, y, printer);

        printer.setTextAlign(Paint.Align.RIGHT);

        canvas.drawText(rightStr, canvas.getWidth() - 10, y, printer);

        feed();
    }

    public void write(String text){
        write(text, 14);
    }
    /**
     * Keeps the current typeface and leaves size and left alignment on the shared paint for the
     * next helper; y advances by the line height plus one pixel.
     */
    public void write(String text, int size){

        printer.setTextSize(size);

        printer.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(text, x, y, printer);
        y += (int)(printer.descent() - printer.ascent());
        y += 1;

    }

    /**
     * Draws nothing but advances y by one size-14 line plus one pixel, leaving the paint at size
     * 14 and left alignment.
     */
    public void feed(){
        write("");
    }


}
