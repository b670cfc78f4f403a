/*
 * One callback object that implements several listener interfaces. The kind field picks the branch
 * where an interface method has more than one, and primary and secondary are cast to the types
 * that branch expects. A kind paired with the wrong payloads therefore fails with
 * ClassCastException only when the callback fires. onConfirm has kind 2 and a default;
 * onAmountEntered has 1, 8 and a default; onIndexSelected has 3 and a default. onResponse,
 * onPrintResult and onDateSet ignore kind.
 */
package app.dialogs2;

import android.view.WindowManager;
import android.graphics.Color;
import android.view.Window;
import app.recharge.InsurancePlansCallback;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.widget.DatePicker;
import android.widget.EditText;

import app.callback.Callback;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;


import app.dialogs.AmountListener;
import app.dialogs.FormClickHandler;
import app.dialogs.IndexListener;
import app.dialogs.LoginCallback;

import com.google.android.material.textfield.TextInputEditText;
import com.renvinor.app.R;
import com.renvinor.app.helper.ApiResponse;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.ventas.VentaFragment;
import com.renvinor.app.ventas.VentaPreviewFragment;

import app.ticket.Bet;
import app.ticket.JugadaStore;
import app.ticket.JugadasFragment;

import app.tls.AppLogger;

import app.braridor.BraridorFragment;

import app.recharge.PhoneMaskWatcher;
import app.recharge.RechargeRecord;
import app.recharge.ReportCallback;
import app.recharge.SalesReportDialog;

import app.http.HttpPostRequest;

import utils.AppUtils;

import app.tickets.Ticket;
import app.tickets.TicketFetchCallback;
import app.tickets.TicketsFragment;
import app.tickets.TicketsUpdateRunnable;

import app.printer.PrintJob;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Shared callback whose behaviour is chosen by {@code kind}; the two payload objects depend on it.
 */
