/*
 * Shows a sales report dialog with sales and commission totals, a list of records and a from/to
 * date range. onViewCreated finds the views, builds the list with a mode 0 ReportCallback for row
 * actions, wires the close and query controls and the date pickers, then calls loadReport.
 * loadReport posts both dates with a mode 1 ReportCallback, which writes into the public view
 * fields and items, so those must be set before any request runs.
 */
package app.recharge;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvinor.app.R;
import com.renvinor.app.helper.AppHelper;

import divider.ContextDividerDecoration;
import app.http.HttpPostRequest;
import utils.AppUtils;
import app.tls.AppState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SalesReportDialog extends DialogFragment {

    /**
     * Kept from onCreateView; onViewCreated looks up every view through it rather than through its
     * view argument.
     */
    public View rootView;
    public TextView commissionText;
    public EditText fromDateInput;
    public EditText toDateInput;
    public TextView salesText;
    public LinearLayout progressLayout;
    public RecyclerView recyclerView;
    public RechargeAdapter adapter;
    /**
     * Rows shown by the adapter; ReportCallback clears and refills it from each report response.
     */
    public ArrayList<RechargeRecord> items;

    public static final int DEFAULT_MODE = 0;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recarga_reporte_dialog, container, false);
        return rootView;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogFragmentModalStyle);
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A transparent window background leaves only the inflated layout visible; the dialog
        // closes on back or on a touch outside it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        salesText = rootView.findViewById(R.id.txv_ventas);
        commissionText = rootView.findViewById(R.id.txv_comision);
        View toolbarLayout = rootView.findViewById(R.id.lyt_header);
        toolbarLayout.setBackgroundColor(AppState.getHeaderColor());

        View actionCloseButton = rootView.findViewById(R.id.btn_close);

        actionCloseButton.setOnClickListener(new SalesReportClickListener(this, 0));

        TextView recordingTitle = rootView.findViewById(R.id.txv_title);
        recordingTitle.setText("Reporte de Ventas");

        progressLayout = rootView.findViewById(R.id.lytProgress);
        ProgressBar progressBar = progressLayout.findViewById(R.id.progressBar);
        Drawable drawable = progressBar.getIndeterminateDrawable();
        // Tints the spinner with the accent color; the layout is shown from the start, before the
        // first request is sent.
        drawable.setColorFilter(AppState.getColorFilter(AppState.getAccentColor()));
        progressLayout.setVisibility(View.VISIBLE);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        RecyclerView.ItemDecoration itemDecoration =
                new ContextDividerDecoration(AppHelper.currentActivity);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setHasFixedSize(true);

        items = new ArrayList<>();

        adapter = new RechargeAdapter(DEFAULT_MODE, items);
        recyclerView.setAdapter(adapter);
        // Row actions report through a mode 0 callback, which toggles the global loading indicator
        // and reloads the report on success.
        adapter.itemClickListener = new ReportCallback(this, DEFAULT_MODE);

        // Agregamos los EditText para seleccionar fechas

        // Obtener la referencia del EditText
        fromDateInput = rootView.findViewById(R.id.txv_fecha_desde);
        toDateInput = rootView.findViewById(R.id.txv_fecha_hasta);

        // Establecer el input como no editable
        fromDateInput.setInputType(android.text.InputType.TYPE_NULL);
        // TYPE_NULL on both fields stops the soft keyboard from opening when they are tapped.
        toDateInput.setInputType(android.text.InputType.TYPE_NULL);

        ImageView img = rootView.findViewById(R.id.img_consultar);
        img.setOnClickListener(new SalesReportClickListener(this,1));

        // Each picker also gets a CallbackClickRunner around the query icon, indexed 0 for the
        // start date and 1 for the end date.
        AppUtils.attachDatePicker(fromDateInput,new CallbackClickRunner(img,0));
        AppUtils.attachDatePicker(toDateInput, new CallbackClickRunner(img,1));

        // The first load runs with whatever the date fields hold at this point, which may be empty
        // strings.
        loadReport();
    }

    public final void loadReport() {
        Map<String,String> vars = new HashMap<>();

        vars.put("fecha_desde",fromDateInput.getText().toString());
        vars.put("fecha_hasta",toDateInput.getText().toString());

        HttpPostRequest request = new HttpPostRequest("https://backend.example/ext/pos/reporte", vars, new ReportCallback(this,1));
        // Also called by the row callback after a successful action, so it relies on onViewCreated
        // having set the date fields.
        request.execute();
    }
}
