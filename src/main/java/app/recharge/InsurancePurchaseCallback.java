package app.recharge;

import android.graphics.Color;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import app.dialogs.FormClickHandler;
import app.network2.ServiceCallback;
import app.tls.AppLogger;

import com.renvinor.app.R;
import com.renvinor.app.helper.ApiResponse;
import com.renvinor.app.helper.AppHelper;

import utils.AppUtils;

/**
 * Reply to an insurance purchase: closes the form and shows the policy, whose print button prints the receipt
 * (FormClickHandler's default kind) with the chassis, phone and document that were sent.
 */
public final class InsurancePurchaseCallback implements ServiceCallback {

    public final String chassis;
    public final String phone;
    public final String document;
    public final Dialog form;

    public InsurancePurchaseCallback(String chassis, String phone, String document, Dialog form) {
        this.chassis = chassis;
        this.phone = phone;
        this.document = document;
        this.form = form;
    }

    @Override
    public void onServiceUnbound() {
        AppUtils.showLoading();
    }

    @Override
    public void onServiceBound() {
        AppUtils.hideLoading();
    }

    @Override
    public void onMessage(ApiResponse response) {
        if (response.isJsonNull()) {
            AppLogger.showError(AppUtils.getString(R.string.error_processing_data));
        } else if (response.success) {
            AppUtils.signalSuccess();
            form.dismiss();
            Dialog dialog = new Dialog(AppHelper.currentActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.recarga_seguro_dialog_success);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(true);
            ((TextView) dialog.findViewById(R.id.txv_marbete)).setText(response.getString("marbete"));
            ((TextView) dialog.findViewById(R.id.txv_precio)).setText(response.getString("monto"));
            ((TextView) dialog.findViewById(R.id.txv_auth)).setText(response.getString("auth_code"));
            ((TextView) dialog.findViewById(R.id.txv_desde)).setText(response.getString("fecha_desde"));
            ((TextView) dialog.findViewById(R.id.txv_hasta)).setText(response.getString("fecha_hasta"));
            ((TextView) dialog.findViewById(R.id.txv_telefono)).setText(phone);
            ((TextView) dialog.findViewById(R.id.txv_cedula)).setText(document);
            ((TextView) dialog.findViewById(R.id.txv_chasis)).setText(chassis);
            dialog.findViewById(R.id.btn_print).setOnClickListener(new FormClickHandler(response, phone, document, chassis, 5));
            dialog.show();
        } else {
            AppLogger.showError(response.message);
        }
    }
}
