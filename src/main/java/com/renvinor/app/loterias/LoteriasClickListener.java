/*
 * Routes clicks on the dialog's two header buttons to LoteriasFragment: mode 0 dismisses the
 * dialog, and any other mode reloads the lottery list.
 */
package com.renvinor.app.loterias;

import android.view.View;

public final class LoteriasClickListener implements View.OnClickListener {

    public final int mode;
    public final LoteriasFragment fragment;

    public LoteriasClickListener(LoteriasFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Mode is fixed at construction; LoteriasFragment passes 0 for btn_close and 1 for
        // btn_reload.
        switch (mode) {
            case 0: // btn_close
                fragment.dismiss();
                break;

            default: // btn_reload
                fragment.reloadLotteries();
                break;
        }
    }
}
