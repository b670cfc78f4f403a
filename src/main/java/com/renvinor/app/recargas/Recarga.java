/*
 * Holds one recharge record built from a string map, keeping the raw map in data and copying
 * selected keys into typed fields that have plain getters.
 */
package com.renvinor.app.recargas;

import java.util.HashMap;
import java.util.Map;

public class Recarga {
    public int id;
    public String monto;
    public String compania;
    public String numero;
    public String fecha; 
    public String tipo;


    public Map data = new HashMap();


    public Recarga(final Map data) {

        // The initial empty HashMap is replaced by the caller's map, not copied, so later changes
        // to that map show through data.
        this.data = data;

        // id must be a numeric string: a missing key or a non-numeric value makes parseInt throw
        // NumberFormatException, and a non-String value fails the cast.
        this.id = Integer.parseInt( (String) data.get("id") );
        this.monto  = (String) data.get("monto");
        // compania is filled from the "provider" key.
        this.compania = (String) data.get("provider");
        this.numero = (String) data.get("numero");
        this.fecha  = (String) data.get("fecha");
        this.tipo = (String) data.get("tipo");
    }

    public int getId() {
        return id;
    }

    public String getCompania() {
        return compania;
    }

    public String getMonto() {
        return monto;
    }

    public String getNumero() {
        return numero;
    }

    public String getFecha() {
        return fecha;
    }

    public String getTipo() {
        return tipo;
    }
}
