/*
 * Key-value cache over the DatabaseHelper memo store. Every value is kept as a string, and the
 * numeric getters parse it back, returning 0 for a missing key.
 */
package com.renvinor.app.db;

import com.renvinor.app.util.Log;

import app.database.DatabaseHelper;

public abstract class Cache {
    public static boolean has(String key){
        String value = DatabaseHelper.getMemoValue(key);
        return (value != null);
    }
    public static void set(String key, String val){
        DatabaseHelper.saveMemoValue(key, val);
    }
    public static void set(String key, int val){
        set(key, String.valueOf(val));
    }
    public static void setLong(String key, long val){
        set(key, String.valueOf(val));
    }
    public static String get(String key){
        return DatabaseHelper.getMemoValue(key);
    }
    /**
     * A missing key yields 0, and a stored value that is not numeric makes parseInt throw
     * NumberFormatException.
     */
    public static int getInt(String key){
        String value = get(key);
        if(value == null) return 0;
        return Integer.parseInt(value);
    }

    public static long getLong(String key) {
        String value = get(key);
        if (value == null) return 0;
        return Long.parseLong(value);
    }

    /**
     * True only when the stored id is above 0, so an absent key, which reads as 0, gives false.
     */
    public static boolean hasVendedorId(){
        return getInt("_vid") > 0;
    }

    public static int getVendedorId(){
        return getInt("_vid");
    }

    public static int getEmpresaId(){ return  getInt("_eid");}
    public static void setTimeZone(String tz){
        Log.w("Cache.setTimeZone():" + tz);
        set("_tz", tz);
    }
    /**
     * Falls back to a fixed zone ID when nothing was saved through setTimeZone.
     */
    public static String getTimezone(){
        String tz = get("_tz");
        if(tz == null) tz = "America/Santo_Domingo";
        return tz;
    }
}
