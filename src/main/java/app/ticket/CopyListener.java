/*
 * Finishes the copy-to-another-lottery flow on a JugadasFragment. When lotteries are chosen, the
 * ticket's bets are rebuilt once per chosen lottery and put into the fragment's sales list, then a
 * dialog offers to make the copy or change its amount. It also acts as a swipe listener whose
 * upward swipe closes the fragment, while the other swipes do nothing.
 */
package app.ticket;

import app.dialogs.DialogManager;
import app.dialogs.LotteryListener;
import app.tls.AppLogger;
import com.renvinor.app.helper.AppHelper;
import app.ui.sheet.AppCallbacks;

import com.renvinor.app.R;
import com.renvinor.app.util.SwipeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public final class CopyListener implements SwipeListener, LotteryListener {
    public final JugadasFragment host;
    public final int mode;

    // Copies every distinct bet of the ticket onto each selected lottery id.
    @Override
    public final void onItemsChanged(ArrayList ids) {
        AppLogger.debug("ids len: " + ids.size());

        // An empty selection leaves the list untouched and opens no dialog.
        if (ids.size() > 0) {

            // Bets are deduplicated by game code joined to number, keeping the first seen, so its
            // amount and type are copied and its own lottery id is dropped. Example: game Q,
            // number 12 in lotteries 1 and 2 with ids [5, 6] yields two bets, Q 12 in lottery 5
            // and in 6.
            final HashMap bets = new HashMap<>();
            for (Bet num : host.salesAdapter.getUnselectedItems()) {
                String key = num.game + num.number;
                if (!bets.containsKey(key)) {
                    bets.put(key, num);
                }
            }

            ArrayList items = new ArrayList<>();
            for (int id : (ArrayList<Integer>) ids) {
                // HashMap key order is unspecified, so the copies within each lottery come out in
                // no fixed order.
                for (String key : (Set<String>) bets.keySet()) {
                    Bet obj = (Bet) bets.get(key);

                    Bet tmp_bet = new Bet(id, obj.number, obj.amount, obj.game, obj.type);
                    items.add(tmp_bet);
                }
            }
            // The adapter's own list object is cleared and refilled in place, so the adapter shows
            // the new bets once notified.
            ArrayList adapterItems = host.salesAdapter.items;
            adapterItems.clear();
            adapterItems.addAll(items);
            host.salesAdapter.notifyDataSetChanged();
            String[] options = new String[]{AppHelper.getString(R.string.copy_make), AppHelper.getString(R.string.copy_change_monto)};
            DialogManager.showStringList(options, new AppCallbacks(12, this));
        }
    }


    public CopyListener(JugadasFragment host, int source) {
        this.mode = source;
        this.host = host;
    }


    @Override
    public final void onSwipeUp() {
        // Both modes close the fragment.
        switch (mode) {
            case 0:
                host.dismiss();
                return;
            default:
                host.dismiss();
                return;
        }
    }

    @Override
    public final void onSwipeLeft() {

    }

    @Override
    public final void onSwipeRight() {

    }

    @Override
    public final void onClear() {

    }

    @Override
    public final void onSwipeDown() {

    }
}
