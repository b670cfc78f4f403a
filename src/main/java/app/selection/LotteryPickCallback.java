package app.selection;

import com.google.gson.Gson;
import com.renvinor.app.R;
import com.renvinor.app.util.UMap;

import java.util.ArrayList;

import app.dialogs.LotteryListener;
import app.tickets.TicketDialogs;
import app.tls.AppLogger;
import utils.AppUtils;

/**
 * Last step of the quick play: the chosen lottery ids; sends APP_RAPIDA with the mode, element and
 * amount kept in TicketDialogs. An empty choice opens the picker again.
 */
public final class LotteryPickCallback implements LotteryListener {

    public final int kind;

    public LotteryPickCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onItemsChanged(ArrayList selectedIds) {
        if (selectedIds.isEmpty()) {
            AppLogger.showToast(AppUtils.getString(R.string.select_loteria));
            TicketDialogs.showLotteryPicker();
            return;
        }
        TicketDialogs.items.clear();
        TicketDialogs.items.addAll(selectedIds);
        UMap request = new UMap("APP_RAPIDA");
        request.set("loterias", new Gson().toJson(TicketDialogs.items));
        request.set("monto", String.valueOf(TicketDialogs.amount));
        request.set("element", TicketDialogs.lotteryName);
        request.set("op", TicketDialogs.modeName);
        request.sending();
    }

    @Override
    public void onClear() {
    }
}
