/*
 * Shows a dialog that lists recharge providers as an icon grid. onCreateView inflates the layout
 * and keeps it in rootView. onViewCreated then styles the header, wires the close button and fills
 * a RecyclerView with a mode-1 RechargeAdapter over the "recargas" list from AppState.
 * onCreateDialog and onStart configure the dialog window.
 */
package app.recharge;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.printer.DialogClickListener;
import app.tls.AppState;
import app.ui.sheet.AppCallbacks;

import com.renvinor.app.R;

import java.util.ArrayList;

public class RechargeProviderDialog extends DialogFragment {

    public static final int NO_REQUEST = 0;

    /**
     * Set in onCreateView and read in onViewCreated, which the fragment lifecycle runs afterwards,
     * so the layout is in place by the time the header and close button are looked up.
     */
    public View rootView;
    public Dialog dialog;
    public ProviderItem provider;

    @Override
    public void onStart() {
        super.onStart();

        // The window animation is set on the dialog's window here, after super.onStart() has run.
        Window window = getDialog().getWindow();
        window.setWindowAnimations(R.style.DialogAnimationLeftRight);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rootView.findViewById(R.id.lyt_header).setBackgroundColor(AppState.getPrimaryColor());
        View btnClose = rootView.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new DialogClickListener(10, this));
        TextView txvTitle = rootView.findViewById(R.id.txv_title);
        txvTitle.setText("Recargas");

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        requireActivity();
        FragmentActivity context = requireActivity();
        Display display = context.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Number of grid columns that fit the screen width
        float density = context.getResources().getDimension(R.dimen.recycler_item_size);
        float dpWidth = outMetrics.widthPixels / density;
        int columns = Math.round(dpWidth);
        recyclerView.setLayoutManager(new GridLayoutManager(context, columns));
        // setHasFixedSize tells RecyclerView that changes to the adapter's contents do not change
        // the list's own size.
        recyclerView.setHasFixedSize(true);

        ArrayList<ProviderItem> items = AppState.getList("recargas");
        RechargeAdapter adapter = new RechargeAdapter(1, items);
        recyclerView.setAdapter(adapter);

        adapter.itemClickListener = new AppCallbacks(16, this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame; both a back press and a touch outside the dialog close it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        return rootView = inflater.inflate(R.layout.recarga_provider_dialog, container, false);
    }

}
