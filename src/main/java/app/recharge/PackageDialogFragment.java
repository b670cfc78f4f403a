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
public class PackageDialogFragment extends androidx.fragment.app.n_2 {
    /**
     * The grid lists AppState's "paquetitos" entries in two columns, and item clicks go to
     * AppCallbacks index 14.
     */
    public View rootView;
    public Dialog dialog;

    public ProviderItem provider;

    @Override
    public final void H() {
        super.H();
    }

    @Override
    public final void J(View view) {
        AppLogger.trace("onViewCreated");

        // rootView is assigned in y, so this relies on y having run first.
        rootView.findViewById(R.id.lyt_header).setBackgroundColor(AppState.getThemeColor());
        // The close button uses DialogClickListener index 6.
        rootView.findViewById(R.id.btn_close).setOnClickListener(new DialogClickListener(6, this));

        TextView titulo = rootView.findViewById(R.id.txv_title);
        titulo.setText("Recarga Paquetito");

        RecyclerView rView = (RecyclerView) view.findViewById(R.id.recyclerView); // recyclerView

        g();
        rView.setLayoutManager(new GridLayoutManager(2));
        rView.setHasFixedSize(true);

        // Parse Arrays
        ArrayList resource = AppState.getList("paquetitos");

        // Populate Providers
        RechargeAdapter adapter = new RechargeAdapter(1, resource);
        rView.setAdapter(adapter);

        adapter.onItemClickListener = new AppCallbacks(14, this);
    }

    /**
     * When the DialogFragment's dialog is created
     */
    @Override
    public final Dialog V(Bundle savedInstanceState) {
        AppLogger.trace("onCreateDialog");
        Dialog result = super.V(savedInstanceState);
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        result.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        result.setCancelable(true);
        // The dialog closes on back and on a tap outside it.
        result.setCanceledOnTouchOutside(true);
        return result;
    }

    /**
     * When the DialogFragment is created
     */
    @Override
    public final void w(Bundle savedInstanceState) {
        AppLogger.trace("onCreate");
        super.w(savedInstanceState);

        // Style setup
        int style = R.style.DialogFragmentStyle;
        X(style);
    }

    @Override
    public final View y(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.trace("onCreateView");
        // The same layout is inflated by the list and invoice dialogs.
        return rootView = inflater.inflate(R.layout.recarga_provider_dialog, container, false);
    }

    public static final int DEFAULT_ID = 0;
}
