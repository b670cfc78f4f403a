/*
 * Holds the current zone's ticket texts and currency in one shared instance, z, which update fills
 * from a server Response. The static accessors read that instance.
 */
package com.renvinor.app.helper;

import com.draronor.util.Str;
import com.renvinor.app.util.Log;

public class Zona {
    /**
     * The single shared instance all static methods read and write. Its fields stay null until a
     * successful update.
     */
    public static final Zona z = new Zona();

    public int _id = 0;
    public String moneda;
    public String pie;
    public String nombre;
    public String eslogan;


    public static String COLUMN_PIE = "pie";
    public static String COLUMN_NOMBRE = "nombre";
    public static String COLUMN_MONEDA = "moneda";
    public static String COLUMN_ESLOGAN = "eslogan";


    public static void update(Response r) {
        Log.w("Zona.update()");

        // Responses without an "id" leave the previous values untouched. _id itself is never
        // assigned here.
        if (r.get("id") == null) {
            return;
        }
        // Reads the ticket_-prefixed response keys, not the COLUMN_ names above.
        z.moneda = r.get("moneda");
        z.pie = r.get("ticket_pie");
        z.nombre = r.get("ticket_nombre");
        z.eslogan = r.get("ticket_eslogan");

    }

    public static boolean hasPie() {
        return !Str.isEmpty(z.pie);
    }

    public static boolean hasNombre() {
        return !Str.isEmpty(z.nombre);
    }

    public static boolean hasEslogan() {
        return !Str.isEmpty(z.eslogan);
    }

    public static String getPie() {
        return z.pie;
    }

    public static String getNombre() {
        return z.nombre;
    }

    public static String getEslogan() {
        return z.eslogan;
    }


}
