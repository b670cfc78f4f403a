package app.recharge;

import android.graphics.Color;
import android.view.Window;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import app.network2.ServiceCallback;
import app.printer.DialogClickListener;
import app.tls.AppLogger;
import utils.AppUtils;

import com.renvinor.app.R;
import com.renvinor.app.helper.ApiResponse;
import com.renvinor.app.helper.AppHelper;

/**
 * Reply to the bill lookup (recarga_factura/info) of the invoice dialog. On success it shows the
 * confirm dialog with the customer, provider, bill number and amount; its OK pays the bill
 * (ActionClickListener kind 1), its cancel closes it (DialogClickListener kind 9). With no
 * pending bill its OK is disabled and a toast says so over the dialog.
 */
public final class InvoiceInfoCallback implements ServiceCallback {

    public final InvoiceDialogFragment fragment;
    public final String number;

    public InvoiceInfoCallback(InvoiceDialogFragment fragment, String number) {
        this.fragment = fragment;
        this.number = number;
    }

    @Override
    public void onServiceUnbound() {
        AppUtils.startLoading();
    }

    @Override
    public void onServiceBound() {
        AppUtils.stopLoading();
    }

    @Override
    public void onMessage(ApiResponse response) {
        if (response.isJsonNull()) {
            AppLogger.showError(AppUtils.getString(R.string.error_processing_data));
            return;
        }
        if (!response.success) {
            AppLogger.showMessage(response.message);
            return;
        }
        fragment.customerName = response.getString("customer");
        String amount = response.getString("monto");
        int pending = response.getInt("pending");
        fragment.confirmDialog = new Dialog(AppHelper.currentActivity);
        fragment.confirmDialog.setCancelable(true);
        // The window feature has to come before setContentView.
        fragment.confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        fragment.confirmDialog.setContentView(R.layout.recarga_factura_dialog_confirm);
        fragment.confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        fragment.confirmDialog.findViewById(R.id.btn_cancel).setOnClickListener(new DialogClickListener(9, this));
        View okButton = fragment.confirmDialog.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new ActionClickListener(this, number, amount, 1));
        ((TextView) fragment.confirmDialog.findViewById(R.id.txv_cliente)).setText(fragment.customerName);
        ((TextView) fragment.confirmDialog.findViewById(R.id.txv_provider)).setText(fragment.provider.subtitle);
        ((TextView) fragment.confirmDialog.findViewById(R.id.txv_numero)).setText(number);
        ((TextView) fragment.confirmDialog.findViewById(R.id.txv_monto)).setText("$ " + amount);
        fragment.confirmDialog.show();
        if (pending < 1) {
            okButton.setEnabled(false);
            AppLogger.showMessage("No tiene facturas pendientes");
        }
    }
}
