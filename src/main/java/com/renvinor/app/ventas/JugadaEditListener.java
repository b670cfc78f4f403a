/*
 * Applies edits to a single play: the lotteries picked in a dialog (onItemsChanged) or a new
 * number typed in (onTextEntered). Changes are made on the shared JugadaStore. Each change that
 * takes effect saves a snapshot and refreshes the fragment's totals. Wherever an edit would
 * produce a play the store already holds, the edited play is dropped instead of being duplicated.
 */
package com.renvinor.app.ventas;

import com.renvinor.app.R;

import app.tls.AppLogger;
import app.dialogs.InputCallback;
import app.dialogs.LotteryListener;
import app.ticket.Bet;
import app.ticket.JugadaStore;
import utils.AppUtils;

import java.util.ArrayList;

public final class JugadaEditListener implements LotteryListener, InputCallback {
    public final VentaFragment fragment; public final Bet jugada;
    public JugadaEditListener(VentaFragment fragment, Bet jugada){
        this.fragment = fragment;
        this.jugada = jugada;
    }

    @Override
    public final void onClear() {
        return;
    }


    @Override
    public final void onItemsChanged(ArrayList ids) {
        VentaFragment fragment = this.fragment;
        // An empty choice of lotteries changes nothing and saves no snapshot.
        if (!ids.isEmpty()) {
            Bet jugada = this.jugada;
            // A single lottery is reassigned in place, or the play is removed when that lottery
            // already holds the same play. Several lotteries replace the play with one copy per
            // lottery and skip duplicates.
            if (ids.size() == 1) {
                int gameId = (Integer) ids.get(0);
                Bet movida = new Bet(gameId, jugada.number, jugada.amount, jugada.game, jugada.type);
                // Choosing the play's own lottery skips the duplicate test because of the
                // short-circuit, and just writes the same id back.
                if (gameId != jugada.gameId && JugadaStore.hasDuplicate(movida)) {
                    JugadaStore.removeJugada(jugada);
                } else {
                    jugada.gameId = gameId;
                }
            } else {
                JugadaStore.removeJugada(jugada);
                for (Integer id : (ArrayList<Integer>) ids) {
                    int gameId = id.intValue();
                    Bet nueva = new Bet(gameId, jugada.number, jugada.amount, jugada.game, jugada.type);
                    if (!JugadaStore.hasDuplicate(nueva)) {
                        JugadaStore.addJugada(nueva);
                    }
                }
            }
            JugadaStore.saveSnapshot();
            fragment.refreshTotals();
        }
    }

    @Override
    public final void onTextEntered(String text) {
        // Empty text, or text equal to the play's current number, leaves the play as it is.
        if (!text.isEmpty()) {
            Bet jugada = this.jugada;
            if (!text.equals(jugada.number)) {
                if (JugadaStore.isValidForType(jugada.game, text)) {
                    // The duplicate test runs on a copy, so the stored play is not changed when
                    // the new number already exists. For example, editing 12 to 34 where 34 is
                    // already in that lottery removes the play.
                    Bet copia = new Bet(jugada.gameId, jugada.number, jugada.amount, jugada.game, jugada.type);
                    copia.number = text;
                    if (JugadaStore.hasDuplicate(copia)) {
                        JugadaStore.removeJugada(jugada);
                    } else {
                        jugada.number = text;
                    }
                    JugadaStore.saveSnapshot();
                    fragment.refreshTotals();
                } else {
                    AppLogger.showWarning(AppUtils.getString(R.string.invalid_jugada));
                }
            }
        }
    }
}
