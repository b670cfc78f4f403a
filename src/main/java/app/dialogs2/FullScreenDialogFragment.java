package app.dialogs2;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.n_2;

import com.renvinor.app.R;
import com.renvinor.app.ventas.ClearSelectionCallback;

import z4.PrinterService;

/**
 * Base for full-screen dialog fragments using the FullScreenDialogRightRight theme. Back handling
 * is on by default through dismissOnBack.
 */
public class FullScreenDialogFragment extends n_2 {
    public final int themeResId = R.style.FullScreenDialogRightRight;
    public ClearSelectionCallback salesHandler;
    public PrinterService backHandler;
    public static final int tagIndex = 0;
    public boolean dismissOnBack;
    public View rootView;

    public FullScreenDialogFragment() {
        this.dismissOnBack = true;
    }

    @Override
    public final int U() {
        return themeResId;
    }

    @Override
    public final Dialog V(Bundle savedInstanceState) {
        FullScreenDialog dialog = new FullScreenDialog(this, O(), themeResId);
        dialog.setOnShowListener(new DialogShowListener());
        return dialog;
    }

    @Override
    public final void w(Bundle bundle) {
        super.w(bundle);
    }

}
