/*
 * Captures a token recharge result for printing: each field is read by key from the API response
 * into an immutable string, the provider subtitle is uppercased for the header, and dash and star
 * separators are sized to the printer type.
 */
package app.printing;

import app.recharge.ProviderItem;

import app.tls.AppLogger;

import com.renvinor.app.helper.ApiResponse;

import com.renvinor.app.helper.AppHelper;

public final class TokenReceipt {
    public final String customer;
    public final String date;
    public final String amount;

    public final String transaction;
    public final String contract;
    public final String meter;

    public final String tariff;
    public final String monthlyTotal;
    public final String kwhRecharged;
    public final String paymentMethod;

    public final String batch; //lote
    public final String kwhPrice; //kwh_precio

    public final String upperName;
    public final String token;

    public final String dashLine;
    public final String starLine;

    public TokenReceipt(ApiResponse response, ProviderItem selectedProvider) {
        // Runs first, so a null provider or subtitle throws NullPointerException before any
        // response field is read.
        this.upperName = selectedProvider.subtitle.toUpperCase();

        this.customer = response.getString("cliente");
        this.date = response.getString("fecha");
        this.amount = response.getString("monto");

        this.transaction = response.getString("transaccion");
        this.contract = response.getString("contrato");
        this.meter = response.getString("medidor");

        this.tariff = response.getString("tarifa");
        this.monthlyTotal = response.getString("total_mes");
        this.kwhRecharged = response.getString("kwh_recargados");
        // Fixed text, not read from the response.
        this.paymentMethod = "Efectivo";

        this.batch = response.getString("lote");
        // Writes the batch value with a "lote:" prefix to the app log.
        AppLogger.log("lote:" + batch);
        this.kwhPrice = response.getString("kwh_precio");

        this.token = response.getString("token");

        //Compute line separators depending on printer type
        int dashLen = ("80mm".equals(AppHelper.getPrinterType())) ? 47 : 32;

        // Width is 47 on an "80mm" printer, else 32; each '\0' in the fresh array becomes one dash
        // or star.
        this.dashLine = new String(new char[dashLen]).replace('\0', '-');
        this.starLine = new String(new char[dashLen]).replace('\0', '*');
    }
}
