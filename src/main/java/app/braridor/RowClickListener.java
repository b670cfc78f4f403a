/*
 * Handles a tap on a row in either of two lists. In mode 0 it copies the tapped braridor row's
 * numbers into the fragment and opens the play selector. In any other mode it reads the tapped
 * recharge record and, when the adapter has a ReportCallback, builds a detail dialog whose layout
 * and fields depend on the record type: seguro, luzprepago, recarga or phone, paquetito or data,
 * and factura. Any other type opens nothing. Each dialog has no title bar, is cancelable and tints
 * its header with the app header color.
 */
package app.braridor;

import android.graphics.Color;
import android.view.Window;
import com.renvinor.app.util.UMap;
import app.ui.Views;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvinor.app.R;
import app.dialogs.DismissClickListener;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.model.AppConfig;
import app.recharge.ActionClickListener;
import app.recharge.RechargeAdapter;
import app.recharge.RechargeRecord;
import app.recharge.ReportCallback;
import app.recharge.SalesReportDialog;
import app.tls.AppState;

import java.util.HashMap;
import java.util.Map;

/**
 * Click handler shared by two adapters, and mode says which one owner is. Mode 0 expects a
 * BraridorAdapter and any other value a RechargeAdapter, so a mismatched pair fails on the cast.
 */
public final class RowClickListener implements View.OnClickListener {
    public final int mode;
    public final RecyclerView.Adapter owner;
    /**
     * Captured when the row is bound; the tap reads whatever sits at this index in the adapter's
     * items at that moment.
     */
    public final int position;

    public RowClickListener(RecyclerView.Adapter adapter, int pos, int m) {
        mode = m;
        owner = adapter;
        position = pos;
    }

