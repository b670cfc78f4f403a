package app.dialogs2;

import android.app.Dialog;

import app.braridor.BraridorAdapter;
import app.braridor.BraridorFragment;
import app.database.DatabaseHelper;

import com.draronor.alert.FMAlert;
import com.renvinor.app.MainActivity;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.messages.Message;
import com.renvinor.app.ventas.SalesTotals;

/**
 * Work posted to the main thread; the kind picks the job and the type of target.
 * 14 shows a stored server message (Message), 15 refreshes the sales summary of the main screen
 * once a minute while it is in front (MainActivity), 17 closes a self-closing alert (Dialog),
 * 18 reloads the braridor list from the database (BraridorFragment).
 */
public final class PostedTask implements Runnable {

    public final int kind;
    public final Object target;

    public PostedTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 14: {
                Message message = (Message) target;
                new FMAlert(AppHelper.currentActivity, 0)
                        .setContentText(message.message.replaceAll("\\\\n", "<br>"))
                        .show();
                return;
            }
            case 15: {
                MainActivity activity = (MainActivity) target;
                SalesTotals.refreshTotals();
                activity.uiHandler.postDelayed(this, 60000L);
                return;
            }
            case 17: {
                Dialog alert = (Dialog) target;
                if (alert.isShowing()) alert.dismiss();
                return;
            }
            case 18: {
                BraridorAdapter adapter = ((BraridorFragment) target).adapter;
                adapter.items = DatabaseHelper.getNumerologia();
                adapter.notifyDataSetChanged();
                return;
            }
            default:
        }
    }
}
