package com.renvinor.app.ventas;

import android.view.View;

import app.dialogs.LoginCallback;
import app.service.PrinterService;
import app.ticket.JugadaStore;

public final class ClearSelectionCallback implements PrinterService, LoginCallback {
    public final VentaPreviewFragment fragment;

    public ClearSelectionCallback(VentaPreviewFragment ventaPreviewFragment) {
        fragment = ventaPreviewFragment;
    }

    @Override
    public final void onConfirm() {
        VentaPreviewFragment fragment = this.fragment;
        fragment.showEndView();
        // The selected keys are read before the selection is cleared below. In the reverse order
        // nothing would be removed.
        JugadaStore.removePositions(fragment.adapter.getSelectedKeys());
        SalesAdapter adapter = fragment.adapter;
        adapter.selectedPositions.clear();
        adapter.refresh();
        fragment.fabEdit.setVisibility(View.GONE);
    }

    @Override
    public final void onBackPressed() {
        // Back is handled in steps: close the end panel first, then clear any selection. Only when
        // neither applies is isPrinting set.
        VentaPreviewFragment fragment = this.fragment;
        boolean endViewVisible = fragment.cardEndView.getVisibility() == View.VISIBLE;
        if (endViewVisible) {
            fragment.showEndView();
            return;
        }
        if (fragment.adapter.getSelectedCount() > 0) {
            SalesAdapter adapter = fragment.adapter;
            adapter.selectedPositions.clear();
            adapter.refresh();
            fragment.fabEdit.setVisibility(View.GONE);
            return;
        }
        fragment.isPrinting = true;
    }
}
