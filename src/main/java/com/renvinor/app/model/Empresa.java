/*
 * Holds the company settings received from the server in one shared static instance and exposes
 * them as static accessors used when building tickets and checking features. load fills that
 * instance field by field from a Response and pushes the logos and timezone into Cache. Most
 * accessors read e directly, so load must have run before them. Name, slogan and footer can be
 * overridden by Vendedor or Zona when those define their own values.
 */
package com.renvinor.app.model;

import com.draronor.util.Str;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvinor.app.db.Cache;
import com.renvinor.app.helper.Response;
import com.renvinor.app.helper.Zona;
import com.renvinor.app.util.Log;

import java.lang.reflect.Type;
import java.util.List;

public class Empresa {

    /**
     * Shared instance; stays null until load sees a response with an id.
     */
    public static Empresa e;

    public static Empresa getEmpresa() {
        return e;
    }

    public static boolean isValid() {
        return e != null && e.id > 0;
    }

    /**
     * Returns without change when the response has no id. Otherwise it reuses the existing
     * instance rather than replacing it, so anyone holding the result of getEmpresa keeps seeing
     * current values.
     */
    public static void load(Response r) {
        if(r.get("id") == null) {
            return;
        }
        if(e == null) {
            e = new Empresa();
        }

        e.demo = r.getInt("demo");
        e.id = r.getInt("id");
        e.nombre = r.get("nombre");
        e.eslogan = r.get("eslogan");
        e.telefono = r.get("telefono");
        e.ticket_formato = r.getInt("ticket_formato");
        e.ticket_formato_fsize = r.getInt("ticket_formato_fsize");
        e.ticket_formato_jugadas = r.getInt("ticket_formato_jugadas");
        e.ticket_identity = r.getInt("ticket_identity");
        e.ticket_show_vendedor = r.getInt("ticket_show_vendedor");
        e.ticket_show_telefono = r.getInt("ticket_show_telefono");
        e.timezone = r.get("timezone");
        e.basetime = r.get("basetime");
        e.moneda = r.get("moneda");
        e.ticket_pie = r.get("ticket_foot");

        e.logot = r.get("logot");
        e.logob = r.get("logob");
        e.gps = r.getInt("gps");
        e.cuadre = r.getInt("cuadre");
        e.whatsapp = r.getInt("whatsapp");
        e.mezclar = r.getInt("mezclar");
        e.rapida = r.getInt("app_rapida");
        e.maquina = r.getInt("app_maquina");
        e.balance = r.getInt("app_balance");
        e.maxtk_jugadas = r.getInt("tkjugadas");
        e.anultime = r.getInt("anultime");
        e.reimprimir = r.getInt("reimprimir");
        e.reenviar = r.getInt("reenviar");
        e.decimal = r.getInt("decimal");
        e.decimal_hide = r.getInt("decimal_hide");
        e.useqr = r.getInt("app_qr");
        e.pagosp = r.getInt("use_pagosp");
        e.line_len_nombre = r.getInt("line_len_nombre");
        e.line_len_eslogan = r.getInt("line_len_eslogan");
        e.numerologia = r.objString("numerologia_str");
        e.alias_monto = r.getDouble("alias_monto");

        Cache.set("logot", e.logot);
        Cache.set("logob", e.logob);

        Cache.setTimeZone(e.timezone);
        Log.w("newtz:" + Cache.getTimezone());

        // The logos were already written to Cache above, so this normalisation affects only
        // e.logob, not the cached value.
        if(Str.isNull(e.logob)) {
            e.logob = null;
        }
    }

    /**
     * True only for two fixed company ids.
     */
    public static boolean isNoah() {
        return e.id == 22198|| e.id == 27391;
    }

    public static boolean hasAliasMonto() {
        return e.alias_monto > 0;
    }

    public static double getAliasMonto() {
        return e.alias_monto;
    }

    /**
     * Priority is the vendor name when the vendor prints its own name, then the zone name, then
     * the company name.
     */
    public static String getNombre() {
        if(Vendedor.hasTicketUseName()) {
            return Vendedor.nombre();
        }

        if(Zona.hasNombre()) {
            return Zona.getNombre();
        }

        return e.nombre;
    }

    public static String getEslogan() {
        if(Zona.hasEslogan()) {
            return Zona.getEslogan();
        }
        return e.eslogan;
    }

    /**
     * Requires a non-null, non-empty telefono, since substring(0,1) throws on an empty string; for
     * example "12345" becomes "345".
     */
    public static String getTelefono() {
        String tel = e.telefono;
        // Numbers starting with "1" lose their first two characters
        if(tel.substring(0,1).equals("1")) {
            tel = tel.substring(2);
        }
        return tel;
    }

