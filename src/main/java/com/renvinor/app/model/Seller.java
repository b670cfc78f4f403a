package com.renvinor.app.model;

import com.google.gson.reflect.TypeToken;
import com.renvinor.app.util.UMap;

import com.google.gson.Gson;
import com.renvinor.app.helper.ApiResponse;

import app.tls.AppLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Estado del vendedor actual (instancia única).
 */
public final class Seller {

    // ── Propiedades ──────────────────────────────────────────────────────
    public int    id;
    public String name;
    public int    balancing;
    public int    shuffle;
    public int    recharges;
    public String code;
    public int    ticketUseName;
    /** JSON con los proveedores de recarga (clave → etiqueta). */
    public String rechargeProvidersJson;

    public int whatsapp;

    public static final Seller INSTANCE = new Seller();

    // ── Helpers ──────────────────────────────────────────────────────────

    /** @return true si el feature de mezcla está activo para el vendedor. */
    public static boolean isShuffleActive() {
        Seller s = INSTANCE;
        // Negative disables shuffle. 0 inherits AppConfig.shuffle, active when it is 1 or more. A
        // positive value is the seller's own count.
        if (s.shuffle < 0) return false; // negativo = desactivado
        if (s.shuffle == 0) return AppConfig.instance.shuffle >= 1;
        return true; // positivo = activo
    }

    /** @return cantidad de mezcla del vendedor. 0 si está desactivada. */
    public static int getShuffleCount() {
        // Example: seller 0 with global 3 gives 3, seller 5 gives 5, and seller -1 gives 0.
        if (!isShuffleActive()) return 0;
        Seller s = INSTANCE;
        if (s.shuffle > 0) return s.shuffle;
        // Reached only when the seller value is 0 and the global value is 1 or more.
        return AppConfig.instance.shuffle; // 0 = hereda global
    }

    public static String getSellerName() {
        return INSTANCE.name != null ? INSTANCE.name : "";
    }

    /** @return el mapa de proveedores del vendedor. Vacío si no hay. */
    public static UMap getRechargeProviders() {
        Map map = new HashMap<>();
        Seller s = INSTANCE;
        String providers = s.rechargeProvidersJson;
        // Null or empty JSON gives an empty map. Parsing errors are not caught here and reach the
        // caller.
        if (providers != null && providers.length() != 0) {
            TypeToken mapType = new StringMapType();
            map = (Map) new Gson().fromJson(s.rechargeProvidersJson, mapType.getType());
        }
        return new UMap(map);
    }

    /** @return true si el módulo comisiones (cuadre) está activo. */
    public static boolean isBalancingEnabled() {
        // Requires both the global and the seller flag to equal exactly 1.
        return AppConfig.instance.balancing == 1 && INSTANCE.balancing == 1;
    }

    // ── Actualización desde API ──────────────────────────────────────────

    public static void updateSeller(ApiResponse r) {
        AppLogger.log("Vendedor.update(): " + (r.json != null ? r.json.toString() : "null"));
        // Same rule as AppConfig.update: without "id", nothing changes.
        if (r.getString("id") == null) return;

        Seller s = INSTANCE;
        s.id              = r.getInt("id");

        // Nombre: si viene un valor no-null del servidor, sobreescribir.
        // Si viene null pero ya había un nombre previo, conservar el anterior;
        // si nunca hubo nombre, asignar "".
        String nuevoNombre = r.getString("nombre");
        if (nuevoNombre != null)          s.name = nuevoNombre;
        else if (s.name == null)          s.name = "";

        s.whatsapp        = r.getInt("whatsapp");
        s.balancing       = r.getInt("cuadre");
        s.shuffle         = r.getInt("mezclar");
        s.ticketUseName   = r.getInt("ticket_use_name");

        // --- Código del vendedor ---
        String nuevoCodigo = r.getString("codigo");
        // Null, blank or "null" in any case counts as absent.
        if (nuevoCodigo != null && !nuevoCodigo.trim().isEmpty() && !"null".equalsIgnoreCase(nuevoCodigo)) {
            // Rellenar con ceros a la izquierda hasta 4 caracteres
            if (nuevoCodigo.length() < 4) {
                StringBuilder padded = new StringBuilder();
                while (padded.length() < 4 - nuevoCodigo.length()) padded.append('0');
                padded.append(nuevoCodigo);
                nuevoCodigo = padded.toString();
            }
            s.code = nuevoCodigo;
        } else {
            // Código vacío/nulo: loguear advertencia. Si ya tenía un código previo,
            // conservarlo; si nunca lo tuvo, dejar vacío.
            AppLogger.log("Vendedor.update(): codigo ausente para vendedor " + s.id);
            String codigoActual = s.code;
            // An existing valid code is kept. Only a missing, blank or "null" code is reset to "".
            if (codigoActual == null || codigoActual.trim().isEmpty() || "null".equalsIgnoreCase(codigoActual)) {
                s.code = "";
            }
        }

        r.getRawString("comision");

        // The recharge fields are only overwritten when their keys are present, so otherwise
        // earlier values remain.
        if (r.hasKey("recargas"))
            s.recharges = r.getInt("recargas");

        if (r.hasKey("recargas_providers"))
            s.rechargeProvidersJson = r.getRawString("recargas_providers");
    }
}
