/*
 * Turns queued bets into a checked batch and then merges it into the ticket or sends it to the
 * server. evalJugadas removes bets from jugadasPendientes one at a time and uses the lottery's
 * format to decide each one. A bet either moves straight into jugadasPreparadas or goes to
 * evalJugadaSelectCombinacion for game codes, which may open a multi-choice dialog and stop the
 * walk there. Once the queue is empty, each prepared bet is expanded by its game code and number
 * pattern into concrete bets, which addJugada2 strips to digits and deduplicates into
 * jugadasValidas. The jevalmode preference then decides whether that list is merged into
 * JugadaStore locally or packed with the stored bets into an APP_JUGADAS message. All state is
 * held in static lists shared by every call, so the order pending, then prepared, then valid has
 * to be kept.
 */
package com.renvinor.app.ventas;

import android.app.AlertDialog;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.renvinor.app.util.UMap;

import com.draronor.util.StringUtil;
import com.renvinor.app.R;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.helper.CompatUtils;
import com.renvinor.app.loterias.Lottery;
import com.renvinor.app.loterias.LotteryRegistry;
import com.renvinor.app.model.AppConfig;

import app.dialogs.ComboItem;
import app.dialogs.DialogManager;
import app.dialogs.MultiChoiceListener;
import app.dialogs.PositiveClickListener;
import app.ticket.Bet;
import app.ticket.GameCodes;
import app.ticket.JugadaStore;
import app.tls.AppLogger;
import app.tls.AppState;
import utils.AppUtils;
import app.dialogs2.DialogClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Being abstract with only static members, it is never instantiated, and the lists below form one
 * shared pipeline for every sale made through it.
 */
public abstract class VentaJugadas {

    /**
     * Final bets with digits-only numbers and no two with the same getKey(). addJugada2 fills it,
     * and the sending step at the end of evalJugadas reads it.
     */
    public static final ArrayList<Bet> jugadasValidas = new ArrayList<>();
    /**
     * Bets whose game code is settled but whose number may still carry pattern marks. evalJugadas
     * expands each of them once the pending queue is empty.
     */
    public static final ArrayList<Bet> jugadasPreparadas = new ArrayList<>();
    /**
     * Game codes chosen for jugadaActual. It is cleared before each new dialog and read when the
     * same game and number come back, so a repeated bet reuses the earlier choice.
     */
    public static final ArrayList<Bet> combinaciones = new ArrayList<>();
    /**
     * Queue of bets still to be classified. evalJugadas always removes index 0, so bets are
     * handled in the order they were added.
     */
    public static final ArrayList<Bet> jugadasPendientes = new ArrayList<>();
    /**
     * Last bet that opened the combination dialog. Its game and number are compared with the next
     * bet to detect a repeat.
     */
    public static Bet jugadaActual;
    /**
     * Lottery of jugadaActual, assigned together with it in evalJugadaSelectCombinacion so that
     * its format can be compared on a repeat.
     */
    public static Lottery loteria;
    private static ExecutorService executorService = Executors.newSingleThreadExecutor();
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Stores one bet in jugadasValidas. The non-digit strip writes back into the argument, so a
     * prepared bet passed in directly keeps a digits-only number afterwards. The expansion
     * branches take numero before calling here for that reason.
     */
    public static void addJugada2(Bet bet) {
        AppLogger.debug("addJugada() l:" + bet.gameId + " n:" + bet.number + " c:" + bet.game);

        bet.number = bet.number.replaceAll("[^\\d]", "");

        boolean unico = true;
        // getKey() equality is the only duplicate test at this stage, and a duplicate is dropped
        // without summing its amount. The local merge into JugadaStore later adds amounts instead.
        for (Bet o : jugadasValidas) {
            if (bet.getKey().equals(o.getKey())) {
                unico = false;
                break;
            }
        }
        if (unico) {
            // A new Bet is stored rather than the argument, with the argument's type (bono).
            jugadasValidas.add(new Bet(bet.gameId, bet.number, bet.amount, bet.game, bet.type));
        }
    }

    /**
     * Copies bet with another number but the same lottery, amount, game code and type. The copy
     * still goes through addJugada2, so any marks left in numero are stripped and repeats are
     * dropped.
     */
    public static void addJugadaNumero(Bet bet, String numero) {
        Bet bet2 = new Bet(bet.gameId, numero, bet.amount, bet.game, bet.type);
        addJugada2(bet2);
    }

    /**
     * Like addJugadaNumero but also replaces the game code, which is how pattern bets become their
     * derived codes. For example, a PICK3 bet in the dot form becomes a PICK3_X bet on its digits.
     */
    public static void addJugadaCombinacion(Bet bet, String numero, String combinacion) {
        Bet bet2 = new Bet(bet.gameId, numero, bet.amount, combinacion, bet.type);
        addJugada2(bet2);
    }