    public static int getLineNombre() {
        return e.line_len_nombre;
    }

    public static int getLineEslogan() {
        return e.line_len_eslogan;
    }

    public static int getTicketFontsize() {
        return e.ticket_formato_fsize;
    }

    /**
     * A zone footer replaces the company one. The text is parsed as a JSON array of strings, so
     * ["A","B"] yields two lines and a null string gives null.
     */
    public static List getPie() {
        String pie_str = e.ticket_pie;
        if(Zona.hasPie()) {
            pie_str = Zona.getPie();
        }
        Type type = new TypeToken<List<String>>(){}.getType();
        List<String> foot = new Gson().fromJson(pie_str, type);
        return foot;
    }

    /**
     * Maps DOP and VED to printed symbols; any other code, including null, is returned as stored.
     */
    public static String moneda() {
        if("DOP".equals(e.moneda)) {
            return "RD$";
        }
        if("VED".equals(e.moneda)) {
            return "Bs";
        }
        return e.moneda;
    }

    public static boolean canMezclar() {
        return e.mezclar >= 1;
    }

    public static boolean canViewBalance() {
        return e.balance == 1;
    }

    public static boolean canUseRapida() {
        return e.rapida == 1;
    }

    public static boolean canUseMaquina() {
        return e.maquina == 1;
    }

    public static boolean decimalHide() {
        return e.decimal_hide == 1;
    }

    public static int mezclarMax() {
        return e.mezclar;
    }

    /**
     * A configured limit of zero or less is read as a limit of 1000.
     */
    public static int tkjugadasMax() {
        if(e.maxtk_jugadas < 1) {
            return 1000;
        }
        return e.maxtk_jugadas;
    }

    /**
     * Scales the configured value by 60, so 5 becomes 300; zero or a negative value gives 0.
     * reenviarTime and anularTime follow the same rule.
     */
    public static int reimprimirTime() {
        int time = 0;
        if(e.reimprimir > 0) {
            time = e.reimprimir * 60;
        }
        return time;
    }

    public static int reenviarTime() {
        int time = 0;
        if(e.reenviar > 0) {
            time = e.reenviar * 60;
        }
        return time;
    }

    public static int anularTime() {
        int time = 0;
        if(e.anultime > 0) {
            time = e.anultime * 60;
        }
        return time;
    }

    public static boolean useQr() {
        return e.useqr == 1;
    }

    public static boolean usePagosp() {
        return e.pagosp == 1;
    }

    public static boolean whatsapp() {
        return e.whatsapp == 1;
    }

    public static boolean cuadre() {
        return e.cuadre == 1;
    }

    public static int ticketIdentity() {
        return e.ticket_identity;
    }

    public static boolean ticketShowVendedor() {
        return e.ticket_show_vendedor == 1;
    }

    public static boolean ticketShowTelefono() {
        return e.ticket_show_telefono == 1;
    }

    /**
     * isNotDemo and isDemo are not exact opposites: a demo value of 2 or more makes both return
     * false.
     */
    public static boolean isNotDemo() {
        return e.demo < 1;
    }

    public static boolean isDemo() {
        return e.demo == 1;
    }

    /**
     * Empty, "[]" and "null" strings all count as having no numerologia data.
     */
    public static boolean hasNumerologia() {
        return e.numerologia != null && !e.numerologia.isEmpty() && !e.numerologia.equals("[]") && !e.numerologia.equals("null");
    }

    /**
     * Parses the stored string as a Response and reads its name key.
     */
    public static String getNumerologiaName() {
        return (new Response(e.numerologia)).get("name");
    }

    public static boolean isMonedaGuatemala() {
        return "GTQ".equals(e.moneda);
    }


    /**
     * Per-instance values filled only by load; the accessors above compare most of the int fields
     * against 1 as flags.
     */
    public int id;
    public String basetime;
    public String timezone;
    public String nombre;
    public String eslogan;
    public String telefono;
    public String moneda;
    public String ticket_pie;
    public int ticket_formato;
    public int ticket_formato_fsize;
    public int ticket_formato_jugadas;
    public int ticket_identity;
    public int ticket_show_vendedor;
    public int ticket_show_telefono;
    public int gps;
    public int useqr;
    public int cuadre;
    public int whatsapp;
    public int balance;
    public int mezclar;
    public int rapida;
    public int maquina;
    public int maxtk_jugadas;
    public int anultime;
    public int reimprimir;
    public int reenviar;
    public int decimal;
    public int decimal_hide;
    public int pagosp;
    public int line_len_nombre;
    public int line_len_eslogan;
    public int demo;

    public double alias_monto;
    public String numerologia;

    public String logot;
    public String logob;
}
