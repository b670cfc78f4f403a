/*
 * Copies the five Gson-filled fields of a CombinacionHolder into a plain model; _id stays 0
 * because the constructor never sets it.
 */
package com.renvinor.app.jugadas;

public class Combinacion {

    public String combinacion;
    public String abreviado;
    public String nombre;
    public int orden;
    public int id;

    public int _id = 0;

    public Combinacion(CombinacionHolder holder)
    {
        combinacion = holder.combinacion;
        abreviado = holder.abreviado;
        nombre = holder.nombre;
        orden = holder.orden;
        id = holder.id;
    }

    public String getCombinacion()
    {
        return combinacion;
    }

    public String getNombre()
    {
        return nombre;
    }
}