    /**
     * Settles the game codes for one bet from the candidate codes its format allows. The empty,
     * single and repeat paths all continue the queue by calling evalJugadas. The dialog path
     * returns without doing so and leaves jugadasPendientes as it is.
     */
    public static void evalJugadaSelectCombinacion(Lottery lot, Bet juego, ArrayList<String> combinacion2) {
        AppLogger.debug("VentaO.evalJugadasSelectCombinacion():" + combinacion2.size());

        // An empty list drops the bet, which is not added to jugadasPreparadas. Every caller in
        // this class passes at least one code.
        if (combinacion2.isEmpty()) {
            evalJugadas();
            return;
        } else if (combinacion2.size() == 1) {
            jugadasPreparadas.add(juego);
            evalJugadas();
            return;
        }

        // Misma jugada que la anterior: se reutilizan las combinaciones ya elegidas
        if (jugadaActual != null
                && lot.format.equals(loteria.format)
                && juego.game.equals(jugadaActual.game)
                && juego.number.equals(jugadaActual.number)) {

            // Each stored code becomes a new prepared bet with this bet's lottery, number, amount
            // and type. Entering the same game and number for a second lottery of the same format
            // therefore copies the earlier choice without a dialog.
            for (Bet bet : combinaciones)
                jugadasPreparadas.add(new Bet(juego.gameId, juego.number, juego.amount, bet.game, juego.type));

            evalJugadas();
        } else {
            // Recording the bet and lottery before the dialog opens is what lets the next call
            // with the same game and number take the reuse branch above. Clearing combinaciones
            // makes the new selection start empty.
            jugadaActual = juego;
            loteria = lot;
            combinaciones.clear();

            ArrayList<ComboItem> items = new ArrayList<ComboItem>();
            ArrayList<String> templist2 = new ArrayList<String>();

            // Items and labels are built in the same order, so position i in the dialog matches
            // items.get(i) and its code.
            for (int i = 0; i < combinacion2.size(); i++) {
                String nombre = GameCodes.getDisplayName(combinacion2.get(i));
                ComboItem item = new ComboItem(nombre);
                item.code = combinacion2.get(i);
                items.add(item);
                templist2.add(nombre);
            }

            String titulo = lot.name;

            // The adapter gets the items with their codes and the bet itself. The positive
            // button's listener receives the adapter together with the checked array.
            ComboChoice adapter = new ComboChoice(items, juego);

            String title = titulo;

            // multiChoiceBuilder is one shared builder, so every call overwrites the title, items
            // and buttons left by the previous dialog before create().
            DialogManager.multiChoiceBuilder.setTitle(title);
            String[] values = templist2.toArray(new String[templist2.size()]);
            // All entries start unchecked. The same array reference goes to setMultiChoiceItems
            // and to both listeners, so they all see one selection state.
            boolean[] checked = new boolean[values.length];
            DialogManager.multiChoiceBuilder.setMultiChoiceItems(values, checked, new MultiChoiceListener(checked, 0));
            DialogManager.multiChoiceBuilder.setPositiveButton(AppUtils.getString(R.string.acceptar), new PositiveClickListener(checked, 0, adapter));
            DialogManager.multiChoiceBuilder.setNegativeButton(AppUtils.getString(R.string.cancel), new DialogClickListener(2));

            // create() is called before show() because the dialog's ListView already exists after
            // create and can be tinted with the accent color before it appears.
            AlertDialog dlg = DialogManager.multiChoiceBuilder.create();
            ListView list = dlg.getListView();
            list.setBackgroundTintList(ColorStateList.valueOf(AppState.getAccentColor()));
            dlg.show();
        }
    }

