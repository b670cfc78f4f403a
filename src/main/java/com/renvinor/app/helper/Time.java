/*
 * Keeps a clock anchored to a reference time given by the caller and formats dates in a
 * configurable time zone. setRealTime records a base timestamp together with the elapsedRealtime
 * reading taken at that moment. realTime advances the base by the elapsed time since then, so
 * every formatter built on it ignores changes to the device clock. Date strings from outside are
 * parsed as UTC "yyyy-MM-dd HH:mm:ss". Output uses TIME_ZONE, apart from fechaUTC and
 * conver24To12hrs.
 */
package com.renvinor.app.helper;

import android.annotation.SuppressLint;
import android.os.SystemClock;

import com.renvinor.app.R;
import com.renvinor.app.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Time {

    public String TIME_ZONE = "America/Santo_Domingo";
    /**
     * Both are 0 until setRealTime is called. Until then realTime is just the raw elapsedRealtime
     * value.
     */
    public long basetime;
    public long synctime;

    public void setTimezone(String timezone) {
        this.TIME_ZONE = timezone;
    }

    public void setRealTime(long basetime, long synctime) {
        this.basetime = basetime;
        this.synctime = synctime;
    }

    public final long realTime() {
        long nowTime = SystemClock.elapsedRealtime();
        // Example: synctime 5000 and elapsedRealtime now 65000 give basetime + 60000.
        // elapsedRealtime keeps counting through sleep and does not follow wall-clock changes.
        long elapsedMilliSeconds = nowTime - synctime;
        return basetime + elapsedMilliSeconds;
    }

    public long dateToTime(String date) {
        SimpleDateFormat formatter;
        long timestamp = 0;
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // Input is read as UTC regardless of TIME_ZONE.
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date1 = formatter.parse(date);
            timestamp = date1.getTime();
        } catch (java.text.ParseException ignored) {
        }
        // Returns 0 when the string cannot be parsed, so 0 can't be told apart from a real epoch
        // value.
        return timestamp;
    }

    public String dateToFormat(String date, String format) {
        String res = "?";
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date1 = formatter.parse(date);
            SimpleDateFormat formatter2 = new SimpleDateFormat(format, Locale.US);
            // Reparses the UTC string and renders it in TIME_ZONE with the caller's pattern.
            // Returns "?" if parsing fails.
            formatter2.setTimeZone(TimeZone.getTimeZone(TIME_ZONE));
            res = formatter2.format(date1);
        } catch (ParseException pe) {
            Log.printStackTrace(pe);
        }
        return res;
    }

    public String fecha() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(TIME_ZONE));
        Date dateObj = new Date(realTime());
        return format.format(dateObj);
    }

    public String fechaUTC() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date dateObj = new Date(realTime());
        return format.format(dateObj);
    }

    public String dia() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(TIME_ZONE));
        Date dateObj = new Date(realTime());
        return format.format(dateObj);
    }

    public String getHHMM() {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(TIME_ZONE));
        Date dateObj = new Date(realTime());
        return format.format(dateObj);
    }

    @SuppressLint("SimpleDateFormat")
    public String getHHMMSS() {
        SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss aa", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(TIME_ZONE));
        Date dateObj = new Date(realTime());
        return format.format(dateObj);
    }

    public String getTimeClock() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm aa", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone(TIME_ZONE));
        Date dateObj = new Date(realTime());
        return sdf.format(dateObj);
    }

    public int dayWeekNum() {
        // Pattern "u" yields the ISO day number, 1 for Monday through 7 for Sunday.
        SimpleDateFormat formatter = new SimpleDateFormat("u", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone(TIME_ZONE));
        String dia = formatter.format(realTime());
        return Integer.parseInt(dia);
    }

    public int calendarDayNum() {
        SimpleDateFormat formatter = new SimpleDateFormat("d", Locale.US);//d es dia del mes
        formatter.setTimeZone(TimeZone.getTimeZone(TIME_ZONE));
        String dia = formatter.format(realTime());
        return Integer.parseInt(dia);
    }

    public int getMesNum() {
        SimpleDateFormat formatter = new SimpleDateFormat("M", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone(TIME_ZONE));
        // "M" gives the month unpadded, 1 to 12.
        String mes = formatter.format(realTime());
        return Integer.parseInt(mes);
    }

    public int getYearNum() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone(TIME_ZONE));
        String year = formatter.format(realTime());
        return Integer.parseInt(year);
    }

    /**
     * Splits the millisecond gap into whole hours, minutes modulo 60 and seconds modulo 60. Only
     * the largest part is shown, plus minutes when there are hours. Example: 5,430,000 ms gives
     * hour 1, minu 30, which shows the hour word unpluralised and 30 minutes with an "s". An "s"
     * is added only for counts above 1, so 0 stays singular.
     */
    public String remainingTimeLotteryCloseStr(String hora)
    {
        long millis = remainingTimeLotteryClose(hora);
        long samo = (millis / (1000)) % 60;
        long minu = (millis / (1000 * 60)) % 60;
        long hour = (millis / (1000 * 60 * 60));

        StringBuilder sb = new StringBuilder();
        if(hour > 0) {
            sb.append(hour).append(" ").append(Co.get(R.string.time_hour)).append(hour > 1 ? "s" : "").
                    append(" ").append(minu).append(" ").append(Co.get(R.string.time_minute)).append(minu > 1 ? "s" : "");
        } else if(minu > 0) {
            sb.append(minu).append(" ").append(Co.get(R.string.time_minute)).append(minu > 1 ? "s" : "");
        } else {
            // Reached when under a minute remains or the close time has passed. Negative millis
            // fail both tests above and show a zero or negative seconds count here.
            sb.append(samo).append(" ").append(Co.get(R.string.time_second)).append(samo > 1 ? "s" : "");
        }
        return new String(sb);
    }

    /**
     * Builds today's close moment from hora in "HH:mm" form and compares it with the current time,
     * both as TIME_ZONE wall-clock strings. Both strings are parsed by the same default-zone
     * formatter, so its offset cancels in the difference. Example: now "...10:15:00" and hora
     * "11:00" give 2,700,000 ms. Times already past give a negative result.
     */
    public long remainingTimeLotteryClose(String hora) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String current = fecha();
        String end = dia() + " " + hora + ":00";
        try {
            java.util.Date dateEnd = formatter.parse(end);
            java.util.Date dateCurrent = formatter.parse(current);
            long diff = dateEnd.getTime() - dateCurrent.getTime();
            return diff;
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        // Returned when either string fails to parse, which looks the same as closing exactly now.
        return 0;
    }

    @SuppressLint("SimpleDateFormat")
    public String conver24To12hrs(String _24HourTime) {
        try {
            SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm", Locale.US);
            SimpleDateFormat _12HourSDF = new SimpleDateFormat("h:mm a", Locale.US);
            // Example: "13:05" becomes "1:05 PM". No zone is set, so the conversion is a plain
            // clock-face change. Any failure returns null, so callers must handle null.
            Date _24HourDt = _24HourSDF.parse(_24HourTime);
            return _12HourSDF.format(_24HourDt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
