/*
 * Builds a multi-play sale through a chain of dialogs whose results live in static fields. The
 * steps are choosing combinations, entering a quantity and amount for each, choosing open
 * lotteries, then sending APP_MAQUINA. Each step calls the next from its dialog callback, and an
 * empty choice re-shows the same dialog. crearResult loads the returned plays into the sales
 * screen, opening it first when needed.
 */
package com.renvinor.app.tickets;

import android.os.Handler;
import android.os.Looper;

import com.draronor.util.Str;
import com.renvinor.app.R;
import com.renvinor.app.dialog.InputDialog;
import com.renvinor.app.helper.App;
import com.renvinor.app.helper.Co;
import com.renvinor.app.helper.Notify;
import com.renvinor.app.helper.Response;
import com.renvinor.app.jugadas.Combinacion;
import com.renvinor.app.jugadas.Combinaciones;
import com.renvinor.app.loterias.Loteria;
import com.renvinor.app.loterias.Loterias;
import com.renvinor.app.util.Loading;
import com.renvinor.app.util.Log;
import com.renvinor.app.util.UMap;
import com.renvinor.app.ventas.CombinacionCallback;
import com.renvinor.app.ventas.VentaFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class TicketMaquina {
    public static List loterias_jugar;
    public static List combinaciones_keys;
    public static List combinaciones_vals;
    /**
     * Keyed by combination code, so each chosen combination yields exactly one item.
     */
    public static Map<String, Item> items;

    public static void start() {
        // All state is rebuilt here, so each start begins with no items and no lotteries.
        combinaciones_keys = Combinaciones.getKeysForCombinar();
        combinaciones_vals = Combinaciones.getValuesForCombinar();
        items = new HashMap<>();
        loterias_jugar = new ArrayList<>();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            setJugadas();
        }, 300);
    }

    public static void setJugadas() {
        // Clearing first means a dialog reopened after an empty selection starts again from no
        // items.
        items.clear();
        Combinaciones.showDialog(new CombinacionCallback() {
            @Override
            public void onDone(List selected) {
                if (selected.size() == 0) {
                    Notify.error(Co.get(R.string.select_jugada));
                    setJugadas();
                    return;
                }
                for (Combinacion co : ((List<Combinacion>) selected))
                    items.put(co.getCombinacion(), new Item(co.getCombinacion()));
                checkValues();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Finds an item still at cantidad 0 and asks for its values. setValue calls back here, so the
     * loop ends only once every item has a nonzero cantidad. HashMap order decides which item is
     * asked first.
     */
    public static void checkValues() {
        for (Item item : items.values()) {
            if (item.cantidad == 0) {
                setValue(item);
                return;
            }
        }

        selectLoterias();
    }

    public static void setValue(Item item) {
        InputDialog.CombinacionMonto((cantidad, monto) -> {
            item.cantidad = cantidad;
            item.monto = monto;
            checkValues();
        }, Combinaciones.getNombre(item.combinacion));
    }

    public static void selectLoterias() {
        Log.d("selectLoterias");
        List<Loteria> loterias = Loterias.getListOpen();
        List<Loteria> loterias2 = new ArrayList<>();
        // Keeps each open lottery offering at least one chosen combination; the break stops a
        // lottery offering two of them from being added twice.
        for (Loteria loteria : loterias)
            for (String combinacion : items.keySet())
                if (loteria.hasCombinacion(combinacion)) {
                    loterias2.add(loteria);
                    break;
                }
        // With no such lottery, the flow ends here with an error and nothing is sent.
        if (loterias2.size() == 0) {
            Notify.error(Co.get(R.string.loterias_cerradas_text));
            return;
        }
        InputDialog.loteria(new InputDialog.MultipleChoiceCallback() {
            @Override
            public void onDone(List selected) {
                if (selected.size() == 0) {
                    Notify.error(Co.get(R.string.select_loteria));
                    selectLoterias();
                    return;
                }
                loterias_jugar.clear();
                loterias_jugar.addAll(selected);
                crear();
            }

            @Override
            public void onCancel() {

            }
        }, loterias2, null);
    }

    public static void crear() {
        // Each item becomes a map of strings (monto, cantidad, combinacion), and the list is sent
        // as JSON with the chosen lotteries.
        List<Map<String, String>> items2 = new ArrayList<>();
        for (String co : items.keySet()) {
            Map<String, String> row = new HashMap<>();
            row.put("monto", Str.toStr(items.get(co).monto));
            row.put("cantidad", Str.toStr(items.get(co).cantidad));
            row.put("combinacion", items.get(co).combinacion);
            items2.add(row);
        }

        UMap map = new UMap("APP_MAQUINA");
        map.set("loterias", UMap.toGson(loterias_jugar));
        map.set("items", UMap.toGson(items2));
        map.sending();
    }

    public static void crearResult(Response r) {
        Loading.stop();
        if (r.isSuccess()) {

            // If the sales page is not active, it is opened and this method re-runs with the same
            // response 200 ms later, repeating until the page is active.
            if (!App.isActivePage("vender")) {
                VentaFragment.open();
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    crearResult(r);
                }, 200);
            } else
                VentaFragment.home.reloadExternal(r.getJugadasHolder(), false);

        } else if (r.hasMessage()) {
            r.showDialogError();
        }
    }

    /**
     * One chosen combination with its entered quantity and amount; cantidad 0 marks it as not yet
     * filled in.
     */
    public static class Item {
        public String combinacion;
        public int cantidad = 0;
        public double monto = 0;

        public Item(String combinacion) {
            this.combinacion = combinacion;
        }
    }
}
