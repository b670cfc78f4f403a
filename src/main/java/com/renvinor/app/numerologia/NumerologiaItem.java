/*
 * Holds one entry's name and its numbers stored as a single dot-separated string, split on demand.
 */
package com.renvinor.app.numerologia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NumerologiaItem {

    public int _id = 0;
    public String nombre;
    public String numero;

    public NumerologiaItem() {

    }

    public NumerologiaItem(String nombre, String items) {
        this.nombre = nombre;
        this.numero = items;
    }

    public String getNombre() {
        return nombre;
    }

    /**
     * Returns an empty list for null or empty numero; "3.14.27" gives [3, 14, 27] in a fixed-size
     * list.
     */
    public List<String> getNumeros() {
        if (numero != null && !numero.isEmpty()) {
            return Arrays.asList(numero.split("\\."));
        }
        return new ArrayList<>();
    }
}
