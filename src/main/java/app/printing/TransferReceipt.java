/*
 * Captures a money transfer result for printing: the auth code, date and the sender's and
 * receiver's names, countries and amounts are read by key from the API response into immutable
 * strings, with 32-character separators.
 */
package app.printing;

import app.recharge.ProviderItem;

import com.renvinor.app.helper.ApiResponse;

public final class TransferReceipt {
    public final String date;
    public final String authCode;

    public final String senderFirstName;
    public final String senderLastName;
    public final String senderCountry;
    public final String senderAmount;

    public final String receiverFirstName;
    public final String receiverLastName;
    public final String receiverPhone;
    public final String receiverCountry;
    public final String receiverAmount;

    public final String dashLine;
    public final String starLine;

    public TransferReceipt(ApiResponse response, ProviderItem selectedProvider) {
        // A null provider or subtitle throws NullPointerException here, before any response field
        // is read.
        @SuppressWarnings("unused")
        String upperName = selectedProvider.subtitle.toUpperCase();

        this.authCode = response.getString("authcode");
        this.date = response.getString("fecha");

        this.senderFirstName = response.getString("envia_nombre");
        this.senderLastName = response.getString("envia_apellido");
        this.senderCountry = response.getString("envia_pais");
        this.senderAmount = response.getString("envia_monto");

        this.receiverFirstName = response.getString("recibe_nombre");
        this.receiverLastName = response.getString("recibe_apellido");
        this.receiverPhone = response.getString("recibe_telefono");
        this.receiverCountry = response.getString("recibe_pais");
        this.receiverAmount = response.getString("recibe_monto");

        // Fixed width, unlike TokenReceipt and ReceiptLines, which pick 47 for an "80mm" printer.
        int dashLen = 32;

        // Each '\0' in the new 32-character array becomes one dash or star.
        this.dashLine = new String(new char[dashLen]).replace('\0', '-');
        this.starLine = new String(new char[dashLen]).replace('\0', '*');
    }
}
