package app.dialogs;

import android.view.View;
import android.widget.EditText;

/**
 * Save button of DialogManager's input dialogs. Kind 0 is the number input, 1 the "combinar"
 * input (at least three pairs of digits), 2 the amount input, 3 the MAC address input (complete
 * AA:BB:CC:DD:EE:FF), 4 the ticket number input (exactly maxLength digits) and 5 the plain input.
 * A value that is not complete leaves the dialog open.
 */
public final class JugadaAdapter implements View.OnClickListener {

    public final EditText input;
    public final int kind;

    public JugadaAdapter(EditText input, int kind) {
        this.input = input;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        String text = input.getText().toString();
        switch (kind) {
            case 0:
                DialogManager.numeroDialog.dismiss();
                DialogManager.inputListener.onTextEntered(text.replaceAll("[^\\d.]", ""));
                return;
            case 1: {
                String digits = text.replaceAll("[^\\d]", "");
                if (digits.length() >= 6) {
                    DialogManager.combinarDialog.dismiss();
                    DialogManager.inputListener.onTextEntered(digits);
                }
                return;
            }
            case 2: {
                double amount;
                try {
                    amount = Double.parseDouble(text.replaceAll("[^\\d.]", ""));
                } catch (NumberFormatException e) {
                    return;
                }
                DialogManager.montoDialog.dismiss();
                DialogManager.amountListener.onAmountEntered(amount);
                return;
            }
            case 3:
                if (text.length() == 17) {
                    DialogManager.secondInputDialog.dismiss();
                    DialogManager.inputListener.onTextEntered(text);
                }
                return;
            case 4: {
                String digits = text.replaceAll("[^\\d]", "");
                if (digits.length() == DialogManager.maxLength) {
                    DialogManager.ticketDialog.dismiss();
                    DialogManager.inputListener.onTextEntered(digits);
                }
                return;
            }
            default:
                DialogManager.inputDialog.dismiss();
                DialogManager.inputListener.onTextEntered(text.replaceAll("[^\\d.]", ""));
        }
    }
}
