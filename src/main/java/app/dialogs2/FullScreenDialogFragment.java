/*
 * Base for the full-screen dialog fragments. onCreateDialog() builds a FullScreenDialog with the
 * right-slide style and attaches the show listener that closes the drawer. That dialog's back
 * handling reads salesHandler, backHandler and dismissOnBack from this fragment.
 */
package app.dialogs2;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.renvinor.app.R;
import com.renvinor.app.ventas.ClearSelectionCallback;

import z4.PrinterService;

public class FullScreenDialogFragment extends DialogFragment {
    public final int themeResId = R.style.FullScreenDialogRightRight;
    public ClearSelectionCallback salesHandler;
    public PrinterService backHandler;
    public static final int tagIndex = 0;
    public boolean dismissOnBack;
    public View rootView;

    public FullScreenDialogFragment() {
        // Back dismisses by default. Set this to false to keep the dialog open on back; the sales
        // selection is still cleared.
        this.dismissOnBack = true;
    }

    @Override
    public final int getTheme() {
        return themeResId;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        FullScreenDialog dialog = new FullScreenDialog(this, requireContext(), themeResId);
        dialog.setOnShowListener(new DialogShowListener());
        return dialog;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

}
