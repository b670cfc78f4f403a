/*
 * Keeps an estimate of server time and formats it. A caller records a server timestamp in
 * serverTimeBase and SystemClock.elapsedRealtime() at the same moment in elapsedBase.
 * getServerTime then adds the time elapsed since, so the result follows the server rather than the
 * device's wall clock. The current date, weekday and time until a given hour are computed in
 * timeZoneId, while full timestamp strings use UTC in the yyyy-MM-dd HH:mm:ss form.
 */
package com.renvinor.app.helper;

import android.os.SystemClock;

import app.tls.AppLogger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class ServerClock{

    /**
     * Zone for the local date, weekday, convertDateFormat output and getMinutesUntil. The UTC
     * timestamp methods do not use it.
     */
    public String timeZoneId = "America/Santo_Domingo";
    /**
     * Server epoch milliseconds at sync time. It must be set together with elapsedBase from the
     * same moment, or every estimate is shifted.
     */
    public long serverTimeBase;
    public long elapsedBase;

    /**
     * Reads a UTC yyyy-MM-dd HH:mm:ss string as epoch milliseconds. Unparseable input returns 0,
     * the same value as the epoch itself.
     */
    public static long parseUtcMillis(String dateString) {
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        parser.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = parser.parse(dateString);
            return date.getTime();
        } catch (ParseException ex) {
            return 0;
        }
    }
    /**
     * Re-renders a UTC timestamp string in timeZoneId with the caller's pattern. A parse failure
     * is logged and yields "?".
     */
    public final String convertDateFormat(String dateString, String pattern) {
        String formattedDate = "?";
        try {
            // Define el formato de entrada
            DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = inputFormat.parse(dateString);

            // Define el formato de salida
            DateFormat outputFormat = new SimpleDateFormat(pattern, Locale.US);
            outputFormat.setTimeZone(TimeZone.getTimeZone(timeZoneId));
            formattedDate = outputFormat.format(date);
        } catch (ParseException e) {
            AppLogger.logError(e);
        }
        return formattedDate;
    }
    /**
     * ISO weekday of the current server time in timeZoneId, from 1 for Monday to 7 for Sunday.
     */
    public final int getDayOfWeek() {
        SimpleDateFormat dayFormat = new SimpleDateFormat("u", Locale.US);
        dayFormat.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        String format = dayFormat.format(getServerTime());
        return Integer.parseInt(format);
    }
    public final String getCurrentDate() {
        DateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        date.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        return date.format(new Date(getServerTime()));
    }
    /**
     * Uses UTC, not timeZoneId, so parseUtcMillis on the result gives back the server time
     * truncated to whole seconds.
     */
    public final String getCurrentDateTime() {
        DateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        date.setTimeZone(TimeZone.getTimeZone("UTC"));
        return date.format(new Date(getServerTime()));
    }
    /**
     * Converts 24-hour HH:mm to 12-hour text, so "14:05" becomes "2:05 PM". Returns null if
     * parsing fails.
     */
    public static String formatTime12h(String time) {
        String formattedTime = null;
        try {
            // Define el formato de entrada
            SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm", Locale.US);
            Date date = inputFormat.parse(time);

            // Define el formato de salida
            SimpleDateFormat outputFormat = new SimpleDateFormat("h:mm a", Locale.US);
            formattedTime = outputFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedTime;
    }

    public final long getServerTime() {
        // Example: with serverTimeBase 1,000,000, elapsedBase 500 and elapsedRealtime now 2,500,
        // the result is 1,002,000. elapsedRealtime keeps counting through sleep and does not move
        // when the device clock is changed.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        return serverTimeBase + (elapsedRealtime - elapsedBase);
    }

    // Difference in milliseconds between today's given HH:mm and the current server time.
    public final long getMinutesUntil(String futureTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        sdf2.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        String nowTime = sdf2.format(new Date(getServerTime()));
        String cierreFormateado = getCurrentDate() + " " + futureTime + ":00";

        // Both strings hold wall-clock time in timeZoneId and are parsed with the same
        // default-zone format, so the zone cancels out. A futureTime of "14:30" with the server
        // clock at 13:00:00 there gives 5,400,000. The result is negative once that time has
        // passed today, and 0 on a parse failure.
        try {
            Date d1 = sdf.parse(cierreFormateado);
            Date d2 = sdf.parse(nowTime);
            long diff = d1.getTime() - d2.getTime();
            return diff;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
