/*
 * Runnable that performs one deferred UI step on a VentaFragment, chosen by the action code fixed
 * at construction: 0 moves focus to the number input, and any other value hides the progress
 * layout.
 */
package com.renvinor.app.ventas;

import android.view.View;

public final class DelayedViewAction implements Runnable
{
    public final int action;
    public final VentaFragment screen;

    public DelayedViewAction(VentaFragment screen, int action)
    {
        this.action = action;
        this.screen = screen;
    }

    @Override // java.lang.Runnable
    public final void run()
    {
        int action = this.action;
        VentaFragment screen = this.screen;
        switch (action) {
            case 0:
                screen.numeroInput.requestFocus();
                return;
            default:
                screen.progressLayout.setVisibility(View.GONE);
                return;
        }
    }
}
