/*
 * Shows invoice providers as a two-column grid in a modal dialog fragment. onCreate applies
 * DialogFragmentModalStyle, onCreateDialog makes the window transparent and cancelable,
 * onCreateView inflates the shared recarga_provider_dialog layout into rootView, and onViewCreated
 * fills it from the "facturas" list in AppState. Grid item taps go to AppCallbacks with code 15
 * and this fragment, and the close button goes to DialogClickListener with code 8.
 * ActionClickListener action 1 reads provider and dialog from here.
 */
package app.recharge;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.printer.DialogClickListener;
import app.tls.AppState;
import app.ui.sheet.AppCallbacks;
import com.renvinor.app.R;

import java.util.ArrayList;

/**
 * Invoice payment dialog.
 */
public class InvoiceDialogFragment extends androidx.fragment.app.DialogFragment {
    public View rootView;
    /**
     * ActionClickListener action 1 dismisses this before the invoice request goes out; this class
     * never assigns it.
     */
    public Dialog dialog;
    public Dialog confirmDialog;
    public String customerName;

    public ProviderItem provider;
    public String title;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // rootView is the view onCreateView returned, so it is set by now; the header takes the
        // theme color each time the view is created.
        rootView.findViewById(R.id.lyt_header).setBackgroundColor(AppState.getThemeColor());
        rootView.findViewById(R.id.btn_close).setOnClickListener(new DialogClickListener(8, this));

        TextView titulo = rootView.findViewById(R.id.txv_title);
        titulo.setText("Pago de Factura");

        RecyclerView rView = (RecyclerView) view.findViewById(R.id.recyclerView); // recyclerView

        // The return value is discarded; the call throws IllegalStateException if the fragment is
        // detached, before the grid is set up.
        requireActivity();
        rView.setLayoutManager(new GridLayoutManager(requireContext(), 2));
        rView.setHasFixedSize(true);

        // Parse Arrays
        ArrayList resource = AppState.getList("facturas");

        // Populate Providers
        RechargeAdapter adapter = new RechargeAdapter(1, resource);
        rView.setAdapter(adapter);

        adapter.itemClickListener = new AppCallbacks(15, this);
    }

    /**
     * When the DialogFragment's dialog is created
     */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog result = super.onCreateDialog(savedInstanceState);
        result.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        result.setCancelable(true);
        result.setCanceledOnTouchOutside(true);
        return result;
    }

    /**
     * When the DialogFragment is created
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Style setup
        int style = R.style.DialogFragmentModalStyle;
        setStyle(STYLE_NORMAL, style);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recarga_provider_dialog, container, false);
        return rootView;
    }

    public static final int DEFAULT_ID = 0;
}