public final class MultiCallback
implements AmountListener,
LoginCallback,
IndexListener,
PrintJob,
DatePickerDialog.OnDateSetListener {

    /**
     * Picks the branch; it is fixed at construction.
     */
    public final int kind;
    /**
     * First payload; its type depends on kind and on the method called.
     */
    public final Object primary;
    /**
     * Second payload, typed like primary per branch.
     */
    public final Object secondary;

    public MultiCallback(Object object, int n, Object object2) {
        this.kind = n;
        this.primary = object;
        this.secondary = object2;
    }

    @Override
    public void onConfirm() {
        switch (this.kind) {
            case 2: {
                SalesReportDialog salesReportDialog = (SalesReportDialog)this.primary;
                RechargeRecord rechargeRecord = (RechargeRecord)this.secondary;
                int n = SalesReportDialog.DEFAULT_MODE;
                // Posts a void request for this recharge record's id with no body. ReportCallback
                // mode 2 on the same dialog handles the reply.
                new HttpPostRequest("https://backend.example/ext/pos/recarga/void/" + rechargeRecord.id, null, new ReportCallback(salesReportDialog, 2)).execute();
                return;
            }
            default: {
                VentaPreviewFragment ventaPreviewFragment = (VentaPreviewFragment)this.primary;
                Bet bet = (Bet)this.secondary;
                int n = VentaPreviewFragment.DEFAULT_MODE;
                // Removes every active bet of the confirmed bet's lottery, then re-sorts the
                // preview list.
                JugadaStore.removeAllJugadas(JugadaStore.getActiveByLottery(bet.gameId));
                ventaPreviewFragment.adapter.sortItems();
                return;
            }
        }
    }

    @Override
    public void onAmountEntered(double amount) {
        // Kind 1 stores a braridor amount, and kind 8 sets amounts on the sales screen. Every
        // other kind sets amounts in the preview.
        switch (this.kind) {
            case 1: {
                BraridorFragment braridorFragment = (BraridorFragment)this.primary;
                String key = (String)this.secondary;
                // Stores the amount under the key held in secondary, replacing any earlier amount
                // for that key, then asks for the pending price.
                braridorFragment.bets.put(key, amount);
                braridorFragment.requestPendingPrice();
                return;
            }
            case 8: {
                VentaFragment ventaFragment = (VentaFragment)this.primary;
                List list = (List)this.secondary;
                VentaFragment currentInstance = VentaFragment.instance;
                // Amounts of zero or less are ignored. For example, 0 leaves every bet, the
                // snapshot and the totals as they were.
                if (amount > 0.0) {
                    Iterator iterator = list.iterator();
                    while (iterator.hasNext()) {
                        ((Bet)iterator.next()).amount = amount;
                    }
                    // The snapshot is saved before the totals refresh, so the stored bets match
                    // what the totals show.
                    JugadaStore.saveSnapshot();
                    ventaFragment.refreshTotals();
                }
                return;
            }
            default: {
                VentaPreviewFragment ventaPreviewFragment = (VentaPreviewFragment)this.primary;
                List list = (List)this.secondary;
                int n = VentaPreviewFragment.DEFAULT_MODE;
                if (amount > 0.0) {
                    Iterator iterator = list.iterator();
                    while (iterator.hasNext()) {
                        ((Bet)iterator.next()).amount = amount;
                    }
                    // Only redraws the preview; unlike kind 8, no snapshot is saved.
                    ventaPreviewFragment.adapter.notifyDataSetChanged();
                }
                return;
            }
        }
    }

    /**
     * Hides the loading indicator in both outcomes. On success it shows the ticket's plays in a
     * JugadasFragment with fetch callbacks 4 and 5; on failure it shows the response's message.
     */
    public final void onResponse(ApiResponse apiResponse) {
        ArrayList arrayList;
        TicketsFragment ticketsFragment = (TicketsFragment)this.primary;
        Ticket ticket = (Ticket)this.secondary;
        int n = TicketsFragment.DEFAULT_INDEX;
        AppUtils.hideLoading();
        if (apiResponse.success) {
            arrayList = apiResponse.getPlays();
            JugadasFragment jugadasFragment = new JugadasFragment();
            jugadasFragment.ticket = ticket;
            jugadasFragment.items = arrayList;
            jugadasFragment.primaryCallback = new TicketFetchCallback(ticketsFragment, 4);
            jugadasFragment.secondaryCallback = new TicketFetchCallback(ticketsFragment, 5);
            jugadasFragment.show(AppHelper.currentActivity.getSupportFragmentManager(), jugadasFragment.getTag());
            return;
        }
        apiResponse.showMessage();
    }

    @Override
    public final void onPrintResult(String report, String error, boolean printed) {
        TicketsFragment ticketsFragment = (TicketsFragment)this.primary;
        List list = (List)this.secondary;
        int n = TicketsFragment.DEFAULT_INDEX;
        // Only a failed print is logged and reported. The failure dialog receives a
        // TicketsUpdateRunnable built from the same fragment and list.
        if (!printed) {
            AppLogger.log("Reporte " + report + " no impreso: " + error);
            AppHelper.showPrintFailedDialog(AppUtils.getString(R.string.printer_reporte_failed_title), AppUtils.getString(R.string.printer_reporte_failed), new TicketsUpdateRunnable(ticketsFragment, list, 1));
        }
    }

    @Override
    public final void onIndexSelected(int index) {
        switch (this.kind) {
            case 3: {
                List list = (List)this.primary;
                List list2 = (List)this.secondary;
                // The index must be valid in both lists. The primary entry is only logged, while
                // the secondary map supplies tipo_veh and goes on to InsurancePlansCallback.
                AppLogger.log("itemKey:" + (String)list.get(index));
                Map map = (Map)list2.get(index);
                HashMap hashMap = new HashMap();
                hashMap.put("tipo_veh", (String)map.get("tipo_veh"));
                new HttpPostRequest("https://backend.example/ext/pos/seguro/plans", hashMap, new InsurancePlansCallback(map)).execute();
                return;
            }
            default: {
                List list = (List)this.primary;
                Map map = (Map)this.secondary;
                ((Map)list.get(index)).put("name_veh", (String)map.get("nombre"));
                Map map2 = (Map)list.get(index);
                Dialog dialog = new Dialog(AppHelper.currentActivity);
                dialog.setCancelable(true);
                // Requested before setContentView, which Android requires for window features.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.recarga_seguro_dialog_new);
                // The keyboard opens with the focused phone field.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                ((TextView)dialog.findViewById(R.id.txv_vehiculo)).setText((CharSequence)map2.get("name_veh"));
                ((TextView)dialog.findViewById(R.id.txv_plan)).setText((CharSequence)map2.get("descrip"));
                TextInputEditText phoneField = (TextInputEditText)dialog.findViewById(R.id.edt_telefono);
                final TextInputEditText documentField = (TextInputEditText)dialog.findViewById(R.id.edt_cedula);
                TextInputEditText chassisField = (TextInputEditText)dialog.findViewById(R.id.edt_chasis);
                // The phone field uses mask mode 0 and the document field mode 1. The chassis
                // field has no watcher.
                phoneField.addTextChangedListener(new PhoneMaskWatcher(phoneField, 0));
                phoneField.requestFocus();
                documentField.addTextChangedListener(new PhoneMaskWatcher(documentField, 1));
                // The OK button carries the form, which a successful purchase closes.
                dialog.findViewById(R.id.btn_ok).setTag(dialog);
                // Handler kind 4 receives the three fields and the plan map, and reaches the
                // dialog through the button's tag.
                dialog.findViewById(R.id.btn_ok).setOnClickListener(new FormClickHandler(phoneField, documentField, chassisField, map2, 4));
                dialog.show();
                return;
            }
        }
    }

    /**
     * Kind 7 (date fields): the field that opened the picker shows the picked date as dd/MM/yyyy,
     * then its callback is told.
     */
    @Override
    public void onDateSet(DatePicker picker, int year, int month, int day) {
        AppUtils.setDateText((EditText) this.primary, year, month, day);
        ((Callback) this.secondary).onDateSelected();
    }
}
