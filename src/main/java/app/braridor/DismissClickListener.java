package app.braridor;

import android.view.View;

/**
 * Used by both close buttons. Every mode makes the same dismiss() call, so mode does not
 * change the result.
 */
public final class DismissClickListener implements View.OnClickListener {
    public final int mode;
    public final BraridorFragment fragment;

    public DismissClickListener(BraridorFragment f, int m) {
        mode = m;
        fragment = f;
    }

    @Override
    public final void onClick(View v) {
        BraridorFragment fragment = this.fragment;
        switch (mode) {
            default: {
                int noAction = BraridorFragment.NO_ACTION;
                fragment.dismiss();
                return;
            }
            case 0: {
                int noAction = BraridorFragment.NO_ACTION;
                fragment.dismiss();
                return;
            }
        }
    }
}
