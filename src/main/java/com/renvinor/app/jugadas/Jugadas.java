/*
 * Holds the ticket being built as static shared state. jugadas mixes lottery header rows with
 * plays, jugadasCopy is a second list that position-based removals keep in step while it is
 * non-empty, and jugadasHistory stacks snapshots for undo. Plays enter through add, which enforces
 * the company limit and merges a duplicate into the existing amount. The position and object forms
 * of remove clear leftover headers once no play remains. clearPositions records a snapshot that
 * undo later discards before reloading the previous one. forPrint builds a sorted view grouped by
 * lottery, and the static format checks delegate to Combinaciones.
 */
package com.renvinor.app.jugadas;

import com.renvinor.app.helper.App;
import com.renvinor.app.helper.Co;
import com.renvinor.app.helper.Notify;
import com.renvinor.app.loterias.Loteria;
import com.renvinor.app.loterias.Loterias;
import com.renvinor.app.model.Empresa;
import com.renvinor.app.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Jugadas {

    /**
     * Raw list of header rows and plays together, so readers cast each element. size() counts both
     * kinds; count() counts plays only.
     */
    public static List jugadas = new ArrayList<>();

    /**
     * Nothing in this class adds to it. restoreFromCropy loads it back, and clearPositions and
     * remove(int) drop deleted plays from it while it is non-empty.
     */
    public static List jugadasCopy = new ArrayList<>();

    /**
     * Each entry is a List of copied plays from getListCopy, without header rows. The last entry
     * is the most recent snapshot.
     */
    public static List jugadasHistory = new ArrayList<>();

    /** Obtener una jugada */
    public static Jugada get(int position) {
        // Positions past the end give null. A negative position is not checked and makes
        // ArrayList.get throw.
        if(jugadas.size() > position) {
            return (Jugada) jugadas.get(position);
        }
        return null;
    }

    /** Obtener todas las jugadas */
    public static List getAll() {
        // Returns the live list itself, so a caller's changes alter the ticket.
        return jugadas;
    }

    /** Obtener las jugadas sin loteria */
    public static List getList() {
        // A new list, but it holds the ticket's own play objects.
        List<Jugada> res = new ArrayList<>();
        for(Jugada jugada : (List<Jugada>)jugadas) {
            if(jugada.isLoteria()) continue;
            res.add(jugada);
        }
        return res;
    }

    /** Obtener la lista de jugadas (cloned) */
    public static List getListCopy() {
        List<Jugada> res = new ArrayList<>();
        for(Jugada j : (List<Jugada>) Jugadas.getList()) {
            // Each play is rebuilt through the five-argument constructor. Every copy gets a fresh
            // random _id with premio and estatus reset to 0, and later changes to the ticket's
            // plays do not reach the copies.
            res.add(new Jugada(j.getLoteriaId(), j.getNumero(), j.getMonto(), j.getCombinacion(), j.getBono()));
        }
        return res;
    }

    /** Borrar todas las jugadas */
    public static void clear() {
        jugadas.clear();
    }

    /** Borrar jugadas seleccionadas */
    public static void clearPositions(List todelete, boolean saveHistory) {
        Log.w("clearPositions():" + todelete);
        List<Jugada> listNew = new ArrayList<>();
        List<Jugada> listDelete = new ArrayList<>();
        for(int i=0;i<jugadas.size();i++) {
            Jugada jugada = (Jugada) jugadas.get(i);
            Log.w("jugada:" + jugada.getNumeroStr());
            // contains(i) boxes i to an Integer, so todelete must hold Integer positions; other
            // number types never match. Positions refer to the full list, header rows included.
            if(todelete.contains(i)) {
                // borrar jugadas seleccionadas
                Log.w("xdelete:" + jugada.getNumeroStr());
                listDelete.add(jugada);
            } else {
                listNew.add(jugada);
            }
        }

        // Deleted plays are also dropped from the copy, so a later restoreFromCropy does not bring
        // them back.
        if(Jugadas.hasCopy()) {
            for(Jugada jugada : listDelete) {
                Jugadas.removeFromCopy(jugada);
            }
        }

        // Unlike remove, this keeps header rows even when no play is left. The snapshot is taken
        // after the rebuild, so it records the state after deletion, without headers.
        Jugadas.jugadas.clear();
        Jugadas.jugadas.addAll(listNew);

        // guardar historial
        Jugadas.saveHistory();
    }

    /** Vaciar historial */
    public static void clearHistory() {
        Jugadas.jugadasHistory.clear();
    }

    /** Guardar todas las jugadas actuales */
    public static void saveHistory() {
        // Saves a copied snapshot of the plays only; header rows are not recorded.
        Jugadas.jugadasHistory.add(Jugadas.getListCopy());
    }

    /** Quitar el ultimo estado del historial y cargar el anterior */
    public static void undo() {
        // Needs at least one snapshot, or remove(-1) throws. With history [A, B], B is discarded
        // and A is loaded; with nothing left, the ticket becomes empty. Snapshots hold no header
        // rows, so the reloaded ticket has none.
        Jugadas.jugadasHistory.remove(Jugadas.jugadasHistory.size() - 1);
        List items = new ArrayList();
        if(!Jugadas.jugadasHistory.isEmpty()) {
            items = (List) Jugadas.jugadasHistory.get(Jugadas.jugadasHistory.size() - 1);
        }
        Jugadas.load(items);
    }

    public static int getHistorySize() {
        return Jugadas.jugadasHistory.size();
    }

    /** Borrar el copy de jugadas */
    public static void clearCopy() {
        jugadasCopy.clear();
    }

    public static boolean hasCopy() {
        return !jugadasCopy.isEmpty();
    }

    public static void restoreFromCropy() {
        Log.e("restoreFromCropy()");
        // Loads the copy's elements into the ticket. The copy list itself is kept, and both lists
        // now hold the same objects.
        Jugadas.load(jugadasCopy);
    }

    /** Agregar una jugada */
    public static boolean add(Jugada jugada) {
        // The limit counts plays only and is checked before merging. With a maximum of 3 and 3
        // plays present, even a duplicate that would only raise an amount is refused with an error
        // dialog.
        if(Jugadas.count() < Empresa.tkjugadasMax()) {
            // existe matches by getJID, and getJugada then finds that play by comparing lottery,
            // number and combination one field at a time. The new object is not stored, yet the
            // method still returns true.
            if(Jugadas.existe(jugada)) {
                Jugada jugada_old = Jugadas.getJugada(jugada);
                jugada_old.sumMonto(jugada.getMonto());
            } else {
                jugadas.add(jugada);
            }
            return true;
        }
        Notify.dialogError(Co.get("ticket_limite_jugadas"));
        return false;
    }

    /** Cargar una lista de jugadas */
    public static void load(List items) {
        Log.d("Jugadas.load(): " + items.size());
        // Replaces the contents. Only the elements are transferred, so the caller's list and the
        // ticket share objects but not the list itself.
        jugadas.clear();
        jugadas.addAll(items);
    }

    /** Limpiar la lista si solo tiene loterias */
    public static void checkListLoteriaClear() {
        // Headers left without plays are not removed one by one; the whole list is cleared only
        // when no play at all remains.
        if(Jugadas.getList().isEmpty()) Jugadas.clear();
    }

    /** Borrar las jugadas de una loteria */
    public static void removeLoteria(int loteria_id) {
        // Goes through remove(Jugada), which leaves jugadasCopy as it is, unlike remove(int).
        List<Jugada> items = Jugadas.getByLoteria(loteria_id);
        Jugadas.remove(items);
    }

    /** Borrar una jugada */
    public static void remove(int position) {
        // Negative positions are ignored. The play is taken out of the copy first, while it can
        // still be read by position, and leftover headers are then cleared.
        if(position < 0) return;
        if(jugadas.size() > position) {
            if(Jugadas.hasCopy()) {
                Jugadas.removeFromCopy(Jugadas.get(position));
            }
            jugadas.remove(position);
            checkListLoteriaClear();
        }
    }

    /** Borrar una lista de jugadas */
    public static void remove(List items) {
        // Each item is removed by matching fields, not by identity, so the first play with the
        // same lottery, number and combination goes.
        for(Jugada j : (List<Jugada>) items) {
            Jugadas.remove(j);
        }
    }

    /** Borrar una jugada*/
    public static void remove(Jugada jugada) {
        // encontrar la posicion de la jugada
        int position = -1;
        for(int i=0;i<jugadas.size();i++) {
            Jugada j = (Jugada)jugadas.get(i);

            // Header rows must be skipped: their numero is null, and getNumeroInt would throw on
            // them.
            if(j.isLoteria()) continue;

            // Numbers compare through getNumeroInt, so "05" and "5" differ (105 against 15). Only
            // the first match is removed.
            if(jugada.getLoteriaId() == j.getLoteriaId()
                    && jugada.getNumeroInt() == j.getNumeroInt()
                    && jugada.getCombinacion().equals(j.getCombinacion())) {
                position = i;
                break;
            }
        }

        // borrar la jugada
        if(position >= 0) {
            jugadas.remove(position);
            checkListLoteriaClear();
        }
    }


    /** Borrar una jugada */
    public static void removeFromCopy(Jugada jugada) {
        Log.w("Jugadas.removeFromCopy():" + jugadasCopy.size());

        // encontrar la posicion de la jugada
        int position = -1;
        for(int i=0;i<jugadasCopy.size();i++) {
            Jugada j = (Jugada)jugadasCopy.get(i);
            // Matches the same way as remove(Jugada) but never clears header rows from the copy.
            if(j.isLoteria()) continue;

            if(jugada.getLoteriaId() == j.getLoteriaId()
                    && jugada.getNumeroInt() == j.getNumeroInt()
                    && jugada.getCombinacion().equals(j.getCombinacion())) {
                position = i;
                break;
            }
        }

        // borrar la jugada
        if(position >= 0) {
            jugadasCopy.remove(position);
        }
    }

    /** Serializar las jugadas (sin loterias) a JSON */
    public static String asJson() {
        List<Map<String, String>> list = new ArrayList<>();
        // Only plays are serialized, each as a map of strings with keys i, n, l, m, c and b. The
        // amount uses Double's text form, so 5 is sent as "5.0". A HashMap leaves key order
        // unspecified, and App.gson turns the list into text.
        for(Jugada j : (List<Jugada>) jugadas) {
            if(j.isLoteria()) continue;

            Map<String, String> row = new HashMap<>();
            row.put("i", j._id + "");
            row.put("n", j.getNumero());
            row.put("l", j.getLoteriaId() + "");
            row.put("m", j.getMonto() + "");
            row.put("c", j.getCombinacion());
            row.put("b", j.getBonoStr());
            list.add(row);
        }
        return App.gson(list);
    }

    /** Obtener el total de lineas de la nota (loteria + numero + monto) */
    public static int size() {
        return jugadas.size();
    }

    /** Obtener el total de jugadas de la nota (solo numeros) */
    public static int count() {
        // Skips header rows, unlike size().
        int total = 0;
        for(Jugada jugada : (List<Jugada>) jugadas) {
            if(!jugada.isLoteria()) total ++;
        }
        return total;
    }

    /** Obtener el total de quinelas de la nota */
    public static int countQuinielas() {
        // Header rows need no skip in this and the following counters, because their combinacion
        // is null and Objects.equals handles that.
        int total = 0;
        for(Jugada jugada : (List<Jugada>) jugadas) {
            if(jugada.isQuiniela()) total ++;
        }
        return total;
    }

    /** Obtener el total de pales de la nota */
    public static int countPales() {
        int total = 0;
        for(Jugada jugada : (List<Jugada>) jugadas) {
            if(jugada.isPale()) total ++;
        }
        return total;
    }

    /** Obtener el total de mariages de la nota */
    public static int coutMariages() {
        int total = 0;
        for(Jugada jugada : (List<Jugada>) jugadas) {
            if(jugada.isMariage()) total ++;
        }
        return total;
    }

    /** Obtener el total de borlettes de la nota */
    public static int countBorlette() {
        int total = 0;
        for(Jugada jugada : (List<Jugada>) jugadas) {
            if(jugada.isBorlette()) total ++;
        }
        return total;
    }

    /** Obtener el total de tripletas de la nota */
    public static int countTripleta() {
        int total = 0;
        for(Jugada jugada : (List<Jugada>) jugadas) {
            if(jugada.isTripleta()) total ++;
        }
        return total;
    }

    /** Sumar el total de jugadas del ticket */
    public static double totalMonto() {
        double total = 0;
        for(Jugada jugada : (List<Jugada>) jugadas) {
            // Header rows add their default amount of 0, so they leave the total unchanged.
            total += jugada.getMonto();
        }
        return total;
    }

    /** Verificar si la jugada ya existe */
    public static boolean existe(Jugada j) {
        // Compares getJID keys, so the same number and combination on different lotteries count as
        // different plays.
        for(Jugada jugada : (List<Jugada>) jugadas) {
            if(jugada.isLoteria()) continue;
            if(jugada.getJID().equals(j.getJID())) {
                return true;
            }
        }
        return false;
    }

    /** Obtener una jugada si la jugada ya existe*/
    public static Jugada getJugada(Jugada j) {
        for(Jugada jugada : (List<Jugada>) jugadas) {
            // Header rows are not skipped, but their null numero never equals the argument's
            // number, so they never match. The argument's own number must not be null.
            if(j.getLoteriaId() == jugada.getLoteriaId()
                    && j.getNumero().equals(jugada.getNumero())
                    && j.getCombinacion().equals(jugada.getCombinacion())) {
                return jugada;
            }
        }
        return null;
    }

    /** Obtener todas las loterias involucradas en la jugada */
    public static List getLoterias() {
        // Covers lotteries from header rows and plays alike, each id once, in first-seen order.
        List<Loteria> loterias = new ArrayList<>();
        List<Integer> loterias_id = new ArrayList<>();
        for(Jugada jugada : (List<Jugada>) jugadas) {
            int loteria_id = jugada.getLoteriaId();
            if(!loterias_id.contains(loteria_id)) {
                loterias_id.add(loteria_id);
                loterias.add(Loterias.get(loteria_id));
            }
        }
        return loterias;
    }

    /** Obtener las jugadas de un mismo sorteo */
    public static List getByLoteria(int loteria_id) {
        // Returns the ticket's own play objects, not copies.
        List<Jugada> items = new ArrayList<>();
        for(Jugada jugada : (List<Jugada>) jugadas) {
            if(jugada.isLoteria()) continue;
            if(jugada.loteria == loteria_id) {
                items.add(jugada);
            }
        }
        return items;
    }

    public static List getPares() {
        String[] pares = {"00","11","22","33","44","55","66","77","88","99"};
        return new ArrayList<>(Arrays.asList(pares));
    }

    public static List getDecimales(String numero) {
        List<String> res = new ArrayList<>();
        // Appends each digit: "4" gives 40 through 49.
        for(int i=0;i<=9;i++) {
            res.add(numero + i);
        }
        return res;
    }

    public static List getTerminales(String numero) {
        List<String> res = new ArrayList<>();
        // Prefixes each digit: "4" gives 04, 14 and so on up to 94.
        for(int i=0;i<=9;i++) {
            res.add(i + numero);
        }
        return res;
    }

    public static List getPares3() {
        String[] pares = {"000","111","222","333","444","555","666","777","888","999"};
        return new ArrayList<>(Arrays.asList(pares));
    }

    public static List getPares4() {
        String[] pares = {"0000","1111","2222","3333","4444","5555","6666","7777","8888","9999"};
        return new ArrayList<>(Arrays.asList(pares));
    }

    public static Jugada clonar(Jugada jugada) {
        // Works like getListCopy for a single play: it gets a new random _id, and premio, estatus
        // and the header flag are not carried over.
        return new Jugada(
                jugada.getLoteriaId(),
                jugada.getNumero(),
                jugada.getMonto(),
                jugada.getCombinacion(),
                jugada.getBono());
    }

    public static boolean isValid(String combinacion, String numero) {
        boolean valid = false;
        // A switch on a null combination throws NullPointerException. Codes without a case, such
        // as PICK3 or L41, fall through to false.
        switch(combinacion) {
            case "QNL":
            case "QNG":
            case "BOR":
            case "LTD":
            case "EC2":
                valid = isQuiniela(numero);
                break;
            case "PLE":
            case "SPL":
            case "MAR":
                valid = isPale(numero);
                break;
            case "TRL":
            case "LT6":
                valid = Combinaciones.isLen6(numero);
                break;
            case "EC3":
            case "LT3":
            case "L3B":
                valid = Combinaciones.isLen3(numero);
                break;
            case "LT4":
            case "EC4":
            case "L42":
            case "L43":
            case "L44":
                valid = Combinaciones.isLen4(numero);
                break;
            case "LT5":
            case "L52":
            case "L53":
            case "L54":
                valid = Combinaciones.isLen5(numero);
                break;
        }
        return valid;
    }

    public static boolean isQuiniela(String numero) {
        // Accepts a number matching any of the listed Combinaciones formats. isPick2 and isJPick2
        // reuse this same check.
        return Combinaciones.isLen2(numero)
                || Combinaciones.isLen2Pares(numero)
                || Combinaciones.isLen2Decimales(numero)
                || Combinaciones.isLen2Terminales(numero)
                || Combinaciones.isLen2Voltear(numero);
    }

    public static boolean isPale(String numero) {
        return Combinaciones.isLen4(numero)
                || Combinaciones.isLen4Slash(numero)
                || Combinaciones.isLen4Slash2(numero);
    }

    public static boolean isTripleta(String numero) {
        return Combinaciones.isLen6(numero)
                || Combinaciones.isLen6Voltear(numero)
                || Combinaciones.isLen6Mezclar(numero);
    }

    public static boolean isPick2(String numero) {
        return isQuiniela(numero);
    }

    public static boolean isJPick2(String numero) {
        return isQuiniela(numero);
    }

    public static boolean isJPick3(String numero) {
        return Combinaciones.isLen3(numero)
                || Combinaciones.isLen3EndDot(numero)
                || Combinaciones.isLen3Pares(numero)
                || Combinaciones.isLen3Decimales(numero)
                || Combinaciones.isLen3Terminales(numero)
                || Combinaciones.isLen3Slash(numero)
                || Combinaciones.isLen3Front(numero)
                || Combinaciones.isLen3Back(numero);
    }

    public static boolean isJPick4(String numero) {
        return Combinaciones.isLen4(numero)
                || Combinaciones.isLen4EndDot(numero)
                || Combinaciones.isLen4Slash(numero)
                || Combinaciones.isLen4Front(numero)
                || Combinaciones.isLen4Back(numero)
                || Combinaciones.isLen4EndDot(numero);
    }

    public static boolean isJLoto4(String numero) {
        return Combinaciones.isLoto4(numero)
                || Combinaciones.isLoto4Box(numero)
                || Combinaciones.isLoto4Pares(numero)
                || Combinaciones.isLoto4Voltear(numero)
                || Combinaciones.isLoto4Mezclar(numero)
                || Combinaciones.isLoto4Front(numero)
                || Combinaciones.isLoto4Back(numero)
                || Combinaciones.isLoto4Op1(numero)
                || Combinaciones.isLoto4Op2(numero)
                || Combinaciones.isLoto4Op3(numero);
    }

    public static boolean isJPick5(String numero) {
        return Combinaciones.isLen5(numero)
                || Combinaciones.isLoto5Op1(numero)
                || Combinaciones.isLoto5Op2(numero)
                || Combinaciones.isLoto5Op3(numero);
    }

    /** Contar los formatos distintos */
    public static int countFormatos(List jugadas) {
        // Counts the distinct formats among the given list's lotteries.
        return Jugadas.getFormatos(jugadas).size();
    }

    /** Obtener un listado de formatos */
    public static List getFormatos(List jugadas) {
        List<String> formatos = new ArrayList<>();
        // The parameter shadows the static field, so this walks only the list passed in. Lotteries
        // that Loterias.get returns as null are skipped, and formats keep first-seen order.
        for(Object o : jugadas) {
            Jugada item = (Jugada) o;

            Loteria loteria = Loterias.get(item.getLoteriaId());
            if(loteria != null) {
                String formato = loteria.getFormato();
                if(!formatos.contains(formato)) {
                    formatos.add(formato);
                }
            }
        }
        return formatos;
    }

    public static List forPrint() {
        ArrayList<Jugada> jugadas_temp = new ArrayList<>();
        List<Integer> loterias_id = new ArrayList<>();
        // The first pass records every lottery id, headers included, and gathers the plays.
        for (int i = 0; i < size(); i++) {
            Jugada j = Jugadas.get(i);
            int loteria_id = j.getLoteriaId();
            if (!loterias_id.contains(loteria_id)) {
                loterias_id.add(loteria_id);
            }
            if (!j.isLoteria()) {
                jugadas_temp.add(j);
            }
        }
        List<Loteria> loterias = new ArrayList<>();
        for (int loteria_id : loterias_id) {
            // A lottery that has a header row but no play is dropped here.
            boolean has_jugadas = false;
            for (int i = 0; i < Jugadas.size(); i++) {
                Jugada j = Jugadas.get(i);
                if (!j.isLoteria()) {
                    if (j.loteria == loteria_id) {
                        has_jugadas = true;
                        break;
                    }
                }
            }
            if (has_jugadas) {
                loterias.add(Loterias.get(loteria_id));
            }
        }
        // Lotteries follow Loteria's own ordering, and plays follow Jugada.compareTo.
        Collections.sort(loterias);
        Collections.sort(jugadas_temp);
        List<Jugada> jugadas_new = new ArrayList<>();
        for (Loteria loteria : loterias) {
            // A new header row is created for each lottery and the ticket's own headers are not
            // reused, though the plays are the ticket's objects. Example: rows [header 3, play on
            // 3, header 5] give [new header 3, that play]. The ticket itself is left unchanged.
            jugadas_new.add(new Jugada(loteria.getId()));
            for (Jugada j : jugadas_temp) {
                if (j.getLoteriaId() == loteria.getId()) {
                    jugadas_new.add(j);
                }
            }
        }
        return jugadas_new;
    }

}
