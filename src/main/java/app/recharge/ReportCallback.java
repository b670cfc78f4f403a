/*
 * Receives the lifecycle and result of a request made for SalesReportDialog and updates that
 * dialog. The mode fixes the role. Mode 1 drives the report load: it swaps the list for the
 * progress layout, then fills the totals and rows from the response. Other modes wrap a global
 * loading indicator and, on success, call loadReport, which starts a new mode 1 request so the
 * list reflects the change.
 */
package app.recharge;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.renvinor.app.R;
import com.renvinor.app.helper.ApiResponse;

import java.util.List;
import java.util.Map;

import app.network2.ServiceCallback;
import utils.AppUtils;
import app.tls.AppLogger;

// mode 1 handles the report request; any other mode handles requests started from the list
public final class ReportCallback implements ServiceCallback {
    public final int mode;
    public final SalesReportDialog report;

    public ReportCallback(SalesReportDialog report, int mode) {
        this.mode = mode;
        this.report = report;
    }

    @Override
    public void onServiceBound() {
        switch (mode) {
            case 1:
                // Both actions run on the main thread, half a second apart, starting one second
                // after onServiceBound; what each does depends on its index.
                new Handler(Looper.getMainLooper()).postDelayed(new DelayedAction(report, 0), 1000L);
                new Handler(Looper.getMainLooper()).postDelayed(new DelayedAction(report, 1), 1500L);
                return;
            default:
                AppUtils.hideLoading();
                return;
        }
    }

    @Override
    public void onServiceUnbound() {
        switch (mode) {
            case 1:
                // Hides the list and shows the progress layout, resetting its alpha to 1 in case
                // it was changed earlier.
                report.recyclerView.setVisibility(View.GONE);
                report.progressLayout.setVisibility(View.VISIBLE);
                report.progressLayout.setAlpha(1.0f);
                return;
            default:
                AppUtils.showLoading();
                return;
        }
    }

    @Override
    public void onMessage(ApiResponse message) {
        switch (mode) {
            case 1:
                // A null JSON body is reported as a processing error; a body with success false
                // shows the server's own message.
                if(message.isJsonNull()) {
                    AppLogger.showError(AppUtils.getString(R.string.error_processing_data));
                }
                else if(message.success) {
                    report.salesText.setText(message.getString("ventas"));
                    report.commissionText.setText(message.getString("comision"));

                    List<Map<String, String>> datalist = message.getMapList("items");

                    // Clears before refilling, so each response replaces the rows rather than
                    // appending to them.
                    report.items.clear();

                    for(Map<String, String> data: datalist) {
                        report.items.add(new RechargeRecord(data));
                    }

                    report.adapter.notifyDataSetChanged();
                }
                else {
                    AppLogger.showError(message.message);
                }
                return;
            default:
                if(message.isJsonNull()) {
                    AppLogger.showError(AppUtils.getString(R.string.error_processing_data));
                }
                else if(message.success) {
                    AppLogger.showSuccess(AppUtils.getString(R.string.recarga_void_success));
                    // Reloads with the dialog's current date range.
                    report.loadReport();
                }
                else {
                    AppLogger.showError(message.message);
                }
                return;
        }
    }
}
