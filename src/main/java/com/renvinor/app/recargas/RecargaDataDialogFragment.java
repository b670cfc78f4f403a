/*
 * Runs the data-package recharge flow as a chain of dialogs. The fragment shows a two-column grid
 * of "paquetitos" providers, and a tap stores the provider in a field and opens an entry dialog
 * for the phone number. Its OK button calls requestInfo, which fetches plans and shows them as a
 * list. Picking one opens a confirmation whose OK calls request to submit the purchase; on success
 * the entry dialog closes and a printable receipt appears. The provider and dialogNew fields carry
 * state between these steps, so each later step relies on a provider having been picked and the
 * entry dialog having been opened.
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

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.renvinor.app.R$id;
import com.renvinor.app.R$layout;
import com.renvinor.app.R$string;
import com.renvinor.app.R$style;
import com.renvinor.app.dialog.InputDialog;
import com.renvinor.app.dialog.ListItem;
import com.renvinor.app.helper.App;
import com.renvinor.app.helper.Co;
import com.renvinor.app.helper.Notify;
import com.renvinor.app.helper.Response;
import com.renvinor.app.helper.Sound;
import com.renvinor.app.helper.Theme;
import com.renvinor.app.printer.PrinterRecargaData;
import com.renvinor.app.server.HttpTask;
import com.renvinor.app.util.Loading;
import com.renvinor.app.util.Log;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecargaDataDialogFragment extends DialogFragment {

    /**
     * The inflated view is kept so onViewCreated can look up its children through it.
     */
    public View layout;
    /**
     * Provider picked in the grid; every request and dialog after the pick reads this field.
     */
    public RecargaProvider provider;
    /**
     * Entry dialog created by showDialogNew; request dismisses it after a successful purchase.
     */
    public Dialog dialogNew;

    public RecargaDataDialogFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.w("onCreate");
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE with the app dialog style is set in onCreate, before the dialog is
        // created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R$style.DialogFragmentStyle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.w("onCreateDialog");
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setCancelable(true);

        // Back or a tap outside closes the provider grid.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.w("onCreateView");
        layout = inflater.inflate(R$layout.recarga_provider_dialog, container, false);

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.w("onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        ( (View) layout.findViewById(R$id.lyt_header)).setBackgroundColor(Theme.getColor());
        layout.findViewById(R$id.btn_close).setOnClickListener(v1 -> dismiss());

        ((TextView) layout.findViewById(R$id.txv_title)).setText("Recarga Paquetito");

        RecyclerView recyclerViewCompany = view.findViewById(R$id.recyclerView);
        recyclerViewCompany.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerViewCompany.setHasFixedSize(true);

        // Only providers of the "paquetitos" group are listed, and the adapter receives them
        // directly.
        List<RecargaProvider> providers = SvMaster.getProviders("paquetitos");
        RecargaProviderAdapter providerAdapter = new RecargaProviderAdapter(providers);
        recyclerViewCompany.setAdapter(providerAdapter);

        // The tap records the chosen provider before opening the entry dialog, which reads it for
        // the icon and for the extra field.
        providerAdapter.setOnItemClickListener((v, obj, position) -> {
            provider = obj;
            showDialogNew();
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public final void showDialogNew() {
        dialogNew = new Dialog( getContext() );
        dialogNew.setCancelable(true);
        dialogNew.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogNew.setContentView(R$layout.recarga_data_dialog_new);
        dialogNew.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT) );

        // The keyboard is asked to show as soon as the dialog opens, since the phone field gets
        // focus below.
        dialogNew.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        final TextInputEditText txt_phone = dialogNew.findViewById(R$id.edt_phone);

        final TextInputEditText txt_extra = dialogNew.findViewById(R$id.edt_extra);

        dialogNew.findViewById(R$id.btn_ok).setOnClickListener(v -> {
            // extra starts as the phone text and is replaced by the extra field only for the
            // wind_paquetes provider, the only one for which that field is visible.
            String extra = txt_phone.getText().toString();
            String number = txt_phone.getText().toString();
            // An empty number keeps the dialog open and moves focus back to the phone field
            // instead of calling the server.
            if (number.isEmpty()) {
                txt_phone.requestFocus();
                return;
            }

            // extra
            if ("wind_paquetes".equals( provider.getId() )) {
                extra = txt_extra.getText().toString();
            }

            requestInfo(number, extra);
        });

        ((CircleImageView) dialogNew.findViewById(R$id.img_provider)).setImageResource( provider.getIcon() );

        // The extra field is shown only for wind_paquetes and hidden with GONE, taking no space,
        // for the others.
        if ("wind_paquetes".equals( provider.getId() )) {
            dialogNew.findViewById(R$id.lyt_extra).setVisibility(View.VISIBLE);
        } else {
            dialogNew.findViewById(R$id.lyt_extra).setVisibility(View.GONE);
        }

        dialogNew.findViewById(R$id.edt_phone).requestFocus();

        dialogNew.show();
    }

 /**
  * number is the subscription text returned with the plans, not the typed phone number; plan is
  * one map from that response, read here by its nombre and precio keys.
  */
 public void showDialogConfirm(String number, Map plan) {
     Log.i("showDialogConfirm()");
        final Dialog dialog = new Dialog( App.activity() );
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R$layout.recarga_data_dialog_confirm);
        dialog.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT) );

        dialog.findViewById(R$id.btn_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R$id.btn_ok).setOnClickListener(v -> {
            // The confirmation closes before the purchase request starts; on failure the entry
            // dialog stays open for another try.
            dialog.dismiss();
            request(number, plan);
        });

        ((TextView) dialog.findViewById(R$id.provider)).setText( provider.getName() );
        ((TextView) dialog.findViewById(R$id.telefono)).setText( number );
        ((TextView) dialog.findViewById(R$id.plan)).setText( (String) plan.get( "nombre" ) );
        ((TextView) dialog.findViewById(R$id.precio)).setText("$" + plan.get( "precio" ));

        dialog.show();
     }

    /**
     * Posts the provider id, number and extra to the plans URL, and Loading wraps the call through
     * onBefore and onComplete.
     */
    public final void requestInfo(final String number, final String extra) {
        Map<String, String> params = new HashMap<>();
        params.put("provider", provider.getId() );
        params.put("number", number );
        params.put("extra",  extra);

        new HttpTask(
                SvMaster.urlRecargaDataPlanes(),
                params,
                new HttpTask.Callback() {
                    @Override
                    public void onBefore() {
                        Loading.start();
                    }
                    @Override
                    public void onComplete() {
                        Loading.stop();
                    }
                    @Override
                    public void onSuccess(final Response result) {
                        Log.d(result.asString());

                        // A null response shows a generic processing error; an unsuccessful one
                        // shows the server's error text.
                        if (result.isNull()) {
                            Notify.error( Co.get(R$string.error_processing_data) );
                            return;
                        }
                        if (result.isSuccess()) {
                            final String subscriptionText = result.get("subscription");
                            // planes keeps the response order, so the position picked in the list
                            // indexes the same map: the item labelled "2) ..." is planes.get(1).
                            List<Map <String, String> > planes = result.listMap("planes");

                            List<ListItem> items = new ArrayList<>();

                            int count = 0;
                            for (Map<String, String> plan: planes) {
                                // count is incremented before use, so labels are numbered from 1
                                // while list positions start at 0.
                                count++;
                                items.add(new ListItem(count + ") " + plan.get("nombre") + " $" + plan.get("precio")));
                            }

                            InputDialog.list(items, (item, position) ->
                                    showDialogConfirm( subscriptionText, planes.get( position) ));

                        } else {
                            Notify.error(result.getError());
                        }
                    }
                }).start();
    }

    /**
     * Sends the provider, the number and the chosen plan's price, name and id, read from the keys
     * precio, nombre and id; a non-String value there fails the cast before anything is sent.
     */
    public final void request(final String numero, final Map plan) {
        Map<String, String> params = new HashMap<>();
        params.put("provider", provider.getId() );
        params.put("number", numero );
        params.put("price",  (String) plan.get("precio"));
        params.put("plan",  (String) plan.get("nombre"));
        params.put("plan_id",  (String) plan.get("id"));

        new HttpTask(
                SvMaster.urlRecargaDataNew(),
                params,
                new HttpTask.Callback() {
                    @Override
                    public void onBefore() {
                        Loading.start();
                    }
                    @Override
                    public void onComplete() {
                        Loading.stop();
                    }
                    @Override
                    public void onSuccess(final Response result) {
                        if (result.isNull()) {
                            Notify.error( Co.get(R$string.error_processing_data) );
                            return;
                        }
                        if (result.isSuccess()) {
                            // Success closes the entry dialog, plays the recharge sound and shows
                            // the receipt built from the response.
                            dialogNew.dismiss();
                            Sound.recargaSuccess();
                            showDialogSuccess(result);

                        } else {
                            Notify.error(result.getError());
                        }
                    }
                }).start();
    }

    /**
     * The receipt fields come from the response keys number, plan, authcode, date and price.
     */
    public final void showDialogSuccess(final Response data) {
        final Dialog dialog = new Dialog( App.activity() );
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R$layout.recarga_data_dialog_success);
        dialog.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT) );
        dialog.setCancelable(true);

        ((TextView) dialog.findViewById(R$id.number)).setText( data.get("number") );
        ((TextView) dialog.findViewById(R$id.plan)).setText( data.get("plan") );
        ((TextView) dialog.findViewById(R$id.auth)).setText( data.get("authcode") );
        ((TextView) dialog.findViewById(R$id.date)).setText( data.get("date") );
        ((TextView) dialog.findViewById(R$id.monto)).setText( data.get("price") );


        dialog.findViewById(R$id.btn_print).setOnClickListener( view -> {
            // Printing is skipped when the printer is not ready, and the receipt stays open so the
            // button can be pressed again; otherwise the same response is passed to the receipt
            // printer.
            if (!App.isPrinterReady() ) {
                return;
            }

            PrinterRecargaData printer = new PrinterRecargaData(data);
            printer.print();

        });

        dialog.show();
    }
}
