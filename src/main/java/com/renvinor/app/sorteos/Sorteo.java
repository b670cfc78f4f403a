/*
 * Builds a draw result from a SorteoHolder. Numbers that Str.isNull reports as null become empty
 * strings. The closing hour and the Argentina or Panama flag are copied from the lottery that
 * Loterias returns for the holder's id. Getters expose the numbers, and getNumeros joins the
 * non-empty ones with single spaces. Ordering goes by hora, so a sorted list follows the
 * lotteries' closing times.
 */
package com.renvinor.app.sorteos;

import com.draronor.util.Str;
import com.renvinor.app.loterias.Loteria;
import com.renvinor.app.loterias.Loterias;

public class Sorteo implements Comparable<Object> {

    public int _id = 0;
    public String fecha;
    public int loteria_id;
    public String primera;
    public String segunda;
    public String tercera;
    public String hora;
    public boolean is_argentina;
    public boolean is_panama;

    @Override
    public int compareTo(Object another) {
        // Casts the argument and hands it to the typed overload below, so comparing with anything
        // that is not a Sorteo throws ClassCastException.
        return compareTo((Sorteo)another);
    }

    public Sorteo(SorteoHolder holder) {
        this.fecha = holder.fecha;
        this.loteria_id = holder.loteria;
        this.primera = holder.primera;
        this.segunda = holder.segunda;
        this.tercera = holder.tercera;

        // Blank numbers become empty strings so that getNumeros can call isEmpty on all three
        // without a null check.
        if(Str.isNull(this.primera)) {
            this.primera = "";
        }
        if(Str.isNull(this.segunda)) {
            this.segunda = "";
        }
        if(Str.isNull(this.tercera)) {
            this.tercera = "";
        }

        // The lottery must exist in Loterias for this id, because its closing hour and its type
        // are read right away.
        Loteria loteria = getLoteria();
        this.hora = loteria.getHoraClose();

        // Argentina is checked first, so the constructor sets at most one of the two flags, even
        // for a lottery that reports both types.
        if(loteria.isArgentina()) {
            this.is_argentina = true;
        }
        else if(loteria.isPanama()) {
            this.is_panama = true;
        }
    }

    public String getFecha() {
        return fecha;
    }

    public Loteria getLoteria() {
        return Loterias.get(this.loteria_id);
    }

    public int getLoteriaId() {
        return loteria_id;
    }

    public String getPrimera() {
        return primera;
    }

    public String getSegunda() {
        return segunda;
    }

    public String getTercera() {
        return tercera;
    }

    public String getNumeros() {
        StringBuilder sb = new StringBuilder();

        if(!this.primera.isEmpty()) {
            sb.append(this.primera + " ");
        }
        if(!this.segunda.isEmpty()) {
            sb.append(this.segunda + " ");
        }
        if(!this.tercera.isEmpty()) {
            sb.append(this.tercera);
        }

        String res = sb.toString();

        // trim drops the trailing space left when tercera is empty: primera "12", segunda "34" and
        // tercera "" build "12 34 ", which is returned as "12 34".
        return res.trim();
    }

    /**
     * Compares hora as plain strings, so both values need the same format; a null hora sorts
     * after any non-null hora, and two null values compare equal.
     */
    public int compareTo(Sorteo sorteo) {
        if(hora == null) {
            return sorteo.hora == null ? 0 : 1;
        }
        if(sorteo.hora == null) {
            return -1;
        }
        return hora.compareTo(sorteo.hora);
    }


}
