/*
 * Routes a toggle button's click to BalanceFragment.toggleSection along with the matching detail
 * container. onViewCreated creates one listener per section, with codes 0 to 5 in the order
 * ventas, premios, comision, pagos, cobros and gastos, and the clicked button is the view that
 * rotates.
 */
package app.balance;

import android.view.View;

public final class SectionToggleListener implements View.OnClickListener {
    public final int action;
    public final BalanceFragment fragment;

    public SectionToggleListener(BalanceFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    // The action selects which section is expanded or collapsed
    @Override
    public final void onClick(View view) {
        int action = this.action;
        BalanceFragment fragment = this.fragment;
        switch (action) {
            case 0:
                BalanceFragment.toggleSection(fragment, view, fragment.expandVentasLayout);
                return;
            case 1:
                BalanceFragment.toggleSection(fragment, view, fragment.expandPremiosLayout);
                return;
            case 2:
                BalanceFragment.toggleSection(fragment, view, fragment.expandComisionLayout);
                return;
            case 3:
                BalanceFragment.toggleSection(fragment, view, fragment.expandPagosLayout);
                return;
            case 4:
                BalanceFragment.toggleSection(fragment, view, fragment.expandCobrosLayout);
                return;
            // Any code other than 0 to 4, negatives included, lands here, so gastos uses 5 and any
            // unexpected code also toggles gastos.
            default:
                BalanceFragment.toggleSection(fragment, view, fragment.expandGastosLayout);
                return;
        }
    }
}
