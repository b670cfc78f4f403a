/*
 * Lets the user pay a bill: pick a provider from a two-column grid, enter an account number, have
 * the server look up the customer and amount, confirm, pay, and print a receipt. Control moves
 * through four steps, each started by the one before it. A grid click opens showDialogNew, whose
 * OK calls showDialogConfirm for the lookup, whose pay button calls request, whose success calls
 * showDialogSuccess. Later steps depend on state the earlier steps leave in fields. The provider,
 * the customer name and the two dialogs are stored as fields, so the steps only work in this
 * order.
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

import com.google.android.material.textfield.TextInputEditText;
import com.renvinor.app.R;
import com.renvinor.app.helper.App;
import com.renvinor.app.helper.Co;
import com.renvinor.app.helper.Notify;
import com.renvinor.app.helper.Response;
import com.renvinor.app.helper.Sound;
import com.renvinor.app.helper.Theme;
import com.renvinor.app.printer.PrinterRecargaFactura;
import com.renvinor.app.server.HttpTask;
import com.renvinor.app.util.Loading;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecargaFacturaDialogFragment extends DialogFragment {

    /**
     * Number-entry dialog, kept in a field so the confirm dialog's pay button can close it.
     * Replaced each time a provider is clicked.
     */
    public Dialog dialogNew;
    /**
     * Confirm dialog, kept in a field so request's success callback can close it. On failure it
     * stays open, and the user can press pay again.
     */
    public Dialog dialogConfirm;
    /**
     * Set by the grid click handler and read by every later step for its id, name and icon. Null
     * until the first click.
     */
    public RecargaProvider provider;
    /**
     * Customer name from the lookup response, reused by the success dialog and the receipt
     * printer.
     */
    public String cliente;
    public View layout;

    public RecargaFacturaDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the dialog title and applies the modal style before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragmentModalStyle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A transparent window background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stores the inflated view in layout, which onViewCreated uses; it is the same object as
        // the view argument there.
        layout = inflater.inflate(R.layout.recarga_provider_dialog, container, false);
        return layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        layout.findViewById(R.id.lyt_header).setBackgroundColor(Theme.getColor());

        layout.findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());
        ((TextView) layout.findViewById(R.id.txv_title)).setText("Pago de Factura");

        RecyclerView recyclerViewCompany = view.findViewById(R.id.recyclerView);
        recyclerViewCompany.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerViewCompany.setHasFixedSize(true);

        // Loads only the providers listed under the "facturas" key.
        List<RecargaProvider> providers = SvMaster.getProviders("facturas");

        //set data and list adapter
        RecargaProviderAdapter providerAdapter = new RecargaProviderAdapter(providers);
        recyclerViewCompany.setAdapter(providerAdapter);

        // on item list clicked
        providerAdapter.setOnItemClickListener((v, obj, position) -> {
            // Stored before showDialogNew, because that method reads provider.getIcon() right
            // away.
            provider = obj;
            showDialogNew();
        });
    }

    public final void showDialogNew() {

        // A fresh dialog is built on every click, so the number field always starts empty.
        dialogNew = new Dialog(getContext());
        dialogNew.setCancelable(true);
        dialogNew.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogNew.setContentView(R.layout.recarga_factura_dialog_new);

        dialogNew.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Opens the soft keyboard as soon as the dialog appears.
        dialogNew.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        TextInputEditText edt_numero = dialogNew.findViewById(R.id.edt_numero);

        dialogNew.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            String numero = edt_numero.getText().toString();

            // Only an empty field is rejected: focus goes back to it and no request is sent. Any
            // other text, including spaces, is sent as is.
            if (numero.isEmpty()) {
                edt_numero.requestFocus();
                return;
            }

            showDialogConfirm(numero);
        });

        ((TextView) dialogNew.findViewById(R.id.edt_numero)).setText("");

        CircleImageView img_provider = dialogNew.findViewById(R.id.img_provider);
        img_provider.setImageResource(provider.getIcon());

        dialogNew.findViewById(R.id.edt_numero).requestFocus();
        dialogNew.show();
    }

    public void showDialogConfirm(String numero) {

        // The lookup sends only the provider id and the account number; the amount comes from the
        // server.
        Map<String, String> params = new HashMap<>();
        params.put("provider", provider.getId());
        params.put("numero", numero);

        new HttpTask(SvMaster.urlRecargaFacturaInfo(), params, new HttpTask.Callback() {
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
                // Three outcomes. A null response shows a generic processing error. A success
                // builds the confirm dialog. Anything else shows the server's error message in a
                // dialog.
                if (response.isNull()) {
                    Notify.error(Co.get(R.string.error_processing_data));
                } else if (response.isSuccess()) {

                    cliente = response.get("customer");
                    // The amount is kept as the server's string and passed unchanged to request,
                    // so the amount paid equals the amount shown.
                    String monto = response.get("monto");
                    // Pending bill count; any value below 1 disables the pay button below.
                    int pendientes = response.getInt("pending");

                    dialogConfirm = new Dialog(App.activity());
                    dialogConfirm.setCancelable(true);
                    dialogConfirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogConfirm.setContentView(R.layout.recarga_factura_dialog_confirm);
                    dialogConfirm.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    dialogConfirm.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialogConfirm.dismiss());

                    dialogConfirm.findViewById(R.id.btn_ok).setOnClickListener(v -> {
                        // The entry dialog closes before the payment is sent; the confirm dialog
                        // stays until request succeeds.
                        dialogNew.dismiss();
                        request(numero, monto);
                    });

                    ((TextView) dialogConfirm.findViewById(R.id.txv_cliente)).setText(RecargaFacturaDialogFragment.this.cliente);
                    ((TextView) dialogConfirm.findViewById(R.id.txv_provider)).setText(provider.getName());
                    ((TextView) dialogConfirm.findViewById(R.id.txv_numero)).setText(numero);
                    ((TextView) dialogConfirm.findViewById(R.id.txv_monto)).setText("$ " + monto);
                    dialogConfirm.show();

                    // The confirm dialog is still shown when nothing is pending, but its pay
                    // button is disabled. The error dialog appears on top of it.
                    if (pendientes < 1) {
                        dialogConfirm.findViewById(R.id.btn_ok).setEnabled(false);
                        Notify.dialogError("No tiene facturas pendientes");
                    }

                } else {
                    Notify.dialogError(response.getError());
                }
            }
        }).start();
    }

    /**
     * Sends the provider id, number and the amount from the lookup to the payment URL, bracketed
     * by the loading indicator.
     */
    public final void request(String numero, String monto) {

        Map<String, String> params = new HashMap<>();
        params.put("provider", provider.getId());
        params.put("numero", numero);
        params.put("monto", monto);

        new HttpTask(SvMaster.urlRecargaFacturaNew(), params, new HttpTask.Callback() {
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
                    // The confirm dialog is closed only after a successful payment. The success
                    // sound plays and then the receipt dialog opens.
                    dialogConfirm.dismiss();
                    Sound.recargaSuccess();
                    showDialogSuccess(response);
                } else {
                    Notify.dialogError(response.getError());
                }
            }
        }).start();
    }

    /**
     * Fills the receipt from the response keys contrato, monto, auth_code and fecha, plus the
     * cliente field from the lookup.
     */
    public final void showDialogSuccess(Response response) {
        Dialog dialog = new Dialog(App.activity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.recarga_factura_dialog_success);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        ((TextView) dialog.findViewById(R.id.txv_cliente)).setText(cliente);
        ((TextView) dialog.findViewById(R.id.txv_number)).setText(response.get("contrato"));
        ((TextView) dialog.findViewById(R.id.txv_monto)).setText(response.get("monto"));
        ((TextView) dialog.findViewById(R.id.txv_auth)).setText(response.get("auth_code"));
        ((TextView) dialog.findViewById(R.id.txv_date)).setText(response.get("fecha"));

        dialog.findViewById(R.id.btn_print).setOnClickListener(view -> {
            // If the printer is not ready, the tap does nothing here.
            if (!App.isPrinterReady())
                return;

            // The printer gets the same response shown in the dialog, with the current provider
            // and customer.
            new PrinterRecargaFactura(response, provider, cliente).print();
        });

        dialog.show();
    }
}
