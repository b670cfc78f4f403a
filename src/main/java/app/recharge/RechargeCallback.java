/*
 * Handles the HTTP replies for the package fragment in two stages chosen by action. Action 0 turns
 * the "planes" list into a numbered choice list and passes the plans and subscription to
 * RechargeDialog. Any other action treats the reply as a completed purchase, closes the fragment's
 * dialog and shows a success dialog with a print button. Both actions show the loading indicator
 * in onServiceUnbound and hide it in onServiceBound. A null body or a false success flag goes to
 * AppLogger.showError.
 */
package app.recharge;

import app.ui.Views;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;


import app.dialogs.ComboItem;
import app.dialogs.DialogManager;
import app.tls.AppLogger;
import com.renvinor.app.R;
import com.renvinor.app.helper.ApiResponse;
import com.renvinor.app.helper.AppHelper;
import app.network2.ServiceCallback;
import app.ticket.RechargeDialog;
import utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class RechargeCallback implements ServiceCallback {
    public final int action;
    public final PackageDialogFragment fragment;

    public RechargeCallback(PackageDialogFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onServiceUnbound() {
        switch (action) {
            case 0: {
                AppUtils.showLoading();
            }
            break;
            default: {
                AppUtils.showLoading();
            }
            break;
        }
    }

    @Override
    public final void onServiceBound() {
        switch (action) {
            case 0: {
                AppUtils.hideLoading();
            }
            break;
            default: {
                AppUtils.hideLoading();
            }
            break;
        }
    }

    @Override
    public final void onMessage(ApiResponse response) {
        switch (action) {
            case 0: {
                String error;
                com.google.gson.JsonObject root = response.json;
                // The raw body is logged before any check, so a null body logs the text null.
                AppLogger.debug((root == null) ? "null" : root.toString());

                if (response.isJsonNull()) {
                    error = AppUtils.getString(R.string.error_processing_data);
                } else if (response.success) {
                    // Get Body
                    final String subscription = response.getString("subscription");
                    final List<Map> data = (List) response.getMapList("planes");

                    // Update Logic
                    ArrayList<ComboItem> list = new ArrayList<>();

                    // The pre-increment numbers items from 1, so a first plan with nombre "Basic"
                    // and precio "5" shows as "1) Basic $5". The list keeps the order of data, so
                    // position n in the choice list matches data item n.
                    int i = 0;
                    for (Map item : data) {
                        // Both casts need the values to be strings; a missing key appears as null
                        // in the text.
                        String desc = "" + ++i + ") " + (String) item.get("nombre") + " $" + (String) item.get("precio");

                        ComboItem combo = new ComboItem(desc);
                        list.add(combo);
                    }

                    DialogManager.showIndexList(list, new RechargeDialog(this, subscription, data));

                    // This return skips showError below, which only the two failure branches
                    // reach.
                    return;
                } else
                    error = response.message;

                AppLogger.showError(error);
            }
            break;
            default: {
                String error;
                if (response.isJsonNull())
                    error = AppUtils.getString(R.string.error_processing_data);
                else if (response.success) {
                    // The package form closes only on success; after an error it stays open.
                    fragment.dialog.dismiss();

                    AppUtils.signalSuccess();

                    // Open Dialog
                    Dialog dialog = new Dialog(AppHelper.currentActivity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.recarga_data_dialog_success);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setCancelable(true);

                    // Each Views.fill call gets a response key, the current view and the id of the
                    // next view, and its return value becomes the next view. The chain runs
                    // number, plan, authcode, date and price, and ends at the print button.
                    TextView txv_id = dialog.findViewById(R.id.number);
                    txv_id = (TextView) Views.fill(response, "number", txv_id, dialog, R.id.plan);
                    txv_id = (TextView) Views.fill(response, "plan", txv_id, dialog, R.id.auth);
                    txv_id = (TextView) Views.fill(response, "authcode", txv_id, dialog, R.id.date);
                    txv_id = (TextView) Views.fill(response, "date", txv_id, dialog, R.id.monto);
                    View btn_print = Views.fill(response, "price", txv_id, dialog, R.id.btn_print);

                    btn_print.setOnClickListener(new ReceiptPrintListener(response, 0));

                    dialog.show();
                    return;
                } else
                    error = response.message;
                AppLogger.showError(error);
            }
            break;
        }
    }
}
