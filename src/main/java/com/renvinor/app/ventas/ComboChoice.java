package com.renvinor.app.ventas;

import app.dialogs.ComboItem;
import app.ticket.Bet;

import java.util.ArrayList;

/**
 * The combination codes offered for one bet (index i of items is option i of the dialog). The
 * ticked ones become prepared bets, are kept for the next bet of the same kind, and the queue
 * goes on.
 */
public final class ComboChoice {
    public final ArrayList<ComboItem> items;
    public final Bet bet;

    public ComboChoice(ArrayList<ComboItem> items, Bet bet) {
        this.items = items;
        this.bet = bet;
    }

    public void onChosen(boolean[] checked) {
        for (int i = 0; i < items.size(); i++) {
            if (checked[i]) {
                Bet chosen = new Bet(bet.gameId, bet.number, bet.amount, items.get(i).code, bet.type);
                VentaJugadas.jugadasPreparadas.add(chosen);
                VentaJugadas.combinaciones.add(chosen);
            }
        }
        VentaJugadas.evalJugadas();
    }
}
