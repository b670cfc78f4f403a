/*
 * Holds the server-supplied combinations in a static map keyed by their code and answers questions
 * about them: filtered lists, display names, digit lengths and which family a code belongs to.
 * load must fill the map before the list and dialog methods return anything. The combination
 * dialog shares the static dialog, adapter and callback fields, so prepareDialog has to run before
 * showDialog. The remaining predicates classify typed number strings by length, prefix or suffix,
 * and permutationSimpleForLoto4 expands a four-character string into eight orderings.
 */
package com.renvinor.app.jugadas;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draronor.util.Str;
import com.renvinor.app.R;
import com.renvinor.app.util.Log;
import com.renvinor.app.ventas.CombinacionCallback;
import com.renvinor.app.ventas.VentaCombinacionAdapter;
import com.renvinor.app.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

abstract public class Combinaciones {

    /**
     * Maps each Combinacion's combinacion code to the Combinacion; being a HashMap, every list
     * built from it comes out in no fixed order.
     */
    public static Map combinaciones = new HashMap();

    public static void load(List list)
    {
        Log.w("Combinaciones.load()");
        // A null or empty list returns before the clear, so the previous combinations stay in
        // place.
        if (list==null || list.isEmpty()) return;

        // La lista de combinaciones
        combinaciones.clear();
        for (Object item : list) {
            // Each element must already be a CombinacionHolder; any other type throws
            // ClassCastException partway through, leaving the map cleared and only partly
            // refilled.
            CombinacionHolder holder = (CombinacionHolder) item;
            Combinacion combinacion = new Combinacion(holder);
            // Two holders with the same code keep only the later one.
            combinaciones.put(combinacion.combinacion, combinacion);
        }
    }

    /**
     * Returns a fresh list of all values, so callers can change it without touching the map.
     */
    public static List getList()
    {
        List<Combinacion> result = new ArrayList<>();
        result.addAll((Collection<? extends Combinacion>) combinaciones.values());
        return result;
    }

    /**
     * Keeps codes for which canCombine is true, and that includes every code outside its exclusion
     * list.
     */
    public static List getListForCombinar()
    {
        // La lista de combinaciones, solo las que se pueden combinar
        List<Combinacion> result = new ArrayList<>();
        for (Object item : combinaciones.keySet()) {
            String key = (String) item;
            if (canCombine(key)) {
                Combinacion combinacion = (Combinacion) combinaciones.get(key);
                result.add(combinacion);
            }
        }
        return result;
    }

    /**
     * Matches on getLen, so unknown codes count as length 2; for example getListByLen(4) returns
     * whichever of PICK4, LT4, L42, L43, L44, PICK4_X, SPL, PLE and MAR are loaded.
     */
    public static List getListByLen(int len)
    {
        // La lista de combinaciones con la longitud indicada
        List<Combinacion> result = new ArrayList<>();
        for (Object item : combinaciones.keySet()) {
            String key = (String) item;
            if (getLen(key) == len) {
                Combinacion combinacion = (Combinacion) combinaciones.get(key);
                result.add(combinacion);
            }
        }
        return result;
    }

    /**
     * Walks the same map as getValuesForCombinar in the same way, so position i here pairs with
     * position i there as long as load does not run between the two calls.
     */
    public static List getKeysForCombinar()
    {
        // La lista de combinaciones, solo las que se pueden combinar
        List<String> result = new ArrayList<>();
        for (Map.Entry<String, Combinacion> entry : (Set<Map.Entry<String, Combinacion>>) combinaciones.entrySet()) {
            String     key = entry.getKey();
            Combinacion val = entry.getValue();
            if (canCombine(key)) {
                result.add(key);
            }
        }
        return result;
    }

    /**
     * Collects the nombre of each combinable entry, in the same order as getKeysForCombinar.
     */
    public static List getValuesForCombinar()
    {
        // La lista de combinaciones, solo las que se pueden combinar
        List<String> result = new ArrayList<>();
        for (Map.Entry<String, Combinacion> entry : (Set<Map.Entry<String, Combinacion>>) combinaciones.entrySet()) {
            String     key = entry.getKey();
            Combinacion val = entry.getValue();
            if (canCombine(key)) {
                result.add(val.getNombre());
            }
        }
        return result;
    }