    /**
     * Picks candidate codes for a bet from a borlette-format lottery, then passes them to
     * evalJugadaSelectCombinacion or moves the bet on as entered. Some LT4 and LT5 numbers are
     * rewritten in place to a fixed sub-code, with no dialog. Quick mode turns the choice off for
     * BOR and LT3, combo mode turns it on for LT4 and LT5, and combo mode adds the four-digit
     * codes for MAR.
     */
    public static void evalJugadaBorlette(Bet juego, Lottery lot) {

        AppLogger.debug("VentaO.evalJugadaBorlette() c:" + juego.game + " n:" + juego.number);
        // This local list shadows the static combinaciones field throughout the method, so the
        // static field is never touched here.
        ArrayList<String> combinaciones = new ArrayList<>();

        if ("BOR".equals(juego.game)) {

            //Borlette a otras bolas
            if (GameCodes.isTwoDigitCode(juego.number) && !AppState.isQuickMode()) {
                // Each code is listed only if the lottery enables it, and the fixed order of these
                // checks is the order the dialog shows.
                if (lot.hasCombination("BOR")) {
                    combinaciones.add("BOR");
                }
                if (lot.hasCombination("L3F")) {
                    combinaciones.add("L3F");
                }
                if (lot.hasCombination("L3K")) {
                    combinaciones.add("L3K");
                }
                if (lot.hasCombination("L4F")) {
                    combinaciones.add("L4F");
                }
                if (lot.hasCombination("L4K")) {
                    combinaciones.add("L4K");
                }
            } else {
                jugadasPreparadas.add(juego);
                evalJugadas();
                return;
            }
        } else if ("LT3".equals(juego.game)) {

            // When LT3 and L3B are both disabled, the list holds only LOTO3_COMBO, and the
            // single-item rule in evalJugadaSelectCombinacion keeps the bet as LT3.
            if (GameCodes.isThreeDigitCode(juego.number) && !AppState.isQuickMode()) {
                if (lot.hasCombination("LT3")) {
                    combinaciones.add("LT3");
                }
                if (lot.hasCombination("L3B")) {
                    combinaciones.add("L3B");
                }
                // LOTO3_COMBO is offered whatever combinations the lottery enables, as is
                // LOTO4_COMBO below.
                combinaciones.add("LOTO3_COMBO");
            } else {
                jugadasPreparadas.add(juego);
                evalJugadas();
                return;
            }

        } else if ("LT4".equals(juego.game)) {

            // These three checks come before the combo-mode test, so a matching number is settled
            // without a dialog. The bet itself is rewritten: game becomes L41, L42 or L43, and
            // number keeps its first five characters. substring needs at least five characters,
            // which the matching predicate must ensure.
            if (GameCodes.isDotOneSuffixFive(juego.number)) {
                juego.game = "L41";
                juego.number = juego.number.substring(0, 5);

                jugadasPreparadas.add(juego);
                evalJugadas();
                return;
            } else if (GameCodes.isDotTwoSuffixFive(juego.number)) {
                juego.game = "L42";
                juego.number = juego.number.substring(0, 5);

                jugadasPreparadas.add(juego);
                evalJugadas();
                return;
            } else if (GameCodes.isDotThreeSuffixFive(juego.number)) {
                juego.game = "L43";
                juego.number = juego.number.substring(0, 5);

                jugadasPreparadas.add(juego);
                evalJugadas();
                return;
            } else if (AppState.isComboMode()) {

                combinaciones.add("LOTO4_COMBO");
                if (lot.hasCombination("LT4")) {
                    combinaciones.add("LT4");
                }
                if (lot.hasCombination("L41")) {
                    combinaciones.add("L41");
                }
                if (lot.hasCombination("L42")) {
                    combinaciones.add("L42");
                }
                if (lot.hasCombination("L43")) {
                    combinaciones.add("L43");
                }
                if (lot.hasCombination("L4B")) {
                    combinaciones.add("L4B");
                }
            } else {
                jugadasPreparadas.add(juego);
                evalJugadas();
                return;
            }

        } else if ("LT5".equals(juego.game)) {

            // Same in-place rewriting as LT4, into L51, L52 or L53, again keeping the first five
            // characters.
            if (GameCodes.isDotOneSuffixSix(juego.number)) {
                juego.game = "L51";
                juego.number = juego.number.substring(0, 5);

                jugadasPreparadas.add(juego);
                evalJugadas();
                return;
            } else if (GameCodes.isDotTwoSuffixSix(juego.number)) {
                juego.game = "L52";
                juego.number = juego.number.substring(0, 5);

                jugadasPreparadas.add(juego);
                evalJugadas();
                return;
            } else if (GameCodes.isDotThreeSuffixSix(juego.number)) {
                juego.game = "L53";
                juego.number = juego.number.substring(0, 5);

                jugadasPreparadas.add(juego);
                evalJugadas();
                return;
            } else if (AppState.isComboMode()) {

                // There is no combo code for LT5. If none of these four codes is enabled, the list
                // stays empty and the bet goes on as LT5 through the check at the end of the
                // method.
                if (lot.hasCombination("LT5")) {
                    combinaciones.add("LT5");
                }
                if (lot.hasCombination("L51")) {
                    combinaciones.add("L51");
                }
                if (lot.hasCombination("L52")) {
                    combinaciones.add("L52");
                }
                if (lot.hasCombination("L53")) {
                    combinaciones.add("L53");
                }
            } else {
                jugadasPreparadas.add(juego);
                evalJugadas();
                return;
            }

        } else if ("MAR".equals(juego.game)) {

            // MAR has no digit or quick-mode check. PLE and MAR are offered whenever enabled, and
            // combo mode adds the four-digit codes with LOTO4_COMBO last.
            if (lot.hasCombination("PLE")) {
                combinaciones.add("PLE");
            }
            if (lot.hasCombination("MAR")) {
                combinaciones.add("MAR");
            }
            if (AppState.isComboMode()) {
                if (lot.hasCombination("LT4")) {
                    combinaciones.add("LT4");
                }
                if (lot.hasCombination("L4B")) {
                    combinaciones.add("L4B");
                }
                if (lot.hasCombination("L41")) {
                    combinaciones.add("L41");
                }
                if (lot.hasCombination("L42")) {
                    combinaciones.add("L42");
                }
                if (lot.hasCombination("L43")) {
                    combinaciones.add("L43");
                }
                combinaciones.add("LOTO4_COMBO");
            }
        }

        // If no code was collected, the bet goes on as entered, as in the other formats, and the
        // queue moves on. This happens for MAR with none of its codes enabled, or for a game not
        // listed above.
        if (!combinaciones.isEmpty()) {
            evalJugadaSelectCombinacion(lot, juego, combinaciones);
        } else {
            jugadasPreparadas.add(juego);
            evalJugadas();
        }
    }

