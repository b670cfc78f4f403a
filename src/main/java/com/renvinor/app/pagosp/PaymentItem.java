package com.renvinor.app.pagosp;

/**
 * One row of the payouts list: kind 0 is a group heading (name only), any other kind a game code
 * with its payout.
 */
public final class PaymentItem {
    public final int kind;
    public final String name;
    public final String amount;

    public PaymentItem(int kind, String name, String amount) {
        this.kind = kind;
        this.name = name;
        this.amount = amount;
    }
}
