/*
 * Receives the lotteries chosen in a lottery dialog and spreads a fixed list of plays onto them
 * through JugadaStore. Kind 0 copies the plays to every chosen lottery, keeps the originals and
 * then clears the adapter's selection. Any other kind removes the originals first, so the plays
 * move to the chosen lotteries. Both paths build one new Bet per lottery and play, skip any the
 * store already holds, save a snapshot and refresh the totals.
 */
package com.renvinor.app.ventas;

import app.dialogs.LotteryListener;
import app.ticket.Bet;
import app.ticket.JugadaStore;

import java.util.ArrayList;
import java.util.List;

public final class JugadaCopyListener implements LotteryListener {
    public final int kind;
    public final VentaFragment fragment; public final List jugadas;
    public JugadaCopyListener(VentaFragment fragment, ArrayList<Bet> jugadas, int kind){
        this.kind = kind;
        this.fragment = fragment;
        this.jugadas = jugadas;
    }

    @Override
    public final void onClear() {
    }


    @Override
    public final void onItemsChanged(ArrayList ids) {
        // Example for kind 0: two plays and lotteries 3 and 7 give up to four new plays, fewer
        // when some of them already exist.
        switch (this.kind) {
            case 0:
                 // copiar las jugadas a cada loteria seleccionada
                List<Bet> copias = this.jugadas;
                VentaFragment fragment = this.fragment;
                for (int gameId : (ArrayList<Integer>) ids) {
                    for (Bet source : copias) {
                        Bet nueva = new Bet(gameId, source.number, source.amount, source.game, source.type);
                        if (!JugadaStore.hasDuplicate(nueva)) {
                            JugadaStore.addJugada(nueva);
                        }
                    }
                }
                JugadaStore.saveSnapshot();
                SalesAdapter adapter = fragment.jugadasAdapter;
                adapter.selectedPositions.clear();
                adapter.notifyDataSetChanged();
                fragment.refreshTotals();
                break;

            default:
                VentaFragment fragment2 = this.fragment;
                // An empty selection leaves the store untouched, so the plays are never removed
                // without a lottery to put them on.
                if (ids.size() > 0) {
                    JugadaStore.copias.clear();
                    JugadaStore.removeAllJugadas( this.jugadas);
                    for (int gameId : (ArrayList<Integer>) ids) {
                        for (Bet source : (List<Bet>) this.jugadas) {
                            Bet nueva = new Bet(gameId, source.number, source.amount, source.game, source.type);
                            if (!JugadaStore.hasDuplicate(nueva)) {
                                JugadaStore.addJugada(nueva);
                            }
                        }
                    }
                    fragment2.refreshTotals();
                    JugadaStore.saveSnapshot();
                    return;
                }
                return;

        }
    }
}
