package app.options;

import com.renvinor.app.R;

import app.dialogs.AmountListener;
import app.dialogs.DialogManager;
import app.dialogs.IndexListener;
import app.dialogs.InputCallback;
import app.tickets.TicketDialogs;
import utils.AppUtils;

/**
 * Quick play started by TicketDialogs.showPlayModes: the mode (Par, Decimal, Terminal), for Decimal
 * and Terminal the element number, then the amount, then the lotteries.
 */
public final class ModePickCallback implements IndexListener, InputCallback, AmountListener {

    public final int kind;

    public ModePickCallback(int kind) {
        this.kind = kind;
    }

    /** Position in ["Par", "Decimal", "Terminal"]; only Decimal and Terminal ask for an element. */
    @Override
    public void onIndexSelected(int position) {
        TicketDialogs.modeName = position == 1 ? "decimal" : position == 2 ? "terminal" : "par";
        TicketDialogs.lotteryName = null;
        if (position == 1) {
            DialogManager.showTextInput(this, AppUtils.getString(R.string.decimal));
        } else if (position == 2) {
            DialogManager.showTextInput(this, AppUtils.getString(R.string.terminal));
        } else {
            DialogManager.showAmountInput(this, null);
        }
    }

    /** The element keeps only its digits. */
    @Override
    public void onTextEntered(String text) {
        TicketDialogs.lotteryName = text.replaceAll("[^0-9]", "");
        DialogManager.showAmountInput(this, null);
    }

    @Override
    public void onAmountEntered(double amount) {
        TicketDialogs.amount = amount;
        TicketDialogs.showLotteryPicker();
    }
}
