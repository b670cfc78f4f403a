/*
 * Runs one click action picked by the integer given at construction. Ids 0–4 open screens, and
 * 5–13 close or reset dialogs held in static fields of DialogManager, AppLogger and GameCodes. Any
 * other id falls through to the GameCodes sales path after the switch. Nothing here creates those
 * dialogs, adapters or listeners, so each one a case uses must already be set before the click, or
 * that case throws.
 */
package app.dialogs2;

import androidx.appcompat.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.dialogs.ItemsListener;

import app.dialogs.DialogManager;
import app.dialogs.LotteryListener;

import com.renvinor.app.MainActivity;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.loterias.Lottery;
import com.renvinor.app.ventas.VentaAdapter;

import app.ticket.GameCodes;

import app.tls.AppLogger;

import app.results.DrawFragment;

import app.report.ReportFragment;

import com.renvinor.app.sorteos.SorteosFragment;

import app.tickets.TicketsFragment;

import app.balance.BalanceFragment;

import java.util.ArrayList;

public final class ActionClickListener
implements View.OnClickListener {

    /**
     * Fixed for the listener's lifetime. Ids 0–13 have their own case, and every other value,
     * including negatives, runs the code after the switch.
     */
    public final int actionId;

    public ActionClickListener(int actionTypeId) {
        this.actionId = actionTypeId;
    }

    @Override
    public void onClick(View v) {
        // Every case ends with return, so only ids outside 0–13 reach the GameCodes block at the
        // bottom.
        switch (this.actionId) {
            case 0: {
                TicketsFragment ticketsFragment = new TicketsFragment();
                ticketsFragment.show(AppHelper.currentActivity.getSupportFragmentManager(), ticketsFragment.getTag());
                return;
            }
            case 1: {
                DrawFragment.open();
                return;
            }
            case 2: {
                ReportFragment.open();
                return;
            }
            case 3: {
                BalanceFragment.openBalance();
                return;
            }
            case 4: {
                SorteosFragment.open();
                return;
            }
            case 5: {
                // Dismisses first and then tells the listener to clear. Unlike lotteryListener in
                // cases 9 and 10, itemsListener is not null-checked.
                DialogManager.combinacionesDialog.dismiss();
                DialogManager.itemsListener.onClear();
                return;
            }
            case 6: {
                DialogManager.combinacionesDialog.dismiss();
                // The amounts are read before clearSelection on the next line; in the other order
                // the listener would receive an empty selection.
                DialogManager.itemsListener.onItemsChanged(DialogManager.combinacionesAdapter.getSelectedAmounts());
                DialogManager.combinacionesAdapter.clearSelection();
                return;
            }
            case 7: {
                // Hides the soft keyboard from the clicked view's window before the machine dialog
                // closes. The service name is Context.INPUT_METHOD_SERVICE and flag 2 is
                // InputMethodManager.HIDE_NOT_ALWAYS.
                AppCompatActivity currentActivity = AppHelper.currentActivity;
                ((InputMethodManager)v.getContext().getSystemService("input_method")).hideSoftInputFromWindow(v.getWindowToken(), 2);
                DialogManager.machineDialog.dismiss();
                return;
            }
            case 8: {
                // Only clears the lottery selection; the dialog stays open.
                DialogManager.loteriasAdapter.clearSelection();
                return;
            }
            case 9: {
                DialogManager.loteriasDialog.dismiss();
                LotteryListener lotteryListener = DialogManager.lotteryListener;
                // The dialog is dismissed whether or not a listener is set, and this case leaves
                // the adapter selection in place.
                if (lotteryListener == null) return;
                lotteryListener.onClear();
                return;
            }
            case 10: {
                DialogManager.loteriasDialog.dismiss();
                LotteryListener lotteryListener = DialogManager.lotteryListener;
                if (lotteryListener != null) {
                    VentaAdapter loteriasAdapter = DialogManager.loteriasAdapter;
                    // Collects the ids of the selected lotteries, in key order. Example: selected
                    // keys {0, 3} with 3 items puts only item 0's id in the list, because key 3 is
                    // out of range.
                    ArrayList arrayList = new ArrayList();
                    int n = 0;
                    while (true) {
                        SparseBooleanArray selectedPositions = loteriasAdapter.selectedPositions;
                        if (n >= selectedPositions.size()) {
                            break;
                        }
                        int keyAt = selectedPositions.keyAt(n);
                        // Skips positions at or past the end of items, so a selection left over
                        // from a longer list cannot throw here.
                        if (keyAt < loteriasAdapter.items.size())
                        arrayList.add(Integer.valueOf(((Lottery)loteriasAdapter.items.get(keyAt)).id));
                        ++n;
                    }
                    lotteryListener.onItemsChanged(arrayList);
                }
                // Runs even when there is no listener, so the next opening of the dialog starts
                // with no selection.
                DialogManager.loteriasAdapter.clearSelection();
                return;
            }
            case 11: {
                AppLogger.serverErrorDialog.dismiss();
                return;
            }
            case 12: {
                AppLogger.connectionErrorDialog.dismiss();
                return;
            }
            case 13: {
                GameCodes.progressDialog.dismiss();
                return;
            }
            default:
        }
        // Dismisses the progress dialog and passes the sales screen's selected amounts to
        // GameCodes.adapter when it is set. The selection is then cleared in every case, so
        // salesScreen must be non-null.
        GameCodes.progressDialog.dismiss();
        ItemsListener itemsCallback = GameCodes.adapter;
        if (itemsCallback != null) {
            itemsCallback.onItemsChanged(GameCodes.salesScreen.getSelectedAmounts());
        }
        GameCodes.salesScreen.clearSelection();
    }
}
