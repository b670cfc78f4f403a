/*
 * Routes a click on one of the ticket screen's buttons to an action on a JugadasFragment, chosen
 * by the integer code fixed at construction. Code 0 closes the screen, 1 starts copying the
 * ticket, 2 prints it, 3 shares it, and any other code asks to void it. The copy and void paths do
 * not act at once: they open a dialog and pass the follow-up to a TicketCallback in mode 3 or 4,
 * so the item order and modes here must stay in step with that class.
 */
package app.ticket;

import android.view.View;

import app.dialogs.ComboItem;
import app.dialogs.DialogManager;
import app.printing.TicketShare;

import com.renvinor.app.R;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.helper.CompatUtils;
import com.renvinor.app.model.AppConfig;

import java.util.ArrayList;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final JugadasFragment activity;

    public ActionClickListener(JugadasFragment activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                activity.dismiss();
                return;
            case 1:
                if (AppConfig.isDemo()) {
                    activity.finishCopy();
                } else {
                    // The order of these items is the index TicketCallback.onIndexSelected
                    // receives: 0 copies as is, 1 changes the amount, 2 picks another lottery.
                    ArrayList list = new ArrayList<>();
                    list.add(new ComboItem(AppHelper.getString(R.string.copy_same)));
                    list.add(new ComboItem(AppHelper.getString(R.string.copy_change_monto)));
                    // Changing the lottery is only offered when the ticket uses a single lottery format
                    if (JugadaStore.getLotteryNames(activity.items).size() == 1) {
                        list.add(new ComboItem(AppHelper.getString(R.string.copy_change_loteria)));
                    }
                    DialogManager.showIndexList(list, new TicketCallback(activity, 3));
                }
                return;
            case 2:
                activity.printTicket();
                return;
            // The third TicketShare argument is 1 only outside demo mode with
            // SETTING_WHATSAPP_TYPE set to 2; demo mode or any other setting, 0 when unset, gives
            // 0.
            case 3:
                (AppConfig.isDemo() ? new TicketShare(activity.ticket, activity.salesAdapter.items, 0)
                        : 2 == CompatUtils.getIntPref("SETTING_WHATSAPP_TYPE", 0) ? new TicketShare(activity.ticket, activity.salesAdapter.items, 1)
                        : new TicketShare(activity.ticket, activity.salesAdapter.items, 0)).shareTicket();
                return;
            default:
                DialogManager.showAlert(activity.getActivity(), new TicketCallback(activity, 4),
                        AppHelper.getString(R.string.ticket_anular_confirm), null,
                        AppHelper.getString(R.string.delete_confirm_yes));
                return;
        }
    }
}