    @Override
    public final void onClick(View v) {
        int pos = position;
        RecyclerView.Adapter adapter = owner;
        switch (mode) {
            default: {
                RechargeAdapter a = (RechargeAdapter) adapter;
                // The cast requires the listener to be a ReportCallback or null; any other type
                // throws ClassCastException, and null makes the tap do nothing.
                ReportCallback callback = (ReportCallback) a.itemClickListener;
                if (callback != null) {
                    RechargeRecord rechargeRecord = (RechargeRecord) a.items.get(pos);
                    // seguro is tested before the type chain below and gets a dialog with no title
                    // text.
                    boolean isInsurance = "seguro".equals(rechargeRecord.type);
                    // Used only by the void button of recarga and phone records.
                    SalesReportDialog reportDialog = callback.report;
                    Map data = rechargeRecord.values;
                    if (isInsurance) {
                        UMap values = new UMap(data);
                        Dialog dialog = new Dialog(AppHelper.currentActivity);
                        // The transparent background lets the layout draw its own frame.
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.recarga_seguro_dialog_view);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setCancelable(true);
                        dialog.findViewById(R.id.lyt_header).setBackgroundColor(AppState.getHeaderColor());
                        // This DismissClickListener is the one imported from app.dialogs and takes
                        // the Dialog, not the braridor class of the same name. In the chain that
                        // follows, read from the innermost call outward, each call gets a key, the
                        // view found by the previous step and the id of the next view, so marbete,
                        // monto, auth_code, vig_desde and vig_hasta are passed alongside
                        // txv_marbete, txv_precio, txv_auth, txv_desde and txv_hasta, and chasis
                        // is set on txv_chasis by the outer setText.
                        dialog.findViewById(R.id.btn_close).setOnClickListener(new DismissClickListener(dialog, 11));
                        ((TextView) Views.fill(values, "vig_hasta",
                                (TextView) Views.fill(values, "vig_desde",
                                (TextView) Views.fill(values, "auth_code",
                                (TextView) Views.fill(values, "monto",
                                (TextView) Views.fill(values, "marbete",
                                (TextView) dialog.findViewById(R.id.txv_marbete), dialog, R.id.txv_precio), dialog,
                                R.id.txv_auth), dialog, R.id.txv_desde), dialog, R.id.txv_hasta), dialog,
                                R.id.txv_chasis)).setText(values.get("chasis"));
                        // Turns the plan code into its label; a plan value other than 3m, 6m or
                        // 12m gives null, and the plan view is left empty.
                        HashMap plans = new HashMap<>();
                        plans.put("3m", "3 meses");
                        plans.put("6m", "6 meses");
                        plans.put("12m", "12 meses");
                        ((TextView) dialog.findViewById(R.id.txv_plan))
                                .setText((CharSequence) plans.get(values.get("plan")));
                        dialog.show();
                    } else {
                        // Every dialog from here on takes its title from AppState.rechargeTitle,
                        // built from the record's type and provider.
                        String type = rechargeRecord.type;
                        boolean isPrepaidPower = "luzprepago".equals(type);
                        String label = rechargeRecord.provider;
                        if (isPrepaidPower) {
                            UMap values = new UMap(data);
                            Dialog dialog = new Dialog(AppHelper.currentActivity);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.recarga_luzprepago_dialog_view);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.setCancelable(true);
                            dialog.findViewById(R.id.lyt_header).setBackgroundColor(AppState.getHeaderColor());
                            // After the title, the chain passes fecha, telefono, medidor, tarifa
                            // and kwh alongside txv_fecha, txv_contrato, txv_medidor, txv_tarifa
                            // and txv_recarga, and monto goes into txv_monto as stored, without a
                            // currency symbol.
                            dialog.findViewById(R.id.btn_close).setOnClickListener(new DismissClickListener(dialog, 9));
                            ((TextView) dialog.findViewById(R.id.txv_title)).setText(AppState.rechargeTitle(type, label));
                            ((TextView) Views.fill(values, "kwh",
                                    (TextView) Views.fill(values, "tarifa",
                                    (TextView) Views.fill(values, "medidor",
                                    (TextView) Views.fill(values, "telefono",
                                    (TextView) Views.fill(values, "fecha",
                                    (TextView) dialog.findViewById(R.id.txv_fecha), dialog, R.id.txv_contrato),
                                    dialog, R.id.txv_medidor), dialog, R.id.txv_tarifa), dialog, R.id.txv_recarga),
                                    dialog, R.id.txv_monto)).setText(values.get("monto"));
                            dialog.show();
                        } else if (!"recarga".equals(type) && !"phone".equals(type)) {
                            if (!"paquetito".equals(type) && !"data".equals(type)) {
                                if ("factura".equals(type)) {
                                    UMap values = new UMap(data);
                                    Dialog dialog = new Dialog(AppHelper.currentActivity);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.recarga_factura_dialog_view);
                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    dialog.setCancelable(true);
                                    dialog.findViewById(R.id.lyt_header).setBackgroundColor(AppState.getHeaderColor());
                                    // The chain passes fecha, reference, telefono and auth_code
                                    // alongside txv_fecha, txv_id, txv_number and txv_auth, and
                                    // txv_monto gets the currency symbol, a space and monto, for
                                    // example the symbol followed by " 150".
                                    dialog.findViewById(R.id.btn_close).setOnClickListener(new DismissClickListener(dialog, 7));
                                    ((TextView) dialog.findViewById(R.id.txv_title)).setText(AppState.rechargeTitle(type, label));
                                    ((TextView) Views.fill(values, "auth_code",
                                            (TextView) Views.fill(values, "telefono",
                                            (TextView) Views.fill(values, "reference",
                                            (TextView) Views.fill(values, "fecha",
                                            (TextView) dialog.findViewById(R.id.txv_fecha), dialog, R.id.txv_id),
                                            dialog, R.id.txv_number), dialog, R.id.txv_auth), dialog,
                                            R.id.txv_monto))
                                            .setText(AppConfig.getCurrencySymbol() + " " + values.get("monto"));
                                    dialog.show();
                                }
                            } else {
                                UMap values = new UMap(data);
                                Dialog dialog = new Dialog(AppHelper.currentActivity);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.recarga_data_dialog_view);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.setCancelable(true);
                                dialog.findViewById(R.id.lyt_header).setBackgroundColor(AppState.getHeaderColor());
                                // The chain passes fecha, reference, plan, telefono and auth_code
                                // alongside txv_fecha, txv_id, txv_plan, txv_number and txv_auth,
                                // and txv_monto gets the currency symbol, a space and monto.
                                dialog.findViewById(R.id.btn_close).setOnClickListener(new DismissClickListener(dialog, 8));
                                ((TextView) dialog.findViewById(R.id.txv_title)).setText(AppState.rechargeTitle(type, label));
                                ((TextView) Views.fill(values, "auth_code",
                                        (TextView) Views.fill(values, "telefono",
                                        (TextView) Views.fill(values, "plan",
                                        (TextView) Views.fill(values, "reference",
                                        (TextView) Views.fill(values, "fecha",
                                        (TextView) dialog.findViewById(R.id.txv_fecha), dialog, R.id.txv_id),
                                        dialog, R.id.txv_plan), dialog, R.id.txv_number), dialog, R.id.txv_auth),
                                        dialog, R.id.txv_monto))
                                        .setText(AppConfig.getCurrencySymbol() + " " + values.get("monto"));
                                dialog.show();
                            }
                        } else {
                            UMap values = new UMap(data);
                            Dialog dialog = new Dialog(AppHelper.currentActivity);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.recarga_dialog_view);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.setCancelable(true);
                            dialog.findViewById(R.id.lyt_header).setBackgroundColor(AppState.getHeaderColor());
                            // The chain passes fecha, reference, telefono and auth_code alongside
                            // txv_fecha, txv_id, txv_number and txv_auth, and txv_monto gets the
                            // currency symbol, a space and monto, as in the factura dialog.
                            dialog.findViewById(R.id.btn_close).setOnClickListener(new DismissClickListener(dialog, 10));
                            ((TextView) dialog.findViewById(R.id.txv_title)).setText(AppState.rechargeTitle(type, label));
                            ((TextView) Views.fill(values, "auth_code",
                                    (TextView) Views.fill(values, "telefono",
                                    (TextView) Views.fill(values, "reference",
                                    (TextView) Views.fill(values, "fecha",
                                    (TextView) dialog.findViewById(R.id.txv_fecha), dialog, R.id.txv_id), dialog,
                                    R.id.txv_number), dialog, R.id.txv_auth), dialog, R.id.txv_monto))
                                    .setText(AppConfig.getCurrencySymbol() + " " + values.get("monto"));
                            // A "void" value of 1 allows cancelling the recharge
                            Map voidData;
                            int voidFlag;
                            // A missing key, a null value or the text "null" count as 0, and any
                            // other text goes to Integer.parseInt, so a non-numeric value throws
                            // NumberFormatException. For example "1" shows the void section, while
                            // "0" or "null" keeps it hidden.
                            if (values.has("void") && (voidData = values.data).get("void") != null
                                    && !((String) voidData.get("void")).equals("null")) {
                                voidFlag = Integer.parseInt((String) voidData.get("void"));
                            } else {
                                voidFlag = 0;
                            }
                            if (voidFlag == 1) {
                                dialog.findViewById(R.id.lyt_void).setVisibility(View.VISIBLE);
                                // The void button hands the report dialog, this detail dialog and
                                // the tapped record to ActionClickListener in mode 4.
                                dialog.findViewById(R.id.btn_void).setOnClickListener(new ActionClickListener(reportDialog, dialog, rechargeRecord, 4));
                            }
                            dialog.show();
                        }
                    }
                }
                return;
            }
            case 0: {
                BraridorAdapter a = (BraridorAdapter) adapter;
                BraridorCallback braridorCallback = a.listener;
                // With no listener set, the tap is ignored.
                if (braridorCallback != null) {
                    BraridorItem braridorItem = (BraridorItem) a.items.get(pos);
                    BraridorFragment fragment = braridorCallback.fragment;
                    // The row's numbers replace any earlier selection before the selector opens,
                    // because openPlaySelector reads selectedNumbers.size() to decide whether
                    // four-ball games are offered.
                    fragment.selectedNumbers = braridorItem.getNumbers();
                    fragment.openPlaySelector();
                }
                return;
            }
        }
    }
}
