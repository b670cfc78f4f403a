/*
 * Holds one lottery as loaded from the server: its play format, on/off status, seven daily open
 * and close times, allowed play combinations and an optional icon. Today's open and close times
 * are picked by App.time().dayWeekNum(), and isOpen, remainingTimeToClose and compareTo all build
 * on that pick, so open state and ordering shift with the day. parseCombis and loadBitmap read
 * jugadas and pic, so they must run after those fields are set, as Loterias does right after
 * copying the fields.
 */
package com.renvinor.app.loterias;

import android.graphics.Bitmap;

import com.draronor.util.GsonUtils;
import com.draronor.util.Str;
import com.renvinor.app.helper.App;
import com.renvinor.app.util.ImageUtils;
import com.renvinor.app.util.Log;
import com.renvinor.app.util.Path;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Loteria implements Comparable<Loteria> {

    public int _id = 0;
    public int id;
    public String nombre;
    public String formato;
    public Bitmap bitmap;
    public String openTime1;
    public String openTime2;
    public String openTime3;
    public String openTime4;
    public String openTime5;
    public String openTime6;
    public String openTime7;
    public String closeTime1;
    public String closeTime2;
    public String closeTime3;
    public String closeTime4;
    public String closeTime5;
    public String closeTime6;
    public String closeTime7;
    public int estatus;
    public String jugadas;
    public String pic;

    /**
     * Stays an empty list until parseCombis gets valid JSON, so until then hasCombinacion answers
     * false for every combination.
     */
    public List combis = new ArrayList();

    public int getId() {
        return id;
    }

    public String getFormato() {
        return formato;
    }

    public String getNombre() {
        return nombre;
    }

    /**
     * Upper-cased short prefix of nombre from Str.firstStr, shown by LoteriasAdapter as the logo
     * letter when no bitmap is loaded.
     */
    public String getAbreviado() {
        return Str.firstStr(nombre, 2).toUpperCase();
    }

    public String getHoraOpen() {
        String horario = "?";

        // Day numbers 1 to 7 pick openTime1 to openTime7; any other value leaves "?", and a day
        // whose field is unset returns null.
        switch (App.time().dayWeekNum()) {
            case 1:
                horario = openTime1;
                break;
            case 2:
                horario = openTime2;
                break;
            case 3:
                horario = openTime3;
                break;
            case 4:
                horario = openTime4;
                break;
            case 5:
                horario = openTime5;
                break;
            case 6:
                horario = openTime6;
                break;
            case 7:
                horario = openTime7;
                break;
        }
        return horario;
    }

    public String getHoraClose() {
        String horario = "?";

        // Same day mapping as getHoraOpen, over closeTime1 to closeTime7.
        switch (App.time().dayWeekNum()) {
            case 1:
                horario = closeTime1;
                break;
            case 2:
                horario = closeTime2;
                break;
            case 3:
                horario = closeTime3;
                break;
            case 4:
                horario = closeTime4;
                break;
            case 5:
                horario = closeTime5;
                break;
            case 6:
                horario = closeTime6;
                break;
            case 7:
                horario = closeTime7;
                break;
        }
        return horario;
    }

    public String remainingTimeToClose() {
        return App.time().remainingTimeLotteryCloseStr(getHoraClose());
    }

    public boolean isDominicana() {
        return "dominicana".equals(formato);
    }

    public boolean isPanama() {
        return "panama".equals(formato);
    }

    public boolean isGuatemala() {
        return "guatemala".equals(formato);
    }

    public boolean isSpale() {
        return "spale".equals(formato);
    }

    public boolean isAmericana() {
        return "americana".equals(formato);
    }

    public boolean isPick2() {
        return "pick2".equals(formato);
    }

    public boolean isPick3() {
        return "pick3".equals(formato);
    }

    public boolean isBorlette() {
        return "borlette".equals(formato);
    }

    public boolean isNicaragua() {
        return "nicaragua".equals(formato);
    }

    public boolean isArgentina() {
        return "argentina".equals(formato);
    }

    public boolean isEnabled() {
        return estatus == 1;
    }

    public boolean hasCombinacion(String combinacion) {
        Log.d("Loteria.hasCombinacion(): " + combinacion);
        Log.d("Loteria.combinaciones(): " + combis);
        // Matches with equals, so the text must equal a list entry exactly, case included.
        return combis.contains(combinacion);
    }

    public boolean isOpen() {

        if (!isEnabled()) return false;

        // Times are compared as strings, so they must share one zero-padded form: "09:30" sorts
        // before "10:00", while "9:30" would sort after it.
        String hora_actual = App.time().getHHMM();
        String hora_apertura = getHoraOpen();
        String hora_cierre = getHoraClose();

        // The window includes its opening minute and excludes its closing one: with open "08:00"
        // and close "12:00", "08:00" counts as open and "12:00" as closed.
        if (hora_actual.compareTo(hora_apertura) < 0)
            return false;

        if (hora_actual.compareTo(hora_cierre) < 0)
            return true;

        return false;
    }

    public void parseCombis() {
        // Empty or invalid jugadas leave the previous combis untouched rather than clearing it.
        if (!Str.isEmpty(jugadas) && GsonUtils.isValidJson(jugadas)) {
            combis = GsonUtils.toStringList(jugadas);
        }
    }

    public void loadBitmap() {
        File file = iconFile();
        // A missing file leaves bitmap unchanged, so LoteriasAdapter falls back to the letter
        // logo.
        if (file != null && file.exists()) {
            bitmap = ImageUtils.getBitmap(file);
        }
    }

    public File iconFile() {
        // Resolves pic inside Path.iconLoteria(); null when no picture name is set, which
        // loadBitmap and Loterias.checkLogo test for.
        if (pic != null) {
            return new File(Path.iconLoteria(), pic);
        }
        return null;
    }

    /**
     * Compares today's closing times. A null closing time sorts after any set one.
     */
    @Override
    public int compareTo(Loteria l) {
        // Both sides use today's closing time, so the same two lotteries can swap order on another
        // day.
        String a = getHoraClose();
        String b = l.getHoraClose();
        if (a == null || b == null)
            return a == null ? (b == null ? 0 : 1) : -1;

        // Plain string order, e.g. "11:00" before "18:30", which matches clock order only for
        // zero-padded times.
        return a.compareTo(b);
    }
}
