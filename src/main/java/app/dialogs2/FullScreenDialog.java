package app.dialogs2;

import android.app.Dialog;
import android.content.Context;

import com.renvinor.app.ventas.ClearSelectionCallback;

import z4.PrinterService;

public final class FullScreenDialog extends Dialog {
    public final FullScreenDialogFragment fragment;

    public FullScreenDialog(FullScreenDialogFragment fragment, Context ctx, int theme) {
        super(ctx, theme);
        this.fragment = fragment;
    }

    /**
     * The default back handling never runs. The sales selection is always cleared, while the
     * cancel and dismiss() happen only when dismissOnBack is true.
     */
    @Override
    public final void onBackPressed() {
        FullScreenDialogFragment fragment = this.fragment;
        ClearSelectionCallback salesHandler = fragment.salesHandler;
        if (salesHandler != null) salesHandler.clearSelection();
        boolean dismiss = fragment.dismissOnBack;
        if (dismiss) {
            PrinterService backHandler = fragment.backHandler;
            if (backHandler != null) backHandler.cancel();
            fragment.dismiss();
        }
    }
}
