/*
 * Receives the choices from the two braridor dialogs and moves the fragment's flow on. Mode 0
 * handles picked play codes: each new code goes into bets with the placeholder amount -1.0, and
 * then the fragment asks for amounts. Any other mode handles picked lottery ids: it expands the
 * row's numbers into combinations for each code a lottery accepts, stores the new bets and closes
 * the fragment. An empty selection in either mode shows a message and reopens the same dialog.
 */
package app.braridor;

import com.renvinor.app.R;
import app.dialogs.ItemsListener;
import app.dialogs.LotteryListener;
import com.renvinor.app.loterias.Lottery;
import com.renvinor.app.loterias.LotteryRegistry;
import app.ticket.Bet;
import app.ticket.CodeName;
import app.ticket.GameCodes;
import app.ticket.JugadaStore;
import app.tls.AppLogger;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import z4.PrinterService;
import utils.AppUtils;

public final class SelectionCallback implements ItemsListener, LotteryListener {
    public final int mode;
    public final BraridorFragment fragment;

    public SelectionCallback(BraridorFragment f, int m) {
        mode = m;
        fragment = f;
    }

    @Override
    public final void onClear() {
    }

    @Override
    public final void onItemsChanged(ArrayList selectedItems) {
        BraridorFragment fragment = this.fragment;
        switch (mode) {
            case 0: {
                // Reopening rebuilds the game list from the current selectedNumbers and puts a new
                // listener in the static field.
                if (selectedItems.size() == 0) {
                    AppLogger.show(AppUtils.getString(R.string.select_jugada));
                    int noAction = BraridorFragment.NO_ACTION;
                    fragment.openPlaySelector();
                } else {
                    Iterator iterator = selectedItems.iterator();

                    while (iterator.hasNext()) {
                        String c = ((CodeName) iterator.next()).code;
                        // A code already in bets keeps its amount, so picking a play that already
                        // has an amount does not ask for it again.
                        if (!fragment.bets.containsKey(c)) {
                            fragment.bets.put(c, -1.0D);
                        }
                    }
                    int noAction = BraridorFragment.NO_ACTION;
                    fragment.requestPendingPrice();
                }
                break;
            }
            default: {
                // Reopening filters the open lotteries again, so a lottery that closed in the
                // meantime drops out.
                if (selectedItems.size() == 0) {
                    AppLogger.show(AppUtils.getString(R.string.select_loteria));
                    int noAction = BraridorFragment.NO_ACTION;
                    fragment.openLotteryPicker();
                } else {
                    // The list is stored as is and read below as Integer ids, so the lottery
                    // picker must deliver Integer elements.
                    fragment.selectedLotteryIds = selectedItems;
                    ArrayList ticket = new ArrayList();

                    for (Integer lotteryIdValue : (List<Integer>) fragment.selectedLotteryIds) {
                        int lidIt = lotteryIdValue;
                        Lottery lottery = LotteryRegistry.getById(lidIt);
                        HashMap numerologia = fragment.bets;

                        for (String code : (Set<String>) numerologia.keySet()) {
                            // The lottery picker opens only after requestPendingPrice finds no
                            // negative amount, so montoI is an entered amount.
                            double montoI = (Double) numerologia.get(code);
                            if (lottery.hasCombination(code)) {
                                // Map the game's ball count to the combination size
                                int nrBalls = GameCodes.getBallCount(code);
                                // Any ball count other than 2, 4 or 6 is passed on unchanged as
                                // the combination size.
                                if (nrBalls == 2) {
                                    nrBalls = 1;
                                } else if (nrBalls == 4) {
                                    nrBalls = 2;
                                } else if (nrBalls == 6) {
                                    nrBalls = 3;
                                }

                                List numbers = fragment.selectedNumbers;
                                ArrayList combinations = new ArrayList();
                                // For example the numbers 07, 15 and 23 with a four-ball code give
                                // nrBalls 2, so the combinations are built as pairs drawn from
                                // those three numbers.
                                AppUtils.combinations(numbers, numbers.size(), nrBalls, combinations);
                                ArrayList filteredCombinations = new ArrayList();

                                for (List combo : (ArrayList<List>) combinations) {
                                    StringBuilder sb = new StringBuilder();
                                    Iterator parts = combo.iterator();
                                    if (parts.hasNext()) {
                                        while (true) {
                                            sb.append((String) parts.next());
                                            if (!parts.hasNext()) {
                                                break;
                                            }

                                            sb.append("");
                                        }
                                    }

                                    // joined is the combination's numbers run together with no
                                    // separator in the order produced, so 15 then 07 gives "1507".
                                    String joined = sb.toString();
                                    // For PLE, SPL and MAR the numbers are sorted as strings
                                    // first, so 15,07 and 07,15 both become "0715" and the check
                                    // below keeps only one; other codes keep their order.
                                    if ("PLE".equals(code) || "SPL".equals(code) || "MAR".equals(code)) {
                                        combo.sort(Comparator.naturalOrder());
                                        joined = AppUtils.join("", combo);
                                    }

                                    // Duplicates within one code and lottery are dropped here, and
                                    // bets already in the store are skipped later by
                                    // JugadaStore.hasDuplicate.
                                    if (!filteredCombinations.contains(joined)) {
                                        filteredCombinations.add(joined);
                                    }
                                }

                                for (int i = 0; i < filteredCombinations.size(); ++i) {
                                    // Each bet holds the lottery id, one combination, the code's
                                    // amount and the code.
                                    ticket.add(new Bet(lidIt, (String) filteredCombinations.get(i), montoI, code));
                                }
                            }
                        }
                    }

                    // Bets are collected in ticket and reach the store only after every lottery
                    // and code has been expanded.
                    for (Bet bet : (ArrayList<Bet>) ticket) {
                        if (!JugadaStore.hasDuplicate(bet)) {
                            JugadaStore.addJugada(bet);
                        }
                    }

                    // The handler is refreshed before the dialog is dismissed, so the new bets are already in
                    // the store.
                    PrinterService backHandler = fragment.backHandler;
                    if (backHandler != null)
                        backHandler.cancel();

                    fragment.dismiss();
                }
            }
        }
    }
}
