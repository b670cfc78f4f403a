/*
 * Fills the report screen from a server response and triggers reloads from the date pickers and
 * pull-to-refresh. On success it stores the dates, the summary map and two row lists on the
 * fragment, writes the four totals, then rebuilds two row lists with one inflated item per map.
 * The mode field is read only in onDateSelected, where every mode reloads, so the same class can
 * be registered in several roles.
 */
package app.report;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvinor.app.R;
import com.renvinor.app.helper.ApiResponse;
import com.renvinor.app.helper.AppHelper;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.Map;

import app.callback.Callback;

public final class ReportCallback implements Callback, SwipeRefreshLayout.OnRefreshListener {
    public final int mode;
    public final ReportFragment fragment;

    public ReportCallback(ReportFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    /**
     * The spinner is hidden first, so it goes away even when the response failed; showLoading
     * applies the hide 500 ms later.
     */
    public final void onResponse(ApiResponse response) {
        ReportFragment reportFragment = fragment;
        reportFragment.showLoading(false);

        if (response.success) {
            reportFragment.fechaDesde =       response.getString("fecha");
            reportFragment.fechaHasta =       response.getString("dt");
            // The print button reads these fragment fields again, so they hold the latest
            // successful report.
            reportFragment.resumenDiario =    response.getSummary();
            reportFragment.detalleVentas =    response.getMapList("resumen_diario");
            reportFragment.resumenLoterias =  response.getMapList("resumen_loterias");

            // Each summary value is cast to CharSequence; a value of any other type would throw
            // ClassCastException here.
            reportFragment.ventasText.setText(  (CharSequence) reportFragment.resumenDiario.get("ventas"));
            reportFragment.premiosText.setText( (CharSequence) reportFragment.resumenDiario.get("premios"));
            reportFragment.comisionText.setText((CharSequence) reportFragment.resumenDiario.get("comision"));
            reportFragment.resultadoText.setText((CharSequence) reportFragment.resumenDiario.get("resultado"));

            LinearLayout resumenAll = reportFragment.rootView.findViewById(R.id.resumen_all);
            resumenAll.setVisibility(View.VISIBLE);

            LinearLayout ventasList = reportFragment.rootView.findViewById(R.id.detalle_ventas_list);
            // Clearing first makes a reload replace the previous rows instead of appending to
            // them.
            ventasList.removeAllViews();

            for (Object obj : reportFragment.detalleVentas) {
                Map venta = (Map) obj;
                // Inflating against parentLayout without attaching gives the row its layout params
                // from that parent, while the row itself is added only to ventasList.
                View view = LayoutInflater
                        .from(AppHelper.appContext)
                        .inflate(R.layout.reporte_ventas_item, reportFragment.parentLayout, false);

                ((TextView) view.findViewById(R.id.fecha)).setText((CharSequence) venta.get("fecha"));
                ((TextView) view.findViewById(R.id.ventas)).setText((CharSequence) venta.get("monto"));
                ((TextView) view.findViewById(R.id.premios)).setText((CharSequence) venta.get("premios"));
                ((TextView) view.findViewById(R.id.comision)).setText((CharSequence) venta.get("comision"));
                ((TextView) view.findViewById(R.id.resultado)).setText((CharSequence) venta.get("resultado"));

                ventasList.addView(view);
            }

            // Lottery rows reuse the sales item layout: the date slot shows the lottery name and
            // the result slot shows the "balance" value.
            LinearLayout lotteriasList = reportFragment.rootView.findViewById(R.id.resumen_loterias_list);
            lotteriasList.removeAllViews();

            for (Object obj : reportFragment.resumenLoterias) {
                Map loteria = (Map) obj;
                View view = LayoutInflater
                        .from(AppHelper.appContext)
                        .inflate(R.layout.reporte_ventas_item, reportFragment.parentLayout, false);

                ((TextView) view.findViewById(R.id.fecha)).setText((CharSequence) loteria.get("loteria"));
                ((TextView) view.findViewById(R.id.ventas)).setText((CharSequence) loteria.get("ventas"));
                ((TextView) view.findViewById(R.id.premios)).setText((CharSequence) loteria.get("premios"));
                ((TextView) view.findViewById(R.id.comision)).setText((CharSequence) loteria.get("comision"));
                ((TextView) view.findViewById(R.id.resultado)).setText((CharSequence) loteria.get("balance"));

                lotteriasList.addView(view);
            }
        } else {
            // On failure the fragment keeps its previous report data and rows unchanged.
            response.reportMessage();
        }
    }

    /**
     * Every mode, including 0 and 1, ends in loadReport, so a picked date always refreshes the
     * report with the current field text.
     */
    @Override
    public final void onDateSelected() {
        int mode = this.mode;
        ReportFragment fragment = this.fragment;

        switch (mode) {
            case 0:
            default:
                fragment.loadReport();
                return;

            case 1: {
                ReportFragment fragment2 = fragment;

                fragment2.loadReport();
                return;
            }
        }
    }

    @Override
    public final void onRefresh() {
        fragment.loadReport();
    }
}
