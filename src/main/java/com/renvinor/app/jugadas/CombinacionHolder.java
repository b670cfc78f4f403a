/*
 * Gson target: the one-letter JSON keys c, a, n, o and i fill the fields below, which Combinacion
 * copies.
 */
package com.renvinor.app.jugadas;

import com.google.gson.annotations.SerializedName;

public class CombinacionHolder {
    @SerializedName("c")
    public String combinacion;

    @SerializedName("a")
    public String abreviado;

    @SerializedName("n")
    public String nombre;

    @SerializedName("o")
    public int orden;

    @SerializedName("i")
    public int id;
}
