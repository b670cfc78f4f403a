/*
 * Keeps a static, app-wide selection of numbers, tickets and per-code balances that the dialog
 * steps share. startSelection and selectTickets both clear it before opening their dialog,
 * checkBalances routes either to an amount prompt for a code with a negative balance or to the
 * open-lottery picker, and handleResult finishes a request by restoring plays or scheduling a
 * receipt print.
 */
package app.tickets;

import android.os.Handler;
import android.os.Looper;

import app.callbacks.DialogCallback;
import app.dialogs.DialogManager;
import app.dialogs.ReceiptPrintTask;
import app.ticket.Bet;
import app.ticket.GameCodes;
import app.tls.AppLogger;
import utils.AppUtils;

import com.renvinor.app.R;
import com.renvinor.app.helper.ApiResponse;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.loterias.Lottery;
import com.renvinor.app.loterias.LotteryRegistry;
import com.renvinor.app.model.Seller;
import com.renvinor.app.ventas.VentaFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public abstract class TicketSelector {

    /**
     * Filled by selectTickets with unique numbers, capped at Seller.getShuffleCount().
     */
    public static ArrayList  selectedNumbers = new ArrayList();
    public static List selectedTickets = new ArrayList();
    /**
     * Keys are read back as String codes and values as double, so entries must be String keys with
     * boxed Double values.
     */
    public static final HashMap lotteryBalances = new HashMap();

    public static void checkBalances() {
        // Pick the last code whose balance is negative
        HashMap balances = lotteryBalances;
        Set<String> codes = balances.keySet();
        String negativeCode = null;
        // HashMap iteration order is unspecified, so with several negative balances which code
        // gets picked is not fixed.
        for (String code : codes) {
            double balance = (double) lotteryBalances.get(code);
            if (balance < 0)
                negativeCode = code;
        }

        // Only when no balance is negative does the flow move on to picking a lottery.
        if (negativeCode == null) {
            showOpenLotteries();
        } else {
            String lotteryCode = negativeCode;
            DialogManager.showAmountInput(new CodeAmountListener(lotteryCode),
                    GameCodes.getDisplayName(lotteryCode));
        }
    }

    public static void handleResult(ApiResponse response) {

        AppUtils.hideProgress();
        if (response.success) {
            // Only the exact value "vender" restores the plays into the existing VentaFragment
            // instance; any other value, null included, opens the fragment and prints.
            if ("vender".equals(AppHelper.printerAddress)) {
                VentaFragment.instance.restoreJugadas(response.getRawPlays(), false);
            } else {
                VentaFragment.open();
                // The receipt task is posted to the main thread 300 ms later rather than run at
                // once.
                new Handler(Looper.getMainLooper()).postDelayed(new ReceiptPrintTask(response, 3), 300);
            }
        } else {
            // A failed response with no message is dropped without any feedback.
            if (response.hasMessage()) {
                response.showMessage();
            }
        }
    }

    public static void clearSelection () {
        selectedNumbers.clear();
        selectedTickets.clear();
        lotteryBalances.clear();
    }

    public static void selectTickets(ArrayList tickets) {

        clearSelection();
        // The list must hold Bet objects. With a shuffle count of 2 and bets QNL 12, BOR 12, QNL
        // 34, QNL 56 the result is 12 and 34: the repeated 12 is skipped and 56 comes after the
        // cap. Other games are ignored, and a null game fails both checks.
        for (Bet ticket : (ArrayList<Bet>) tickets) {
            if (Objects.equals(ticket.game, "QNL")
                    ||
                    Objects.equals(ticket.game, "BOR")) {

                if (selectedNumbers.size() < Seller.getShuffleCount()) {
                    String num = ticket.number;
                    if (!selectedNumbers.contains(num))
                        selectedNumbers.add(num);
                }
            }
        }
        showLotterySelector();
    }

    public static void showOpenLotteries() {

        AppLogger.trackEvent("selectLoterias");
        ArrayList<Lottery> availableLotteries = LotteryRegistry.getOpenLotteries();

        ArrayList filteredLotteries = new ArrayList();

        for (Lottery lottery : availableLotteries) {
            // The break keeps a lottery from being added once per matching code.
            for (String key : (Set<String>) lotteryBalances.keySet()) {
                if (lottery.hasCombination(key)) {
                    filteredLotteries.add(lottery);
                    break;
                }
            }
        }

        // With no match a toast shows instead of an empty picker.
        if (filteredLotteries.size() == 0) {

            AppLogger.showToast(AppUtils.getString(R.string.loterias_cerradas_text));

        } else {

            DialogManager.showLotteryPicker(
                    new DialogCallback(8),
                    filteredLotteries, null);
        }
    }

    // Show the playable game combinations
    public static void showLotterySelector() {

        DialogCallback onLogin = new DialogCallback(7);

        ArrayList playableGames = new ArrayList();
        HashMap games = GameCodes.gamesByCode;
        Set<String> gameCodes = games.keySet();

        for (String code : gameCodes) {
            if (GameCodes.isPlayable(code))
                playableGames.add(GameCodes.gamesByCode.get(code));
        }

        // The listener is set before the dialog is shown, so a choice made in it reaches the
        // DialogCallback created above.
        DialogManager.itemsListener = onLogin;
        DialogManager.combinacionesDialog.show();
        DialogManager.combinacionesAdapter.setItems(playableGames);
    }

    // Reset the selection and open the combine dialog
    public static void startSelection() {

        // Clearing first keeps an earlier selection's numbers and balances out of the new dialog.
        clearSelection();

        // Listener to handle input result
        DialogManager.inputListener = new DialogCallback(6);
        DialogManager.combinarDialog.show();
    }
}
