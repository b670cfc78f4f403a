/*
 * Plain holder that Gson fills from one ticket entry of a server response, each field read from
 * the JSON key in its annotation; TicketFragment wraps each one in a Ticket.
 */
package com.renvinor.app.tickets;

import com.google.gson.annotations.SerializedName;

public class TicketHolder {
    @SerializedName("numero")
    public String numero;

    @SerializedName("fecha")
    public String fecha;

    @SerializedName("pagado")
    public int pagado;

    @SerializedName("monto")
    public double monto;

    @SerializedName("premio")
    public double premio;

    @SerializedName("comision")
    public double comision;

    @SerializedName("bono")
    public double bono;

    @SerializedName("jugadas")
    public int jugadas;

    @SerializedName("estatus")
    public int estatus;

    @SerializedName("created_at")
    public String created_at;

    /**
     * The JSON key tipo_venta differs from the field name tipo.
     */
    @SerializedName("tipo_venta")
    public int tipo;

    @SerializedName("mark")
    public String mark;


}
