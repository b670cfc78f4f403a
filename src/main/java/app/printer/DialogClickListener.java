package app.printer;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.d_2;

import com.google.android.material.datepicker.m_2;

import app.adapter.MultiHolder;
import app.dialogs2.AboutDialogFragment;
import fields.FormField;
import fields.InputField;
import fields.PasswordToggle;
import app.recharge.InvoiceDialogFragment;
import app.recharge.ListDialogFragment;
import app.recharge.PackageDialogFragment;
import app.recharge.RechargeProviderDialog;

public final class DialogClickListener implements
    View.OnClickListener {
    /**
     * kind selects which dialog or field action runs, and target is cast to match.
     */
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
                m_2 datePicker = (m_2) target;

                datePicker.a0();
                throw null;
            case 2:
                InputField inputField = (InputField) target;
                EditText editText = inputField.editText;
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    // The field state is refreshed only when an EditText exists, even if its text
                    // was null.
                    inputField.refreshState();
                }
                break;
            case 3:
                ((FormField) target).reset();
                return;
            case 4:
                boolean passwordVisible;
                PasswordToggle toggle = (PasswordToggle) target;
                int cursor;
                TextView inputView = toggle.input;
                if (inputView != null) {
                    // The cursor is saved because changing the transformation method resets the
                    // selection.
                    cursor = toggle.input.getSelectionEnd();
                    inputView = toggle.input;
                    passwordVisible = false;
                    if (inputView != null) {
                        // Despite the name, this is true when the text is currently masked, and
                        // masking is then removed.
                        if (toggle.input.getTransformationMethod() instanceof PasswordTransformationMethod)
                            passwordVisible = true;
                    }
                    toggle.input.setTransformationMethod(passwordVisible ?
                            null : PasswordTransformationMethod.getInstance());
                    // getSelectionEnd returns -1 when there is no selection, and that case is
                    // skipped.
                    if (cursor >= 0) {
                        toggle.input.setSelection(cursor);
                    }
                    toggle.refreshState();
                }
                break;
            case 5:
                AboutDialogFragment aboutDialog = (AboutDialogFragment) target;
                aboutDialog.T(false, false);
                return;
            case 6:
                PackageDialogFragment packageDialog = (PackageDialogFragment) target;
                packageDialog.T(false, false);
                break;
            case 7:
                ListDialogFragment listDialog = (ListDialogFragment) target;
                listDialog.T(false, false);
                return;
            case 8:
                InvoiceDialogFragment invoiceDialog = (InvoiceDialogFragment) target;
                invoiceDialog.T(false, false);
                break;
            case 9:
                // target must be a MultiHolder whose secondary is an InvoiceDialogFragment.
                InvoiceDialogFragment heldInvoiceDialog = (InvoiceDialogFragment) ((MultiHolder) target).secondary;

                heldInvoiceDialog.confirmDialog.dismiss();
                break;
            case 10:
                RechargeProviderDialog providerDialog = (RechargeProviderDialog) target;
                providerDialog.T(false, false);
                return;
            default:
                ((d_2) target).z(view);
                return;
        }
    }
}
