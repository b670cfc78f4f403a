/*
 * Validates a number and an amount from the RechargeProviderDialog form and then, by action,
 * either asks the server for account data or opens a confirmation dialog. Number is checked before
 * amount, and the first empty field gets focus with nothing else happening. Action 0 posts
 * provider and number to the recarga_luz info endpoint and passes number and amount to
 * ElectricityInfoCallback. Any other action shows recarga_dialog_confirm, whose OK button hands
 * the raw texts to FormClickHandler code 2.
 */
package app.recharge;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.renvinor.app.R;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.model.AppConfig;
import app.http.HttpPostRequest;
import utils.AppUtils;

import app.dialogs.DismissClickListener;
import app.dialogs.FormClickHandler;

import java.util.HashMap;

public final class SubmitClickListener implements View.OnClickListener {
    public final int action;

    public final RechargeProviderDialog fragment;
    public final TextInputEditText numberField, amountField;

    /**
     * The amount field comes before the number field here, the reverse of the field declaration;
     * swapping the arguments would validate and send the wrong texts.
     */
    public SubmitClickListener(RechargeProviderDialog fragment, TextInputEditText amountField, TextInputEditText numberField, int action) {
        this.action = action;
        this.fragment = fragment;

        this.amountField = amountField;
        this.numberField = numberField;
    }

    @Override
    public final void onClick(View v) {
        TextInputEditText phoneField = numberField;
        TextInputEditText amountField_ = amountField;

        switch (action) {
            case 0: {

                String amount = amountField_.getText().toString();
                String number = phoneField.getText().toString();
                if (number.isEmpty()) {
                    phoneField.requestFocus();
                } else if (amount.isEmpty()) {
                    amountField_.requestFocus();
                } else {
                    // Only provider and number are posted; the amount reaches the next step
                    // through ElectricityInfoCallback, not through the request.
                    HashMap map = new HashMap<>();
                    map.put("provider", fragment.provider.title);
                    map.put("numero", number);
                    new HttpPostRequest("https://api.example/ext/pos/recarga_luz/info", map,
                            new ElectricityInfoCallback(fragment, number, amount)).execute();
                }
            }
            break;
            default: {

                String amount = amountField_.getText().toString();
                String number = phoneField.getText().toString();
                if (number.isEmpty()) {
                    phoneField.requestFocus();
                } else if (amount.isEmpty()) {
                    amountField_.requestFocus();
                } else {
                    double parsedAmount;
                    try {
                        parsedAmount = Double.parseDouble(amount);
                    } catch (NumberFormatException e) {
                        amountField_.requestFocus();
                        return;
                    }
                    Dialog dialog = new Dialog(AppHelper.currentActivity);
                    dialog.setCancelable(true);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.recarga_dialog_confirm);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // The labels set below show the number, the provider subtitle rather than the
                    // title used in requests, and the parsed amount formatted by
                    // AppUtils.formatAmount after the currency symbol.
                    dialog.findViewById(R.id.btn_cancel).setOnClickListener(new DismissClickListener(dialog, 3));
                    // Number and amount go on as raw text. An amount that does not parse, such
                    // as "10,5", returns focus to the amount field before the dialog is built;
                    // "10.5" parses.
                    dialog.findViewById(R.id.btn_ok).setOnClickListener(new FormClickHandler(fragment, dialog, number, amount, 2));
                    ((TextView) dialog.findViewById(R.id.telefono)).setText(number);
                    ((TextView) dialog.findViewById(R.id.provider)).setText(fragment.provider.subtitle);
                    ((TextView) dialog.findViewById(R.id.monto))
                            .setText(AppConfig.getCurrencySymbol() + " " + AppUtils.formatAmount(parsedAmount));
                    // show comes last, so every label is filled and both buttons are wired before
                    // the dialog appears.
                    dialog.show();
                }
            }
            break;
        }
    }
}