    public static Combinacion get(String code)
    {
        Combinacion combinacion = (Combinacion) combinaciones.get(code);
        // An unknown code throws NullPointerException here; getNombre checks the map first to
        // avoid that.
        Objects.requireNonNull(combinacion);
        return combinacion;
    }

    public static String getNombre(String _combinacion)
    {
        // The four combo codes are answered before any lookup, so they give Combo even when the
        // map is empty.
        if ("PICK3_COMBO".equals(_combinacion)
                || "PICK4_COMBO".equals(_combinacion)
                || "LOTO3_COMBO".equals(_combinacion)
                || "LOTO4_COMBO".equals(_combinacion)) return "Combo";
        // Unknown codes fall back to the code itself, so a missing entry never throws.
        if (combinaciones.get(_combinacion) == null) return _combinacion;
        Combinacion combinacion = get(_combinacion);
        return combinacion.getNombre();
    }

    // Obtener el total de longitud o dígitos para una combinación
    public static int getLen(String _combinacion)
    {
        // Any code not listed, QNL and unknown codes included, keeps this default of 2.
        int result = 2; // QNL
        // Switching on a null String throws NullPointerException, as in every switch-based method
        // below.
        switch (_combinacion) {
            case "PICK3":
            case "LT3":
            case "L3B":
            case "PICK3_X": result = 3; break;
            case "PICK4":
            case "LT4":
            case "L42":
            case "L43":
            case "L44":
            case "PICK4_X": result = 4; break;
            case "PICK5":
            case "LT5":
            case "L52":
            case "L53":
            case "L54":     result = 5; break;
            case "LT6":
            case "TRL":     result = 6; break;
            case "SPL":     result = 4; break;
            case "PLE":     result = 4; break;
            case "MAR":     result = 4; break;
        }
        return result;
    }

    // Obtener el total de longitud o dígitos para una combinación
    public static int getBaseLen(String _combinacion)
    {
        // Unlike getLen, only the plain codes are listed: variants such as L3B, L43 or PICK3_X
        // fall back to 2, so getLen("L43") is 4 while getBaseLen("L43") is 2.
        int result = 2; // QNL
        switch (_combinacion) {
            case "PICK3":
            case "LT3": result = 3; break;
            case "PICK4":
            case "LT4": result = 4; break;
            case "PICK5":
            case "LT5": result = 5; break;
            case "LT6":
            case "TRL": result = 6; break;
            case "SPL": result = 4; break;
            case "PLE": result = 4; break;
            case "MAR": result = 4; break;
        }
        return result;
    }

    // Obtener la longitud mínima o dígitos ganadores
    public static int getLenMin(String _combinacion)
    {
        // Odd lengths 3 and 5 pass through unchanged; for example PLE gives 4 then 2, TRL gives 6
        // then 3, and LT5 stays 5.
        int result = getLen(_combinacion);
        if (result == 2)      result = 1; // longitud 2 equivale a la última cifra
        else if (result == 4) result = 2; // longitud 4 equivale a las últimas 2 cifras
        else if (result == 6) result = 3; // longitud 6 equivale a las últimas 3 cifras
        return result;
    }

    ////////////////////////////////
    // VALIDACIÓN DE COMBINACIÓN //
    //////////////////////////////
    public static boolean isJugadaDominicana(String combinacion)
    {
        // Only QNL, PLE and TRL count; every other code, SPL included, returns false.
        boolean isJugadaDO = false;

        switch (combinacion) {
            case "QNL":
            case "PLE":
            case "TRL":
                isJugadaDO = true;
                break;
        }

        return isJugadaDO;
    }

    public static boolean isJugadaSuperPale(String combinacion)
    {
        // Calls equals on the literal, so a null code returns false here instead of throwing.
        return "SPL".equals(combinacion);
    }

    /**
     * Codes such as L4B, L3K or L4F are listed here but have no case in getLen, so they count as
     * length 2 there.
     */
    public static boolean isJugadaBorlette(String combinacion)
    {
        boolean isBorlette = false;
        switch (combinacion) {
            case "LT3":
            case "LT4":
            case "LT5":
            case "LT6":
            case "L3B":
            case "L4B":
            case "L3K":
            case "L4K":
            case "L3F":
            case "L4F":
            case "L42":
            case "L43":
            case "L44":
            case "L52":
            case "L53":
            case "L54":
            case "BOR":
            case "MAR":
                isBorlette = true;
                break;
        }

        return isBorlette;
    }

