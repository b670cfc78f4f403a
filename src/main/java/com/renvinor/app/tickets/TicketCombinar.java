/*
 * Drives a chain of dialogs that mixes numbers into combinations and requests them across several
 * lotteries. Three static collections hold the state every step shares, and init clears them at
 * the start of each run. Numbers come from a dialog or from the current plays. Then combinations
 * are picked, each one gets an amount, and open lotteries offering at least one picked combination
 * are chosen. combinar packs all three collections into an APP_COMBINAR UMap, and combinarResult
 * loads the returned plays into the sale screen.
 */
package com.renvinor.app.tickets;

import android.os.Handler;
import android.os.Looper;

import com.renvinor.app.R;
import com.renvinor.app.dialog.InputDialog;
import com.renvinor.app.helper.App;
import com.renvinor.app.helper.Co;
import com.renvinor.app.helper.Notify;
import com.renvinor.app.helper.Response;
import com.renvinor.app.jugadas.Combinacion;
import com.renvinor.app.jugadas.Combinaciones;
import com.renvinor.app.jugadas.Jugada;
import com.renvinor.app.jugadas.Jugadas;
import com.renvinor.app.loterias.Loteria;
import com.renvinor.app.loterias.Loterias;
import com.renvinor.app.model.Vendedor;
import com.renvinor.app.util.Loading;
import com.renvinor.app.util.Log;
import com.renvinor.app.util.UMap;
import com.renvinor.app.util.Util;
import com.renvinor.app.ventas.VentaFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class TicketCombinar {

    /**
     * Maps each combination key to its amount. A value of -1.0 marks an amount not yet entered,
     * which is what checkMontos looks for.
     */
    public static Map combinaciones = new HashMap();
    public static List numeros = new ArrayList();
    public static List loterias_id = new ArrayList();

    public static void init() {
        numeros.clear();
        loterias_id.clear();
        combinaciones.clear();
    }

    public static void start() {

        init();
        setNumeros();
    }

    /**
     * Builds the number list from the current plays instead of asking for it. Quiniela and
     * borlette add their whole number; pale, mariage and tripleta are split with Util.splitBy2.
     * Duplicates are skipped, and nothing more is added once Vendedor.mezclarMax() is reached.
     * With a limit of 3 and numbers 05, 05, 17, 22, 40, numeros ends as 05, 17, 22.
     */
    public static void startBuild() {

        init();

        List<Jugada> jugadas = Jugadas.getList();

        for (Jugada j : jugadas) {

            if (j.isQuiniela() || j.isBorlette()) {

                if (numeros.size() < Vendedor.mezclarMax()) {

                    String n = j.getNumero();
                    if (!numeros.contains(n)) {
                        numeros.add(n);
                    }
                }

            } else if (j.isPale() || j.isMariage() || j.isTripleta()) {

                List<String> numeros_r = Util.splitBy2(j.getNumero());
                for (String n : numeros_r) {
                    if (numeros.size() < Vendedor.mezclarMax()) {
                        if (!numeros.contains(n)) {
                            numeros.add(n);
                        }
                    }
                }
            }
        }
        setJugadas();
    }

    /**
     * Works like startBuild() but on the given list, and only quiniela and borlette plays
     * contribute numbers.
     */
    public static void startBuild(List jugadas) {

        init();

        for (Jugada j : (List<Jugada>) jugadas) {

            if (j.isQuiniela() || j.isBorlette()) {

                if (numeros.size() < Vendedor.mezclarMax()) {

                    String n = j.getNumero();
                    if (!numeros.contains(n)) {
                        numeros.add(n);
                    }
                }
            }
        }
        setJugadas();
    }

    public static void setNumeros() {

        InputDialog.combinar(new InputDialog.InputCallback() {

            @Override
            public void onDone(String numeros) {
                // Replaces the list with the pieces that Util.split returns for the typed text and
                // 2.
                TicketCombinar.numeros = Util.split(numeros, 2);
                setJugadas();
            }
        });
    }

    public static void setJugadas() {

        InputDialog.combinaciones(new InputDialog.CombinacionCallback() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onDone(List combis) {

                // An empty choice shows an error and reopens the same dialog. Cancelling ends the
                // chain and leaves the state as it stands.
                if (combis.size() == 0) {
                    Notify.error(Co.get(R.string.select_jugada));
                    setJugadas();
                } else {
                    for (Combinacion co : (List<Combinacion>) combis) {
                        if (!combinaciones.containsKey(co)) {
                            // New keys start at -1.0 so that checkMontos asks for their amount.
                            combinaciones.put(co.getCombinacion(), -1.0D);
                        }
                    }
                    checkMontos();
                }
            }
        }, Combinaciones.getListForCombinar());
    }

    /**
     * Scans all keys and keeps the last one, in map iteration order, whose amount is below 0; an
     * amount of 0 counts as entered. After each amount is stored it scans again, so pending keys A
     * and B take two dialogs before selectLoterias runs.
     */
    public static void checkMontos() {

        String pendiente = null;
        for (String key : (Set<String>)combinaciones.keySet()) {
            double monto = (double) combinaciones.get(key);
            if (monto < 0) {
                pendiente = key;
            }
        }
        if (pendiente==null) {// ya no tenemos pendientes
            selectLoterias();
        } else {
            String combinacion = pendiente;
            InputDialog.monto((monto) -> {
                combinaciones.put(combinacion, monto);
                checkMontos();
            }, Combinaciones.getNombre(combinacion));
        }
    }

    public static void selectLoterias() {

        Log.d("selectLoterias");

        // Keeps each open lottery that offers at least one chosen combination. The inner break
        // stops a lottery from being added twice.
        List<Loteria> loterias = Loterias.getListOpen();
        List<Loteria> loterias2 = new ArrayList();

        for (Loteria l : loterias) {
            for (String co : (Set<String>) combinaciones.keySet()) {
                if (l.hasCombinacion(co)) {
                    loterias2.add(l);
                    break;
                }
            }
        }
        // With no matching lottery, the chain stops here after showing an error.
        if (loterias2.size() == 0) {
            Notify.error(Co.get(R.string.loterias_cerradas_text));
            return;
        }
        InputDialog.loteria(new InputDialog.MultipleChoiceCallback() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onDone(List ids) {

                if (ids.size() == 0) {
                    Notify.error(Co.get(R.string.select_loteria));
                    selectLoterias();
                } else {
                    // Replaces the list with the chosen ids. An empty choice reopens the dialog
                    // instead.
                    loterias_id = ids;
                    combinar();
                }
            }
        }, loterias2, null);
    }

    public static void combinar() {

        UMap data = new UMap("APP_COMBINAR");
        // All three collections are converted with UMap.toGson, so data holds their contents as
        // they are at this moment.
        data.set("numeros", UMap.toGson(numeros));
        data.set("loterias", UMap.toGson(loterias_id));
        data.set("montos", UMap.toGson(combinaciones));
        data.sending();
    }

    /**
     * Stops the loading indicator first. On success, if the "vender" page is not active, it opens
     * VentaFragment and calls itself again on the main thread after 300 ms, repeating until the
     * page is active. It then passes the returned plays to VentaFragment.home.reloadExternal. A
     * failure with a message shows that message in a dialog; a failure without one only stops
     * loading.
     */
    public static void combinarResult(Response response) {

        Loading.stop();
        if (response.isSuccess()) {

            if(!App.isActivePage("vender")) {
                VentaFragment.open();
                new Handler(Looper.getMainLooper()).postDelayed(() -> { combinarResult(response); }, 300);
            } else {
                VentaFragment.home.reloadExternal(response.getJugadasHolder(), false);
            }

        } else if (response.hasMessage()) {
            response.showDialogError();
        }
    }
}
