/*
 * Keeps every known lottery in a static map keyed by id and answers lookups and filtered lists
 * from it. Entries arrive in bulk through load, from LoteriaHolder records, or one at a time
 * through touch, from a server Response; both copy the fields, parse combinations, load any cached
 * icon and then call checkLogo to fetch a missing icon. An entry with the same id is replaced and
 * nothing is ever removed, so a lottery absent from a later list stays in the map. Enabled and
 * open lists are sorted by today's closing time through Loteria.compareTo.
 */
package com.renvinor.app.loterias;

import com.renvinor.app.helper.Response;
import com.renvinor.app.jugadas.Jugada;
import com.renvinor.app.server.DownloadTCP;
import com.renvinor.app.util.Log;
import com.renvinor.app.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Loterias {

    /**
     * Keys are autoboxed Integer ids; get(int) boxes the same way, so lookups match.
     */
    public static Map loterias = new HashMap();

    public static void load(List lista) {
        Log.w("Loterias.load():" + lista.size());

        if (lista.isEmpty()) return;

        // Unchecked cast: every element must be a LoteriaHolder, or this loop throws
        // ClassCastException.
        for (LoteriaHolder h : (List<LoteriaHolder>) lista) {

            Loteria l = new Loteria();
            l.id = h.id;
            l.nombre = h.nombre;
            l.formato = h.formato;
            l.estatus = h.estatus;
            l.pic = h.pic;
            l.openTime1 = h.o1;
            l.openTime2 = h.o2;
            l.openTime3 = h.o3;
            l.openTime4 = h.o4;
            l.openTime5 = h.o5;
            l.openTime6 = h.o6;
            l.openTime7 = h.o7;
            l.closeTime1 = h.c1;
            l.closeTime2 = h.c2;
            l.closeTime3 = h.c3;
            l.closeTime4 = h.c4;
            l.closeTime5 = h.c5;
            l.closeTime6 = h.c6;
            l.closeTime7 = h.c7;
            l.jugadas = h.jugadas;
            // Must follow the field copies, since both calls read pic and jugadas.
            l.loadBitmap();
            l.parseCombis();

            loterias.put(l.id, l);
            checkLogo(l);
        }
    }

    public static void checkLogo(Loteria l) {

        if (l.pic != null) {

            // A picture name equal to the text "null" is treated as no icon, and nothing is
            // downloaded.
            if ("null".equals(l.pic))
                return;

            File file = l.iconFile();

            if (file != null && file.exists()) {
                // A zero-length file counts as missing, so it is downloaded again.
                if (file.length() > 0) {
                    l.loadBitmap();
                    return;
                }
            }

            // The bitmap is loaded in the callback once the download reports success; until then
            // the lottery shows its letter logo.
            DownloadTCP.iconLoteria(l, file1 -> {
                Log.w("Icon Loteria: " + file1.getAbsolutePath() + " " + Util.getFileSizeKiloBytes(file1) + " SUCCESS");
                l.loadBitmap();
            });
        }
    }

    public static Loteria get(int id) {
        return (Loteria) loterias.get(id);
    }

    /**
     * Copy of the values in HashMap order, which is unspecified and unsorted.
     */
    public static List getList() {
        List lista = new ArrayList();
        lista.addAll(loterias.values());
        return lista;
    }

    public static List getListEnabled() {
        List lista = new ArrayList();

        for (Object v : loterias.values()) {
            Loteria l = (Loteria) v;
            if (l.isEnabled()) {
                lista.add(l);
            }
        }
        Collections.sort(lista);
        return lista;
    }

    public static List getListOpen() {
        List lista = new ArrayList();

        for (Object v : loterias.values()) {
            Loteria l = (Loteria) v;
            if (l.isEnabled() && l.isOpen()) {
                lista.add(l);
            }
        }
        Collections.sort(lista);
        return lista;
    }

    /**
     * Returns the open lottery with the earliest closing time today, or null when none is open.
     */
    public static Loteria getFirstOpen() {
        List lista = new ArrayList();

        for (Object v : loterias.values()) {
            Loteria l = (Loteria) v;
            if (l.isEnabled() && l.isOpen()) {
                lista.add(l);
            }
        }
        if (!lista.isEmpty()) {
            Collections.sort(lista);
            return (Loteria) lista.get(0);
        }
        return null;
    }


    /**
     * Unlike getListOpen this list is not sorted, and formato must match exactly.
     */
    public static List getListOpenByFormato(String formato) {
        List lista = new ArrayList();

        for (Object v : loterias.values()) {
            Loteria l = (Loteria) v;

            if (l.isOpen() && l.getFormato().equals(formato)) {
                lista.add(l);
            }
        }
        return lista;
    }

    public static List getListFromJugadas(List jugadas) {
        // Collects distinct ids in the order they first appear, then maps each to its Loteria; an
        // id missing from the map adds a null entry. E.g. plays for lotteries 5, 3, 5 give
        // [get(5), get(3)].
        List<Integer> loterias_id = new ArrayList<>();
        List lista = new ArrayList();

        for (Jugada j : (List<Jugada>) jugadas) {
            int loteria_id = j.getLoteriaId();
            if (!loterias_id.contains(loteria_id)) {
                loterias_id.add(loteria_id);
            }
        }

        for (int loteria_id : loterias_id) {
            lista.add(get(loteria_id));
        }
        return lista;
    }

    /**
     * Builds a Loteria from the Response keys id, pic, formato, nombre, estatus, jugadas, o1 to o7
     * and c1 to c7, replacing any entry with that id.
     */
    public static void touch(Response res) {
        Loteria l = new Loteria();
        l.id = res.getInt("id");
        l.pic = res.get("pic");
        l.formato = res.get("formato");
        l.nombre = res.get("nombre");
        l.estatus = res.getInt("estatus");
        l.jugadas = res.get("jugadas");
        l.closeTime1 = res.get("c1");
        l.closeTime2 = res.get("c2");
        l.closeTime3 = res.get("c3");
        l.closeTime4 = res.get("c4");
        l.closeTime5 = res.get("c5");
        l.closeTime6 = res.get("c6");
        l.closeTime7 = res.get("c7");
        l.openTime1 = res.get("o1");
        l.openTime2 = res.get("o2");
        l.openTime3 = res.get("o3");
        l.openTime4 = res.get("o4");
        l.openTime5 = res.get("o5");
        l.openTime6 = res.get("o6");
        l.openTime7 = res.get("o7");

        l.loadBitmap();
        l.parseCombis();

        loterias.put(l.id, l);
        checkLogo(l);
    }
}
