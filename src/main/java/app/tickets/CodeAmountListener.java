package app.tickets;

import app.dialogs.AmountListener;

/**
 * Amount typed for one game code of the machine play: it replaces the code's pending (negative)
 * balance, and the next code still without an amount is asked for, or the lotteries open.
 */
public final class CodeAmountListener implements AmountListener {
    public final String code;

    public CodeAmountListener(String code) {
        this.code = code;
    }

    @Override
    public void onAmountEntered(double amount) {
        TicketSelector.lotteryBalances.put(code, amount);
        TicketSelector.checkBalances();
    }
}
