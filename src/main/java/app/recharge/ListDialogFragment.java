/*
 * Shows a caller-supplied list as a two-column grid inside a dialog fragment titled with the title
 * field. onViewCreated reads title and items once, so a later change to title does not show, and
 * it wraps items in RechargeAdapter mode 1. Unlike the invoice and package dialogs, it sets no
 * item click handler or header color here. It keeps the grid and adapter in public fields.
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
import com.renvinor.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog with a titled grid of recharge items.
 */
public class ListDialogFragment extends androidx.fragment.app.DialogFragment {
    public View rootView;
    public Dialog dialog;

    /**
     * Set in onCreate from requireActivity, which throws if the fragment is not attached; it stays
     * null until onCreate runs.
     */
    public androidx.fragment.app.FragmentActivity manager;

    public ProviderItem provider;
    /**
     * Starts empty, so a dialog shown without filling items shows an empty grid.
     */
    public List items = new ArrayList<>();

    public RecyclerView recyclerView;
    public RechargeAdapter adapter;

    public String title;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        rootView.findViewById(R.id.btn_close).setOnClickListener(new DialogClickListener(7, this));

        TextView titulo = rootView.findViewById(R.id.txv_title);
        titulo.setText(title);

        // recyclerView and adapter stay null until this method runs.
        RecyclerView rView = recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView); // recyclerView

        requireActivity();
        rView.setLayoutManager(new GridLayoutManager(requireContext(), 2));
        rView.setHasFixedSize(true);

        // Populate Providers
        RechargeAdapter adapter_ = adapter = new RechargeAdapter(1, items);
        rView.setAdapter(adapter_);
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
        int style = R.style.DialogFragmentStyle;
        setStyle(STYLE_NORMAL, style);

        // Manager
        manager = requireActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recarga_provider_dialog, container, false);
        return rootView;
    }

    public static final int DEFAULT_ID = 0;
}
