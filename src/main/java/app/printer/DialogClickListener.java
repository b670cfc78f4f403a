/*
 * One click listener for several dialog controls. The kind given at construction picks what to do
 * with target, which must be of the type that branch casts to. Most kinds dismiss a dialog, picker
 * or fragment. Kind 2 clears a text field, 3 resets a FormField, 4 toggles password masking, and
 * any other kind shows a VentaKeyboard for the tapped view.
 */
package app.printer;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.renvinor.app.ventas.VentaKeyboard;

import com.google.android.material.datepicker.MaterialDatePicker;

import app.recharge.InvoiceInfoCallback;
import app.dialogs2.AboutDialogFragment;
import fields.FormField;
import app.recharge.InvoiceDialogFragment;
import app.recharge.ListDialogFragment;
import app.recharge.PackageDialogFragment;
import app.recharge.RechargeProviderDialog;

public final class DialogClickListener implements
    View.OnClickListener {
    public final int kind; public final Object target;
    public DialogClickListener(int kind, Object target) {
        this.kind = kind; this.target = target;
    }
    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                ((BluetoothPrinter) target).dialog.dismiss();
                return;
            case 1:
                MaterialDatePicker datePicker = (MaterialDatePicker) target;

                datePicker.dismiss();
                return;
            case 2:
                // Clears the text in place and refreshes the end icon so it reflects the now-empty
                // field. A layout without an EditText is left unchanged.
                TextInputLayout inputField = (TextInputLayout) target;
                EditText editText = inputField.getEditText();
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    inputField.refreshEndIconDrawableState();
                }
                break;
            case 3:
                ((FormField) target).reset();
                return;
            case 4:
                // passwordVisible ends up true when the field currently uses
                // PasswordTransformationMethod. In that case the mask is removed by setting null;
                // otherwise the mask is applied.
                boolean passwordVisible;
                TextInputLayout toggle = (TextInputLayout) target;
                int cursor;
                TextView inputView = toggle.getEditText();
                if (inputView != null) {
                    // The selection end is saved before the transformation changes and restored
                    // after, so the caret stays in place. A value of -1 means there is no
                    // selection, and nothing is restored.
                    cursor = toggle.getEditText().getSelectionEnd();
                    inputView = toggle.getEditText();
                    passwordVisible = false;
                    if (inputView != null) {
                        if (toggle.getEditText().getTransformationMethod() instanceof PasswordTransformationMethod)
                            passwordVisible = true;
                    }
                    toggle.getEditText().setTransformationMethod(passwordVisible ?
                            null : PasswordTransformationMethod.getInstance());
                    if (cursor >= 0) {
                        toggle.getEditText().setSelection(cursor);
                    }
                    // Refreshes the end icon so its drawable state matches the new masking.
                    toggle.refreshEndIconDrawableState();
                }
                break;
            case 5:
                AboutDialogFragment aboutDialog = (AboutDialogFragment) target;
                aboutDialog.dismiss();
                return;
            case 6:
                PackageDialogFragment packageDialog = (PackageDialogFragment) target;
                packageDialog.dismiss();
                break;
            case 7:
                ListDialogFragment listDialog = (ListDialogFragment) target;
                listDialog.dismiss();
                return;
            case 8:
                InvoiceDialogFragment invoiceDialog = (InvoiceDialogFragment) target;
                invoiceDialog.dismiss();
                break;
            case 9:
                // target is the bill lookup reply that built the confirm dialog.
                InvoiceDialogFragment heldInvoiceDialog = ((InvoiceInfoCallback) target).fragment;

                // Dismisses only the confirm dialog held on that InvoiceDialogFragment, not the
                // fragment itself.
                heldInvoiceDialog.confirmDialog.dismiss();
                break;
            case 10:
                RechargeProviderDialog providerDialog = (RechargeProviderDialog) target;
                providerDialog.dismiss();
                return;
            // Every kind outside 0 to 10 ends here, so target must then be a VentaKeyboard.
            default:
                ((VentaKeyboard) target).show(view);
                return;
        }
    }
}
