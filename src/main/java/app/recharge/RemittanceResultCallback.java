/*
 * Receives the server's reply for the remittance steps, in one of two modes set by whoever creates
 * it. Both modes show the loading indicator when the request starts and hide it in onServiceBound.
 * On a successful reply, mode 0 opens a confirmation dialog with the send and receive amounts, and
 * its OK button hands the response to ActionClickListener. Any other mode closes the form dialog
 * and opens a result dialog whose print button runs RemittanceClickListener action 1. A null or
 * failed reply ends in AppLogger.show with an error text instead.
 */
package app.recharge;

import android.view.Window;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.renvinor.app.R;
import com.renvinor.app.helper.ApiResponse;

import app.dialogs.DismissClickListener;
import app.network2.ServiceCallback;
import app.tls.AppLogger;
import utils.AppUtils;

public final  class RemittanceResultCallback implements ServiceCallback {
    /**
     * 0 for the confirmation step; RemittanceClickListener creates mode 1 for the submission.
     */
    public final int mode;

    public final RemittanceFragment fragment;

    public RemittanceResultCallback(RemittanceFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onServiceUnbound() {
        // Both modes show the same loading indicator when the request starts; onServiceBound hides it.
        switch (this.mode) {
            case 0 -> {
                AppUtils.showLoading();
            }
            default -> {
                AppUtils.showLoading();
            }
        }
    }

    @Override
    public void onServiceBound() {
        switch (this.mode) {
            case 0 -> {
                AppUtils.hideLoading();
            }
            default -> {
                AppUtils.hideLoading();
            }
        }
    }

    @Override
    public void onMessage(ApiResponse response) {
        switch (this.mode) {
            case 0 -> {
                // There are three outcomes: a JSON-null response uses the app's
                // error_processing_data string, a success opens the dialog and returns, and a
                // failure shows the server's message. The null check comes first, so success is
                // read only from a non-null body.
                String message;
                if (response.isJsonNull()) {
                    message = fragment.manager.getString(R.string.error_processing_data);
                } else if (response.success) {
                    // fragment.manager serves as the Context both for the dialog and for the error
                    // string.
                    Dialog dialog = new Dialog(fragment.manager);
                    dialog.setCancelable(true);
                    // The window feature must be requested before setContentView or Android
                    // throws.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.recarga_money_monto_confirm);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.findViewById(R.id.btn_cancel).setOnClickListener(new DismissClickListener(dialog, 6));
                    dialog.findViewById(R.id.btn_ok).setOnClickListener(new ActionClickListener(this, dialog, response, 3));

                    // Each amount line joins the value and the currency with a space, e.g.
                    // monto_inicial 100 and moneda_enviar USD give "100 USD".
                    String montoEnviar = response.getString("monto_inicial") + " " + response.getString("moneda_enviar");
                    String montoRecibir = response.getString("monto_recibir") + " " + response.getString("moneda_recibir");
                    ((TextView) dialog.findViewById(R.id.txv_monto_enviar)).setText(montoEnviar);
                    ((TextView) dialog.findViewById(R.id.monto_recibir)).setText(montoRecibir);
                    dialog.show();
                    // Returning here skips AppLogger.show, which runs only in the null and failure
                    // cases.
                    return;
                } else {
                    message = response.message;
                }
                AppLogger.show(message);
            }
            default -> {
                String message;
                if (response.isJsonNull()) {
                    message = fragment.manager.getString(R.string.error_processing_data);
                } else if (response.success) {
                    // The form dialog is dismissed before the result dialog is built, so only the
                    // result stays on screen.
                    fragment.dialog.dismiss();
                    AppUtils.signalSuccess();

                    int i = RemittanceFragment.RESULT_CODE;

                    Dialog dialog = new Dialog(fragment.manager);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.recarga_money_dialog_success);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setCancelable(true);

                    // lp copies the window's current attributes, so applying it changes only the
                    // width, to full screen width, and the height, to wrap content.
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                    TextView txv_code = dialog.findViewById(R.id.txv_code);
                    txv_code.setText(response.getString("authcode"));

                    TextView txv_fecha = dialog.findViewById(R.id.txv_fecha);
                    txv_fecha.setText(response.getString("fecha"));

                    TextView txv_envia_nombre = dialog.findViewById(R.id.txv_envia_nombre);
                    txv_envia_nombre.setText(response.getString("envia_nombre"));

                    TextView txv_envia_apellido = dialog.findViewById(R.id.txv_envia_apellido);
                    txv_envia_apellido.setText(response.getString("envia_apellido"));

                    TextView txv_envia_pais = dialog.findViewById(R.id.txv_envia_pais);
                    txv_envia_pais.setText(response.getString("envia_pais"));

                    TextView txv_envia_monto = dialog.findViewById(R.id.txv_envia_monto);
                    txv_envia_monto.setText(response.getString("envia_monto"));

                    TextView txv_recibe_nombre = dialog.findViewById(R.id.txv_recibe_nombre);
                    txv_recibe_nombre.setText(response.getString("recibe_nombre"));

                    TextView txv_recibe_apellido = dialog.findViewById(R.id.txv_recibe_apellido);
                    txv_recibe_apellido.setText(response.getString("recibe_apellido"));

                    TextView txv_recibe_telefono = dialog.findViewById(R.id.txv_recibe_telefono);
                    txv_recibe_telefono.setText(response.getString("recibe_telefono"));

                    TextView txv_recibe_pais = dialog.findViewById(R.id.txv_recibe_pais);
                    txv_recibe_pais.setText(response.getString("recibe_pais"));

                    TextView txv_recibe_monto = dialog.findViewById(R.id.txv_recibe_monto);
                    txv_recibe_monto.setText(response.getString("recibe_monto"));

                    View btnPrint = dialog.findViewById(R.id.btn_print);
                    // The print button gets this same response, so the receipt is built from this
                    // reply.
                    btnPrint.setOnClickListener(new RemittanceClickListener(fragment, response, 1));
                    dialog.findViewById(R.id.btn_close).setOnClickListener(new DismissClickListener(dialog, 5));
                    dialog.show();
                    // Applied after show() so that the full-width size is set on the window that
                    // is now showing.
                    dialog.getWindow().setAttributes(lp);
                    return;
                } else {
                    message = response.message;
                }
                // Null and failed replies in this mode end here with the chosen message.
                AppLogger.show(message);
            }
        }
    }
}
