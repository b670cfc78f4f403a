/*
 * Runs one action of the sale preview screen on a click, chosen by the integer code fixed at
 * construction. Most codes first call the fragment's showEndView and then hand the adapter's
 * current selection to a dialog, the ticket selector or the fragment. Code 1 toggles the end view
 * and code 6 only toggles select-all. Any code outside 0 to 7 clears the selection.
 */
package com.renvinor.app.ventas;

import android.view.View;

import app.dialogs.DialogManager;
import app.dialogs2.MultiCallback;
import app.tickets.TicketSelector;
import utils.AppUtils;

import com.renvinor.app.R;
import com.renvinor.app.model.Seller;

import java.util.ArrayList;
import java.util.List;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final VentaPreviewFragment fragment;

    public ActionClickListener(VentaPreviewFragment ventaPreviewFragment, int action) {
        this.action = action;
        this.fragment = ventaPreviewFragment;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        boolean showCombine = false;
        VentaPreviewFragment ventaPreviewFragment = this.fragment;
        switch (action) {
            case 0:
                ventaPreviewFragment.showEndView();
                return;
            case 1:
                // The combine row shows only when shuffle is active and more than three items are
                // selected. Four selected with shuffle on shows it; three hides it.
                if (Seller.isShuffleActive() && ventaPreviewFragment.adapter.getSelectedCount() > 3) {
                    showCombine = true;
                }
                AppUtils.setVisible(ventaPreviewFragment.lytCombine, showCombine);
                AppUtils.toggleEndView(ventaPreviewFragment.fabEdit, ventaPreviewFragment.cardEndView, ventaPreviewFragment.backDrop, ventaPreviewFragment.coordinatorParent);
                return;
            case 2:
                ventaPreviewFragment.showEndView();
                if (ventaPreviewFragment.adapter.getSelectedCount() > 0) {
                    // Nothing is removed here; ClearSelectionCallback.onConfirm deletes the
                    // selected rows once the user accepts. With no selection, no dialog opens.
                    DialogManager.showDefaultAlert(new ClearSelectionCallback(ventaPreviewFragment), AppUtils.getString(R.string.confirm), AppUtils.getString(R.string.delete_jugadas_selection_confirm), AppUtils.getString(R.string.delete_confirm_yes));
                    return;
                }
                return;
            case 3:
                ventaPreviewFragment.showEndView();
                List selectedItems = ventaPreviewFragment.adapter.getSelectedItems();
                if (selectedItems.size() != 0) {
                    // MultiCallback receives the fragment, code 9 and the selected items. An empty
                    // selection opens no input.
                    DialogManager.showAmountInput(new MultiCallback(ventaPreviewFragment, 9, selectedItems), null);
                    return;
                }
                return;
            case 4:
                ventaPreviewFragment.showEndView();
                // Unlike codes 2 and 3, the selection is passed on even when it is empty.
                TicketSelector.selectTickets(ventaPreviewFragment.adapter.getSelectedItems());
                return;
            case 5:
                ventaPreviewFragment.showEndView();
                ArrayList selection = ventaPreviewFragment.adapter.getSelectedItems();
                // SaleSelectionCallback gets the selection and code 0; the picker's list and
                // preselection are passed as null.
                DialogManager.showLotteryPicker(new SaleSelectionCallback(ventaPreviewFragment, selection, 0), null, null);
                return;
            case 6:
                // The only code besides 1 that does not call showEndView.
                ventaPreviewFragment.adapter.toggleSelectAll();
                return;
            case 7:
                ventaPreviewFragment.showEndView();
                ventaPreviewFragment.loadLoteriaIds(ventaPreviewFragment.adapter.getSelectedItems());
                return;
            default:
                // Same reset as ClearSelectionCallback: clear the selection, redraw, hide the edit
                // button, then call showEndView.
                SalesAdapter salesAdapter = ventaPreviewFragment.adapter;
                salesAdapter.selectedPositions.clear();
                salesAdapter.notifyDataSetChanged();
                ventaPreviewFragment.fabEdit.setVisibility(View.GONE);
                ventaPreviewFragment.showEndView();
                return;
        }
    }
}
