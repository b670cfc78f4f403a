/*
 * Shows a modal sales report for a date range and opens a detail popup for any row tapped.
 * onViewCreated wires the views and calls request, which posts both dates to the report endpoint,
 * writes the sales and commission totals, and rebuilds the row list from the reply's items. A
 * tapped row is routed by its tipo to one of five popup builders. Only the recharge popup can
 * offer a void; a confirmed void calls requestVoidItem, which reruns request on success so the
 * totals and rows refresh.
 */
package com.renvinor.app.recargas;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvinor.app.R;
import com.renvinor.app.dialog.InputDialog;
import com.renvinor.app.helper.App;
import com.renvinor.app.helper.Co;
import com.renvinor.app.helper.Notify;
import com.renvinor.app.helper.Response;
import com.renvinor.app.helper.Theme;
import com.renvinor.app.model.Empresa;
import com.renvinor.app.server.HttpTask;
import com.renvinor.app.util.Loading;
import com.renvinor.app.util.UI;
import com.renvinor.app.util.UMap;
import com.renvinor.app.widget.LineItemDecoration;
import com.renvinor.app.widget.ViewAnimation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecargaReporteDialogFragment extends DialogFragment {

    public View layout;
    public RecyclerView recyclerView;
    public RecargaReporteAdapter adapter;
    public LinearLayout lytProgress;
    /**
     * Raw list of Recarga rows. request clears and refills this same object, the one given to the
     * adapter, instead of assigning a new list.
     */
    public List items;
    public TextView txv_ventas, txv_comision;
    public EditText input_fecha_desde, input_fecha_hasta;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect when called before the dialog is built, so it must stay in
        // onCreate ahead of onCreateDialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragmentModalStyle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A transparent window background lets the inflated layout's own background be the visible
        // frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in the layout field so later lookups go through it. It is the same view
        // onViewCreated receives as v.
        return layout = inflater.inflate(R.layout.recarga_reporte_dialog, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        txv_ventas = layout.findViewById(R.id.txv_ventas);
        txv_comision = layout.findViewById(R.id.txv_comision);
        layout.findViewById(R.id.lyt_header).setBackgroundColor(Theme.getColor());
        layout.findViewById(R.id.btn_close).setOnClickListener(view -> dismiss());
        ((TextView) layout.findViewById(R.id.txv_title)).setText("Reporte de Ventas");
        lytProgress = (LinearLayout) layout.findViewById(R.id.lytProgress);
        ((ProgressBar) lytProgress.findViewById(R.id.progressBar)).getIndeterminateDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Theme.getColorLight(), BlendModeCompat.SRC_ATOP));
        // Shown from the start, so the panel is up before the first request's onBefore runs.
        lytProgress.setVisibility(View.VISIBLE);

        //List
        recyclerView = (RecyclerView) layout.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(App.activity()));
        recyclerView.addItemDecoration(new LineItemDecoration(App.activity(), LinearLayoutManager.VERTICAL));
        // Declares that item changes don't resize the RecyclerView itself, which lets it skip a
        // full relayout when the list is refilled.
        recyclerView.setHasFixedSize(true);

        //adapter
        items = new ArrayList();
        // The adapter constructor takes an ArrayList, so the raw List is cast. This holds because
        // items was just built as an ArrayList.
        adapter = new RecargaReporteAdapter((ArrayList) items);
        recyclerView.setAdapter(adapter);

        //on item list clicked
        adapter.setOnClickListener(new RecargaReporteAdapter.OnClickListener() {
            @Override
            public void onItemClick(View view, Recarga model, int pos) {
                // Several server tipo values share a popup: "phone" uses the recharge popup and
                // "data" the data-package popup. Any tipo not listed here does nothing on tap.
                if ("seguro".equals(model.getTipo())) {
                    showDialogSeguro(model);
                } else if ("luzprepago".equals(model.getTipo())) {
                    showDialogLuzPrepago(model);
                } else if ("recarga".equals(model.getTipo()) || "phone".equals(model.getTipo())) {
                    showDialogRecarga(model);
                } else if ("paquetito".equals(model.getTipo()) || "data".equals(model.getTipo())) {
                    showDialogRecargaPaquetito(model);
                } else if ("factura".equals(model.getTipo())) {
                    showDialogRecargaFactura(model);
                }
            }
        });

        //events
        input_fecha_desde = (EditText) layout.findViewById(R.id.txv_fecha_desde);
        input_fecha_hasta = (EditText) layout.findViewById(R.id.txv_fecha_hasta);
        // TYPE_NULL keeps the soft keyboard closed, so the date text is set only through the
        // listeners below, not by typing.
        input_fecha_desde.setInputType(InputType.TYPE_NULL);
        input_fecha_hasta.setInputType(InputType.TYPE_NULL);
        ImageView btn_consultar = (ImageView) layout.findViewById(R.id.img_consultar);
        btn_consultar.setOnClickListener(view -> request());
        // Choosing either date reruns the query right away by simulating a tap on the search icon.
        // With one date changed, the other keeps its current text.
        UI.inputDateListener(input_fecha_desde, date -> {
            btn_consultar.callOnClick();
        });
        UI.inputDateListener(input_fecha_hasta, date -> {
            btn_consultar.callOnClick();
        });

        //request, get data
        request();
    }

    /**
     * Runs on open, on each date pick and after a successful void, always with the text the two
     * date fields hold at that moment. Outcomes: a null response shows a generic processing error,
     * an unsuccessful one shows the server's error text, and only a success touches the totals and
     * the list.
     */
    public final void request() {
        Map<String, String> params = new HashMap<>();
        params.put("fecha_desde", input_fecha_desde.getText().toString());
        params.put("fecha_hasta", input_fecha_hasta.getText().toString());
        HttpTask http = new HttpTask(SvMaster.urlReporte(), params, new HttpTask.Callback() {
            @Override
            public void onBefore() {
                // onBefore and onComplete bracket the call, hiding the list and showing the
                // progress panel, then restoring them.
                startLoading();
            }

            @Override
            public void onComplete() {
                stopLoading();
            }

            @Override
            public void onSuccess(Response response) {
                if (response.isNull()) {
                    Notify.error(Co.get(R.string.error_processing_data));
                } else {
                    if (!response.isSuccess()) {
                        Notify.error(response.getError());
                    } else {
                        txv_ventas.setText(response.get("ventas"));
                        txv_comision.setText(response.get("comision"));
                        List<Map<String, String>> rows = response.listMap("items");
                        // Clearing before the loop makes each success replace the rows rather than
                        // append. An empty items array leaves the list empty with fresh totals.
                        items.clear();
                        for (Map<String, String> row : rows) {
                            items.add(new Recarga(row));
                        }
                        // The adapter is told after the whole refill, not per row, so it redraws
                        // once.
                        adapter.notifyChanged();
                    }
                }
            }
        });
        http.start();
    }

    public final void showDialogRecarga(Recarga obj) {
        // Fields are read by key from the row's raw data map through UMap, not from typed getters
        // on Recarga.
        UMap data = new UMap(obj.data);
        // Each popup is a plain Dialog on the app's activity, separate from this fragment, so it
        // is built and shown anew on every tap.
        final Dialog dialog = new Dialog(App.activity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.recarga_dialog_view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.findViewById(R.id.lyt_header).setBackgroundColor(Theme.getColor());
        dialog.findViewById(R.id.btn_close).setOnClickListener(view -> dialog.dismiss());
        ((TextView) dialog.findViewById(R.id.txv_title)).setText(SvMaster.getProviderTipo(obj.tipo, obj.compania));
        ((TextView) dialog.findViewById(R.id.txv_fecha)).setText(data.getString("fecha"));
        ((TextView) dialog.findViewById(R.id.txv_id)).setText(data.getString("reference"));
        ((TextView) dialog.findViewById(R.id.txv_number)).setText(data.getString("telefono"));
        ((TextView) dialog.findViewById(R.id.txv_auth)).setText(data.getString("auth_code"));
        ((TextView) dialog.findViewById(R.id.txv_monto)).setText(Empresa.moneda() + " " + data.getString("monto"));
        // The void section is shown only when the row's void flag equals 1. For any other value
        // the section keeps whatever visibility the layout gives it.
        if (data.getInt("void") == 1) {
            dialog.findViewById(R.id.lyt_void).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.btn_void).setOnClickListener(view -> {
                // The detail popup is closed first, so the confirmation shows alone. If the user
                // declines, no void request is sent and the popup stays closed.
                dialog.dismiss();
                InputDialog.confirm(getActivity(), () -> {
                    requestVoidItem(obj);
                }, Co.get(R.string.recarga_void_confirm), null, Co.get(R.string.proceder_yes));
            });
        }
        dialog.show();
    }

    public final void showDialogRecargaPaquetito(Recarga obj) {
        // Same build as showDialogRecarga, plus the plan line, but with no void option.
        UMap data = new UMap(obj.data);
        final Dialog dialog = new Dialog(App.activity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.recarga_data_dialog_view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.findViewById(R.id.lyt_header).setBackgroundColor(Theme.getColor());
        dialog.findViewById(R.id.btn_close).setOnClickListener(view -> dialog.dismiss());
        ((TextView) dialog.findViewById(R.id.txv_title)).setText(SvMaster.getProviderTipo(obj.tipo, obj.compania));
        ((TextView) dialog.findViewById(R.id.txv_fecha)).setText(data.getString("fecha"));
        ((TextView) dialog.findViewById(R.id.txv_id)).setText(data.getString("reference"));
        ((TextView) dialog.findViewById(R.id.txv_plan)).setText(data.getString("plan"));
        ((TextView) dialog.findViewById(R.id.txv_number)).setText(data.getString("telefono"));
        ((TextView) dialog.findViewById(R.id.txv_auth)).setText(data.getString("auth_code"));
        ((TextView) dialog.findViewById(R.id.txv_monto)).setText(Empresa.moneda() + " " + data.getString("monto"));
        dialog.show();
    }

    public final void showDialogRecargaFactura(Recarga obj) {
        // Same fields as the recharge popup, shown in the invoice layout, with no void option.
        UMap data = new UMap(obj.data);
        final Dialog dialog = new Dialog(App.activity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.recarga_factura_dialog_view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.findViewById(R.id.lyt_header).setBackgroundColor(Theme.getColor());
        dialog.findViewById(R.id.btn_close).setOnClickListener(view -> dialog.dismiss());
        ((TextView) dialog.findViewById(R.id.txv_title)).setText(SvMaster.getProviderTipo(obj.tipo, obj.compania));
        ((TextView) dialog.findViewById(R.id.txv_fecha)).setText(data.getString("fecha"));
        ((TextView) dialog.findViewById(R.id.txv_id)).setText(data.getString("reference"));
        ((TextView) dialog.findViewById(R.id.txv_number)).setText(data.getString("telefono"));
        ((TextView) dialog.findViewById(R.id.txv_auth)).setText(data.getString("auth_code"));
        ((TextView) dialog.findViewById(R.id.txv_monto)).setText(Empresa.moneda() + " " + data.getString("monto"));
        dialog.show();
    }

    public final void showDialogLuzPrepago(Recarga obj) {
        // Filled from the same row keys as the other popups, with telefono shown in the contract
        // field. The amount has no currency prefix, unlike the recharge, data and invoice popups.
        UMap data = new UMap(obj.data);
        final Dialog dialog = new Dialog(App.activity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.recarga_luzprepago_dialog_view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.findViewById(R.id.lyt_header).setBackgroundColor(Theme.getColor());
        dialog.findViewById(R.id.btn_close).setOnClickListener(view -> dialog.dismiss());
        ((TextView) dialog.findViewById(R.id.txv_title)).setText(SvMaster.getProviderTipo(obj.tipo, obj.compania));
        ((TextView) dialog.findViewById(R.id.txv_fecha)).setText(data.getString("fecha"));
        ((TextView) dialog.findViewById(R.id.txv_contrato)).setText(data.getString("telefono"));
        ((TextView) dialog.findViewById(R.id.txv_medidor)).setText(data.getString("medidor"));
        ((TextView) dialog.findViewById(R.id.txv_tarifa)).setText(data.getString("tarifa"));
        ((TextView) dialog.findViewById(R.id.txv_recarga)).setText(data.getString("kwh"));
        ((TextView) dialog.findViewById(R.id.txv_monto)).setText(data.getString("monto"));
        dialog.show();
    }

    public final void showDialogSeguro(Recarga obj) {
        // Shows policy fields and no provider title. The amount goes into the price field with no
        // currency prefix.
        UMap data = new UMap(obj.data);
        final Dialog dialog = new Dialog(App.activity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.recarga_seguro_dialog_view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.findViewById(R.id.lyt_header).setBackgroundColor(Theme.getColor());
        dialog.findViewById(R.id.btn_close).setOnClickListener(view -> dialog.dismiss());
        ((TextView) dialog.findViewById(R.id.txv_marbete)).setText(data.getString("marbete"));
        ((TextView) dialog.findViewById(R.id.txv_precio)).setText(data.getString("monto"));
        ((TextView) dialog.findViewById(R.id.txv_auth)).setText(data.getString("auth_code"));
        ((TextView) dialog.findViewById(R.id.txv_desde)).setText(data.getString("vig_desde"));
        ((TextView) dialog.findViewById(R.id.txv_hasta)).setText(data.getString("vig_hasta"));
        ((TextView) dialog.findViewById(R.id.txv_chasis)).setText(data.getString("chasis"));
        // Maps the plan code to a readable term, for example "6m" to "6 meses". Any other code
        // gives null, which TextView shows as empty text.
        Map<String, String> planes = new HashMap<>();
        planes.put("3m", "3 meses");
        planes.put("6m", "6 meses");
        planes.put("12m", "12 meses");
        ((TextView) dialog.findViewById(R.id.txv_plan)).setText(planes.get(data.getString("plan")));
        dialog.show();
    }

    /**
     * Sends the row's id to the void endpoint with no parameters. It uses the app-wide Loading
     * overlay instead of this fragment's panel, because the detail popup is already closed and the
     * list may be on screen.
     */
    public void requestVoidItem(Recarga obj) {
        HttpTask http = new HttpTask(SvMaster.urlRecargaVoid(obj.getId()), null, new HttpTask.Callback() {
            @Override
            public void onBefore() {
                Loading.start();
            }

            @Override
            public void onComplete() {
                Loading.stop();
            }

            @Override
            public void onSuccess(Response response) {
                if (response.isNull()) {
                    Notify.error(Co.get(R.string.error_processing_data));
                } else {
                    if (!response.isSuccess()) {
                        Notify.error(response.getError());
                    } else {
                        Notify.dialogSuccess(Co.get(R.string.recarga_void_success));
                        // Reloads the report with the current dates so the voided row and the
                        // totals show the server's new state.
                        request();
                    }
                }
            }
        });
        http.start();
    }

    /**
     * Hides the list while loading and sets the panel back to fully opaque, so each load starts
     * from a visible spinner.
     */
    public final void startLoading() {
        recyclerView.setVisibility(View.GONE);
        lytProgress.setVisibility(View.VISIBLE);
        lytProgress.setAlpha(1);
    }

    public final void stopLoading() {
        // Posted to the main looper so the views are changed on the UI thread. The fade starts
        // after 1000 ms.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            ViewAnimation.fadeOut(lytProgress);
        }, 1000);
        // The list comes back at 1500 ms, 500 ms after the fade begins, so the spinner is already
        // fading when the rows appear.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            recyclerView.setVisibility(View.VISIBLE);
        }, 1500);
    }

}
