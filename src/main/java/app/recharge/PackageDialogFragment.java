/*
 * Shows package options as a two-column grid in a dialog fragment. The grid is built from the
 * "paquetitos" list in AppState, with the theme color on the header and a fixed title. Each
 * lifecycle step logs a trace line through AppLogger before its work. Item taps go to AppCallbacks
 * with code 14 and this fragment, and the close button goes to DialogClickListener with code 6.
 * ActionClickListener action 0 reads provider.title from here, and RechargeCallback's non-zero
 * action dismisses dialog on success.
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
import app.tls.AppLogger;
import app.tls.AppState;
import app.ui.sheet.AppCallbacks;
import com.renvinor.app.R;

import java.util.ArrayList;

/**
 * Paquetito recharge dialog.
 */
public class PackageDialogFragment extends androidx.fragment.app.DialogFragment {
    public View rootView;
    /**
     * Never assigned in this class; RechargeCallback dismisses it on a successful reply, so it
     * must be set before that reply arrives.
     */
    public Dialog dialog;

    public ProviderItem provider;

    /**
     * Adds nothing to the base onStart.
     */
    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        AppLogger.trace("onViewCreated");

        rootView.findViewById(R.id.lyt_header).setBackgroundColor(AppState.getThemeColor());
        rootView.findViewById(R.id.btn_close).setOnClickListener(new DialogClickListener(6, this));

        TextView titulo = rootView.findViewById(R.id.txv_title);
        titulo.setText("Recarga Paquetito");

        RecyclerView rView = (RecyclerView) view.findViewById(R.id.recyclerView); // recyclerView

        requireActivity();
        rView.setLayoutManager(new GridLayoutManager(requireContext(), 2));
        rView.setHasFixedSize(true);

        // Parse Arrays
        ArrayList resource = AppState.getList("paquetitos");

        // Populate Providers
        RechargeAdapter adapter = new RechargeAdapter(1, resource);
        rView.setAdapter(adapter);

        adapter.itemClickListener = new AppCallbacks(14, this);
    }

    /**
     * When the DialogFragment's dialog is created
     */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AppLogger.trace("onCreateDialog");
        Dialog result = super.onCreateDialog(savedInstanceState);
        // The transparent window background means only the inflated layout is drawn; a back press
        // and outside touches both cancel the dialog.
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
        AppLogger.trace("onCreate");
        super.onCreate(savedInstanceState);

        // Style setup
        int style = R.style.DialogFragmentStyle;
        setStyle(STYLE_NORMAL, style);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.trace("onCreateView");
        // Assigns rootView and returns it in one step; onViewCreated relies on rootView being this
        // same view.
        return rootView = inflater.inflate(R.layout.recarga_provider_dialog, container, false);
    }

    public static final int DEFAULT_ID = 0;
}
