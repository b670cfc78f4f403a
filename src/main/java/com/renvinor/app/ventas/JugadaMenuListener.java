/*
 * Serves the lottery option menu opened from the sales list and a later confirm call.
 * onOptionSelected maps the menu position to editing amounts, editing lotteries or asking to
 * delete. onConfirm deletes either every active play of the play's lottery (kind 1) or only this
 * play (any other kind). Each deletion saves a snapshot and refreshes totals afterwards.
 */
package com.renvinor.app.ventas;

import app.dialogs.DialogManager;
import app.dialogs.LoginCallback;
import app.dialogs.OptionListener;
import app.dialogs.ViewTarget;
import app.dialogs2.MultiCallback;
import app.ticket.Bet;
import app.ticket.JugadaStore;

import java.util.ArrayList;

public final class JugadaMenuListener implements OptionListener, LoginCallback {
      public final int kind;
      public final VentaFragment fragment;
      public final Bet jugada;
     public JugadaMenuListener(VentaFragment fragment, Bet jugada, int kind) {
        this.kind=kind;this.fragment=fragment;this.jugada = jugada;
    }
    @Override
    public final void onConfirm() {
        int z = this.kind;
        Bet jugada = this.jugada;
        VentaFragment fragment = this.fragment;
        switch (z) {
            case 1: // eliminar todas las jugadas de la loteria
                // Kind 1 clears the whole active group of the lottery and also empties the bono
                // label.
                ArrayList<Bet> grupo = JugadaStore.getActiveByLottery(jugada.gameId);
                JugadaStore.removeAllJugadas(grupo);
                JugadaStore.saveSnapshot();
                fragment.refreshTotals();
                fragment.totalBonoView.setText("");
                break;
            default: // eliminar la jugada
                JugadaStore.removeJugada(jugada);
                JugadaStore.saveSnapshot();
                fragment.refreshTotals();
                break;
        }
    }

    @Override
    public final void onOptionSelected(ViewTarget target, int position) {
              VentaFragment fragment = this.fragment;
              Bet jugada = this.jugada;
              // Positions follow the order of the three options built for this listener in
              // VentaItemListener; any other position does nothing.
              switch(position) {
                  case 0: // EDITAR MONTOS
                      // An enabled play edits the amounts of every active play in its lottery, and
                      // a disabled one edits only itself. An empty group opens no dialog.
                      ArrayList<Bet> grupo = new ArrayList<>();
                      if (jugada.enabled) {
                          grupo = JugadaStore.getActiveByLottery(jugada.gameId);
                      } else {
                          grupo.add(jugada);
                      }

                      if (!grupo.isEmpty()) {
                          DialogManager.showAmountInput(new MultiCallback(fragment, 8, grupo), null);
                      }

                      break;
                  case 1: // EDITAR LOTERIAS
                      fragment.validateLoterias(JugadaStore.getActiveByLottery(jugada.gameId));
                      break;
                  case 2: // ELIMINAR JUGADA
                      fragment.confirmDeleteJugada(jugada);
                      break;

        }
              return;
          }
}
