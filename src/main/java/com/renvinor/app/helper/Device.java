package com.renvinor.app.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.renvinor.app.util.Util;

import java.util.UUID;

/**
 * Device identity and build details.
 */
public abstract class Device {
    /**
     * Generated on the first call and stored under DEVICE_ID, so later calls return the same id.
     */
    public static String id(){
        String device_id = Ses.get("DEVICE_ID");
        if(device_id == null){
            device_id = Util.getTicketUUID();
            Ses.set("DEVICE_ID", device_id);
        }
        return device_id;
    }
    public static String marca(){
        return Build.MANUFACTURER;
    }
    public static String modelo(){
        return Build.MODEL;
    }
    public static String version(){
        return Build.VERSION.RELEASE;
    }
    /**
     * Matches the manufacturer string exactly, including case.
     */
    public static boolean isUNISOC(){
        return "UNISOC".equals(marca());
    }
    public static String getUniqueID(Context ctx) {
        // Intenta obtener ANDROID_ID
        @SuppressLint("HardwareIds") String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Si ANDROID_ID está disponible, úsalo como UUID del dispositivo
        if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
            return androidId; // Retorna el ANDROID_ID
        }

        // Si no está disponible, recupera el ID de dispositivo desde las SharedPreferences
        SharedPreferences prefs = ctx.getSharedPreferences("device_prefs", Context.MODE_PRIVATE);
        // Fallback id kept in its own preferences file, apart from the session.
        String uuid = prefs.getString("key_uuid", null);

        // Si no se encuentra, genera un nuevo UUID y guárdalo
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // apply() writes in the background, so the value is in memory at once even if the disk
            // write is still pending.
            prefs.edit().putString("key_uuid", uuid).apply();  // Guarda el UUID generado
        }

        return uuid;  // Devuelve el UUID generado o guardado
    }
}
