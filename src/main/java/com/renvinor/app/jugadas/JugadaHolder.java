/*
 * Gson maps the short JSON keys l, n, m, p, c, b and e onto these fields, and Jugada's holder
 * constructor copies them into a play.
 */
package com.renvinor.app.jugadas;

import com.google.gson.annotations.SerializedName;

public class JugadaHolder {

    @SerializedName("l")
    public int loteria;

    @SerializedName("n")
    public String numero;

    @SerializedName("m")
    public double monto;

    @SerializedName("p")
    public double premio;

    @SerializedName("c")
    public String combinacion;

    @SerializedName("b")
    public int bono;

    @SerializedName("e")
    public int estatus;

    public JugadaHolder() {

    }

}
