package app.printing;

import com.renvinor.app.helper.ApiResponse;

/** Snapshot of a data plan top-up reply for its receipt. The price is kept as the amount. */
public final class DataPlanReceipt {
    public final String date;
    public final String plan;
    public final String amount;
    public final String number;
    public final String provider;
    public final String authCode;
    public final String reference;

    public DataPlanReceipt(ApiResponse response) {
        this.date = response.getString("date");
        this.plan = response.getString("plan");
        this.amount = response.getString("price");
        this.number = response.getString("number");
        this.provider = response.getString("provider");
        this.authCode = response.getString("authcode");
        this.reference = response.getString("reference");
    }
}
