/*
 * Keeps the static list of rows that the adapter draws, mixing played numbers with header rows.
 * The fragment clears it and adds numbers from a server reply. reorder then rebuilds the list so
 * each play type is led by a header row followed by its numbers.
 */
package com.renvinor.app.numeros;

import com.renvinor.app.jugadas.Combinacion;
import com.renvinor.app.jugadas.Combinaciones;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class Numeros {

    public static List<Numero> numeros = new ArrayList<>();

    /**
     * Returns null instead of throwing when the position is past the end.
     */
    public static Numero get(int position) {
        if (numeros.size() > position) {
            return numeros.get(position);
        }
        return null;
    }

    /**
     * Filters out header rows, so reorder can run again on a list that already has headers without
     * duplicating them.
     */
    public static List<Numero> getList() {
        List<Numero> res = new ArrayList<>();
        for (Numero noticia : numeros) {
            if (!noticia.isCombinacion()) {
                res.add(noticia);
            }
        }
        return res;
    }

    public static void clear() {
        numeros.clear();
    }

    public static int size() {
        return numeros.size();
    }

    public static void add(Numero numero) {
        numeros.add(numero);
    }

    public static void reorder() {

        List<Numero> temp = new ArrayList<>();
        List<Numero> temp_mini = new ArrayList<>();
        List<Combinacion> combinaciones;

        // Keeps only numbers whose play type appears in Combinaciones.getList; numbers of any
        // other type are dropped from the rebuilt list.
        for (Combinacion co : Combinaciones.getList()) {
            temp_mini.clear();
            for (Numero numero : getList()) {
                if (co.getCombinacion().equals(numero.getCombinacion())) {
                    temp_mini.add(numero);
                }
            }
            if (temp_mini.size() > 0) {
                temp.addAll(temp_mini);
            }
        }

        // Sorts all numbers by length, then text. The header order below follows the first
        // appearance of each type in this sorted list: a type holding a two-digit number comes
        // before a type whose shortest number has four digits.
        Collections.sort(temp);

        List<String> combinaciones_index = new ArrayList<>();
        combinaciones = new ArrayList<>();
        for (Numero n : temp) {
            if (!combinaciones_index.contains(n.getCombinacion())) {
                combinaciones_index.add(n.getCombinacion());
                combinaciones.add(Combinaciones.get(n.getCombinacion()));
            }
        }

        List<Numero> items_new = new ArrayList<>();
        for (Combinacion co : combinaciones) {
            items_new.add(new Numero(Combinaciones.getNombre(co.combinacion)));
            for (Numero n : temp) {
                if (co.getCombinacion().equals(n.getCombinacion())) {
                    items_new.add(n);
                }
            }
        }

        // The list is replaced in place, so holders of the same list object see the new order.
        numeros.clear();
        numeros.addAll(items_new);
    }

}
