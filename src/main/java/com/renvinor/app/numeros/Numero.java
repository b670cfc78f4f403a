/*
 * Holds one row of the numbers list. A row is either a played number with its play type, amount
 * and prize, or a header row that carries only a play-type label. The display getters add dashes
 * to the number for some play types and scale the amount by the company alias factor. compareTo
 * orders rows by number length, then by text.
 */
package com.renvinor.app.numeros;

import com.renvinor.app.jugadas.Combinaciones;
import com.renvinor.app.model.Empresa;
import com.renvinor.app.util.Util;

public class Numero implements Comparable<Numero> {
    public double monto;
    public double premio;
    public String numero;
    public String combinacion;
    public boolean is_combinacion;

    public Numero(String numero, String combinacion, double monto, double premio) {
        this.monto = monto;
        this.numero = numero;
        this.premio = premio;
        this.combinacion = combinacion;
    }

    /**
     * This is the header-row constructor: numero stays null, so header rows must be kept out of
     * compareTo and out of the number getters.
     */
    public Numero(String combinacion) {
        this.combinacion = combinacion;
        this.is_combinacion = true;
    }

    public boolean isCombinacion() { return is_combinacion; }

    public String getNumeroStr() {
        if (Combinaciones.isJugadaDominicana(combinacion) || Combinaciones.isJugadaSuperPale(combinacion)) {
            // Splits the number into pieces of two and joins them with dashes.
            return Util.join(Util.split(numero, 2),"-");
        } else if (Combinaciones.isJugadaBorlette(combinacion) && "MAR".equals(combinacion)) {
            return Util.join(Util.split(numero, 2),"-");
        }
        return numero;
    }

    public String getCombinacion() {
        return this.combinacion;
    }

    public String getMontoStr() {
        if (Empresa.hasAliasMonto()) {
            // The amount is divided by the alias value: with an alias of 5, a stored 100 shows as
            // 20.
            double factor = 1d / Empresa.getAliasMonto();
            return Util.money(monto * factor, 0);
        }
        return Util.money(monto,0);
    }

    public String getPremioStr() {
        return Util.money(premio);
    }

    @Override
    public int compareTo(Numero numero) {
        // Shorter numbers sort first, so "9" comes before "12" even though "12" is smaller as
        // text. Numbers of equal length fall back to string order.
        int cmp = Integer.compare(this.numero.length(), numero.numero.length());
        return (cmp != 0 ? cmp : this.numero.compareTo(numero.numero));
    }
}