    /**
     * Drives the whole batch. Each call removes one pending bet and classifies it. Paths that need
     * no choice add the bet to jugadasPreparadas and call this method again, so one call can drain
     * the queue by recursion, one level per bet. Expansion and sending run only in the call that
     * finds the queue empty.
     */
    public static void evalJugadas() {

        AppLogger.debug("VentaO.evalJugadas(): " + jugadasPendientes.size());

        if (!jugadasPendientes.isEmpty()) {
            Bet juego = jugadasPendientes.remove(0);
            // lot is dereferenced with no null check, so the gameId of every pending bet must
            // resolve in LotteryRegistry.
            Lottery lot = LotteryRegistry.getById(juego.gameId);

            // The format string picks one of three classifiers. americana is handled inline here,
            // borlette goes to evalJugadaBorlette, and any other format uses the branch further
            // down.
            if ("americana".equals(lot.format)) {

                AppLogger.debug("VentaO.evalJugadaAmericana() c:" + juego.game + " n:" + juego.number);
                ArrayList<String> combinacion2 = new ArrayList<>();

                // PICK2 and QNL share one candidate list. If only one of the two is enabled, the
                // bet keeps the code it was entered with.
                if ("PICK2".equals(juego.game) || "QNL".equals(juego.game)) {
                    if (lot.hasCombination("PICK2")) {
                        combinacion2.add("PICK2");
                    }
                    if (lot.hasCombination("QNL")) {
                        combinacion2.add("QNL");
                    }
                } else if ("PICK3".equals(juego.game)) {
                    // A number failing isThreeDigitCode, or any number in quick mode, skips the
                    // choice and is expanded later by its PICK3 pattern.
                    if (!GameCodes.isThreeDigitCode(juego.number) || AppState.isQuickMode()) {
                        jugadasPreparadas.add(juego);
                        evalJugadas();
                        return;
                    }

                    if (lot.hasCombination("PICK3")) {
                        combinacion2.add("PICK3");
                    }
                    if (lot.hasCombination("PICK3_X")) {
                        combinacion2.add("PICK3_X");
                    }
                    // PICK3_COMBO is always added, so a PICK3 bet that reaches this point has at
                    // least one candidate.
                    combinacion2.add("PICK3_COMBO");
                } else if ("PICK4".equals(juego.game)) {
                    if (!GameCodes.isFourDigitCode(juego.number) || AppState.isQuickMode()) {
                        jugadasPreparadas.add(juego);
                        evalJugadas();
                        return;
                    }
                    if (lot.hasCombination("PICK4")) {
                        combinacion2.add("PICK4");
                    }
                    if (lot.hasCombination("PICK4_X")) {
                        combinacion2.add("PICK4_X");
                    }
                    combinacion2.add("PICK4_COMBO");
                } else if ("PLE".equals(juego.game)) {
                    jugadasPreparadas.add(juego);
                    evalJugadas();
                    return;
                }
                // Any game code not named above leaves the list empty and goes on as entered.
                if (!combinacion2.isEmpty()) {
                    evalJugadaSelectCombinacion(lot, juego, combinacion2);
                } else {
                    jugadasPreparadas.add(juego);
                    evalJugadas();
                }

            } else if ("borlette".equals(lot.format)) {

                evalJugadaBorlette(juego, lot);

            } else {
                // In the remaining formats a type 1 bet takes no choice and keeps its game code.
                // Every other type is classified by getPickCount of its game code.
                if (juego.type == 1) {
                    jugadasPreparadas.add(juego);
                } else {
                    ArrayList<String> combinaciones = new ArrayList<>();

                    // Only counts 2, 4 and 6 have candidate lists. Any other count leaves the list
                    // empty and the bet goes on as entered.
                    if (GameCodes.getPickCount(juego.game) == 2) {

                        if (lot.hasCombination("QNL")) {
                            combinaciones.add("QNL");
                        }
                        if (lot.hasCombination("QNG")) {
                            combinaciones.add("QNG");
                        }
                        if (lot.hasCombination("PICK2")) {
                            combinaciones.add("PICK2");
                        }
                        if (lot.hasCombination("LTD")) {
                            combinaciones.add("LTD");
                        }

                    } else if (GameCodes.getPickCount(juego.game) == 4) {
                        if (lot.hasCombination("PLE")) {
                            combinaciones.add("PLE");
                        }
                        if (lot.hasCombination("SPL")) {
                            combinaciones.add("SPL");
                        }
                    } else if (GameCodes.getPickCount(juego.game) == 6) {
                        if (lot.hasCombination("TRL")) {
                            combinaciones.add("TRL");
                        }
                    }

                    // The return is needed because evalJugadaSelectCombinacion already continues
                    // the queue or opens the dialog. Falling through would add the bet a second
                    // time and advance the queue twice.
                    if (!combinaciones.isEmpty()) {
                        evalJugadaSelectCombinacion(lot, juego, combinaciones);
                        return;
                    }

                    jugadasPreparadas.add(juego);
                    AppLogger.debug("agregamos... " + jugadasPreparadas.size());
                }

                evalJugadas();
            }

            // Without this return, each outer call would fall through as the recursion unwinds,
            // expanding and sending the batch again after the inner call had done so.
            return;
        }

        AppLogger.debug("VentaO.prepareJugadas(): " + jugadasPreparadas.size());

        // Each prepared bet becomes concrete digits-only bets in jugadasValidas. numero is the
        // number with all non-digits removed, while bet.number keeps the marks that the GameCodes
        // predicates test. A number matching no rule of its game adds nothing, and an unknown game
        // code is only logged.
        for (Bet bet : jugadasPreparadas) {

            AppLogger.debug("VentaO.prepareJugada() n:" + bet.number + " c:" + bet.game);
            String numero = bet.number.replaceAll("[^\\d]", "");

            if ("PICK2".equals(bet.game) || "BOR".equals(bet.game) || "QNL".equals(bet.game) || "LTD".equals(bet.game) || "QNG".equals(bet.game)) {

                if (GameCodes.isTwoDigitCode(bet.number)) {
                    addJugada2(bet);
                } else if (GameCodes.isSlashTwoDigit(bet.number)) {
                    addJugada2(bet);

                    ArrayList<String> numeroDiv2 = AppUtils.split(numero, 1);
                    numero = "";
                    numero += numeroDiv2.get(1);
                    numero += numeroDiv2.get(0);
                    addJugadaNumero(bet, numero);
                } else if (StringUtil.contentEquals(bet.number, "..")) {
                    for (String n : new ArrayList<>(
                            Arrays.asList(new String[]{"00", "11", "22", "33", "44", "55", "66", "77", "88", "99"})))
                        addJugadaNumero(bet, n);
                } else if (bet.number.endsWith("-") && numero.length() == 1) {

                    ArrayList<String> numerosdobles = new ArrayList<>();
                    for (int i = 0; i <= 9; i++) {
                        numerosdobles.add(numero + i);
                    }

                    for (String n : numerosdobles)
                        addJugadaNumero(bet, n);
                } else if (bet.number.startsWith("-") && numero.length() == 1) {

                    ArrayList<String> numerosdobles = new ArrayList<>();
                    for (int i = 0; i <= 9; i++) {
                        numerosdobles.add(i + numero);
                    }

                    for (String n : numerosdobles)
                        addJugadaNumero(bet, n);
                }
            } else if ("PLE".equals(bet.game) || "SPL".equals(bet.game) || "MAR".equals(bet.game)) {

                // Both forms end as two pairs in ascending string order, so 5612 and 12.56 both
                // become 1256.
                if (GameCodes.isFourDigitCode(bet.number) || bet.number.matches("\\d{2}\\.\\d{2}")) {
                    // Los dos pares se guardan en orden ascendente
                    ArrayList<String> numeroSplit = AppUtils.split(numero, 2);
                    numeroSplit.sort(Comparator.naturalOrder());
                    String num = AppUtils.join("", numeroSplit);
                    addJugadaNumero(bet, num);
                } else if (GameCodes.isSlashSuffixFour(bet.number)) {

                    // Each pair may be flipped, but the pairs keep their places: digits 1234 add
                    // 1234, 1243, 2134 and 2143. The same isSlashSuffixFour pattern under PICK4
                    // adds every ordering instead.
                    ArrayList<String> numeroDiv2 = AppUtils.split(numero, 1);

                    ArrayList allMar = new ArrayList<>();
                    allMar.add(numeroDiv2.get(0) + numeroDiv2.get(1) + numeroDiv2.get(2) + numeroDiv2.get(3));
                    allMar.add(numeroDiv2.get(0) + numeroDiv2.get(1) + numeroDiv2.get(3) + numeroDiv2.get(2));
                    allMar.add(numeroDiv2.get(1) + numeroDiv2.get(0) + numeroDiv2.get(2) + numeroDiv2.get(3));
                    allMar.add(numeroDiv2.get(1) + numeroDiv2.get(0) + numeroDiv2.get(3) + numeroDiv2.get(2));

                    for (int i = 0; i < allMar.size(); i++) {
                        addJugadaNumero(bet, (String) allMar.get(i));
                    }
                } else if (GameCodes.isDoubleSlashSuffixFour(bet.number)) {

                    ArrayList<String> allMar = new ArrayList<>();

                    // Every ordering of the digits is cut into two pairs, the pairs are sorted,
                    // and repeats are skipped. If permutations yields all 24 orderings of 1234,
                    // twelve numbers remain, among them 1234, 2134 and 2143, the last coming from
                    // 4321.
                    for (String ju : AppUtils.permutations(numero)) {
                        ArrayList<String> rev = AppUtils.split(ju, 2);
                        rev.sort(Comparator.naturalOrder());
                        ju = AppUtils.join("", rev);
                        if (!allMar.contains(ju)) {
                            allMar.add(ju);
                        }
                    }

                    for (int i = 0; i < allMar.size(); i++) {
                        addJugadaNumero(bet, allMar.get(i));
                    }
                }
            } else if ("TRL".equals(bet.game)) {

                if (GameCodes.isSixDigitCode(bet.number)) {
                    // This splits bet.number as typed, so it relies on isSixDigitCode matching
                    // digits only. 563412 becomes 123456.
                    ArrayList<String> pares = AppUtils.split(bet.number, 2);
                    pares.sort(Comparator.naturalOrder());
                    String num = AppUtils.join("", pares);
                    addJugadaNumero(bet, num);
                } else if (GameCodes.isDoubleSlashSuffixSix(bet.number)) {

                    // Cada par y su inverso, combinados de tres en tres
                    ArrayList<String> pares = AppUtils.split(bet.number.replaceAll("[^\\d]", ""), 2);
                    ArrayList<String> bolas = new ArrayList<>();
                    bolas.add(pares.get(0));
                    bolas.add(AppUtils.reverse(pares.get(0)));
                    bolas.add(pares.get(1));
                    bolas.add(AppUtils.reverse(pares.get(1)));
                    bolas.add(pares.get(2));
                    bolas.add(AppUtils.reverse(pares.get(2)));

                    // Each group of three from the six balls is sorted and joined, and repeats are
                    // skipped. With digits 123456, the group 56, 21, 34 becomes 213456. A group
                    // can hold a pair beside its own reverse, such as 12, 21, 34.
                    List<List<String>> grupos = AppUtils.combinations(3, bolas);
                    ArrayList<String> allTodos = new ArrayList<>();

                    for (List<String> grupo : grupos) {
                        grupo.sort(Comparator.naturalOrder());
                        String ju = AppUtils.join("", grupo);
                        if (!allTodos.contains(ju)) {
                            allTodos.add(ju);
                        }
                    }

                    for (int i = 0; i < allTodos.size(); i++)
                        addJugadaNumero(bet, allTodos.get(i));
                }
            } else if ("PICK3".equals(bet.game)) {

                if (GameCodes.isThreeDigitCode(bet.number)) {
                    addJugada2(bet);
                } else if (GameCodes.isDotSuffixThreeDigit(bet.number)) {

                    // The dot form becomes a PICK3_X bet on the digits alone.
                    addJugadaCombinacion(bet, numero, "PICK3_X");
                } else if (StringUtil.contentEquals(bet.number, "...")) {
                    for (String n : JugadaStore.tripleDigitSuggestions())
                        addJugadaNumero(bet, n);
                } else if (GameCodes.isDashSuffixTwoDigit(bet.number)) {
                    // A dash-suffix number fills the third place, so 12 gives 120 to 129. The
                    // dash-prefix form below gives 012 to 912.
                    for (int i = 0; i <= 9; i++)
                        addJugadaNumero(bet, numero + i);
                } else if (GameCodes.isDashPrefixTwoDigit(bet.number)) {
                    for (int i = 0; i <= 9; i++)
                        addJugadaNumero(bet, i + numero);
                } else if (GameCodes.isSlashSuffixThreeDigit(bet.number)) {

                    // Only distinct orderings are added, so 112 gives 112, 121 and 211.
                    ArrayList<String> allMar2 = new ArrayList<>();

                    for (String ju : AppUtils.permutations(numero)) {
                        if (!allMar2.contains(ju)) {
                            allMar2.add(ju);
                        }
                    }

                    for (int i = 0; i < allMar2.size(); i++)
                        addJugadaNumero(bet, allMar2.get(i));
                } else if (GameCodes.isSlash3Prefix(bet.number) || GameCodes.isSlash3Suffix(bet.number)) {
                    String game = "";

                    // The prefix form keeps the last two digits as PICK3_F, and the suffix form
                    // keeps the first two as PICK3_B. Digits 123 give 23 or 12, and a numero
                    // shorter than two digits is kept whole.
                    if (GameCodes.isSlash3Prefix(bet.number)) {
                        game = "PICK3_F";
                        if (numero.length() >= 2) {
                            numero = numero.substring(numero.length() - 2);
                        }
                    }
                    else if(GameCodes.isSlash3Suffix(bet.number)) {
                        game = "PICK3_B";
                        if (numero.length() >= 2) {
                            numero = numero.substring(0, 2);
                        }
                    }

                    addJugadaCombinacion(bet, numero, game);
                }
            } else if ("PICK3_X".equals(bet.game)) {
                // A PICK3_X chosen in the dialog is stored on the digits alone, whatever marks the
                // number carried.
                addJugadaCombinacion(bet, numero, "PICK3_X");
            } else if ("PICK3_COMBO".equals(bet.game)) {

                ArrayList allMar3 = new ArrayList();

                // Each distinct ordering becomes its own PICK3 bet, so PICK3_COMBO itself never
                // reaches jugadasValidas.
                for (String ju : AppUtils.permutations(numero)) {
                    if (!allMar3.contains(ju)) {
                        allMar3.add(ju);
                    }
                }

                for (int i = 0; i < allMar3.size(); i++)
                    addJugadaCombinacion(bet, (String) allMar3.get(i), "PICK3");
            } else if ("PICK4".equals(bet.game)) {

                if (GameCodes.isFourDigitCode(bet.number)) {
                    addJugada2(bet);
                } else if (StringUtil.contentEquals(bet.number, "....")) {
                    for (String n : JugadaStore.quadDigitSuggestions())
                        addJugadaNumero(bet, n);
                } else if (GameCodes.isDotSuffixFour(bet.number)) {
                    addJugadaCombinacion(bet, numero, "PICK4_X");
                } else if (GameCodes.isSlashSuffixFour(bet.number)) {

                    // Here the slash form adds every distinct ordering, up to 24 for four
                    // different digits.
                    ArrayList allMar4 = new ArrayList();

                    for (String ju : AppUtils.permutations(numero)) {
                        if (!allMar4.contains(ju)) {
                            allMar4.add(ju);
                        }
                    }

                    for (int i = 0; i < allMar4.size(); i++)
                        addJugadaNumero(bet, (String) allMar4.get(i));
                } else if (GameCodes.isSlash4PrefixCode(bet.number) || GameCodes.isSlash4Code(bet.number)) {
                    String game = "";

                    // Same front and back rule as PICK3, giving PICK4_F or PICK4_B: digits 1234
                    // give 34 or 12.
                    if (GameCodes.isSlash4PrefixCode(bet.number)) {
                        game = "PICK4_F";
                        if (numero.length() >= 2) {
                            numero = numero.substring(numero.length() - 2);
                        }
                    }
                    else if(GameCodes.isSlash4Code(bet.number)) {
                        game = "PICK4_B";
                        if (numero.length() >= 2) {
                            numero = numero.substring(0, 2);
                        }
                    }

                    addJugadaCombinacion(bet, numero, game);
                }
            } else if ("PICK4_X".equals(bet.game)) {
                addJugadaCombinacion(bet, numero, "PICK4_X");
            } else if ("PICK4_COMBO".equals(bet.game)) {

                ArrayList allMar4 = new ArrayList();

                for (String ju : AppUtils.permutations(numero)) {
                    if (!allMar4.contains(ju)) {
                        allMar4.add(ju);
                    }
                }

                for (int i = 0; i < allMar4.size(); i++)
                    addJugadaCombinacion(bet, (String) allMar4.get(i), "PICK4");
            } else if ("L3F".equals(bet.game) || "L3K".equals(bet.game) || "L4F".equals(bet.game) || "L4K".equals(bet.game)) {
                // These codes accept only a number passing isTwoDigitCode, and anything else is
                // skipped by continue.
                if (GameCodes.isTwoDigitCode(bet.number)) {
                    addJugada2(bet);
                } else
                    continue;
            } else if ("LT3".equals(bet.game)) {

                if (GameCodes.isThreeDigitCode(bet.number)) {
                    addJugada2(bet);
                } else if (GameCodes.isDotSuffixThreeDigit(bet.number)) {

                    // LT3 follows the PICK3 patterns, except that the dot form becomes L3B and
                    // there are no front or back forms.
                    addJugadaCombinacion(bet, numero, "L3B");
                } else if (StringUtil.contentEquals(bet.number, "...")) {
                    for (String n : JugadaStore.tripleDigitSuggestions())
                        addJugadaNumero(bet, n);
                } else if (GameCodes.isDashSuffixTwoDigit(bet.number)) {
                    for (int i = 0; i <= 9; i++)
                        addJugadaNumero(bet, numero + i);
                } else if (GameCodes.isDashPrefixTwoDigit(bet.number)) {
                    for (int i = 0; i <= 9; i++)
                        addJugadaNumero(bet, i + numero);
                } else if (GameCodes.isSlashSuffixThreeDigit(bet.number)) {

                    ArrayList allMar2 = new ArrayList();

                    for (String ju : AppUtils.permutations(numero)) {
                        if (!allMar2.contains(ju)) {
                            allMar2.add(ju);
                        }
                    }

                    for (int i = 0; i < allMar2.size(); i++)
                        addJugadaNumero(bet, (String) allMar2.get(i));
                }
            } else if ("L3B".equals(bet.game)) {
                addJugadaCombinacion(bet, numero, "L3B");
            } else if ("LOTO3_COMBO".equals(bet.game)) {

                ArrayList allMar3 = new ArrayList<String>();

                // Expands like PICK3_COMBO, but each ordering is stored as LT3.
                for (String ju : AppUtils.permutations(numero)) {
                    if (!allMar3.contains(ju)) {
                        allMar3.add(ju);
                    }
                }

                for (int i = 0; i < allMar3.size(); i++)
                    addJugadaCombinacion(bet, (String) allMar3.get(i), "LT3");
            } else if ("LT4".equals(bet.game)) {

                if (GameCodes.isFourDigitCode(bet.number) || GameCodes.isDotSuffixCodeFour(bet.number)) {
                    // addJugada2 strips the marks of the dotted form, so these bets end as plain
                    // LT4 digits.
                    addJugada2(bet);
                } else if (StringUtil.contentEquals(bet.number, "....")) {

                    for (String n : JugadaStore.quadDigitSuggestions())
                        addJugadaNumero(bet, n);
                } else if (GameCodes.isDoubleDotSuffixFour(bet.number)) {

                    // The double-dot form becomes an L4B bet on the digits.
                    addJugadaCombinacion(bet, numero, "L4B");

                } else if (GameCodes.isDotSlashSuffixFour(bet.number)) {

                    ArrayList<String> posibles = new ArrayList<>();

                    // Estas dos configuraciones solo invierten los pares
                    if ((AppConfig.instance.id == 22198) || (AppConfig.instance.id == 27391)) {

                        // The number is added as entered, followed by its two pairs swapped:
                        // digits 1234 give 1234 and 3412.
                        addJugada2(bet);
                        ArrayList<String> firstTwo = AppUtils.split(numero, 2);
                        numero = "";
                        numero += firstTwo.get(1);
                        numero += firstTwo.get(0);

                        addJugadaNumero(bet, numero);
                    } else {

                        // Otherwise each pair may be flipped in place, so 1234 gives 1234, 1243,
                        // 2134 and 2143.
                        ArrayList<String> tresdigitos = AppUtils.split(numero, 1);

                        posibles.add(tresdigitos.get(0) + tresdigitos.get(1) + tresdigitos.get(2) + tresdigitos.get(3));
                        posibles.add(tresdigitos.get(0) + tresdigitos.get(1) + tresdigitos.get(3) + tresdigitos.get(2));
                        posibles.add(tresdigitos.get(1) + tresdigitos.get(0) + tresdigitos.get(2) + tresdigitos.get(3));
                        posibles.add(tresdigitos.get(1) + tresdigitos.get(0) + tresdigitos.get(3) + tresdigitos.get(2));

                        for (int i = 0; i < posibles.size(); i++)
                            addJugadaNumero(bet, posibles.get(i));
                    }
                } else if (GameCodes.isDotDoubleSlashSuffixFour(bet.number)) {

                    ArrayList<String> allMar = new ArrayList<>();
                    ArrayList<String> posibles = new ArrayList<>();

                    // Each pair in either order, with the pairs in either position, gives up to
                    // eight numbers. For 1234 these are 1234, 3412, 1243, 4312, 2134, 3421, 2143
                    // and 4321. allMar skips repeats, so 1122 gives only 1122 and 2211. If numero
                    // does not have four digits, nothing is added.
                    if (numero.length() == 4) {
                        char i=0, j=1, k=2, w=3;
                        char num0 = numero.charAt(i);
                        char num1 = numero.charAt(j);
                        char num2 = numero.charAt(k);
                        char num3 = numero.charAt(w);
                        posibles.add("" + num0 + num1 + num2 + num3);
                        posibles.add("" + num2 + num3 + num0 + num1);

                        posibles.add("" + num0 + num1 + num3 + num2);
                        posibles.add("" + num3 + num2 + num0 + num1);

                        posibles.add("" + num1 + num0 + num2 + num3);
                        posibles.add("" + num2 + num3 + num1 + num0);

                        posibles.add("" + num1 + num0 + num3 + num2);
                        posibles.add("" + num3 + num2 + num1 + num0);

                    }

                    for (String ju : posibles) {
                        if (!allMar.contains(ju)) {
                            allMar.add(ju);
                            addJugadaNumero(bet, ju);
                        }
                    }

                } else if (GameCodes.isSlashFourPrefix(bet.number)) {

                    // The prefix form keeps the last two digits as L4F, and the suffix form below
                    // keeps the first two as L4K.
                    if (numero.length() >= 2) {
                        numero = numero.substring(numero.length() - 2);
                    }

                    addJugadaCombinacion(bet, numero, "L4F");
                } else if (GameCodes.isSlashFourSuffix(bet.number)) {

                    if (numero.length() >= 2) {
                        numero = numero.substring(0, 2);
                    }

                    addJugadaCombinacion(bet, numero, "L4K");
                }
            } else if ("L41".equals(bet.game) || "L42".equals(bet.game) || "L43".equals(bet.game) ||
                    "LT5".equals(bet.game) || "L51".equals(bet.game) || "L52".equals(bet.game) || "L53".equals(bet.game)) {

                // These codes were already settled by the borlette step or the dialog, so the bet
                // is only copied on numero under its own code.
                addJugadaCombinacion(bet, numero, bet.game);
            } else if ("LOTO4_COMBO".equals(bet.game)) {

                ArrayList allMar3 = new ArrayList<String>();

                // Each distinct ordering of the digits becomes its own LT4 bet.
                for (String ju : AppUtils.permutations(numero)) {
                    if (!allMar3.contains(ju)) {
                        allMar3.add(ju);
                    }
                }

                for (int i = 0; i < allMar3.size(); i++)
                    addJugadaCombinacion(bet, (String) allMar3.get(i), "LT4");
            } else if ("L4B".equals(bet.game)) {
                addJugadaCombinacion(bet, numero, "L4B");
            } else {
                AppLogger.error("Combinacion ??? numero:" + bet.number + " combinacion:" + bet.game);
            }
        }

        // The sales screen that is open.
        VentaFragment ventas = VentaFragment.instance;
        // ventas is not used when jugadasValidas is empty, but the two other branches dereference
        // it, so the sales screen must be open for them.
        AppLogger.debug("SendJugadas(): " + jugadasValidas.size());

        // An empty result, for example when no prepared number matched a pattern, only shows a
        // toast, and nothing is stored or sent. When jevalmode was never set, it reads as 0 and
        // the local merge runs.
        if (jugadasValidas.isEmpty()) {
            AppLogger.toast(AppUtils.getString(R.string.ticket_invalid_numero));
        } else if (CompatUtils.getIntPref("jevalmode", 0) == 0) {
            // Evaluacion local: las jugadas repetidas suman su monto
            for (Bet bet : jugadasValidas) {
                // A bet matching one already on the ticket adds its amount to that bet rather than
                // making a new line, so 5 on the ticket plus 3 here leaves 8. If findMatching
                // returns null, the bet is skipped and its amount is added nowhere.
                if (JugadaStore.hasDuplicate(bet)) {
                    Bet existente = JugadaStore.findMatching(bet);
                    if (existente != null) {
                        existente.amount += bet.amount;
                    }
                    continue;
                }
                JugadaStore.addJugada(bet);
            }
            // The snapshot is saved once after the whole loop, and then the screen refreshes
            // totals and clears the entry, passing false.
            JugadaStore.saveSnapshot();
            ventas.refreshTotals();
            ventas.clearInput(false);
        } else if (!ventas.isLoading) {
            // Evaluacion en el servidor
            UMap mensaje = new UMap("APP_JUGADAS");

            // Stored bets, minus lottery header rows, go under jugadas_old with their seq and types.
            // New bets go under jugadas with their type and no id. While isLoading is true, this whole
            // branch is skipped and the batch is neither packed nor reported.
            ArrayList<HashMap<String, String>> anteriores = new ArrayList<>();
            for (Bet bet : (ArrayList<Bet>) JugadaStore.jugadas) {
                if (bet.enabled) {
                    continue;
                }
                // One-letter keys hold string values: i is seq, n number, l lottery id, m amount,
                // c game code and b type.
                HashMap<String, String> map = new HashMap<>();
                map.put("i", String.valueOf(bet.seq));
                map.put("n", bet.number);
                map.put("l", String.valueOf(bet.gameId));
                map.put("m", String.valueOf(bet.amount));
                map.put("c", bet.game);
                map.put("b", String.valueOf(bet.type));
                anteriores.add(map);
            }
            // Each list is embedded as one Gson JSON string under its key, not as nested objects.
            mensaje.set("jugadas_old", AppHelper.gson.toJson(anteriores));

            ArrayList<HashMap<String, String>> nuevas = new ArrayList<>();
            for (Bet bet : jugadasValidas) {
                if (bet.enabled) {
                    continue;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("n", bet.number);
                map.put("l", String.valueOf(bet.gameId));
                map.put("m", String.valueOf(bet.amount));
                map.put("c", bet.game);
                map.put("b", String.valueOf(bet.type));
                nuevas.add(map);
            }
            mensaje.set("jugadas", AppHelper.gson.toJson(nuevas));

            // time is written straight into data as milliseconds since the epoch, next to the two
            // values set above.
            mensaje.data.put("time", String.valueOf(System.currentTimeMillis()));

            if (AppUtils.socketClient.connected) {
                // isLoading is set before mensaje.sendW(), so a repeat call while it is true skips the
                // server branch. When offline it stays false, so the same jugadasValidas can be
                // tried again.
                ventas.isLoading = true;
                ventas.progressLayout.setVisibility(View.VISIBLE);
                mensaje.sendW();
            } else {
                AppLogger.showOffline();
            }
        }
   }

}
