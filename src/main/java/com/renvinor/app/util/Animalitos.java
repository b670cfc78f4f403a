/*
 * Maps number strings to animal names and gives a three-letter short form for one number.
 * getShort() refills the map on every call, strips accents from the name and keeps its first three
 * characters. For example, "12" maps to "Caballo", which gives "Cab".
 */
package com.renvinor.app.util;

import com.draronor.util.Str;

import java.util.HashMap;
import java.util.Map;

public abstract class Animalitos {

    public static Map list = new HashMap<String, String>();

    public static void fill () {

        // Clearing first means the map holds exactly these entries after each fill, however many
        // times fill() runs.
        list.clear();

        list.put ("0", "Delf\u00ef\u00bf\u00bdn");
        // "0" and "00" are different keys, and single digits are zero-padded, so callers must pass
        // the exact string; "1" does not match "01".
        list.put ("00", "Ballena");
        list.put ("01", "Carnero");
        list.put ("02", "Toro");
        list.put ("03", "Ciempi\u00ef\u00bf\u00bds");
        list.put ("04", "Alacr\u00ef\u00bf\u00bdn");
        list.put ("05", "Le\u00ef\u00bf\u00bdn");
        list.put ("06", "Rana");
        list.put ("07", "Perico");
        list.put ("08", "Rat\u00ef\u00bf\u00bdn");
        list.put ("09", "\u00ef\u00bf\u00bdguila");
        list.put ("10", "Tigre");
        list.put ("11", "Gato");
        list.put ("12", "Caballo");
        list.put ("13", "Mono");
        list.put ("14", "Paloma");
        list.put ("15", "Zorro");
        list.put ("16", "Oso");
        list.put ("17", "Pavo");
        list.put ("18", "Burro");
        list.put ("19", "Chivo");
        list.put ("20", "Cochino");
        list.put ("21", "Gallo");
        list.put ("22", "Camello");
        list.put ("23", "Cebra");
        list.put ("24", "Iguana");
        list.put ("25", "Gallina");
        list.put ("26", "Vaca");
        list.put ("27", "Perro");
        list.put ("28", "Zamuro");
        list.put ("29", "Elefante");
        list.put ("30", "Caim\u00ef\u00bf\u00bdn");
        list.put ("31", "Lapa");
        list.put ("32", "Ardilla");
        list.put ("33", "Pescado");
        list.put ("34", "Venado");
        list.put ("35", "Jirafa");
        list.put ("36", "Culebra");
    }

    public static String getShort (String numero) {

        // Filling here lets getShort() work even if fill() was never called.
        Animalitos.fill();

        return Str.removeAccents ((String) Animalitos.list.get (numero)).substring (0, 3);
    }
}
