/*
 * Models one lottery whose schedule differs per weekday. AppHelper.timeState.getDayOfWeek() (1–7)
 * picks one of seven option values, used as today's opening time, and one of seven number values.
 * currentNumber drives sorting in compareTo, the closing check in isOpenNow and the countdown in
 * formatTimeRemaining. The icon name is resolved inside the icon directory and decoded into a
 * bitmap. The plays JSON is parsed into the combinations list that hasCombination searches.
 */
package com.renvinor.app.loterias;

import android.graphics.Bitmap;

import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.renvinor.app.R;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.helper.ServerClock;

import com.draronor.util.JsonUtil;
import com.draronor.util.StringUtil;

import app.tls.AppLogger;

import utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class Lottery implements Comparable {

    public int id;
    public String name;
    public String format;
    public int status;
    public String iconFile;
    public String option1, option2, option3, option4, option5, option6, option7;
    public String number1, number2, number3, number4, number5, number6, number7;
    public String plays;
    /**
     * Starts empty and is replaced only by a successful parseCombinations.
     */
    public List combinations = new ArrayList<>();
    public Bitmap icon;

    public final boolean hasCombination(String combination) {
        AppLogger.logDebug("Loteria.hasCombinacion(): " + combination);
        AppLogger.logDebug("Loteria.combinaciones(): " + this.combinations);
        // contains uses equals, so only an exact string match counts.
        return this.combinations.contains(combination);
    }

    public final String currentNumber() {
        int day = AppHelper.timeState.getDayOfWeek();
        // Day 1 maps to number1 through day 7 to number7. Any other value returns "?".
        switch (day) {
            case 1:
                return this.number1;
            case 2:
                return this.number2;
            case 3:
                return this.number3;
            case 4:
                return this.number4;
            case 5:
                return this.number5;
            case 6:
                return this.number6;
            case 7:
                return this.number7;
        }
        return "?";
    }

    public final File getIconFile() {
        if (this.iconFile != null) {
            File file = new File(AppUtils.getIconDir(), this.iconFile);
            try {
                // Canonical paths resolve ".." and links. A name such as "../x.png" resolves
                // outside the icon directory and yields null, as does an IOException.
                String basePath = new File(AppUtils.getIconDir(), ".").getCanonicalPath();
                String filePath = file.getCanonicalPath();
                // The trailing separator keeps a sibling directory such as "icons2" from matching
                // the base "icons".
                String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
                if (!filePath.startsWith(prefix)) {
                    return null;
                }
            } catch (IOException ex) {
                return null;
            }
            return file;
        }
        return null;
    }

    @Override
    public final int compareTo(Object other) {
        // compara número atual (menor número primeiro); sin número va al final
        String a = this.currentNumber();
        String b = ((Lottery) other).currentNumber();
        // A null number sorts after a non-null one, and two nulls are equal.
        if (a == null || b == null)
            return a == null ? (b == null ? 0 : 1) : -1;
        // Plain lexical comparison: "09:30" sorts before "10:00" only because both are
        // zero-padded.
        return a.compareTo(b);
    }

    public final boolean isOpenNow() {
        boolean z = false;
        // An inactive lottery is never open, whatever the time.
        if (this.status != 1) {
            return false;
        }
        ServerClock clock = AppHelper.timeState;
        DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
        // Current time is HH:mm in the server clock's time zone, so it compares against the stored
        // schedule strings as text.
        timeFormat.setTimeZone(TimeZone.getTimeZone(clock.timeZoneId));
        String currentTime = timeFormat.format(new Date(clock.getServerTime()));
        int day = AppHelper.timeState.getDayOfWeek();
        String openTime = "?";
        switch (day) {
            case 1:
                openTime = this.option1;
                break;
            case 2:
                openTime = this.option2;
                break;
            case 3:
                openTime = this.option3;
                break;
            case 4:
                openTime = this.option4;
                break;
            case 5:
                openTime = this.option5;
                break;
            case 6:
                openTime = this.option6;
                break;
            case 7:
                openTime = this.option7;
                break;
        }
        String number = currentNumber();
        // Loteria ainda não abriu para hoje
        if (currentTime.compareTo(openTime) < 0) {
            return false;
        }
        // Loteria ainda não fechou para o número atual
        if (currentTime.compareTo(number) < 0) {
            z = true;
        }
        return z;
    }

    public final void loadIcon() {
        File iconFile = getIconFile();
        // The icon bitmap is left unchanged when the file is missing or resolves outside the icon
        // directory.
        if (iconFile != null && iconFile.exists()) {
            this.icon = AppUtils.decodeBitmap(iconFile);
        }
    }

    public final void parseCombinations() {
        if (!StringUtil.isEmpty(this.plays)) {
            // valida o JSON antes de converter
            String json = this.plays;
            boolean valid = false;
            try {
                // Malformed JSON throws here and keeps the previous combinations list. Null or
                // empty plays are skipped entirely.
                JsonParser.parseString(json);
                valid = true;
            } catch (JsonSyntaxException ex) {
            }
            if (valid) {
                this.combinations = JsonUtil.parseStringList(this.plays);
            }
        }
    }

    public final String formatTimeRemaining() {
        // The returned value is treated as milliseconds, since it is divided by 1000 below.
        long millisRemaining = AppHelper.timeState.getMinutesUntil(currentNumber());

        // Example: 5,430,000 gives 5,430 s, so hours = 1, minutes = 30 and seconds = 30. The text
        // becomes "1 <hour> 30 <minute>".
        long totalSeconds = millisRemaining / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        StringBuilder formatted = new StringBuilder();

        if (hours > 0) {
            formatted.append(hours).append(" ").append(AppUtils.getString(R.string.time_hour));
            if (hours > 1) formatted.append("");
            formatted.append(" ").append(minutes).append(" ").append(AppUtils.getString(R.string.time_minute));
            if (minutes > 1) formatted.append("");
        } else if (minutes > 0) {
            formatted.append(minutes).append(" ").append(AppUtils.getString(R.string.time_minute));
            if (minutes > 1) formatted.append("");
        } else {
            formatted.append(seconds).append(" ").append(AppUtils.getString(R.string.time_second));
            if (seconds > 1) formatted.append("");
        }

        return formatted.toString();
    }
}
