/*
 * Turns a server response for a draw query into the grouped bet list shown by DrawFragment, and
 * updates the fragment's totals. handleResponse fills BetRegistry.bets, keeps bets whose code
 * belongs to a game from GameCodes.getAllGames, and sorts them with BetEntry.compareTo. It then
 * places a header entry before each game's bets and tells the fragment's ResultsAdapter to redraw.
 * onDateSelected re-runs the query by clicking the fragment's confirm button.
 */
package app.results;

import com.renvinor.app.helper.ApiResponse;

import app.tls.AppLogger;

import app.ticket.CodeName;
import app.ticket.GameCodes;

import com.renvinor.app.model.AppConfig;

import app.callback.Callback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class ResultsPresenter
implements Callback {
    public final DrawFragment fragment;

    public ResultsPresenter(DrawFragment drawFragment) {
        this.fragment = drawFragment;
    }

    @Override
    public final void onDateSelected() {
        this.fragment.confirmButton.callOnClick();
    }

    public final void handleResponse(ApiResponse apiResponse) {
        DrawFragment fragment = this.fragment;
        // Loading is ended and loaded is set before the success check, so both outcomes leave the
        // fragment out of its loading state.
        fragment.setLoading(false);
        fragment.loaded = true;
        if (apiResponse.success) {
            BetRegistry.bets.clear();
            // Each map supplies n (number), c (game code), m (amount) and p (prize). m and p must
            // be numeric strings, since parseDouble throws otherwise.
            for (Map map : (List<Map>) (List) apiResponse.getMapList("numeros")) {
                BetEntry betEntry = new BetEntry((String) map.get("n"), (String) map.get("c"),
                        Double.parseDouble((String) map.get("m")), Double.parseDouble((String) map.get("p")));
                BetRegistry.bets.add(betEntry);
            }
            fragment.playsText.setText(apiResponse.getString("tjugadas"));
            fragment.amountText.setText(AppConfig.getCurrencySymbol() + " " + apiResponse.getString("tmonto"));
            fragment.prizeText.setText(AppConfig.getCurrencySymbol() + " " + apiResponse.getString("tpremio"));
            AppLogger.logDebug("draw():" + BetRegistry.bets.size());
            ArrayList sortedBets = new ArrayList<>();
            ArrayList gameBets = new ArrayList<>();
            Iterator iterator = GameCodes.getAllGames().iterator();
            ArrayList bets;
            // Collect the non-header bets of every game
            while (true) {
                boolean hasNext = iterator.hasNext();
                bets = BetRegistry.bets;
                if (!hasNext) {
                    break;
                }
                CodeName game = (CodeName) iterator.next();
                gameBets.clear();
                ArrayList numberBets = new ArrayList<>();
                for (BetEntry betEntry : (ArrayList<BetEntry>) bets) {
                    if (betEntry.active) {
                        continue;
                    }
                    numberBets.add(betEntry);
                }
                // Matching per game drops any bet whose code has no game in getAllGames.
                for (BetEntry betEntry : (ArrayList<BetEntry>) numberBets) {
                    if (game.code.equals(betEntry.drawCode)) {
                        gameBets.add(betEntry);
                    }
                }
                if (gameBets.size() > 0) {
                    sortedBets.addAll(gameBets);
                }
            }
            // The sort runs over all games at once, by number length and then text.
            // Collections.sort is stable, so equal numbers keep the game order of the loop above.
            Collections.sort(sortedBets);
            ArrayList codes = new ArrayList<>();
            ArrayList games = new ArrayList<>();
            // Header order follows each code's first appearance in the sorted list. For example,
            // QNL "7", PLE "12" and QNL "3" sort to 3, 7, 12, which gives the final list [QNL
            // header, 3, 7, PLE header, 12].
            for (BetEntry betEntry : (ArrayList<BetEntry>) sortedBets) {
                if (!codes.contains(betEntry.drawCode)) {
                    String code = betEntry.drawCode;
                    codes.add(code);
                    CodeName game = (CodeName) GameCodes.gamesByCode.get(code);
                    // Throws if a code from getAllGames has no gamesByCode entry.
                    Objects.requireNonNull(game);
                    games.add(game);
                }
            }
            // Group the bets under a header entry per game
            ArrayList grouped = new ArrayList<>();
            for (CodeName game : (ArrayList<CodeName>) games) {
                // A header entry stores the display name in drawCode and has active true;
                // ResultsAdapter uses the active flag to choose the header row.
                grouped.add(new BetEntry(GameCodes.getDisplayName(game.code)));
                for (BetEntry betEntry : (ArrayList<BetEntry>) sortedBets) {
                    String code = betEntry.drawCode;
                    if (game.code.equals(code)) {
                        grouped.add(betEntry);
                    }
                }
            }
            // bets still refers to BetRegistry.bets, so the registry is replaced in place with the
            // grouped list before the adapter is notified.
            bets.clear();
            bets.addAll(grouped);
            fragment.resultsAdapter.notifyDataSetChanged();
            return;
        }
        // On failure, the registry and totals stay as they were and the response reports its own
        // message.
        apiResponse.reportMessage();
    }
}
