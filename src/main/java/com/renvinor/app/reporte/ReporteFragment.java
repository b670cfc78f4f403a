/*
 * Shows a dialog with a sales report for a date range. While alive, it registers itself as
 * Server.reportesCallback. It sends an APP_REPORTE request when it opens, when a date changes,
 * when reload is tapped and when the list is pulled. When the response returns through onResult,
 * it fills the totals and two row lists. The swipe spinner is turned on in request and off in
 * onResult, and print hands the most recent successful data to PrinterReporte.
 */
package com.renvinor.app.reporte;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renvinor.app.BaseDialogFragment;
import com.renvinor.app.R;
import com.renvinor.app.helper.App;
import com.renvinor.app.helper.Response;
import com.renvinor.app.helper.Theme;
import com.renvinor.app.printer.PrinterReporte;
import com.renvinor.app.server.Server;
import com.renvinor.app.util.UI;
import com.renvinor.app.util.UMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReporteFragment extends BaseDialogFragment {
    /**
     * These start as empty collections so print() has non-null summary data before the first
     * successful response; onResult replaces them.
     */
    public Map resumen = new HashMap();
    public List resumen_diario = new ArrayList();
    public List resumen_loterias = new ArrayList();
    public LinearLayout parent;
    public EditText input_fecha_desde, input_fecha_hasta;
    public TextView resumen_ventas, resumen_premios, resumen_comision, resumen_resultado;
    public ImageButton btn_reload;
    public SwipeRefreshLayout swipe_refresh;
    /**
     * fecha and fecha_request come from the response's "fecha" and "dt" keys and stay null until a
     * successful result arrives.
     */
    public String fecha, fecha_request;

    /**
     * Builds a fresh instance and shows it on the current activity's fragment manager; getTag() is
     * still null here because the fragment has not been added yet.
     */
    public static void open() {
        ReporteFragment fragment = new ReporteFragment();
        fragment.show(App.activity().getSupportFragmentManager(), fragment.getTag());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.reportes_fragment, container, false);
        layout.findViewById(R.id.lyt_parent).setBackgroundColor(Theme.getColor());
        // Registering here routes each APP_REPORTE response that Server.onResponse dispatches to
        // onResult; onDestroy clears it so later responses no longer reach this fragment.
        Server.reportesCallback = this::onResult;
        return layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        parent = layout.findViewById(R.id.lyt_parent);
        layout.findViewById(R.id.btn_close).setOnClickListener(v -> this.dismiss());
        layout.findViewById(R.id.btn_reload).setOnClickListener(v -> this.request());
        layout.findViewById(R.id.btn_print).setOnClickListener(v -> this.print());
        input_fecha_desde = layout.findViewById(R.id.fecha_desde);
        input_fecha_hasta = layout.findViewById(R.id.fecha_hasta);
        // TYPE_NULL keeps the soft keyboard from opening, so dates are entered through the
        // listeners attached below.
        input_fecha_desde.setInputType(InputType.TYPE_NULL);
        input_fecha_hasta.setInputType(InputType.TYPE_NULL);

        resumen_ventas = layout.findViewById(R.id.resumen_ventas);
        resumen_premios = layout.findViewById(R.id.resumen_premios);
        resumen_comision = layout.findViewById(R.id.resumen_comision);
        resumen_resultado = layout.findViewById(R.id.resumen_resultado);

        btn_reload = layout.findViewById(R.id.btn_reload);
        // Replaces the reload listener set above; both call request().
        btn_reload.setOnClickListener(v -> request());

        // A date picked in either field immediately re-requests the report using the current text
        // of both fields.
        UI.inputDateListener(input_fecha_desde, date -> request());
        UI.inputDateListener(input_fecha_hasta, date -> request());

        swipe_refresh = (SwipeRefreshLayout) layout.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh.setColorSchemeColors(Theme.getColor());
        swipe_refresh.setOnRefreshListener(this::request);
        // Loads the report as soon as the dialog is shown, using whatever text the date fields
        // start with.
        request();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Server.reportesCallback = null;
    }

    /**
     * Turning the spinner on is posted to the view's queue; turning it off waits 500 ms on the
     * main looper, so a fast response still shows the spinner briefly.
     */
    public void pullRefresh(boolean show) {
        if (show) {
            swipe_refresh.post(() -> swipe_refresh.setRefreshing(true));
        } else {
            new Handler(Looper.getMainLooper())
                    .postDelayed((Runnable) () -> swipe_refresh.setRefreshing(false), 500);
        }
    }

    public void request() {
        String fecha_desde = input_fecha_desde.getText().toString();
        String fecha_hasta = input_fecha_hasta.getText().toString();
        // When canSend fails it has already shown an error dialog, so no spinner starts and
        // nothing is sent; dates go out as raw field text, empty if unset, with detallado fixed at
        // 0.
        if (Server.canSend()) {
            pullRefresh(true);
            UMap map = new UMap("APP_REPORTE");
            map.set("fecha_desde", fecha_desde);
            map.set("fecha_hasta", fecha_hasta);
            map.set("detallado", 0);
            map.send();
        }
    }

    /**
     * Runs for each APP_REPORTE response; the spinner is hidden whether the request succeeded or
     * failed.
     */
    public void onResult(Response res) {
        pullRefresh(false);
        if (res.isSuccess()) {
            fecha = res.get("fecha");
            fecha_request = res.get("dt");
            resumen = res.getMap("resumen");
            resumen_diario = res.listMap("resumen_diario");
            resumen_loterias = res.listMap("resumen_loterias");
            // The totals are cast to CharSequence, so the "resumen" map must hold string values
            // under these four keys.
            resumen_ventas.setText((CharSequence) resumen.get("ventas"));
            resumen_premios.setText((CharSequence) resumen.get("premios"));
            resumen_comision.setText((CharSequence) resumen.get("comision"));
            resumen_resultado.setText((CharSequence) resumen.get("resultado"));

            LinearLayout resumen_all = layout.findViewById(R.id.resumen_all);
            resumen_all.setVisibility(View.VISIBLE);
            LinearLayout lyt_resumen_diario = layout.findViewById(R.id.detalle_ventas_list);
            // Clearing first makes each response replace the rows instead of appending them; an
            // empty list leaves the section empty.
            lyt_resumen_diario.removeAllViews();
            for (Map item : (List<Map>)resumen_diario) {
                // parent is passed only to resolve the row's layout params; attachToRoot is false,
                // so the row is added explicitly after its fields are filled.
                View v = LayoutInflater.from(App.context()).inflate(R.layout.reporte_ventas_item, parent, false);
                ((TextView)v.findViewById(R.id.fecha)).setText((String)item.get("fecha"));
                ((TextView)v.findViewById(R.id.ventas)).setText((String)item.get("monto"));
                ((TextView)v.findViewById(R.id.premios)).setText((String)item.get("premios"));
                ((TextView)v.findViewById(R.id.comision)).setText((String)item.get("comision"));
                ((TextView)v.findViewById(R.id.resultado)).setText((String)item.get("resultado"));
                lyt_resumen_diario.addView(v);
            }

            LinearLayout lyt_resumen_loterias = layout.findViewById(R.id.resumen_loterias_list);
            lyt_resumen_loterias.removeAllViews();
            // Lottery rows reuse the daily row layout: the fecha view shows the lottery name,
            // ventas reads "ventas" instead of "monto", and resultado shows "balance".
            for (Map item : (List<Map>)resumen_loterias) {
                View v = LayoutInflater.from(App.context()).inflate(R.layout.reporte_ventas_item, parent, false);
                ((TextView)v.findViewById(R.id.fecha)).setText((String)item.get("loteria"));
                ((TextView)v.findViewById(R.id.ventas)).setText((String)item.get("ventas"));
                ((TextView)v.findViewById(R.id.premios)).setText((String)item.get("premios"));
                ((TextView)v.findViewById(R.id.comision)).setText((String)item.get("comision"));
                ((TextView)v.findViewById(R.id.resultado)).setText((String)item.get("balance"));
                lyt_resumen_loterias.addView(v);
            }

        } else
            res.showError();
    }

    /**
     * Prints the fields stored by the last successful onResult, or the initial empty collections
     * and null dates if none has arrived.
     */
    public void print() {
        new PrinterReporte(fecha, fecha_request, resumen, resumen_diario, resumen_loterias).print();
    }
}