    /**
     * None of these codes appears in getLen, so each of them reports length 2.
     */
    public static boolean isJugadaArgentinaRedoblona(String combinacion)
    {
        boolean isRedoblona = false;
        switch (combinacion) {
            case "C05":
            case "C10":
            case "C15":
            case "C20":
            case "RCC":
            case "RCD":
            case "RCQ":
            case "RCV":
            case "RQQ":
            case "RQV":
            case "RVV":
            case "RDD":
            case "RDQ":
            case "RDV":
                isRedoblona = true;
                break;
        }

        return isRedoblona;
    }

    public static boolean canCombine(String combinacion)
    {
        // Defaults to true, so any code outside the seven listed, unknown ones included, counts as
        // combinable.
        boolean result = true;
        switch (combinacion) {
            case "LT3":
            case "L3B":
            case "LT5":
            case "L52":
            case "L53":
            case "L54":
            case "LT6":
                result = false;
                break;
        }

        return result;
    }

    ///////////////////////////
    // DIALOG DE COMBINACIÓN //
    /////////////////////////
    public static Dialog dialog;
    /**
     * Replaced on every showDialog, so the buttons report to the most recent caller.
     */
    public static CombinacionCallback callback;
    /**
     * Created once in prepareDialog; showDialog only swaps its items.
     */
    public static VentaCombinacionAdapter adapter;
    public static RecyclerView recyclerView;

    /**
     * Must run before showDialog, which calls adapter.setItems and dialog.show on the fields set
     * here.
     */
    public static void prepareDialog(Context context)
    {
        dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_combinaciones);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        // El click en los botones
        dialog.findViewById(R.id.fab_cancel).setOnClickListener(v -> {
            // Cancel leaves the adapter's selections untouched.
            dialog.dismiss();
            if (callback != null) callback.onCancel();
        });

        dialog.findViewById(R.id.fab_done).setOnClickListener(v -> {
            dialog.dismiss();
            // Selections are read before clearSelections on the next line; swapping the two would
            // hand the callback the cleared selection.
            if (callback != null) callback.onDone(adapter.getSelectedItems());
            adapter.clearSelections();
        });

        // El adaptador de combinaciones...
        adapter = new VentaCombinacionAdapter(getList());

