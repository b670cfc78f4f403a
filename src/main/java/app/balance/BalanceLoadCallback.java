package app.balance;

import com.renvinor.app.util.SwipeListener;

/**
 * Only an upward swipe does anything. It dismisses the dialog as the close button does.
 */
public final class BalanceLoadCallback implements SwipeListener {
    public final BalanceFragment fragment;

    public BalanceLoadCallback(BalanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSwipeLeft() {
    }

    @Override
    public final void onSwipeRight() {
    }

    @Override
    public final void onSwipeUp() {
        this.fragment.dismiss();
    }

    @Override
    public final void onSwipeDown() {
    }
}
