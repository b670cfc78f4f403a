/*
 * Click handler for the sale screen's buttons, where the action code fixed at construction decides
 * what a tap does on the shared VentaFragment. Several codes hide the end card and then pass the
 * bets selected in jugadasAdapter on: to an amount dialog (6), ticket selection (7), a copy picker
 * (8) or lottery validation (10). Codes 1 and 2 open the same lottery picker, code 9 toggles
 * select-all without closing the card, and codes not listed clear the selection.
 */
package com.renvinor.app.ventas;

import android.view.View;

import app.dialogs.DialogManager;
import app.dialogs2.MultiCallback;
import app.ticket.Bet;
import app.tickets.TicketSelector;
import utils.AppUtils;
import com.renvinor.app.model.Seller;

import java.util.ArrayList;
import java.util.List;

public final class VentaActionClickListener implements View.OnClickListener
{

    public final VentaFragment screen;
    public final int action;

    public VentaActionClickListener(VentaFragment screen, int action)
    {
        this.action = action;
        this.screen = screen;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view)
    {
        int action = this.action;
        boolean defaultValue = false; // to initialize the variable
        VentaFragment screen = this.screen;
        switch (action) {
            case 0:
                screen.isLoading = false;
                screen.loadingStop();
                return;

            case 3:
                screen.hideEndCard();
                return;

            case 1:
                DialogManager.showLotteryPicker(new VentaItemListener(screen), null, screen.loteriaIds);
                return;

            case 2:
                DialogManager.showLotteryPicker(new VentaItemListener(screen), null, screen.loteriaIds);
                return;

            case 4:
                // The combine option needs shuffle mode on and at least 4 selected bets; with 3 or
                // fewer it is hidden, and the layout is updated in both cases.
                if (Seller.isShuffleActive() && screen.jugadasAdapter.getSelectedCount() > 3) {
                    defaultValue = true;
                }
                AppUtils.setVisibleIf (screen.combineLayout, defaultValue);
                AppUtils.updateLayout(screen.editFab, screen.endCard, screen.backDrop, screen.rootCoordinator);
                return;

            case 5:
                VentaFragment fragment4 = VentaFragment.instance;
                screen.hideEndCard();
                screen.removeSelections2();
                return;

            case 6:
                VentaFragment fragment5 = VentaFragment.instance;
                screen.hideEndCard();
                List list = screen.jugadasAdapter.getSelectedItems();
                // An empty selection opens no dialog, though the card has already been hidden.
                if (!list.isEmpty()) {
                    DialogManager.showAmountInput(new MultiCallback(screen, 8, list), null);
                }
                return;

            case 7:
                VentaFragment fragment6 = VentaFragment.instance;
                screen.hideEndCard();
                TicketSelector.selectTickets(screen.jugadasAdapter.getSelectedItems());
                return;

            case 8: {

                    VentaFragment fragment7 = VentaFragment.instance;
                    screen.hideEndCard();
                    ArrayList<Bet> arrayList = screen.jugadasAdapter.getSelectedItems();
                    // Passes null for the id list, where codes 1 and 2 pass screen.loteriaIds.
                    DialogManager.showLotteryPicker(new JugadaCopyListener(screen, arrayList, 0), null, null);
                }
                return;

            case 9:
                screen.jugadasAdapter.toggleSelectAll();
                return;

            case 10:

                VentaFragment fragment9 = VentaFragment.instance;
                screen.hideEndCard();
                screen.validateLoterias(screen.jugadasAdapter.getSelectedItems());
                return;

            default:

                VentaFragment fragment10 = VentaFragment.instance;

                // Clears every selection and redraws all rows before hiding the edit button and
                // the end card.
                SalesAdapter adapter = screen.jugadasAdapter;
                adapter.selectedPositions.clear();
                adapter.notifyDataSetChanged();

                screen.editFab.setVisibility(View.GONE);
                screen.hideEndCard();

                return;
        }
    }
}
