package app.recharge;

import app.dialogs.DialogManager;
import app.dialogs2.MultiCallback;
import app.network2.ServiceCallback;
import app.tls.AppLogger;

import com.renvinor.app.R;
import com.renvinor.app.helper.ApiResponse;

import java.util.List;
import java.util.Map;

import utils.AppUtils;

/**
 * Reply to the insurance plans request for one vehicle type: lists the plans, and the chosen one
 * opens the purchase form (MultiCallback kind 4, the default branch of onIndexSelected).
 */
public final class InsurancePlansCallback implements ServiceCallback {

    public final Map vehicle;

    public InsurancePlansCallback(Map vehicle) {
        this.vehicle = vehicle;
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
            List<Map<String, String>> plans = response.getMapList("plans");
            String[] items = new String[plans.size()];
            for (int i = 0; i < items.length; i++) {
                Map<String, String> plan = plans.get(i);
                items[i] = plan.get("descrip") + " ($" + plan.get("precio") + ")";
            }
            DialogManager.showStringList(items, new MultiCallback(plans, 4, vehicle));
        } else {
            AppLogger.showError(response.message);
        }
    }
}
