package app.callbacks;

import com.google.gson.Gson;
import com.renvinor.app.R;
import com.renvinor.app.util.UMap;

import java.util.ArrayList;

import app.dialogs.InputCallback;
import app.dialogs.ItemsListener;
import app.dialogs.LotteryListener;
import app.ticket.CodeName;
import app.tickets.TicketSelector;
import app.tls.AppLogger;
import utils.AppUtils;

/**
 * Steps of the combine flow started by TicketSelector: kind 6 takes the typed numbers, kind 7 the
 * chosen games, kind 8 the chosen lotteries, which sends APP_COMBINAR.
 */
public final class DialogCallback implements InputCallback, ItemsListener, LotteryListener {

    public final int kind;

    public DialogCallback(int kind) {
        this.kind = kind;
    }

    /** Kind 6: the digits typed in the combine dialog, taken two by two. */
    @Override
    public void onTextEntered(String text) {
        ArrayList numbers = new ArrayList();
        for (int i = 0; i + 2 <= text.length(); i += 2) {
            numbers.add(text.substring(i, i + 2));
        }
        TicketSelector.selectedNumbers = numbers;
        TicketSelector.showLotterySelector();
    }

    /** Kind 7: chosen games (CodeName); kind 8: chosen lottery ids. An empty choice asks again. */
    @Override
    public void onItemsChanged(ArrayList selected) {
        if (kind == 7) {
            if (selected.isEmpty()) {
                AppLogger.showToast(AppUtils.getString(R.string.select_jugada));
                TicketSelector.showLotterySelector();
                return;
            }
            for (Object item : selected) {
                String code = ((CodeName) item).code;
                // -1 marks the amount as still to be asked by checkBalances.
                if (!TicketSelector.lotteryBalances.containsKey(code)) {
                    TicketSelector.lotteryBalances.put(code, -1.0D);
                }
            }
            TicketSelector.checkBalances();
        } else {
            if (selected.isEmpty()) {
                AppLogger.showToast(AppUtils.getString(R.string.select_loteria));
                TicketSelector.showOpenLotteries();
                return;
            }
            TicketSelector.selectedTickets = selected;
            UMap request = new UMap("APP_COMBINAR");
            Gson gson = new Gson();
            request.set("numeros", gson.toJson(TicketSelector.selectedNumbers));
            request.set("loterias", gson.toJson(selected));
            request.set("montos", gson.toJson(TicketSelector.lotteryBalances));
            request.sending();
        }
    }

    @Override
    public void onClear() {
    }
}
