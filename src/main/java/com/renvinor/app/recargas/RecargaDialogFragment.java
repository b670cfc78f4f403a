/*
 * Shows a titled two-column grid of recharge providers in a dialog fragment. The caller supplies
 * the title and the provider list through the setters, which must run before the view is created
 * because onViewCreated reads both when building the adapter. Without setProviders the grid starts
 * from an empty list. The dialog has a transparent window and closes on the close button, back or
 * a tap outside.
 */
package com.renvinor.app.recargas;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvinor.app.R$id;
import com.renvinor.app.R$layout;
import com.renvinor.app.R$style;

import java.util.ArrayList;
import java.util.List;

public class RecargaDialogFragment extends DialogFragment {

    public View layout;
    public RecyclerView recyclerViewCompany;
    public RecargaProviderAdapter providerAdapter;
    /**
     * The default empty list gives the adapter a non-null list when setProviders is never called.
     */
    public List providers = new ArrayList( );
    public String title;
    public RecargaProvider provider;
    public Dialog dialogNew;
    public Activity act;


    public RecargaDialogFragment() {
        super();

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R$style.DialogFragmentStyle);
        // The host activity is captured when the fragment is created and kept in act.
        act = getActivity();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setCancelable(true);

        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R$layout.recarga_provider_dialog, container, false);

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        layout.findViewById(R$id.btn_close).setOnClickListener(v1 -> dismiss());

        ((TextView) layout.findViewById(R$id.txv_title)).setText(title);


        recyclerViewCompany = view.findViewById(R$id.recyclerView);
        recyclerViewCompany.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerViewCompany.setHasFixedSize(true);

        // The adapter gets the list as set at this moment; a later setProviders replaces only the
        // field, not the list held by the attached adapter.
        providerAdapter = new RecargaProviderAdapter(providers);
        recyclerViewCompany.setAdapter(providerAdapter);
    }


    public void setTitle(String title) {
        this.title = title;
    }


    /**
     * Replaces the field reference rather than adding to the current list.
     */
    public void setProviders(List providers) {
        this.providers = providers;
    }

}