        // El recycler de combinaciones
        recyclerView = dialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, 1));
        recyclerView.setAdapter(adapter);

        // A tap only toggles the row; nothing is reported until the done button.
        adapter.setOnClickListener((view, item, pos) -> adapter.toggleSelection(pos));
    }

    public static void showDialog(CombinacionCallback _callback)
    {
        callback = _callback;
        // Reloads from getList on each show, so combinations loaded after prepareDialog still
        // appear.
        adapter.setItems(getList());
        dialog.show();
    }

    //////////////////////////
    // INTERPRETE DE NÚMEROS //
    ////////////////////////
    public static boolean isDecimales(String numero)
    {
        // True when numero ends in '-' and is exactly one character longer than what Str.number
        // returns for it.
        String number = Str.number(numero);
        return (numero.endsWith("-") && numero.length() - number.length() == 1);
    }

    public static boolean isTerminales(String numero)
    {
        // Same test as isDecimales with the '-' at the start instead of the end.
        String number = Str.number(numero);
        return (numero.startsWith("-") && numero.length() - number.length() == 1);
    }

    // DOBLES
    public static boolean isLen2(String numero)
    {
        // Both the raw string and Str.number's result must be exactly two characters long.
        String number = Str.number(numero);
        return (numero.length() == 2 && number.length() == 2);
    }

    public static boolean isLen2Pares(String numero)
    {
        // Literal comparison with two dots; isLen3Pares and isLen4Pares do the same with three and
        // four.
        return Str.equals(numero, "..");
    }

    // DOBLES - CON SEPARADOR
    public static boolean isLen2Decimales(String numero)
    {
        // Unlike isDecimales, the total length is not checked; only Str.number's result must be
        // one character long.
        String number = Str.number(numero);
        return (numero.endsWith("-") && number.length() == 1);
    }

    public static boolean isLen2Terminales(String numero)
    {
        // Same test as isLen2Decimales with the '-' at the start.
        String number = Str.number(numero);
        return (numero.startsWith("-") && number.length() == 1);
    }

    // DOBLES - VOLTEAR
    public static boolean isLen2Voltear(String numero)
    {
        // Three characters in all: two counted by Str.number plus the trailing '/'.
        String number = Str.number(numero);
        return (numero.endsWith("/") && numero.length() == 3 && number.length() == 2);
    }

    // TRIPLES
    public static boolean isLen3(String numero)
    {
        String number = Str.number(numero);
        return (numero.length() == 3 && number.length() == 3);
    }

    public static boolean isLen3Pares(String numero)
    {
        return Str.equals(numero, "...");
    }

    // TRIPLES - CON SEPARADOR
    public static boolean isLen3Terminales(String numero)
    {
        // This and isLen3Decimales both need three characters with two from Str.number; they
        // differ only in where the '-' sits.
        String number = Str.number(numero);
        return (numero.startsWith("-") && numero.length() == 3 && number.length() == 2);
    }

    public static boolean isLen3Decimales(String numero)
    {
        String number = Str.number(numero);
        return (numero.endsWith("-") && numero.length() == 3 && number.length() == 2);
    }

    // TRIPLES - VOLTEAR
    public static boolean isLen3Slash(String numero)
    {
        // Four characters with three from Str.number and a trailing '/'; isLen4Slash and
        // isLen6Voltear follow the same pattern at lengths 5 and 7.
        String number = Str.number(numero);
        return (numero.endsWith("/") && numero.length() == 4 && number.length() == 3);
    }

    public static boolean isLen3Front(String numero)
    {
        // Starts with '3/', four characters in all, and Str.number must yield three; isLen3Back
        // tests the same shape with '/3' at the end.
        String number = Str.number(numero);
        return (numero.startsWith("3/") && numero.length() == 4 && number.length() == 3);
    }

    public static boolean isLen3Back(String numero)
    {
        String number = Str.number(numero);
        return (numero.endsWith("/3") && numero.length() == 4 && number.length() == 3);
    }

    // TRES CIFRAS - TERMINAN EN .
    public static boolean isLen3EndDot(String n)
    {
        // Ends in '.', four characters in all, three from Str.number.
        return (n.endsWith(".") && n.length() == 4 && Str.number(n).length() == 3);
    }

    // CUATROS
    public static boolean isLen4(String numero)
    {
        // Four characters, and Str.number must keep all four.
        String number = Str.number(numero);
        return (numero.length() == 4 && number.length() == 4);
    }

    public static boolean isLen4Pares(String numero)
    {
        return Str.equals(numero, "....");
    }

    public static boolean isLen4Slash(String numero)
    {
        String number = Str.number(numero);
        // One trailing '/' at five characters; isLen4Slash2 takes two trailing slashes at six.
        return (numero.endsWith("/") && numero.length() == 5 && number.length() == 4);
    }

    public static boolean isLen4Slash2(String numero)
    {
        String number = Str.number(numero);
        return (numero.endsWith("//") && numero.length() == 6 && number.length() == 4);
    }

    public static boolean isLen4Front(String numero)
    {
        // Same test as isLoto4Front, just as isLen4Back matches isLoto4Back; changing one of a
        // pair alone makes the two families disagree.
        String number = Str.number(numero);
        return (numero.startsWith("4/") && numero.length() == 4 && number.length() == 3);
    }

    public static boolean isLen4Back(String n)
    {
        return (n.endsWith("/4") && n.length() == 4 && Str.number(n).length() == 3);
    }

    // CUATRO CIFRAS - TERMINAN EN .
    public static boolean isLen4EndDot(String n)
    {
        // Identical test to isLoto4: ends in '.', five characters, four from Str.number.
        return (n.endsWith(".") && n.length() == 5 && Str.number(n).length() == 4);
    }

    // CINCO CIFRAS
    public static boolean isLen5(String numero)
    {
        // Five characters, and Str.number must keep all five.
        String number = Str.number(numero);
        return (numero.length() == 5 && number.length() == 5);
    }

    public static boolean isLoto5Op1(String n)
    {
        // The three isLoto5Op methods share length 7 with six from Str.number and differ only in
        // the final .1, .2 or .3.
        return (n.endsWith(".1") && n.length() == 7 && Str.number(n).length() == 6);
    }

    public static boolean isLoto5Op2(String n)
    {
        return (n.endsWith(".2") && n.length() == 7 && Str.number(n).length() == 6);
    }

    public static boolean isLoto5Op3(String n)
    {
        return (n.endsWith(".3") && n.length() == 7 && Str.number(n).length() == 6);
    }

    // SEIS
    public static boolean isLen6(String numero)
    {
        // Six characters, all kept by Str.number; isLen6Voltear and isLen6Mezclar add one or two
        // trailing slashes.
        String number = Str.number(numero);
        return (numero.length() == 6 && number.length() == 6);
    }

    public static boolean isLen6Voltear(String numero)
    {
        String number = Str.number(numero);
        return (numero.endsWith("/") && numero.length() == 6+1 && number.length() == 6);
    }

    public static boolean isLen6Mezclar(String numero)
    {
        String number = Str.number(numero);
        return (numero.endsWith("//") && numero.length() == 6+2 && number.length() == 6);
    }

    ///////////////
    // PERMUTA //
    /////////////
    public static boolean isLoto4(String n)
    {
        return (n.endsWith(".") && n.length() == 5 && Str.number(n).length() == 4);
    }

    public static boolean isLoto4Box(String n)
    {
        // Two trailing dots at six characters, while isLoto4 needs one dot at five, so no string
        // matches both.
        return (n.endsWith("..") && n.length() == 6 && Str.number(n).length() == 4);
    }

    public static boolean isLoto4Pares(String numero)
    {
        // Same literal test as isLen4Pares.
        return Str.equals(numero, "....");
    }

    public static boolean isLoto4Voltear(String n)
    {
        // Ends in './' at six characters, while isLoto4Mezclar needs './/' at seven, so no string
        // matches both.
        return (n.endsWith("./") && n.length() == 6 && Str.number(n).length() == 4);
    }

    public static boolean isLoto4Mezclar(String n)
    {
        return (n.endsWith(".//") && n.length() == 7 && Str.number(n).length() == 4);
    }

    public static boolean isLoto4Front(String n)
    {
        return (n.startsWith("4/") && n.length() == 4 && Str.number(n).length() == 3);
    }

    public static boolean isLoto4Back(String n)
    {
        return (n.endsWith("/4") && n.length() == 4 && Str.number(n).length() == 3);
    }

    public static boolean isLoto4Op1(String n)
    {
        // Op1 to Op3 need length 6 with five from Str.number, one shorter than the isLoto5Op
        // methods.
        return (n.endsWith(".1") && n.length() == 6 && Str.number(n).length() == 5);
    }

    public static boolean isLoto4Op2(String n)
    {
        return (n.endsWith(".2") && n.length() == 6 && Str.number(n).length() == 5);
    }

    public static boolean isLoto4Op3(String n)
    {
        return (n.endsWith(".3") && n.length() == 6 && Str.number(n).length() == 5);
    }

    ////////////////////
    // Permutaciones //
    //////////////////
    public static List permutationSimpleForLoto4(String str)
    {
        List<String> permutaciones = new ArrayList<>();
        // A string of any length other than four yields an empty list rather than an error.
        if (str.length() != 4) {
            return permutaciones;
        }
        char a = str.charAt(0);
        char b = str.charAt(1);
        char c = str.charAt(2);
        char d = str.charAt(3);

        // The eight results swap inside the pairs ab and cd and swap the two pairs; for 1234 they
        // are 1234, 3412, 1243, 4312, 2134, 3421, 2143, 4321.
        permutaciones.add("" + a + b + c + d); // abcd
        permutaciones.add("" + c + d + a + b); // cdab

        permutaciones.add("" + a + b + d + c); // abdc
        permutaciones.add("" + d + c + a + b); // dcab

        permutaciones.add("" + b + a + c + d); // bacd
        permutaciones.add("" + c + d + b + a); // cdba

        permutaciones.add("" + b + a + d + c); // badc
        permutaciones.add("" + d + c + b + a); // dcba

        // Repeats are not removed, so 1122 yields only 1122 and 2211, each four times.
        return permutaciones;
    }
}
