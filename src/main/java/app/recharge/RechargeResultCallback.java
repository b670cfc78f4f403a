/*
 * Handles the reply to a RechargeProviderDialog request and, on success, replaces that dialog with
 * a success dialog whose layout and fields depend on action. Action 0 shows
 * recarga_phone_dialog_success and prints through ReceiptPrintListener action 1. Any other action
 * shows recarga_luz_dialog_success and hands printing to DialogClickHandler code 6. Both actions
 * show loading in onServiceUnbound and hide it in onServiceBound. A null body or a false success
 * flag ends in AppLogger.showError, with either the processing-error string or the server message.
 */
package app.recharge;

import app.ui.Views;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;


import app.dialogs.DialogClickHandler;
import app.tls.AppLogger;
import com.renvinor.app.R;
import com.renvinor.app.helper.ApiResponse;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.model.AppConfig;
import app.network2.ServiceCallback;
import utils.AppUtils;

public final class RechargeResultCallback implements ServiceCallback {
    public final int action;
    public final RechargeProviderDialog fragment;

    public RechargeResultCallback(RechargeProviderDialog fragment, int action) {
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
        String error;
        RechargeProviderDialog caller = fragment;

        switch (action) {
            case 0: {
                // The null body is checked before success, so a missing JSON never reaches the
                // getters below.
                if (response.isJsonNull())
                    error = AppUtils.getString(R.string.error_processing_data);
                else if (response.success) {
                    // The provider dialog closes only on success; on error it stays open.
                    caller.dialog.dismiss();

                    AppUtils.signalSuccess();

                    // Open Dialog
                    Dialog dialog = new Dialog(AppHelper.currentActivity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.recarga_phone_dialog_success);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setCancelable(true);

                    // The fill chain pairs fecha, reference, authcode and telefono with their
                    // views. Its last return is the monto view, which is set by hand just after.
                    TextView txv_id = dialog.findViewById(R.id.txv_fecha);
                    txv_id = (TextView) Views.fill(response, "fecha", txv_id, dialog, R.id.txv_id);
                    txv_id = (TextView) Views.fill(response, "reference", txv_id, dialog, R.id.txv_auth);
                    txv_id = (TextView) Views.fill(response, "authcode", txv_id, dialog, R.id.txv_number);
                    txv_id = (TextView) Views.fill(response, "telefono", txv_id, dialog, R.id.txv_monto);

                    // The amount gets the currency symbol and a space, so monto "10.00" with
                    // symbol "$" shows "$ 10.00".
                    String txv_monto_value = AppConfig.getCurrencySymbol() + " " + response.getString("monto");
                    txv_id.setText(txv_monto_value);

                    // Action 1 sends this response to ReportPrinter rather than to the package
                    // receipt layout.
                    dialog.findViewById(R.id.btn_print).setOnClickListener(new ReceiptPrintListener(response, 1));

                    dialog.show();
                    return;
                } else
                    error = response.message;

                AppLogger.showError(error);
            }
            break;
            default: {
                if (response.isJsonNull())
                    error = AppUtils.getString(R.string.error_processing_data);
                else if (response.success) {
                    caller.dialog.dismiss();

                    AppUtils.signalSuccess();

                    // Open Dialog
                    Dialog dialog = new Dialog(AppHelper.currentActivity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.recarga_luz_dialog_success);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setCancelable(true);

                    // Eight keys run in order, cliente through kwh_recargados, each passed with
                    // its view; the final return is the print button.
                    TextView txv_id = dialog.findViewById(R.id.txv_cliente);
                    txv_id = (TextView) Views.fill(response, "cliente", txv_id, dialog, R.id.txv_fecha);
                    txv_id = (TextView) Views.fill(response, "fecha", txv_id, dialog, R.id.txv_contrato);
                    txv_id = (TextView) Views.fill(response, "contrato", txv_id, dialog, R.id.txv_medidor);
                    txv_id = (TextView) Views.fill(response, "medidor", txv_id, dialog, R.id.txv_tarifa);
                    txv_id = (TextView) Views.fill(response, "tarifa", txv_id, dialog, R.id.txv_mes);
                    txv_id = (TextView) Views.fill(response, "total_mes", txv_id, dialog, R.id.txv_monto);
                    txv_id = (TextView) Views.fill(response, "monto", txv_id, dialog, R.id.txv_recarga);
                    View btn_print = Views.fill(response, "kwh_recargados", txv_id, dialog, R.id.btn_print);

                    // DialogClickHandler receives this callback, code 6 and the response for the
                    // print action.
                    btn_print.setOnClickListener(new DialogClickHandler(this, 6, response));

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
