/*
 * Handles the sale preview's selection outside the adapter. onConfirm deletes the selected bets
 * from JugadaStore once the delete dialog opened by ActionClickListener is accepted.
 * clearSelection steps back one level per call. Each deleting or clearing path ends with no
 * selection, a redrawn list and the edit button hidden.
 */
package com.renvinor.app.ventas;

import android.view.View;

import app.dialogs.LoginCallback;
import app.ticket.JugadaStore;

public final class ClearSelectionCallback implements LoginCallback {
    public final VentaPreviewFragment fragment;

    public ClearSelectionCallback(VentaPreviewFragment ventaPreviewFragment) {
        fragment = ventaPreviewFragment;
    }

    @Override
    public final void onConfirm() {
        VentaPreviewFragment fragment = this.fragment;
        fragment.showEndView();
        // The selected keys are read here, before selectedPositions is cleared two lines below.
        JugadaStore.removePositions(fragment.adapter.getSelectedKeys());
        SalesAdapter adapter = fragment.adapter;
        adapter.selectedPositions.clear();
        adapter.notifyDataSetChanged();
        fragment.fabEdit.setVisibility(View.GONE);
    }

    public final void clearSelection() {
        // Back is handled in steps: close the end panel first, then clear any selection. Only when
        // neither applies may back close the dialog.
        VentaPreviewFragment fragment = this.fragment;
        boolean endViewVisible = fragment.cardEndView.getVisibility() == View.VISIBLE;
        if (endViewVisible) {
            fragment.showEndView();
            return;
        }
        if (fragment.adapter.getSelectedCount() > 0) {
            SalesAdapter adapter = fragment.adapter;
            adapter.selectedPositions.clear();
            adapter.notifyDataSetChanged();
            fragment.fabEdit.setVisibility(View.GONE);
            return;
        }
        // Reached only with the end panel closed and nothing selected; the flag is left for the
        // fragment to read.
        fragment.dismissOnBack = true;
    }
}
