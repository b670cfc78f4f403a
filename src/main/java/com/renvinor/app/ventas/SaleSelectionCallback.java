/*
 * Receives the lottery ids chosen in a lottery picker and applies them to a fixed list of bets in
 * JugadaStore, then refreshes the preview fragment's adapter. With type 0 it copies: each bet is
 * cloned once per picked id and the originals stay. With any other type it moves: the originals
 * are removed first and clones are added, but only when at least one id was picked. Clones that
 * hasDuplicate reports as already stored are skipped, and afterwards the selection is cleared and
 * the edit button hidden.
 */
package com.renvinor.app.ventas;

import android.view.View;

import app.dialogs.LotteryListener;
import app.ticket.Bet;
import app.ticket.JugadaStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SaleSelectionCallback implements LotteryListener
{
    public final int type;

    public final VentaPreviewFragment fragment;

    public final List bets;

    public SaleSelectionCallback(VentaPreviewFragment fragment, ArrayList bets, int type)
    {
        this.type = type;
        this.fragment = fragment;
        this.bets = bets;
    }

    @Override // app.dialogs.LotteryListener
    public final void onClear()
    {
    }

    @Override // app.dialogs.LotteryListener
    public final void onItemsChanged(ArrayList arrayList)
    {
        int type = this.type;
        List list = this.bets;
        VentaPreviewFragment fragment = this.fragment;
        switch (type) {
            case 0:
                // Example: 2 bets and 3 picked ids give up to 6 clones, each keeping number,
                // amount, game and type but taking the picked id as its first value.
                Iterator<Integer> it = arrayList.iterator();
                while (it.hasNext()) {
                    int code = it.next();
                    for (Bet ticket: (List<Bet>) list) {
                        Bet ticket2 = new Bet(code, ticket.number, ticket.amount, ticket.game, ticket.type);
                        if (!JugadaStore.hasDuplicate(ticket2)) {
                            JugadaStore.addJugada(ticket2);
                        }
                    }
                }
                SalesAdapter adapter = fragment.adapter;
                adapter.sortItems();
                adapter.selectedPositions.clear();
                adapter.notifyDataSetChanged();
                fragment.fabEdit.setVisibility(View.GONE);
                return;
            default:
                // An empty pick leaves the original bets in the store and the selection untouched,
                // since removal and refresh happen only inside this check.
                if (arrayList.size() > 0) {
                    JugadaStore.removeAllJugadas(list);
                    Iterator<Integer> it2 = arrayList.iterator();
                    while (it2.hasNext()) {
                        int code = it2.next();
                        for (Bet ticket3: (List<Bet>) list) {
                            Bet ticket4 = new Bet(code, ticket3.number, ticket3.amount, ticket3.game, ticket3.type);
                            if (!JugadaStore.hasDuplicate(ticket4)) {
                                JugadaStore.addJugada(ticket4);
                            }
                        }
                    }

                    SalesAdapter adapter2 = fragment.adapter;
                    adapter2.selectedPositions.clear();
                    adapter2.notifyDataSetChanged();
                    fragment.fabEdit.setVisibility(View.GONE);
                    fragment.adapter.sortItems();
                }
                return;
        }
    }
}
