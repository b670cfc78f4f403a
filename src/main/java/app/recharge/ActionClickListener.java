/*
 * Runs one of five recharge flows on a click, chosen by the action index fixed at construction.
 * Actions 0 to 2 read input, build a form map and post it with HttpPostRequest: action 0 replies
 * to RechargeCallback, action 1 to MultiTargetListener with code 21, and action 2 to
 * RemittanceResultCallback. Action 3 replaces the remittance fragment's dialog with an amount form
 * wired to RemittanceClickListener. Any other value closes a report dialog and shows a
 * confirmation alert. The listener holds only its four final fields and builds a new request map
 * on each click.
 */
package app.recharge;

import android.view.WindowManager;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import app.dialogs.DialogManager;
import app.ui.listeners.MultiTargetListener;
import com.google.android.material.textfield.TextInputEditText;
import com.renvinor.app.R;
import com.renvinor.app.helper.ApiResponse;
import app.http.HttpPostRequest;
import utils.AppUtils;
import app.dialogs2.MultiCallback;

import java.util.HashMap;

/**
 * Click listener shared by several recharge dialogs.
 * The 'action' index selects which behaviour runs and how the three
 * parameters are interpreted.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Per action, target/first/second are: 0 package fragment with two input fields; 1 InvoiceInfoCallback
     * with number and amount; 2 remittance fragment, amount field and dialog; 3 result callback,
     * dialog and ApiResponse; any other value SalesReportDialog, dialog and RechargeRecord. Wrong
     * types throw ClassCastException.
     */
    public final int action;
    public final Object target, first, second;

    /**
     * Only stores the references, with action coming last in the argument list; nothing checks
     * their types until onClick casts them for that action.
     */
    public ActionClickListener(Object target, Object first, Object second, int action) {
        this.action = action;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    /**
     * Handles the click event on the associated view.
     * @param view The view that was clicked.
     */
    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                PackageDialogFragment parent = (PackageDialogFragment) target;
                TextInputEditText field0 = (TextInputEditText) first;
                TextInputEditText field1 = (TextInputEditText) second;


                // Both value and number come from the first field; the second field is read only
                // for the provider checked below.
                String value = field0.getText().toString();
                String number = field0.getText().toString();
                // An empty number sends no request; the dialog stays open and focus moves to the
                // first field.
                if (number.isEmpty()) {
                    field0.requestFocus();
                } else {
                    // Only for provider title wind_paquetes does extra take the second field's
                    // text; for any other provider it repeats the number, so the map always holds
                    // three entries.
                    String extra = "wind_paquetes".equals(parent.provider.title) ? field1.getText().toString() : value;
                    HashMap map = new HashMap<>();
                    map.put("provider", parent.provider.title);
                    map.put("number", number);
                    map.put("extra", extra);
                    // RechargeCallback with action 0 receives the reply and turns the returned
                    // plans into a numbered choice list for this package fragment.
                    new HttpPostRequest("https://api.example/ext/pos/recarga_data/planes", map,
                            new RechargeCallback(parent, 0)).execute();
                }
            }
            break;
            case 1: {
                InvoiceInfoCallback parent = (InvoiceInfoCallback) target;
                String number = (String) first;
                String amount = (String) second;

                // parent.fragment's dialog must be set, because that dialog is dismissed before the
                // request goes out.
                InvoiceDialogFragment form = parent.fragment;
                form.dialog.dismiss();

                // This is the same fragment as form above; its provider title names the provider
                // in the request.
                InvoiceDialogFragment parentFragment = parent.fragment;
                HashMap map = new HashMap<>();
                map.put("provider", parentFragment.provider.title);
                map.put("numero", number);
                map.put("monto", amount);
                new HttpPostRequest("https://api.example/ext/pos/recarga_factura/new", map,
                        new MultiTargetListener(21, parentFragment)).execute();
            }
            break;
            case 2: {
                RemittanceFragment parent = (RemittanceFragment) target;
                TextInputEditText field0 = (TextInputEditText) first;
                Dialog dialog = (Dialog) second;

                final int code = RemittanceFragment.RESULT_CODE;

                String amount = field0.getText().toString();
                // An empty amount leaves the dialog open with focus on the field; the dialog is
                // dismissed only when a request is about to go out.
                if (amount.isEmpty()) {
                    field0.requestFocus();
                } else {
                    dialog.dismiss();
                    HashMap map = new HashMap<>();
                    map.put("provider", parent.provider.title);
                    map.put("monto", amount);
                    map.put("pais", "4");
                    new HttpPostRequest("https://api.example/ext/pos/recarga_remesa/info", map,
                            new RemittanceResultCallback(parent, 0)).execute();
                }
            }
            break;
            case 3: {
                RemittanceResultCallback parent = (RemittanceResultCallback) target;
                Dialog dialog = (Dialog) first;
                ApiResponse result = (ApiResponse) second;

                // The passed dialog closes first, and the new form below is stored in
                // fragment.dialog, replacing whatever dialog that field held.
                dialog.dismiss();

                final int code = RemittanceFragment.RESULT_CODE;

                RemittanceFragment fragment = parent.fragment;
                (fragment.dialog = new Dialog(fragment.requireContext())).setCancelable(true);
                // requestWindowFeature must come before setContentView or Android throws, and
                // setContentView must come before findViewById can find the button.
                fragment.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                fragment.dialog.setContentView(R.layout.recarga_money_form_dialog_new);
                fragment.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                fragment.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                // The button's listener receives the fragment and the ApiResponse from second, so
                // a later tap acts on that response.
                fragment.dialog.findViewById(R.id.btn_procesar)
                        .setOnClickListener(new RemittanceClickListener(fragment, result, 0));
                fragment.dialog.show();
            }
            break;
            default: {
                SalesReportDialog parent = (SalesReportDialog) target;
                Dialog dialog = (Dialog) first;
                RechargeRecord record = (RechargeRecord) second;

                final int mode = SalesReportDialog.DEFAULT_MODE;

                // The report dialog passed as first closes before the alert opens.
                dialog.dismiss();
                // Nothing is voided here. The record travels with MultiCallback kind 2 and is
                // acted on only if the user confirms.
                DialogManager.showAlert(parent.requireActivity(), new MultiCallback(parent, 2, record),
                        AppUtils.getString(R.string.recarga_void_confirm), null,
                        AppUtils.getString(R.string.proceder_yes));
            }
            break;
        }
    }
}
