package com.renvinor.app.ventas;

import com.renvinor.app.R;
import app.tls.AppLogger;
import app.dialogs.InputCallback;
import app.dialogs.LotteryListener;
import app.ticket.Bet;
import app.ticket.JugadaStore;
import utils.AppUtils;
import java.util.ArrayList;

/**
 * Edits one play's lottery or number from the preview, as JugadaEditListener does on the sale
 * screen, then re-sorts and redraws the preview list.
 */
public final class PreviewEditListener implements LotteryListener, InputCallback {
    public final VentaPreviewFragment preview;
    public final Bet jugada;
    public final int position;

    public PreviewEditListener(VentaPreviewFragment preview, Bet jugada, int position) {
        this.preview = preview;
        this.jugada = jugada;
        this.position = position;
    }

    @Override
    public final void onClear() {
    }

    @Override
    public final void onItemsChanged(ArrayList ids) {
        if (ids.isEmpty()) return;
        if (ids.size() == 1) {
            jugada.gameId = (Integer) ids.get(0);
        } else {
            JugadaStore.removeJugada(jugada);
            for (Integer id : (ArrayList<Integer>) ids) {
                Bet nueva = new Bet(id.intValue(), jugada.number, jugada.amount, jugada.game, jugada.type);
                if (!JugadaStore.hasDuplicate(nueva)) {
                    JugadaStore.addJugada(nueva);
                }
            }
        }
        refresh();
    }

    @Override
    public final void onTextEntered(String text) {
        if (text.isEmpty() || text.equals(jugada.number)) return;
        if (!JugadaStore.isValidForType(jugada.game, text)) {
            AppLogger.showWarning(AppUtils.getString(R.string.invalid_jugada));
            return;
        }
        Bet copia = new Bet(jugada.gameId, jugada.number, jugada.amount, jugada.game, jugada.type);
        copia.number = text;
        if (JugadaStore.hasDuplicate(copia)) {
            JugadaStore.removeJugada(jugada);
        } else {
            jugada.number = text;
        }
        refresh();
    }

    public final void refresh() {
        JugadaStore.saveSnapshot();
        preview.adapter.sortItems();
        preview.adapter.notifyDataSetChanged();
    }
}
