package app.recharge;

import android.graphics.Color;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import app.dialogs.DismissClickListener;
import app.dialogs.FormClickHandler;
import app.network2.ServiceCallback;
import app.tls.AppLogger;

import com.renvinor.app.R;
import com.renvinor.app.helper.ApiResponse;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.model.AppConfig;

import utils.AppUtils;

/**
 * Reply to the prepaid electricity lookup: shows the customer for the meter number, and the
 * confirm button sends the recharge with the amount typed (FormClickHandler kind 3).
 */
public final class ElectricityInfoCallback implements ServiceCallback {

    public final RechargeProviderDialog fragment;
    public final String number;
    public final String amount;

    public ElectricityInfoCallback(RechargeProviderDialog fragment, String number, String amount) {
        this.fragment = fragment;
        this.number = number;
        this.amount = amount;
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
            Dialog dialog = new Dialog(AppHelper.currentActivity);
            dialog.setCancelable(true);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.recarga_luz_dialog_confirm);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.findViewById(R.id.btn_cancel).setOnClickListener(new DismissClickListener(dialog, 3));
            dialog.findViewById(R.id.btn_ok).setOnClickListener(new FormClickHandler(this, dialog, number, amount, 3));
            ((TextView) dialog.findViewById(R.id.cliente)).setText(response.getString("customer"));
            ((TextView) dialog.findViewById(R.id.provider)).setText(fragment.provider.subtitle);
            ((TextView) dialog.findViewById(R.id.numero)).setText(number);
            ((TextView) dialog.findViewById(R.id.monto)).setText(AppConfig.getCurrencySymbol() + " " + amount);
            dialog.show();
        } else {
            AppLogger.showError(response.message);
        }
    }
}
