/*
 * Holds the current seller's settings in one final static instance, refreshed from server
 * responses by update and updateRecargasProviders. Its feature checks combine seller flags with
 * Empresa. whatsapp and cuadre need both the company flag and the seller flag on, while mezclar
 * lets the seller override the company value.
 */
package com.renvinor.app.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvinor.app.helper.Filter;
import com.renvinor.app.helper.Response;
import com.renvinor.app.util.Log;
import com.renvinor.app.util.UMap;
import com.renvinor.app.util.Util;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class Vendedor {

    public static final Vendedor o = new Vendedor();

    public static boolean isValid() {
        return o != null && o.id > 0;
    }

    /**
     * Ignores responses without an id. recargas_providers keeps its earlier value when the key is
     * absent, while every other field is overwritten.
     */
    public static void update(Response response) {
        Log.w("Vendedor.update(): " + response.asString());
        if(response.get("id") == null) {
            return;
        }
        o.id = response.getInt("id");
        o.nombre = response.get("nombre");
        o.whatsapp = response.getInt("whatsapp");
        o.cuadre = response.getInt("cuadre");
        o.mezclar = response.getInt("mezclar");
        o.ticket_use_name = response.getInt("ticket_use_name");
        // Padded with zeros on the left to four characters through Util.padLeftZeros.
        o.codigo = Util.padLeftZeros(response.get("codigo"),4);
        o.comision = response.objString("comision");
        o.recargas = response.getInt("recargas");
        if(response.has("recargas_providers")) {
            o.recargas_providers = response.objString("recargas_providers");
        }
    }

    public static int getId() {
        return o.id;
    }

    public static String nombre() {
        return o.nombre;
    }

    public static boolean hasWhatsapp() {
        return Empresa.whatsapp() ? o.whatsapp == 1 : false;
    }

    public static boolean hasCuadre() {
        return Empresa.cuadre() ? o.cuadre == 1 : false;
    }

    public static boolean hasTicketUseName() {
        return o.ticket_use_name == 1;
    }

    public static boolean hasRecargas() {
        return o.recargas == 1;
    }

    /**
     * Decodes the stored JSON object into a string map; when nothing is stored, the UMap wraps an
     * empty map.
     */
    public static UMap getRecargasProviders() {
        Map<String,String> data = new HashMap<>();
        if(!Filter.isEmpty(o.recargas_providers)) {
            Gson gson = new Gson();
            Type type = new TypeToken<Map<String,String>>(){}.getType();
            data = gson.fromJson(o.recargas_providers, type);
        }
        return new UMap(data);
    }

    public static void updateRecargasProviders(Response response) {
        o.recargas = response.getInt("recargas");
        o.recargas_providers = response.objString("providers");
    }

    /**
     * A negative value blocks mixing, zero defers to Empresa.canMezclar, and any positive value
     * allows it.
     */
    public static boolean canMezclar() {
        if(o.mezclar < 0) {
            return false;
        } else if(o.mezclar == 0) {
            return Empresa.canMezclar();
        }
        return true;
    }

    /**
     * A positive seller value wins, otherwise the company maximum applies: mezclar 3 gives 3, 0
     * with a company value of 5 gives 5, and -1 gives 0.
     */
    public static int mezclarMax() {
        if(!Vendedor.canMezclar()) {
            return 0;
        }
        int max = o.mezclar;
        if(max > 0) {
            return max;
        }
        return Empresa.mezclarMax();
    }




    public int _id = 0;
    public int id;
    public String codigo;
    public String nombre;
    public int whatsapp;
    public int cuadre;
    public int recargas;
    public String comision;
    public String recargas_providers;
    public int mezclar;
    public int ticket_use_name;
}
