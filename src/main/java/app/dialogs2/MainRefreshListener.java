package app.dialogs2;

import com.renvinor.app.MainActivity;

import z4.UpdateListener;

public final class MainRefreshListener
implements UpdateListener {

    public final MainActivity activity;

    public MainRefreshListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onUpdate() {
        // Every update refreshes the sales totals, so ventasFragment must be set before updates
        // arrive.
        this.activity.ventasFragment.refreshTotals();
    }
}
