/*
 * Full-screen dialog that shows a sales report for a date range and owns the state the listener
 * classes read. onCreateView inflates the layout and registers a ReportCallback as the static
 * response listener. onViewCreated wires the buttons, read-only date fields, date pickers and
 * pull-to-refresh, then loads once. loadReport sends the range request and turns the spinner on,
 * and ReportCallback.onResponse turns it off; onDestroy clears the listener again.
 */
package app.report;

import com.renvinor.app.util.UMap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dialogs2.FullScreenDialogFragment;
import app.tls.AppState;

import com.renvinor.app.R;
import com.renvinor.app.helper.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.AppUtils;

public class ReportFragment extends FullScreenDialogFragment {

    // ── Constantes ────────────────────────────────────────────────────────
    private static final int DEFAULT_MODE = 0;

    // ── Vistas ────────────────────────────────────────────────────────────
    public EditText    fechaDesdeInput;
    public EditText    fechaHastaInput;
    public LinearLayout parentLayout;
    public SwipeRefreshLayout swipeRefresh;
    public TextView    ventasText;
    public TextView    premiosText;
    public TextView    comisionText;
    public TextView    resultadoText;

    // ── Estado del reporte ────────────────────────────────────────────────
    public Map  resumenDiario   = new HashMap();
    /**
     * Raw lists filled by ReportCallback; they start empty so the print button has collections
     * even before a load succeeds.
     */
    public List detalleVentas   = new ArrayList();
    public List resumenLoterias = new ArrayList();
    /**
     * Dates as returned by the server, null until the first successful response.
     */
    public String fechaDesde;
    public String fechaHasta;

    // ── Apertura ──────────────────────────────────────────────────────────
    public static void open() {
        // Shown on the fragment manager of AppHelper.currentActivity, so that field must hold a
        // live activity before this is called.
        ReportFragment reportFragment = new ReportFragment();
        reportFragment.show(AppHelper.currentActivity.getSupportFragmentManager(), reportFragment.getTag());
    }

    // ── Ciclo de vida ─────────────────────────────────────────────────────
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // rootView is assigned in onCreateView, which runs before this method.
        this.parentLayout = rootView.findViewById(R.id.lyt_parent);

        rootView.findViewById(R.id.btn_close)
                .setOnClickListener(new ButtonClickListener(this, DEFAULT_MODE));

        // This listener is replaced below by one with mode 3, which also reloads.
        rootView.findViewById(R.id.btn_reload)
                .setOnClickListener(new ButtonClickListener(this, 1));

        rootView.findViewById(R.id.btn_print)
                .setOnClickListener(new ButtonClickListener(this, 2));

        this.fechaDesdeInput = rootView.findViewById(R.id.fecha_desde);
        this.fechaHastaInput = rootView.findViewById(R.id.fecha_hasta);

        // Input type 0 keeps the soft keyboard from editing the fields, so dates come only from
        // the pickers.
        this.fechaDesdeInput.setInputType(0);
        this.fechaHastaInput.setInputType(0);

        this.ventasText    = rootView.findViewById(R.id.resumen_ventas);
        this.premiosText   = rootView.findViewById(R.id.resumen_premios);
        this.comisionText  = rootView.findViewById(R.id.resumen_comision);
        this.resultadoText = rootView.findViewById(R.id.resumen_resultado);

        ((ImageButton) rootView.findViewById(R.id.btn_reload))
                .setOnClickListener(new ButtonClickListener(this, 3));

        AppUtils.setupDatePicker(this.fechaDesdeInput, new ReportCallback(this, 1));
        AppUtils.setupDatePicker(this.fechaHastaInput, new ReportCallback(this, 2));

        this.swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);
        this.swipeRefresh.setColorSchemeColors(AppState.getThemeColor());
        this.swipeRefresh.setOnRefreshListener(new ReportCallback(this, 3));

        // The first load runs with whatever text the date fields hold, empty unless the layout
        // sets a value.
        loadReport();
    }

    // ── Helpers ───────────────────────────────────────────────────────────
    public final void showLoading(boolean show) {
        // Showing is posted to the spinner view's queue, and hiding is delayed 500 ms on the main
        // looper, so even a fast reply leaves the spinner visible briefly.
        if (show) {
            this.swipeRefresh.post(new RefreshRunnable(this, 0));
        } else {
            new Handler(Looper.getMainLooper())
                    .postDelayed(new RefreshRunnable(this, 1), 500L);
        }
    }

    public final void loadReport() {
        String desde = this.fechaDesdeInput.getText().toString();
        String hasta = this.fechaHastaInput.getText().toString();

        // When no request may be sent, the spinner a pull started is hidden.
        if (AppUtils.canSendRequest()) {
            showLoading(true);
            UMap request = new UMap("APP_REPORTE");
            request.set("fecha_desde", desde);
            request.set("fecha_hasta", hasta);
            // "detallado" is always sent as 0, and the dates are sent as the raw field text.
            request.set("detallado", 0);
            request.send();
        } else {
            showLoading(false);
        }
    }

    // ── Fragment lifecycle ────────────────────────────────────────────────
    @Override
    public final View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.reportes_fragment, container, false);

        View parent = this.rootView.findViewById(R.id.lyt_parent);
        parent.setBackgroundColor(AppState.getThemeColor());

        // The listener lives in a static field, so only the most recently created report fragment
        // is registered.
        AppUtils.responseListener = new ReportCallback(this, 0);
        return this.rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clearing the static field stops it from keeping this destroyed fragment reachable.
        AppUtils.responseListener = null;
    }
}
