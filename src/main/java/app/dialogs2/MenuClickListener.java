package app.dialogs2;

import android.view.View;

import com.renvinor.app.MainActivity;

import o6.AppUtils;

import app.tickets.TicketDialogs;

/**
 * Ids 0 and 1 close the drawer and then open a screen. Any other id only dismisses the bottom
 * sheet and leaves the drawer as it is.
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
                int n = MainActivity.defaultCode;
                mainActivity.closeDrawer();
                AppUtils.showDeviceInfo();
                return;
            }
            case 1: {
                MainActivity mainActivity = this.activity;
                int n = MainActivity.defaultCode;
                mainActivity.closeDrawer();
                TicketDialogs.showPlayModes();
                return;
            }
            default: {
                MainActivity mainActivity = this.activity;
                int n = mainActivity.defaultCode;
                mainActivity.bottomSheetDialog.dismiss();
            }
        }
    }
}
