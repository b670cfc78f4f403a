/*
 * Keeps the business configuration from the server in one shared instance and answers ticket and
 * mode questions from it. update copies an API response into that instance field by field and
 * persists the logos and timezone. The static getters then read it, letting TicketConfig text
 * override the server slogan, name and footer, and the seller's name override the business name
 * when the seller opts in.
 */
package com.renvinor.app.model;

import com.draronor.util.StringUtil;
import com.google.gson.Gson;
import com.renvinor.app.helper.ApiResponse;
import com.renvinor.app.helper.TicketConfig;

import app.database.DatabaseHelper;
import app.tls.AppLogger;

import utils.AppUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class AppConfig {

    /**
     * update writes into whatever object this holds and only creates a new one when it is null.
     */
    public static volatile AppConfig instance = new AppConfig();

    /**
     * JSON array of strings, one per printed footer line, parsed by getTicketFooterLines.
     */
    public String ticketFooter;
    public int decimalHide;
    public int whatsapp;
    public int cancelTime;
    public int balanceApp;
    public int resend;
    public int reprint;
    public int quickApp;
    public String currency;
    public String logoTop;
    public String logoBottom;
    public int id;
    public int ticketFormat;
    public int ticketFontSize;
    public int ticketPlays;
    public int ticketPlaysCount;
    public int ticketIdentity;
    /**
     * Read as a flag by isShowSeller: only exactly 1 shows the seller.
     */
    public int ticketShowSeller;
    public int ticketShowPhone;
    public int qrApp;
    public int shuffle;
    public String name;
    public String slogan;
    public String phone;
    public String timezone;
    public int balancing;
    /**
     * 1 means demo; see isDemo and isProduction for how the other values fall.
     */
    public int demo;
    public int nameLineLength;
    public int sloganLineLength;
    public int usePayments;
    public int machineApp;
    public double aliasAmount;
    public String braridorJson;

    // -----------------------------------------------------------------------
    // Header / footer helpers
    // -----------------------------------------------------------------------

    public static String getHeaderSlogan() {
        // TicketConfig's slogan wins whenever StringUtil.isEmpty reports it non-empty; otherwise
        // the server slogan is used, with null turned into "" so callers can print it without
        // checks.
        if (!StringUtil.isEmpty(TicketConfig.instance.sloganText)) {
            return TicketConfig.instance.sloganText != null ? TicketConfig.instance.sloganText : "";
        }
        return instance.slogan != null ? instance.slogan : "";
    }

    public static String getBusinessName() {
        // The seller name comes first only when ticketUseName is exactly 1 and the name is
        // non-empty; for example, ticketUseName 1 with name "" falls through to TicketConfig and
        // then to the server name.
        if (Seller.INSTANCE.ticketUseName == 1) {
            String sellerNameValue = Seller.getSellerName();
            if (!sellerNameValue.isEmpty()) return sellerNameValue;
        }
        if (!StringUtil.isEmpty(TicketConfig.instance.nameText)) {
            return TicketConfig.instance.nameText != null ? TicketConfig.instance.nameText : "";
        }
        return instance.name != null ? instance.name : "";
    }

    public static List<String> getTicketFooterLines() {
        String footer = instance.ticketFooter;

        // A non-empty TicketConfig footer replaces the server footer entirely; the two are never
        // merged.
        if (!StringUtil.isEmpty(TicketConfig.instance.pieText))
            footer = TicketConfig.instance.pieText;

        // Blank text and the literal "null" in any case mean no footer, giving an empty list
        // without calling Gson.
        if (footer == null || footer.trim().isEmpty() || "null".equalsIgnoreCase(footer))
            return new ArrayList<>();

        Type listType = new StringListType().getType();
        // Malformed JSON makes Gson throw a RuntimeException, which yields an empty list; for
        // example, ["Gracias","Vuelva"] gives two lines, and text that is not a JSON array gives
        // none.
        try {
            List<String> lines = (List<String>) new Gson().fromJson(footer, listType);
            return lines == null ? new ArrayList<>() : lines;
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    // -----------------------------------------------------------------------
    // Business state helpers
    // -----------------------------------------------------------------------

    /** Tiene numerología configurada en el backend. */
    public static boolean hasBraridor() {
        return instance.braridorJson != null
                && !instance.braridorJson.isEmpty()
                && !instance.braridorJson.equals("[]")
                && !instance.braridorJson.equals("null");
    }

    /**
     * Only demo exactly 1 counts as demo; for example, id 5 with demo 2 is neither demo nor
     * production.
     */
    public static boolean isDemo() {
        return isConfigured() && instance.demo == 1;
    }

    public static boolean isProduction() {
        return isConfigured() && instance.demo < 1;
    }

    public static boolean isConfigured() {
        return instance != null && instance.id > 0;
    }

    // -----------------------------------------------------------------------
    // Update
    // -----------------------------------------------------------------------

    public static void update(ApiResponse r) {
        // A reply without an id skips the whole update, so every field keeps its previous value.
        if (r.getString("id") != null) {
            if (instance == null) instance = new AppConfig();

            instance.demo               = r.getInt("demo");
            instance.id                 = r.getInt("id");
            instance.name               = r.getString("nombre");
            instance.slogan             = r.getString("eslogan");
            instance.phone              = r.getString("telefono");
            instance.ticketFormat       = r.getInt("ticket_formato");
            instance.ticketFontSize     = r.getInt("ticket_formato_fsize");
            instance.ticketPlays        = r.getInt("ticket_formato_jugadas");
            instance.ticketIdentity     = r.getInt("ticket_identity");
            instance.ticketShowSeller   = r.getInt("ticket_show_vendedor");
            instance.ticketShowPhone    = r.getInt("ticket_show_telefono");
            instance.timezone           = r.getString("timezone");
            r.getString("basetime");                                   // read but not stored
            instance.currency           = r.getString("moneda");
            instance.ticketFooter       = r.getString("ticket_foot");
            instance.logoTop            = r.getString("logot");
            instance.logoBottom         = r.getString("logob");
            r.getInt("gps");                                           // read but not stored
            instance.balancing          = r.getInt("cuadre");
            instance.whatsapp           = r.getInt("whatsapp");
            instance.shuffle            = r.getInt("mezclar");
            instance.quickApp           = r.getInt("app_rapida");
            instance.machineApp         = r.getInt("app_maquina");
            instance.balanceApp         = r.getInt("app_balance");
            instance.ticketPlaysCount   = r.getInt("tkjugadas");
            instance.cancelTime         = r.getInt("anultime");
            instance.reprint            = r.getInt("reimprimir");
            instance.resend             = r.getInt("reenviar");
            r.getInt("decimal");                                       // read but not stored
            instance.decimalHide        = r.getInt("decimal_hide");
            instance.qrApp              = r.getInt("app_qr");
            instance.usePayments        = r.getInt("use_pagosp");
            instance.nameLineLength     = r.getInt("line_len_nombre");
            instance.sloganLineLength   = r.getInt("line_len_eslogan");
            instance.braridorJson     = r.getRawString("numerologia_str");
            instance.aliasAmount        = r.getDouble("alias_monto");

            // Persist logos
            AppUtils.saveString("logot", instance.logoTop);
            // Saved under the response's own key names, before the "null" check below, so the
            // stored logob keeps the value as received.
            AppUtils.saveString("logob", instance.logoBottom);

            // Persist timezone
            String tz = instance.timezone;
            AppLogger.log("Cache.setTimeZone():" + tz);
            AppUtils.saveString("_tz", tz);

            // Reads the timezone back from the memo store, falling back to America/Santo_Domingo,
            // and only logs the result.
            String newtz = DatabaseHelper.getMemoValue("_tz");
            if (newtz == null) newtz = "America/Santo_Domingo";
            AppLogger.log("newtz:" + newtz);

            // A literal "null" text, as judged by StringUtil.isNullOrNullString, becomes a real
            // null in memory only.
            if (StringUtil.isNullOrNullString(instance.logoBottom)) {
                instance.logoBottom = null;
            }
        }
    }

    // -----------------------------------------------------------------------
    // Accessors
    // -----------------------------------------------------------------------

    public static String getCurrencySymbol() {
        // Two currency codes map to local symbols; any other code is returned as is, so "USD"
        // gives "USD", and a missing currency gives "".
        if ("DOP".equals(instance.currency)) return "RD$";
        if ("VED".equals(instance.currency)) return "Bs";
        return instance.currency != null ? instance.currency : "";
    }

    public static boolean isShowSeller() {
        // Any other value, including the 0 in effect before update runs, hides the seller.
        return instance.ticketShowSeller == 1;
    }
}
