package app.dialogs2;

import android.view.View;

import com.renvinor.app.MainActivity;

import utils.AppUtils;

import app.tickets.TicketDialogs;

/**
 * Main-screen entries: id 0 (drawer "maquina") opens the machine-ticket dialog and id 1 (drawer
 * "flash") the fast-play modes, both after closing the drawer. Any other id only dismisses the
 * bottom sheet and leaves the drawer as it is.
 */
public final class MenuClickListener
implements View.OnClickListener {

    public final int actionId;
    public final MainActivity activity;

    public MenuClickListener(MainActivity activity, int actionTypeId) {
        this.actionId = actionTypeId;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (this.actionId) {
            case 0: {
                MainActivity mainActivity = this.activity;
                mainActivity.closeDrawer();
                AppUtils.openMachine();
                return;
            }
            case 1: {
                MainActivity mainActivity = this.activity;
                mainActivity.closeDrawer();
                TicketDialogs.showPlayModes();
                return;
            }
            default: {
                MainActivity mainActivity = this.activity;
                mainActivity.bottomSheetDialog.dismiss();
            }
        }
    }
}
