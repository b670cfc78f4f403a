package com.renvinor.app.pagosp;

import android.view.View;

/**
 * One listener class serves two buttons. Kind 0 dismisses the fragment; 1 and any
 * other value reload payments.
 */
public final class ActionClickListener implements View.OnClickListener {

    public final int kind;
    public final PaymentsFragment fragment;
    public ActionClickListener(PaymentsFragment f, int k) {
        kind = k;
        fragment = f;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                fragment.dismiss();
                break;
            case 1:
            default:
                fragment.loadPayments();
                break;
        }
    }
}
