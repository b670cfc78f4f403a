/*
 * Handles clicks on the balance dialog's two header buttons, which BalanceFragment wires with code
 * 0 for close and code 1 for reload. The code is fixed at construction, and reload goes through
 * loadBalance, so it keeps that method's online check.
 */
package app.balance;

import android.view.View;

public final class BalanceButtonListener implements View.OnClickListener {
    public final int action;
    public final BalanceFragment fragment;

    public BalanceButtonListener(BalanceFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    // Action 0 closes the dialog, any other action reloads the balance
    @Override
    public final void onClick(View view) {
        int action = this.action;
        BalanceFragment fragment = this.fragment;
        switch (action) {
            case 0: {
                fragment.dismiss();
                return;
            }
            default: {
                fragment.loadBalance();
                return;
            }
        }
    }
}
