/*
 * Holds the bets of the ticket being built in static lists shared by the whole process, together
 * with copied bets and a history of snapshots. A bet whose enabled flag is false is the one
 * counted, matched and shown as active; most lookups skip bets with the flag set, while size,
 * getJugada and total count every bet. Adding goes through addJugada, which enforces the
 * configured limit and merges a repeat into an existing bet. Removals also drop the matching copy
 * entry when copies exist, and removePositions records a snapshot afterwards. The remaining
 * methods are number-format validators per game type and fixed suggestion lists.
 */
package app.ticket;

import app.tls.AppLogger;

import com.draronor.util.StringUtil;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.loterias.LotteryRegistry;
import com.renvinor.app.loterias.Lottery;
import com.renvinor.app.model.AppConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class JugadaStore {

    /**
     * All bets of the current ticket, whatever their enabled flag; loadJugadas replaces its
     * content and the remove methods shrink it.
     */
    public static final ArrayList jugadas = new ArrayList();
    /**
     * Copied bets; removals delete the matching entry here only while this list has entries.
     */
    public static final ArrayList copias = new ArrayList();
    /**
     * Each entry is itself a list, one per saveSnapshot call, holding new Bet objects built from
     * the active bets of that moment.
     */
    public static final ArrayList historial = new ArrayList();

    public static boolean addJugada(Bet bet) {
        int active = countActive();
        int m = AppConfig.instance.ticketPlaysCount;
        // A setting (tkjugadas) of zero or less means 1000. For example, 0 allows 1000 active bets.
        if (m < 1) m = 1000;
        // The limit is checked before the duplicate test, so once active bets reach it even a
        // repeat that would only raise an amount is refused. Example: with tkjugadas 5 and five
        // active bets any call shows the toast and returns false; with four, a new bet is appended
        // and true returned.
        if (active < m) {
            if (hasDuplicate(bet)) {
                Bet jugada = findMatching(bet);
                // The amount of the incoming bet is added to the first active bet with the same
                // lottery, number and game. The incoming object itself is not stored.
                jugada.amount += bet.amount;
            } else {
                jugadas.add(bet);
            }
            return true;
        } else {
            // The message string is looked up by name at runtime in the current activity's
            // resources and shown as a toast.
            int rid = AppHelper.currentActivity.getResources()
                    .getIdentifier("ticket_limite_jugadas", "string", AppHelper.currentActivity.getPackageName());
            AppLogger.toast(AppHelper.currentActivity.getString(rid));
        }
        return false;
    }

    /**
     * Positions index the full list, flagged bets included, and are matched by contains against
     * boxed Integer values. Kept bets stay in their order; deleted ones are also removed from
     * copias when it has entries, and a history snapshot is saved after the list is rebuilt.
     */
    public static void removePositions(ArrayList positions) {
        AppLogger.debug("clearPositions():" + positions);
        ArrayList new_jugadas = new ArrayList();
        ArrayList del_jugadas = new ArrayList();
        for (int i = 0; i < jugadas.size(); i++) {
            Bet bet = (Bet) jugadas.get(i);
            AppLogger.debug("jugada:" + bet.getFormattedNumber());
            if (positions.contains(i)) {
                AppLogger.debug("xdelete:" + bet.getFormattedNumber());
                del_jugadas.add(bet);
            } else {
                new_jugadas.add(bet);
            }
        }
        if (!copias.isEmpty()) {
            for (Bet jugada : (ArrayList<Bet>) del_jugadas) {
                removeFromCopy(jugada);
            }
        }
        jugadas.clear();
        jugadas.addAll(new_jugadas);
        saveSnapshot();
    }

    /**
     * Counts bets whose enabled flag is false; this is the count the limit in addJugada applies
     * to.
     */
    public static int countActive() {
        int i = 0;
        Iterator itr = jugadas.iterator();
        while (itr.hasNext()) {
            Bet bet = (Bet) itr.next();
            if (!bet.enabled) i++;
        }
        return i;
    }

    /**
     * Matches getKey values against active bets only; the first hit ends the scan.
     */
    public static boolean hasDuplicate(Bet bet) {
        Iterator itr = jugadas.iterator();
        while (itr.hasNext()) {
            Bet jugada = (Bet) itr.next();
            if (!jugada.enabled) {
                String key = bet.getKey();
                String bet_key = jugada.getKey();
                if (bet_key.equals(key)) return true;
            }
        }
        return false;
    }

    // Active bets, each lottery preceded by a header entry; lotteries and bets are sorted.
    public static ArrayList groupByLottery() {
        ArrayList bets = new ArrayList();
        ArrayList ids = new ArrayList();
        // First pass: ids are gathered from every bet in list order, but only active bets are kept
        // for output.
        for (int i = 0; i < size(); i++) {
            Bet jugada = getJugada(i);
            int id = jugada.gameId;
            if (!ids.contains(id)) {
                ids.add(id);
            }
            if (!jugada.enabled) {
                bets.add(jugada);
            }
        }
        ArrayList loterias = new ArrayList();
        // An id is kept only if at least one active bet has it, so a lottery holding only flagged
        // bets gets no header.
        for (int id : (ArrayList<Integer>) ids) {
            boolean found = false;
            for (int i = 0; i < size(); i++) {
                Bet jugada = getJugada(i);
                if ((!jugada.enabled) && jugada.gameId == id) {
                    found = true;
                    break;
                }
            }
            if (found) {
                Lottery loteria = LotteryRegistry.getById(id);
                loterias.add(loteria);
            }
        }
        // Both sorts rely on the natural ordering of Lottery and Bet.
        Collections.sort(loterias);
        Collections.sort(bets);
        ArrayList items = new ArrayList();
        for (Lottery loteria : (ArrayList<Lottery>) loterias) {
            // The header is a Bet built from the lottery id alone and placed before that lottery's
            // bets. Example: active bets in lotteries 3 and 7 give a header, that lottery's bets,
            // then the other header and bets, in sorted lottery order.
            Bet header = new Bet(loteria.id);
            items.add(header);
            for (Bet jugada : (ArrayList<Bet>) bets) {
                if (jugada.gameId == loteria.id) {
                    items.add(jugada);
                }
            }
        }
        return items;
    }

    /**
     * Returns null when index is at or past the end; the index counts every bet, active or not.
     */
    public static Bet getJugada(int index) {
        if (jugadas.size() > index) {
            return (Bet) jugadas.get(index);
        }
        return null;
    }

    /**
     * Like the other lookups, this one matches only active bets, by lottery, number and game.
     */
    public static Bet findMatching(Bet target) {
        Iterator itr = jugadas.iterator();
        while (itr.hasNext()) {
            Bet bet = (Bet) itr.next();
            if (!bet.enabled && target.gameId == bet.gameId && target.number.equals(bet.number) && target.game.equals(bet.game)) {
                return bet;
            }
        }
        return null;
    }

    /**
     * A new list is built on each call, so callers may change it freely.
     */
    public static ArrayList<String> tripleDigitSuggestions() {
        String[] numbers = new String[]{"000", "111", "222", "333", "444", "555", "666", "777", "888", "999"};
        ArrayList jugadaList = new ArrayList();
        Collections.addAll(jugadaList, numbers);
        return jugadaList;
    }

    public static ArrayList<String> quadDigitSuggestions() {
        String[] numbers = new String[]{"0000", "1111", "2222", "3333", "4444", "5555", "6666", "7777", "8888", "9999"};
        ArrayList jugadaList = new ArrayList();
        Collections.addAll(jugadaList, numbers);
        return jugadaList;
    }

/**
 * True when any one of the listed forms matches; the literal three dots are accepted as a whole.
 */
public static boolean isValidNumber(String input) {
    boolean valid = GameCodes.isThreeDigitCode(input) || GameCodes.isDotSuffixThreeDigit(input) || StringUtil.contentEquals(input, "...") || GameCodes.isDashSuffixTwoDigit(input) || GameCodes.isDashPrefixTwoDigit(input) ||
            GameCodes.isSlashSuffixThreeDigit(input) || GameCodes.isSlash3Prefix(input) || GameCodes.isSlash3Suffix(input);
    return valid;
}

    public static ArrayList getActiveByLottery(int id) {
        ArrayList bets = new ArrayList();
        Iterator itr = jugadas.iterator();
        while (itr.hasNext()) {
            Bet bet = (Bet) itr.next();
            if (!bet.enabled && bet.gameId == id) bets.add(bet);
        }
        return bets;
    }

    /**
     * Collects distinct lottery formats rather than names, in order of first appearance; bets
     * whose id LotteryRegistry does not know are skipped, so an empty list or only unknown ids
     * give an empty result. ActionClickListener checks for exactly one entry before offering a
     * lottery change.
     */
    public static ArrayList getLotteryNames(List bets) {
        ArrayList names = new ArrayList();
        for (Bet bet : (List<Bet>) bets) {
            Lottery loteria = LotteryRegistry.getById(bet.gameId);
            String format = loteria != null ? loteria.format : null;
            if (loteria != null && !names.contains(format)) {
                names.add(format);
            }
        }
        return names;
    }

    public static ArrayList getActive() {
        ArrayList bets = new ArrayList();
        Iterator itr = jugadas.iterator();
        while (itr.hasNext()) {
            Bet bet = (Bet) itr.next();
            if (!bet.enabled) bets.add(bet);
        }
        return bets;
    }

    public static boolean isValidAlternate(String input) {
        boolean valid = GameCodes.isFourDigitCode(input) || GameCodes.isDotSuffixFour(input) || GameCodes.isSlashSuffixFour(input) ||
                GameCodes.isSlash4PrefixCode(input) || GameCodes.isSlash4Code(input) || GameCodes.isDotSuffixFour(input);
        return valid;
    }

    public static boolean isValidSpecial(String str_num) {
        return GameCodes.isFourDigitCode(str_num) || GameCodes.isSlashSuffixFour(str_num) || GameCodes.isDoubleSlashSuffixFour(str_num);
    }

    /**
     * Tried in order: a two-digit code or two dots, then one digit with a trailing dash such as
     * 5-, then with a leading dash such as -5, then the slash form. The digit count ignores every
     * non-digit, so -5- passes the trailing-dash test.
     */
    public static boolean isValidPair(String str_num) {
        boolean valid = false;
        if (GameCodes.isTwoDigitCode(str_num) || StringUtil.contentEquals(str_num, "..")) {
            valid = true;
        } else {
            valid = (str_num.endsWith("-") && str_num.replaceAll("[^\\d]", "").length() == 1);
            if (!valid) {
                valid = (str_num.startsWith("-") && str_num.replaceAll("[^\\d]", "").length() == 1);
                if (!valid) {
                    valid = GameCodes.isSlashTwoDigit(str_num);
                }
            }
        }
        return valid;
    }

    /**
     * Example: 123456/ passes the second test, with length 7, a trailing slash and six digits once
     * non-digits are stripped.
     */
    public static boolean isValidDate(String num) {
        boolean valid = false;
        if (GameCodes.isSixDigitCode(num)) {
            valid = true;
        } else {
            valid = (num.endsWith("/") && num.length() == 7 && num.replaceAll("[^\\d]", "").length() == 6);
            if (!valid) {
                valid = GameCodes.isDoubleSlashSuffixSix(num);
            }
        }
        return valid;
    }

    public static boolean isValidForType(String type_code, String str_num) {
        boolean valid = false;
        // An unknown type code matches no case and returns false.
        switch (type_code) {
            case "LT3":
            case "EC3":
            case "L3B":
                valid = GameCodes.isThreeDigitCode(str_num);
                break;
            case "LT4":
            case "EC4":
            case "L42":
            case "L43":
            case "L44":
                valid = GameCodes.isFourDigitCode(str_num);
                break;
            case "MAR":
            case "PLE":
            case "SPL":
                valid = isValidSpecial(str_num);
                break;
            case "LT5":
            case "L52":
            case "L53":
            case "L54":
                // Both lengths must be 5, so every character must be a digit: 12345 passes, while
                // 1234a has length 5 but only 4 digits and fails.
                int l1 = str_num.length();
                int l2 = str_num.replaceAll("[^\\d]", "").length();
                valid = (l1 == 5 && l2 == 5);
                break;
            case "EC2":
            case "BOR":
            case "QNL":
            case "QNG":
            case "LTD":
                valid = isValidPair(str_num);
                break;
            case "LT6":
            case "TRL":
                valid = GameCodes.isSixDigitCode(str_num);
            break;
        }
        return valid;
    }

    /**
     * Replaces the whole list; copias and historial are left as they are and no limit or duplicate
     * check runs.
     */
    public static void loadJugadas(List values) {
        AppLogger.info("Jugadas.load(): " + values.size());
        jugadas.clear();
        jugadas.addAll(values);
    }

    /**
     * Out-of-range indexes are ignored. If the removal leaves no active bet, the list is emptied
     * entirely, dropping flagged bets too.
     */
    public static void removeAt(int index) {
        if (index >= 0 && jugadas.size() > index) {
            if (!copias.isEmpty()) {
                removeFromCopy(getJugada(index));
            }
            jugadas.remove(index);
            if (getActive().isEmpty()) {
                jugadas.clear();
            }
        }
    }

    /**
     * Removes only the first active bet with the same lottery id, sort key and game; with no match
     * the list is unchanged. As in removeAt, the whole list is emptied when no active bet remains,
     * and copias is not touched here.
     */
    public static void removeJugada(Bet jugada) {
        int pos = -1;
        for (int i = 0; i < jugadas.size(); i++) {
            Bet item = (Bet) jugadas.get(i);
            if (!item.enabled) {
                boolean list_match = (jugada.gameId == (item.gameId) && jugada.getSortKey() == item.getSortKey() && jugada.game.equals(item.game));
                if (list_match) {
                    pos = i;
                    break;
                }
            }
        }
        if (pos >= 0) {
            jugadas.remove(pos);
            if (getActive().isEmpty()) {
                jugadas.clear();
            }
        }
    }

    /**
     * Each item removes at most one stored bet, so an item listed twice removes two matching bets
     * if present.
     */
    public static void removeAllJugadas(List items) {
        for (Bet jugada : (List<Bet>) items) {
            removeJugada(jugada);
        }
    }

    /**
     * Uses the same match rule as removeJugada but on copias, removing only the first active
     * match.
     */
    public static void removeFromCopy(Bet jugada) {
        final ArrayList taskList = copias;
        AppLogger.debug("Jugadas.removeFromCopy():" + taskList.size());
        int pos = -1;
        for (int i = 0; i < taskList.size(); i++) {
            Bet item = (Bet) taskList.get(i);
            if (!item.enabled) {
                boolean list_match = (jugada.gameId == (item.gameId) && jugada.getSortKey() == item.getSortKey() && jugada.game.equals(item.game));
                if (list_match) {
                    pos = i;
                    break;
                }
            }
        }
        if (pos >= 0) taskList.remove(pos);
    }

    /**
     * The snapshot holds new Bet objects, so a later change such as an amount merged by addJugada
     * does not alter what was recorded; the history grows by one entry per call.
     */
    public static void saveSnapshot() {
        final ArrayList taskList = historial;
        ArrayList new_list = new ArrayList();
        ArrayList jugadas = getActive();
        Iterator itr = jugadas.iterator();
        while (itr.hasNext()) {
            Bet jugada = (Bet) itr.next();
            Bet item = new Bet(jugada.gameId, jugada.number, jugada.amount, jugada.game, jugada.type);
            new_list.add(item);
        }
        taskList.add(new_list);
    }

    public static int size() {
        return jugadas.size();
    }

    /**
     * Sums the amount of every bet, flagged ones included; an empty list gives 0.
     */
    public static double total() {
        double total = 0.00;
        Iterator itr = jugadas.iterator();
        while (itr.hasNext()) {
            Bet bet = (Bet) itr.next();
            total += bet.amount;
        }
        return total;
    }
}
