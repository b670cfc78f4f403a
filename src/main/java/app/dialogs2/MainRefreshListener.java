package app.dialogs2;

import com.renvinor.app.MainActivity;

import z4.PrinterService;

public final class MainRefreshListener
implements PrinterService {

    public final MainActivity activity;

    public MainRefreshListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void cancel() {
        // Every close of the dialog refreshes the sales totals, so ventasFragment must be set
        // before a dialog closes.
        this.activity.ventasFragment.refreshTotals();
    }
}
