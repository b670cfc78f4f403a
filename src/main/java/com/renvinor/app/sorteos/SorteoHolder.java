/*
 * Gson target for one draw in a response: each field reads the JSON key named in its annotation,
 * and loteria_id is stored in loteria.
 */
package com.renvinor.app.sorteos;

import com.google.gson.annotations.SerializedName;

public class SorteoHolder {

    @SerializedName("fecha")
    public String fecha;

    @SerializedName("loteria_id")
    public int loteria;

    @SerializedName("primera")
    public String primera;

    @SerializedName("segunda")
    public String segunda;

    @SerializedName("tercera")
    public String tercera;

}
