/*
 * Callback interface that receives the numeric amount entered in an amount dialog.
 */
package app.dialogs;

public interface AmountListener {
    void onAmountEntered(double amount);
}
