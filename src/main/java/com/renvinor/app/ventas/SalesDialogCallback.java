/*
 * Acts on a single bet of the sale preview, found by its JugadaStore index. onConfirm deletes it
 * once a confirm dialog is accepted. onOptionSelected maps a chosen option to delete,
 * ask-to-delete, edit or lottery actions on the fragment. The meaning of each option number
 * depends on the mode given at construction, so each mode's option list must keep the order
 * assumed here.
 */
package com.renvinor.app.ventas;


import app.dialogs.DialogManager;
import app.dialogs.LoginCallback;
import app.dialogs.OptionListener;
import app.dialogs.ViewTarget;
import app.ticket.Bet;
import app.ticket.JugadaStore;

import com.renvinor.app.loterias.LotteryRegistry;

import java.util.ArrayList;

public final class SalesDialogCallback implements OptionListener, LoginCallback {
    public final int mode;
    public final VentaPreviewFragment fragment;
    public final int index;

    public SalesDialogCallback(VentaPreviewFragment ventaPreviewFragment, int index, int mode) {
        this.mode = mode;
        this.fragment = ventaPreviewFragment;
        this.index = index;
    }

    @Override
    public final void onConfirm() {
        VentaPreviewFragment fragment = this.fragment;
        // Removal from the store comes before sortItems, since modes other than 0 rebuild the list
        // from JugadaStore.
        JugadaStore.removeAt(index);
        fragment.adapter.sortItems();
    }

    @Override
    public final void onOptionSelected(ViewTarget viewTarget, int option) {
        int mode = this.mode;
        int position = index;
        VentaPreviewFragment ventaPreviewFragment = fragment;
        switch (mode) {
            // Mode 0: option 0 deletes at once via confirmDeleteAt, 1 loads every active bet of
            // the same lottery, 2 asks before deleting, and others do nothing.
            case 0:
                if (option != 0) {
                    if (option == 1) {
                        Bet jugada = JugadaStore.getJugada(position);
                        ventaPreviewFragment.loadLoteriaIds(JugadaStore.getActiveByLottery(jugada.gameId));
                        return;
                    } else if (option == 2) {
                        ventaPreviewFragment.askDelete(position);
                        return;
                    } else {
                        return;
                    }
                }
                ventaPreviewFragment.confirmDeleteAt(position);
                return;
            // Other modes number options differently. Option 0 asks before deleting, 1 deletes via
            // confirmDeleteAt, 2 opens text input to edit the bet, and 3 opens a lottery picker.
            // So option 0 in mode 0 matches option 1 here.
            default:
                if (option != 0) {
                    if (option != 1) {
                        if (option == 2) {
                            Bet jugada2 = JugadaStore.getJugada(position);
                            DialogManager.showTextInput(new PreviewEditListener(ventaPreviewFragment, jugada2, position), null);
                            return;
                        } else if (option == 3) {
                            Bet jugada3 = JugadaStore.getJugada(position);
                            ArrayList selected = new ArrayList();
                            selected.add(Integer.valueOf(jugada3.gameId));
                            // The picker offers the open lotteries with the same format as the
                            // bet's lottery, with its current lottery preselected.
                            ArrayList openByFormat = LotteryRegistry.getOpenByFormat(LotteryRegistry.getById(jugada3.gameId).format);
                            DialogManager.showLotteryPicker(new PreviewEditListener(ventaPreviewFragment, jugada3, position), openByFormat, selected);
                            return;
                        } else {
                            return;
                        }
                    }
                    ventaPreviewFragment.confirmDeleteAt(position);
                    return;
                }
                ventaPreviewFragment.askDelete(position);
                return;
        }
    }
}
