/*
 * Holds one summary's values in static fields, so any screen can read them after fill has copied
 * them out of a Response. The fields are shared global state. Each fill overwrites every value,
 * and until the first fill runs the strings are null and the flags are false.
 */
package com.renvinor.app.cuadre;

import com.renvinor.app.helper.Response;

public abstract class CuadreData {
    public static String fecha;
    public static String ventas;
    public static String premios;
    public static String comision;
    public static String comision_pagada;
    public static String resultado;
    public static String pagos;
    public static String inicial;
    public static String subtotal;
    public static String gastos;
    public static String cobros;
    public static String balance;
    public static String credito;
    public static String credito_disponible;
    public static boolean has_data;
    public static boolean has_comision;
    public static boolean has_gasto;
    public static boolean has_abonos;
    public static boolean has_cobros;
    public static boolean has_pagos;
    public static boolean has_prestamo;
    public static boolean has_credito;
    /**
     * Copies each response key into the field of the same name. Amounts stay as the strings the
     * response returns, with no parsing or checking here, and the has_ flags are read through
     * getBoolean.
     */
    public static void fill(Response res){
        fecha = res.get("fecha");
        ventas = res.get("ventas");
        premios = res.get("premios");
        comision = res.get("comision");
        comision_pagada = res.get("comision_pagada");
        resultado = res.get("resultado");
        pagos = res.get("pagos");
        inicial = res.get("inicial");
        subtotal = res.get("subtotal");
        gastos = res.get("gastos");
        cobros = res.get("cobros");
        balance = res.get("balance");
        credito = res.get("credito");
        credito_disponible = res.get("credito_disponible");
        has_data = res.getBoolean("has_data");
        has_comision = res.getBoolean("has_comision");
        has_gasto = res.getBoolean("has_gasto");
        has_abonos = res.getBoolean("has_abonos");
        has_cobros = res.getBoolean("has_cobros");
        has_pagos = res.getBoolean("has_pagos");
        has_abonos = res.getBoolean("has_abonos");
        has_prestamo = res.getBoolean("has_prestamo");
        has_credito = res.getBoolean("has_credito");
    }
}
