/*
 * Handles phone top-ups and prepaid electricity from one provider grid loaded under the "recargas"
 * key. A grid click sends two provider ids to the electricity flow and all others to the phone
 * flow. The phone flow is showDialogNew, then showDialogConfirm (local only, no server call), then
 * request, then showDialogSuccess. The electricity flow is showDialogLuz, then
 * showDialogLuzConfirm, which asks the server for the customer, then requestLuz, which pays and
 * shows its own receipt. Both flows share the provider and dialogNew fields. These are overwritten
 * on each pick and read by the callbacks, and each success path closes dialogNew.
 */
package com.renvinor.app.recargas;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.renvinor.app.R;
import com.renvinor.app.helper.App;
import com.renvinor.app.helper.Co;
import com.renvinor.app.helper.Notify;
import com.renvinor.app.helper.Response;
import com.renvinor.app.helper.Sound;
import com.renvinor.app.helper.Theme;
import com.renvinor.app.model.Empresa;
import com.renvinor.app.printer.PrinterRecargaLuz;
import com.renvinor.app.printer.PrinterRecargaPhone;
import com.renvinor.app.server.HttpTask;
import com.renvinor.app.util.Loading;
import com.renvinor.app.util.Tools;
import com.renvinor.app.util.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecargaPhoneDialogFragment extends DialogFragment {

    public CallbackResult callbackResult;
    public interface CallbackResult {
    }

    /**
     * Entry dialog of whichever flow was opened last; each success callback closes it.
     */
    public Dialog dialogNew;
    /**
     * Provider picked in the grid, read by every later step for its id, name and icon.
     */
    public RecargaProvider provider;

    public View layout;


    public RecargaPhoneDialogFragment() {
    }

    public void setOnCallbackResult(CallbackResult callback) {
        callbackResult = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The transparent background leaves only the inflated layout visible; back and outside
        // touches both cancel.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.recarga_provider_dialog, container, false);
        return layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        layout.findViewById(R.id.lyt_header).setBackgroundColor(Theme.getColor());

        layout.findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());
        ((TextView) layout.findViewById(R.id.txv_title)).setText("Recargas");

        RecyclerView recyclerViewCompany = view.findViewById(R.id.recyclerView);
        // The number of grid columns comes from Tools.getGridSpanCount for the current activity.
        recyclerViewCompany.setLayoutManager(new GridLayoutManager(getActivity(), Tools.getGridSpanCount(getActivity())));
        recyclerViewCompany.setHasFixedSize(true);

        // This list holds both phone and electricity providers; the click handler below tells them
        // apart by id.
        List<RecargaProvider> providers = SvMaster.getProviders("recargas");

        //set data and list adapter
        RecargaProviderAdapter providerAdapter = new RecargaProviderAdapter(providers);
        recyclerViewCompany.setAdapter(providerAdapter);

        // on item list clicked
        providerAdapter.setOnItemClickListener((v, obj, position) -> {
            provider = obj;
            // obj and provider are the same object at this point. An id of "Edenorte_pre" or
            // "Edesur_pre" opens the meter/amount form; any other id opens the phone/amount form.
            if ("Edenorte_pre".equals(obj.getId()) || "Edesur_pre".equals(provider.getId())) {
                showDialogLuz();
            } else
                showDialogNew();
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        // Runs in onStart, after onCreateDialog has built the dialog, so getDialog returns it and
        // the slide animation can be set.
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimationLeftRight);
    }

    public final void showDialogNew() {

        // Replaces dialogNew on every pick, so the success callback closes the dialog that is
        // currently open.
        dialogNew = new Dialog(getContext());
        dialogNew.setCancelable(true);
        dialogNew.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogNew.setContentView(R.layout.recarga_dialog_new);

        dialogNew.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogNew.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // The amount is read from the view with id edt_name.
        TextInputEditText edt_monto = dialogNew.findViewById(R.id.edt_name);
        TextInputEditText edt_phone = dialogNew.findViewById(R.id.edt_phone);
        FloatingActionButton fab_done = dialogNew.findViewById(R.id.btn_ok);

        fab_done.setOnClickListener(v -> {
            String monto = edt_monto.getText().toString();
            String telefono = edt_phone.getText().toString();

            // The phone number is checked before the amount, so focus goes to the first empty
            // field. Non-empty values pass without further checks.
            if (telefono.isEmpty()) {
                edt_phone.requestFocus();
                return;
            }

            if (monto.isEmpty()) {
                edt_monto.requestFocus();
                return;
            }

            // No server lookup in the phone flow: confirmation shows only what was typed.
            showDialogConfirm(telefono, monto);

        });

        Theme.tint(fab_done);

        CircleImageView img_provider = dialogNew.findViewById(R.id.img_provider);
        img_provider.setImageResource(provider.getIcon());

        dialogNew.findViewById(R.id.edt_phone).requestFocus();
        dialogNew.show();
    }

    public final void showDialogConfirm(String phone, String monto) {
        // This confirm dialog is local and not stored; its own buttons close it.
        Dialog dialog = new Dialog(App.activity());
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.recarga_dialog_confirm);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.dismiss());

        dialog.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            // The confirm dialog closes before the request. The entry dialog stays open until
            // success, so after a failure the user can edit and submit again.
            dialog.dismiss();
            request(phone, monto);
        });

        ((TextView) dialog.findViewById(R.id.telefono)).setText(phone);
        ((TextView) dialog.findViewById(R.id.provider)).setText(provider.getName());
        ((TextView) dialog.findViewById(R.id.monto)).setText(Empresa.moneda() + " " + monto);
        dialog.show();
    }

    public final void request(String phone, String monto) {

        Map<String, String> params = new HashMap<>();
        params.put("provider", provider.getId());
        // This request uses the keys "number" and "amount"; the electricity calls use "numero" and
        // "monto".
        params.put("number", phone);
        params.put("amount", monto);

        new HttpTask(SvMaster.urlRecargaNew(), params, new HttpTask.Callback() {
            @Override
            public void onBefore() {
                Loading.start();
            }

            @Override
            public void onComplete() {
                Loading.stop();
            }

            @Override
            public void onSuccess(Response response) {
                // A null response shows a generic processing error. A success closes the entry
                // dialog, plays the sound and shows the receipt. Any other response shows the
                // server's error through Notify.error.
                if (response.isNull()) {
                    Notify.error(Co.get(R.string.error_processing_data));
                } else if (response.isSuccess()) {
                    RecargaPhoneDialogFragment.this.dialogNew.dismiss();
                    Sound.recargaSuccess();
                    showDialogSuccess(response);
                } else {
                    Notify.error(response.getError());
                }
            }
        }).start();
    }

    /**
     * Fills the receipt from the response keys fecha, reference, authcode, telefono and monto;
     * monto gets the currency prefix.
     */
    public final void showDialogSuccess(Response response) {
        Dialog dialog = new Dialog(App.activity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.recarga_phone_dialog_success);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        ((TextView) dialog.findViewById(R.id.txv_fecha)).setText(response.get("fecha"));
        ((TextView) dialog.findViewById(R.id.txv_id)).setText(response.get("reference"));
        ((TextView) dialog.findViewById(R.id.txv_auth)).setText(response.get("authcode"));
        ((TextView) dialog.findViewById(R.id.txv_number)).setText(response.get("telefono"));
        ((TextView) dialog.findViewById(R.id.txv_monto)).setText(Empresa.moneda() + " " + response.get("monto"));

        dialog.findViewById(R.id.btn_print).setOnClickListener(view -> {
            // If the printer is not ready, the tap does nothing here.
            if (!App.isPrinterReady())
                return;

            // The phone receipt printer gets only the response, with no provider or customer.
            new PrinterRecargaPhone(response).print();
        });

        dialog.show();
    }

    /**
     * Same structure as showDialogNew, but with the electricity layout and a contract/meter number
     * field in place of the phone field.
     */
    public final void showDialogLuz() {

        dialogNew = new Dialog(getContext());
        dialogNew.setCancelable(true);
        dialogNew.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogNew.setContentView(R.layout.recarga_luz_dialog_new);

        dialogNew.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogNew.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        TextInputEditText edt_numero = dialogNew.findViewById(R.id.edt_numero);
        TextInputEditText edt_monto = dialogNew.findViewById(R.id.edt_monto);
        FloatingActionButton fab_done = dialogNew.findViewById(R.id.btn_ok);

        fab_done.setOnClickListener(v -> {
            String monto = edt_monto.getText().toString();
            String numero = edt_numero.getText().toString();

            // The number is checked before the amount; focus goes to the first empty field.
            if (numero.isEmpty()) {
                edt_numero.requestFocus();
                return;
            }

            if (monto.isEmpty()) {
                edt_monto.requestFocus();
                return;
            }

            // Unlike the phone flow, confirming first needs a server lookup.
            showDialogLuzConfirm(numero, monto);

        });

        Theme.tint(fab_done);

        CircleImageView img_provider = dialogNew.findViewById(R.id.img_provider);
        img_provider.setImageResource(provider.getIcon());

        dialogNew.findViewById(R.id.edt_numero).requestFocus();
        dialogNew.show();
    }

    /**
     * The lookup sends only the provider id and number. The typed amount waits in the closure
     * until requestLuz uses it.
     */
    public void showDialogLuzConfirm(String numero, String monto) {

        Map<String, String> params = new HashMap<>();
        params.put("provider", provider.getId());
        params.put("numero", numero);

        new HttpTask(SvMaster.urlRecargaLuzInfo(), params, new HttpTask.Callback() {
            @Override
            public void onBefore() {
                Loading.start();
            }

            @Override
            public void onComplete() {
                Loading.stop();
            }

            @Override
            public void onSuccess(Response response) {
                // Same three outcomes as request: null response, success, or the server's error
                // message.
                if (response.isNull()) {
                    Notify.error(Co.get(R.string.error_processing_data));
                } else if (response.isSuccess()) {

                    Dialog dialog = new Dialog(App.activity());
                    dialog.setCancelable(true);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.recarga_luz_dialog_confirm);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.dismiss());

                    // Closes this confirm dialog and sends the payment with the number and amount
                    // confirmed here.
                    dialog.findViewById(R.id.btn_ok).setOnClickListener(v -> {
                        dialog.dismiss();
                        requestLuz(numero, monto);
                    });

                    ((TextView) dialog.findViewById(R.id.cliente)).setText(response.get("customer"));
                    ((TextView) dialog.findViewById(R.id.provider)).setText(provider.getName());
                    ((TextView) dialog.findViewById(R.id.numero)).setText(numero);
                    ((TextView) dialog.findViewById(R.id.monto)).setText(Empresa.moneda() + " " + monto);
                    dialog.show();

                } else {
                    Notify.error(response.getError());
                }
            }
        }).start();
    }

    /**
     * Sends the provider id, number and typed amount to the electricity payment URL, bracketed by
     * the loading indicator.
     */
    public final void requestLuz(String numero, String monto) {

        Map<String, String> params = new HashMap<>();
        params.put("provider", provider.getId());
        params.put("numero", numero);
        params.put("monto", monto);

        new HttpTask(SvMaster.urlRecargaLuzNew(), params, new HttpTask.Callback() {
            @Override
            public void onBefore() {
                Loading.start();
            }

            @Override
            public void onComplete() {
                Loading.stop();
            }

            @Override
            public void onSuccess(Response response) {
                if (response.isNull()) {
                    Notify.error(Co.get(R.string.error_processing_data));
                } else if (response.isSuccess()) {
                    // Closes the entry dialog only after a successful payment; after a failure it
                    // stays open for another try.
                    RecargaPhoneDialogFragment.this.dialogNew.dismiss();
                    Sound.recargaSuccess();

                    // The electricity receipt is built inline from the response keys cliente,
                    // fecha, contrato, medidor, tarifa, total_mes, monto and kwh_recargados.
                    Dialog dialog = new Dialog(App.activity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.recarga_luz_dialog_success);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setCancelable(true);

                    ((TextView) dialog.findViewById(R.id.txv_cliente)).setText(response.get("cliente"));
                    ((TextView) dialog.findViewById(R.id.txv_fecha)).setText(response.get("fecha"));
                    ((TextView) dialog.findViewById(R.id.txv_contrato)).setText(response.get("contrato"));
                    ((TextView) dialog.findViewById(R.id.txv_medidor)).setText(response.get("medidor"));
                    ((TextView) dialog.findViewById(R.id.txv_tarifa)).setText(response.get("tarifa"));
                    ((TextView) dialog.findViewById(R.id.txv_mes)).setText(response.get("total_mes"));
                    ((TextView) dialog.findViewById(R.id.txv_monto)).setText(response.get("monto"));
                    ((TextView) dialog.findViewById(R.id.txv_recarga)).setText(response.get("kwh_recargados"));

                    dialog.findViewById(R.id.btn_print).setOnClickListener(view -> {
                        if (!App.isPrinterReady())
                            return;

                        // The provider field is read when print is tapped, so the receipt uses
                        // whichever provider is stored in the field at that moment.
                        new PrinterRecargaLuz(response, RecargaPhoneDialogFragment.this.provider).print();
                    });

                    dialog.show();
                } else {
                    Notify.error(response.getError());
                }
            }
        }).start();
    }
}
