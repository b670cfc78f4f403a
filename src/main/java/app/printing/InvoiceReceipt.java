package app.printing;

import app.recharge.ProviderItem;

import com.renvinor.app.helper.ApiResponse;
import com.renvinor.app.helper.AppHelper;

/**
 * Snapshot of a bill payment reply for its receipt, with separator lines sized for the configured
 * printer.
 */
public final class InvoiceReceipt {
    public final String provider;
    public final String customer;
    public final String date;
    public final String amount;
    public final String auth;
    public final String contract;

    public final String dashLine;
    public final String starLine;

    public InvoiceReceipt(ApiResponse response, ProviderItem selectedProvider, String customer) {
        this.provider = selectedProvider.subtitle.toUpperCase();
        this.customer = customer;
        this.date = response.getString("fecha");
        this.amount = response.getString("monto");
        this.auth = response.getString("auth_code");
        this.contract = response.getString("contrato");

        int dashLen = ("80mm".equals(AppHelper.getPrinterType())) ? 47 : 32;
        this.dashLine = new String(new char[dashLen]).replace('\0', '-');
        this.starLine = new String(new char[dashLen]).replace('\0', '*');
    }
}
