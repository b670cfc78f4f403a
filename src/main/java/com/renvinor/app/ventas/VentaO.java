/*
 * Turns what a seller types into the list of lottery plays for one sale, using static lists that
 * every method shares. parseNumeros splits a typed entry into numbers, and checkJugada pairs them
 * with each chosen lottery, classifying them by the lottery's format into jugadas_check.
 * evalJugadas then drains that queue one play at a time, settling each play's combination code
 * directly or through a multiple-choice dialog, and moves it to jugadas_eval. When the queue is
 * empty, prepareJugadas expands every settled play into concrete numbers in jugadas_new, dropping
 * duplicates by JID, and asks the sale fragment to send them; getJugadasNewGson serialises that
 * list. resetJugadas clears all of this state, including the memory of the last dialog's choice.
 */
package com.renvinor.app.ventas;

import android.os.Handler;
import android.os.Looper;

import com.draronor.util.Str;
import com.renvinor.app.dialog.InputDialog;
import com.renvinor.app.dialog.ListItem;
import com.renvinor.app.helper.App;
import com.renvinor.app.helper.Config;
import com.renvinor.app.jugadas.Combinaciones;
import com.renvinor.app.jugadas.Jugada;
import com.renvinor.app.jugadas.Jugadas;
import com.renvinor.app.loterias.Loteria;
import com.renvinor.app.loterias.Loterias;
import com.renvinor.app.model.Empresa;
import com.renvinor.app.util.Log;
import com.renvinor.app.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class VentaO {

    /**
     * One worker thread and a handler on the main looper, created once when the class loads and
     * shared by every caller.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Memory of the last play that needed a combination dialog, its lottery, and the plays created
     * from the user's picks. evalJugadasSelectCombinacion compares a new play against the first
     * two and copies the codes of the third to skip a repeated dialog.
     */
    public static Jugada lastJugadaEval;
    public static Loteria lastLoteriaEval;
    public static List lastListJugadasCreated = new ArrayList<Jugada>();

    /**
     * Written into every row's "b" field by getJugadasNewGson; resetJugadas sets it back to false.
     */
    public static boolean is_bono;
    /**
     * Three stages of one sale: jugadas_check holds classified candidates waiting to be evaluated,
     * jugadas_eval holds plays whose combination is settled, and jugadas_new holds the expanded,
     * de-duplicated plays that are sent. They are final, so they are cleared rather than replaced,
     * and references held elsewhere stay valid.
     */
    public static final List jugadas_check = new ArrayList<Jugada>();
    public static final List jugadas_eval = new ArrayList<Jugada>();
    public static final List jugadas_new = new ArrayList<Jugada>();

    /**
     * Clears every stage and the dialog memory. Without it a new sale would inherit evaluated
     * plays, and a repeated play could reuse combinations picked in the previous sale without
     * asking.
     */
    public static void resetJugadas() {
        is_bono = false;
        jugadas_new.clear();
        jugadas_eval.clear();
        jugadas_check.clear();
        lastJugadaEval = null;
        lastLoteriaEval = null;
        lastListJugadasCreated.clear();
    }

    /**
     * Turns one typed entry into a list of number strings. A "+" separates pieces, each handled on
     * its own. A piece with "-" is kept whole when Combinaciones treats it as a decimal or
     * terminal pattern; otherwise it is read as an inclusive range. Example: "3+10-12" gives "3",
     * "10", "11", "12", and "05-08" gives "05", "06", "07", "08". Pieces without "-" are kept as
     * typed, unpadded.
     */
    public static List parseNumeros(String numero_str) {

        // Only the whole entry is trimmed; the pieces produced by the "+" split are not.
        numero_str = numero_str.trim();
        List<String> numero_res = new ArrayList<>();

        if (numero_str.contains("+")) {
            String[] numeros = numero_str.split("\\+");
            for (String numero : numeros) {
                if (numero.contains("-")) {
                    if (Combinaciones.isDecimales(numero) || Combinaciones.isTerminales(numero)) {
                        numero_res.add(numero);
                    } else {
                        // A range needs exactly two halves. "1-2-3" splits into three and "5-"
                        // into one, because split drops the trailing empty string, so both add
                        // nothing.
                        String[] r = numero.split("-");
                        if (r.length == 2) {
                            if (!Str.isEmpty(r[0]) && !Str.isEmpty(r[1])) {
                                // Non-numeric bounds add nothing. Empty halves such as "-5" are
                                // skipped by the check above.
                                int n1, n2;
                                try {
                                    n1 = Integer.parseInt(r[0]);
                                    n2 = Integer.parseInt(r[1]);
                                } catch (NumberFormatException e) {
                                    continue;
                                }
                                // Bounds are clamped to 0..99, and anything below 1 becomes 0, so
                                // "0-3" and "00-03" both start at 00. If the start is above the
                                // end, e.g. "08-05", the loop runs zero times and nothing is
                                // added.
                                if (n1 < 1) n1 = 0;
                                if (n2 < 1) n2 = 0;
                                if (n1 > 99) n1 = 99;
                                if (n2 > 99) n2 = 99;
                                for (int i = n1; i <= n2; i++) {
                                    StringBuilder n = new StringBuilder(String.valueOf(i));
                                    // Single digits get a leading zero so every range value has
                                    // two characters: 7 becomes "07".
                                    if (i < 10) n.insert(0, "0");
                                    numero_res.add(n.toString());
                                }
                            }
                        }
                    }
                } else {
                    numero_res.add(numero);
                }
            }
        } else if (numero_str.contains("-")) {
            // Same rules as a range piece inside a "+" entry, except that a non-numeric bound here
            // ends the whole parse with an empty list.
            if (Combinaciones.isDecimales(numero_str) || Combinaciones.isTerminales(numero_str)) {
                numero_res.add(numero_str);
            } else {
                String[] r = numero_str.split("-");
                if (r.length == 2) {
                    if (!Str.isEmpty(r[0]) && !Str.isEmpty(r[1])) {
                        int n1, n2;
                        try {
                            n1 = Integer.parseInt(r[0]);
                            n2 = Integer.parseInt(r[1]);
                        } catch (NumberFormatException e) {
                            return numero_res;
                        }
                        if (n1 < 1) n1 = 0;
                        if (n2 < 1) n2 = 0;
                        if (n1 > 99) n1 = 99;
                        if (n2 > 99) n2 = 99;
                        for (int i = n1; i <= n2; i++) {
                            StringBuilder n = new StringBuilder(String.valueOf(i));
                            if (i < 10) n.insert(0, "0");
                            numero_res.add(n.toString());
                        }
                    }
                }
            }
        } else {
            // With no separator the entry passes through as typed, pattern characters included,
            // for checkJugada to classify.
            numero_res.add(numero_str);
        }

        return numero_res;
    }

    /**
     * Fills jugadas_check with one candidate per matching number and lottery, taking lotteries in
     * the given order and numbers in their order within each. For each lottery's format, every
     * number is tested against the Jugadas predicates in turn and takes the combination code of
     * the first one it satisfies. Numbers that satisfy none, and lotteries whose format is not
     * listed here, add nothing. The list is cleared first, so a second call keeps only its own
     * candidates.
     */
    public static void checkJugada(List numeros, double monto, List loterias_id, int bono) {
        Log.w("VentaO.checkJugada()");
        jugadas_check.clear();

        // Under the Guatemala currency setting the amount is scaled before any play is built: 20
        // becomes 1.0, and every candidate carries the scaled value.
        if (Empresa.isMonedaGuatemala()) monto *= 0.05;

        for (int loteria_id : (List<Integer>) loterias_id) {
            Loteria loteria = Loterias.get(loteria_id);
            if (loteria.getFormato().equals("dominicana")) {
                for (String numero : (List<String>) numeros) {
                    if (Jugadas.isQuiniela(numero)) {
                        jugadas_check.add(new Jugada(loteria_id, numero, monto, "QNL", bono));
                    } else if (Jugadas.isPale(numero)) {
                        jugadas_check.add(new Jugada(loteria_id, numero, monto, "PLE", bono));
                    } else if (Jugadas.isTripleta(numero)) {
                        jugadas_check.add(new Jugada(loteria_id, numero, monto, "TRL", bono));
                    }
                }
            } else if ("americana".equals(loteria.getFormato())) {
                for (String numero : (List<String>) numeros) {
                    if (Jugadas.isJPick2(numero)) {
                        // The americana and pick3 branches pass 1 instead of the caller's bono for
                        // every candidate they create.
                        jugadas_check.add(new Jugada(loteria_id, numero, monto, "PICK2", 1));
                    } else if (Jugadas.isJPick3(numero)) {
                        jugadas_check.add(new Jugada(loteria_id, numero, monto, "PICK3", 1));
                    } else if (Jugadas.isJPick4(numero)) {
                        jugadas_check.add(new Jugada(loteria_id, numero, monto, "PICK4", 1));
                    }
                }
            } else if ("borlette".equals(loteria.getFormato())) {
                Log.w("loteria borlette");
                // For borlette, isJPick3, isJLoto4 and isJPick5 map to LT3, LT4 and LT5, the codes
                // that evalJugadaBorlette refines later.
                for (String numero : (List<String>) numeros) {
                    if (Jugadas.isQuiniela(numero)) {
                        jugadas_check.add(new Jugada(loteria_id, numero, monto, "BOR", bono));
                    } else if (Jugadas.isPale(numero)) {
                        jugadas_check.add(new Jugada(loteria_id, numero, monto, "MAR", bono));
                    } else if (Jugadas.isJPick3(numero)) {
                        jugadas_check.add(new Jugada(loteria_id, numero, monto, "LT3", bono));
                    } else if (Jugadas.isJLoto4(numero)) {
                        jugadas_check.add(new Jugada(loteria_id, numero, monto, "LT4", bono));
                    } else if (Jugadas.isJPick5(numero)) {
                        jugadas_check.add(new Jugada(loteria_id, numero, monto, "LT5", bono));
                    }
                }
            } else if (loteria.getFormato().equals("spale")) {
                Log.w("SPALE");
                for (String numero : (List<String>) numeros) {
                    if (Jugadas.isPale(numero)) {
                        jugadas_check.add(new Jugada(loteria_id, numero, monto, "SPL", bono));
                    }
                }
            } else if (loteria.getFormato().equals("panama")) {
                for (String numero : (List<String>) numeros) {
                    if (Jugadas.isPick2(numero)) {
                        jugadas_check.add(new Jugada(loteria_id, numero, monto, "PICK2", bono));
                    } else if (Jugadas.isJPick4(numero)) {
                        jugadas_check.add(new Jugada(loteria_id, numero, monto, "PICK4", bono));
                    }
                }
            } else if (loteria.getFormato().equals("pick2")) {
                for (String numero : (List<String>) numeros) {
                    if (Jugadas.isPick2(numero)) {
                        jugadas_check.add(new Jugada(loteria_id, numero, monto, "PICK2", bono));
                    }
                }
            } else if (loteria.getFormato().equals("pick3")) {
                for (String numero : (List<String>) numeros) {
                    if (Jugadas.isJPick3(numero)) {
                        Log.w("isJPick3");
                        jugadas_check.add(new Jugada(loteria_id, numero, monto, "PICK3", 1));
                    }
                }
            } else if (loteria.getFormato().equals("nicaragua")) {
                for (String numero : (List<String>) numeros) {
                    if (Jugadas.isPick2(numero)) {
                        jugadas_check.add(new Jugada(loteria_id, numero, monto, "LTD", bono));
                    }
                }
            } else if (loteria.getFormato().equals("guatemala")) {
                for (String numero : (List<String>) numeros) {
                    if (Jugadas.isPick2(numero)) {
                        jugadas_check.add(new Jugada(loteria_id, numero, monto, "QNG", bono));
                    }
                }
            }
        }
    }

    /**
     * Drives evaluation one candidate at a time. It takes the head of jugadas_check, decides its
     * combination (possibly by asking the user), moves it to jugadas_eval and calls itself again.
     * Every path that settles a play ends with another call, made either directly or from the
     * dialog callback, so dialogs appear one after another. When the queue is empty the chain
     * moves on to prepareJugadas.
     */
    public static void evalJugadas() {

        // The local alias refers to the same static list, so removing from it consumes the shared
        // queue.
        final List jugadas_check = VentaO.jugadas_check;

        Log.w("VentaO.evalJugadas(): " + jugadas_check.size());

        if (jugadas_check.isEmpty()) {
            prepareJugadas();
        } else {
            // Removing from index 0 keeps the order checkJugada produced, so dialogs follow
            // lottery order and then number order.
            Jugada jugada = (Jugada) jugadas_check.remove(0);
            Loteria loteria = Loterias.get(jugada.loteria);

            // Americana and borlette lotteries are routed before the bono test, so their own rules
            // decide their plays whatever bono they carry.
            if (loteria.isAmericana()) {
                evalJugadaAmericana(jugada, loteria);
                return;
            }
            if (loteria.isBorlette()) {
                evalJugadaBorlette(jugada, loteria);
                return;
            }

            // Any other play with bono 1 keeps the code checkJugada gave it and skips the dialog.
            if (jugada.bono == 1) {
                jugadas_eval.add(jugada);
                evalJugadas();
                return;
            }

            List<String> combis = new ArrayList<>();

            // The candidates depend on the base length Combinaciones reports for the current code.
            // A length of 2 offers the quiniela-style codes, 4 the pale codes and 6 the tripleta
            // code, each only if the lottery has it. For example, a PLE play on a lottery with
            // both PLE and SPL gets a two-option dialog.
            if (Combinaciones.getBaseLen(jugada.combinacion) == 2) {
                if (loteria.hasCombinacion("QNL")) combis.add("QNL");
                if (loteria.hasCombinacion("QNG")) combis.add("QNG");
                if (loteria.hasCombinacion("PICK2")) combis.add("PICK2");
                if (loteria.hasCombinacion("LTD")) combis.add("LTD");
            } else if (Combinaciones.getBaseLen(jugada.combinacion) == 4) {
                if (loteria.hasCombinacion("PLE")) combis.add("PLE");
                if (loteria.hasCombinacion("SPL")) combis.add("SPL");
            } else if (Combinaciones.getBaseLen(jugada.combinacion) == 6) {
                if (loteria.hasCombinacion("TRL")) combis.add("TRL");
            }

            // With no candidate the play is kept unchanged. With exactly one,
            // evalJugadasSelectCombinacion also keeps it unchanged.
            if (!combis.isEmpty()) {
                evalJugadasSelectCombinacion(loteria, jugada, combis);
            } else {
                List jugadas_eval = VentaO.jugadas_eval;
                jugadas_eval.add(jugada);
                Log.w("agregamos... " + jugadas_eval.size());
                evalJugadas();
            }
        }
    }

    /**
     * Chooses the combination for a play on an americana lottery. PICK2 always has a single
     * candidate, so it passes through unchanged. PICK3 and PICK4 get a dialog only when
     * Combinaciones.isLen3 or isLen4 accepts the number and auto define mode is off. Otherwise
     * they go straight to jugadas_eval under their own code, so prepareJugada can expand the
     * pattern.
     */
    public static void evalJugadaAmericana(Jugada jugada, Loteria loteria) {
        Log.w("VentaO.evalJugadaAmericana() c:" + jugada.combinacion + " n:" + jugada.numero);

        List<String> combis = new ArrayList<>();

        if ("PICK2".equals(jugada.combinacion)) {
            combis.add("PICK2");
        } else if ("PICK3".equals(jugada.combinacion)) {
            if (!Combinaciones.isLen3(jugada.numero) || Config.isJugadaDefineAuto()) {
                jugadas_eval.add(jugada);
                evalJugadas();
                return;
            }
            if (loteria.hasCombinacion("PICK3")) combis.add("PICK3");
            if (loteria.hasCombinacion("PICK3_X")) combis.add("PICK3_X");
            // The COMBO entry is always listed. A lottery lacking both the straight and _X codes
            // therefore leaves a single candidate, and the play passes through as PICK3.
            combis.add("PICK3_COMBO");
        } else if ("PICK4".equals(jugada.combinacion)) {
            if (!Combinaciones.isLen4(jugada.numero) || Config.isJugadaDefineAuto()) {
                jugadas_eval.add(jugada);
                evalJugadas();
                return;
            }
            if (loteria.hasCombinacion("PICK4")) combis.add("PICK4");
            if (loteria.hasCombinacion("PICK4_X")) combis.add("PICK4_X");
            combis.add("PICK4_COMBO");
        }

        if (!combis.isEmpty()) {
            evalJugadasSelectCombinacion(loteria, jugada, combis);
        }
    }

    /**
     * Chooses the combination for a play on a borlette lottery in the same way as
     * evalJugadaAmericana. A play either goes straight to jugadas_eval, possibly after its code
     * and number are rewritten, or its candidate codes go to evalJugadasSelectCombinacion. The
     * order in which codes are added is the order of the dialog's options.
     */
    public static void evalJugadaBorlette(Jugada jugada, Loteria loteria) {
        Log.w("VentaO.evalJugadaBorlette() c:" + jugada.combinacion + " n:" + jugada.numero);

        List<String> combis = new ArrayList<>();

        if ("BOR".equals(jugada.combinacion)) {
            // Only a number that isLen2 accepts, with auto mode off, is offered BOR and the
            // L3F/L3K/L4F/L4K options. Other BOR entries pass through for prepareJugada to expand.
            if (!Combinaciones.isLen2(jugada.numero) || Config.isJugadaDefineAuto()) {
                jugadas_eval.add(jugada);
                evalJugadas();
                return;
            }
            if (loteria.hasCombinacion("BOR")) combis.add("BOR");
            if (loteria.hasCombinacion("L3F")) combis.add("L3F");
            if (loteria.hasCombinacion("L3K")) combis.add("L3K");
            if (loteria.hasCombinacion("L4F")) combis.add("L4F");
            if (loteria.hasCombinacion("L4K")) combis.add("L4K");
        } else if ("MAR".equals(jugada.combinacion)) {
            // SIEMPRE
            if (loteria.hasCombinacion("PLE")) combis.add("PLE");
            // PLE and MAR are offered in any define mode, and the loto4 options only in manual
            // mode. Outside manual mode, a lottery with just one of PLE and MAR therefore passes
            // the play through unchanged.
            if (loteria.hasCombinacion("MAR")) combis.add("MAR");
            if (Config.isJugadaDefineManual()) {
                if (loteria.hasCombinacion("LT4")) combis.add("LT4");
                if (loteria.hasCombinacion("L4B")) combis.add("L4B");
                if (loteria.hasCombinacion("L41")) combis.add("L41");
                if (loteria.hasCombinacion("L42")) combis.add("L42");
                if (loteria.hasCombinacion("L43")) combis.add("L43");
                combis.add("LOTO4_COMBO");
            }
        } else if ("LT3".equals(jugada.combinacion)) {
            if (!Combinaciones.isLen3(jugada.numero)) {
                jugadas_eval.add(jugada);
                evalJugadas();
                return;
            }
            if (Config.isJugadaDefineAuto()) {
                jugadas_eval.add(jugada);
                evalJugadas();
                return;
            }
            if (loteria.hasCombinacion("LT3")) combis.add("LT3");
            if (loteria.hasCombinacion("L3B")) combis.add("L3B");
            combis.add("LOTO3_COMBO");
        } else if ("LT4".equals(jugada.combinacion)) {

            // Numbers matching one of the three Loto4 option patterns are settled without a
            // dialog. The code becomes L41, L42 or L43, and the number keeps only its first five
            // characters, which prepareJugada then adds as they are.
            if (Combinaciones.isLoto4Op1(jugada.numero)) {
                jugada.combinacion = "L41";
                jugada.numero = jugada.numero.substring(0, 5);
                jugadas_eval.add(jugada);
                evalJugadas();
                return;
            }
            if (Combinaciones.isLoto4Op2(jugada.numero)) {
                jugada.combinacion = "L42";
                jugada.numero = jugada.numero.substring(0, 5);
                jugadas_eval.add(jugada);
                evalJugadas();
                return;
            }
            if (Combinaciones.isLoto4Op3(jugada.numero)) {
                jugada.combinacion = "L43";
                jugada.numero = jugada.numero.substring(0, 5);
                jugadas_eval.add(jugada);
                evalJugadas();
                return;
            }

            // Outside manual define mode any other LT4 entry keeps its code and is expanded later
            // by its pattern in prepareJugada.
            if (!Config.isJugadaDefineManual()) {
                jugadas_eval.add(jugada);
                evalJugadas();
                return;
            }

            // LOTO4_COMBO is added first and unconditionally, so it is the first option shown and
            // the list is never empty here.
            combis.add("LOTO4_COMBO");

            if (loteria.hasCombinacion("LT4")) combis.add("LT4");
            if (loteria.hasCombinacion("L41")) combis.add("L41");
            if (loteria.hasCombinacion("L42")) combis.add("L42");
            if (loteria.hasCombinacion("L43")) combis.add("L43");
            if (loteria.hasCombinacion("L4B")) combis.add("L4B");

        } else if ("LT5".equals(jugada.combinacion)) {
            // Same handling as LT4 with the L51, L52 and L53 options, but with no combo entry. A
            // manual-mode lottery with none of the four codes leaves the list empty, and the play
            // is kept as LT5.
            if (Combinaciones.isLoto5Op1(jugada.numero)) {
                jugada.combinacion = "L51";
                jugada.numero = jugada.numero.substring(0, 5);
                jugadas_eval.add(jugada);
                evalJugadas();
                return;
            }
            if (Combinaciones.isLoto5Op2(jugada.numero)) {
                jugada.combinacion = "L52";
                jugada.numero = jugada.numero.substring(0, 5);
                jugadas_eval.add(jugada);
                evalJugadas();
                return;
            }
            if (Combinaciones.isLoto5Op3(jugada.numero)) {
                jugada.combinacion = "L53";
                jugada.numero = jugada.numero.substring(0, 5);
                jugadas_eval.add(jugada);
                evalJugadas();
                return;
            }

            if (!Config.isJugadaDefineManual()) {
                jugadas_eval.add(jugada);
                evalJugadas();
                return;
            }

            if (loteria.hasCombinacion("LT5")) combis.add("LT5");
            if (loteria.hasCombinacion("L51")) combis.add("L51");
            if (loteria.hasCombinacion("L52")) combis.add("L52");
            if (loteria.hasCombinacion("L53")) combis.add("L53");
        }

        if (!combis.isEmpty()) {
            evalJugadasSelectCombinacion(loteria, jugada, combis);
        } else {
            jugadas_eval.add(jugada);
            evalJugadas();
        }
    }

    /**
     * Settles a play that may have several candidate combinations. An empty list continues the
     * chain without adding the play. A single candidate keeps the play with its current code
     * rather than the candidate's. With two or more, the user picks any subset in a dialog and
     * each pick becomes its own play under that code. The picks are remembered, so a following
     * play with the same format, code and number reuses them without a dialog.
     */
    public static void evalJugadasSelectCombinacion(Loteria loteria, Jugada jugada, List combis) {
        Log.w("VentaO.evalJugadasSelectCombinacion():" + combis.size());

        if (combis.isEmpty()) {

            evalJugadas();

        } else if (combis.size() == 1) {

            jugadas_eval.add(jugada);
            evalJugadas();
            return;

        } else {

            // Same play as the previous one: reuse the combinations chosen last time
            if (lastJugadaEval != null
                    && loteria.getFormato().equals(lastLoteriaEval.getFormato())
                    && jugada.combinacion.equals(lastJugadaEval.combinacion)
                    && jugada.numero.equals(lastJugadaEval.numero)) {

                // Matching uses the lottery's format, not its id. With one number sold on two
                // dominicana lotteries, checkJugada queues the two plays back to back. The first
                // shows the dialog, and the second copies its picks here while keeping its own
                // lottery, number, amount and bono.
                for (Jugada jOld : (List<Jugada>) lastListJugadasCreated) {
                    Jugada jNew = new Jugada(jugada.loteria, jugada.numero, jugada.monto, jOld.combinacion, jugada.bono);
                    jugadas_eval.add(jNew);
                }

                evalJugadas();

            } else {

                // The memory is replaced before the dialog opens, and the list of created plays is
                // emptied; that list fills only inside onDone.
                lastJugadaEval = jugada;
                lastLoteriaEval = loteria;
                lastListJugadasCreated.clear();

                List<ListItem> items = new ArrayList();
                List<String> itemsNames = new ArrayList();

                // Each option shows the readable name from Combinaciones.getNombre and carries its
                // code in extraStr, so the callback can map a selected position back to a code.
                // items and itemsNames share the same order.
                for (int i = 0; i < combis.size(); i++) {
                    String combinacion = (String) combis.get(i);
                    ListItem item = new ListItem(Combinaciones.getNombre(combinacion));
                    item.setExtraStr(combinacion);
                    items.add(item);
                    itemsNames.add(item.getName());
                }

                InputDialog.multipleChoice(loteria.getNombre(), new InputDialog.MultipleChoiceCallback() {
                    @Override
                    public void onDone(List selectedList) {
                        // The callback receives positions into items. Evaluation of the remaining
                        // queue resumes only from here, after at least one option is picked.
                        if (!selectedList.isEmpty()) {
                            for (int selectedPosition : (List<Integer>) selectedList) {
                                ListItem item = (ListItem) items.get(selectedPosition);
                                // Each picked code yields a fresh play that copies the original's
                                // lottery, number, amount and bono. For example, picking PICK3 and
                                // PICK3_COMBO for 123 queues two plays.
                                Jugada j = new Jugada(jugada.loteria, jugada.numero, jugada.monto, item.getExtraStr(), jugada.bono);
                                jugadas_eval.add(j);
                                lastListJugadasCreated.add(j);
                            }
                            evalJugadas();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                }, itemsNames);
            }

        }
    }

    /**
     * Runs once the check queue is empty. It expands every evaluated play into jugadas_new in
     * order, then asks the main activity's sale fragment to send. jugadas_eval is left as it is;
     * resetJugadas is what clears it.
     */
    public static void prepareJugadas() {

        final List jugadas_eval = VentaO.jugadas_eval;
        Log.w("VentaO.prepareJugadas(): " + jugadas_eval.size());

        for (Jugada jugada : (List<Jugada>) jugadas_eval) {
            prepareJugada(jugada);
        }

        App.main().getVentaFragment().sendJugada();
    }

    /**
     * Expands one settled play into the concrete plays that addJugada stores. The code picks a
     * group, then the first Combinaciones pattern the raw number matches decides how many plays
     * result and under which code. A number matching no pattern in its group adds nothing, and an
     * unknown code is only logged.
     */
    public static void prepareJugada(Jugada j) {
        Log.w("VentaO.prepareJugada() n:" + j.numero + " c:" + j.combinacion);

        // clean is the number after Str.number, and the derived numbers below are built from it.
        // The Combinaciones pattern tests still run on the raw j.numero.
        String clean = Str.number(j.numero);

        // Two-digit codes. A plain number is added once. The voltear form adds the number plus
        // Util.split1Reverse applied to clean. The pares, decimales and terminales forms add every
        // number from the matching Jugadas list.
        if ("QNL".equals(j.combinacion) || "BOR".equals(j.combinacion) || "LTD".equals(j.combinacion) || "QNG".equals(j.combinacion) || "PICK2".equals(j.combinacion)) {
            if (Combinaciones.isLen2(j.numero)) {
                addJugada(j);
            } else if (Combinaciones.isLen2Voltear(j.numero)) {
                addJugada(j);
                addJugada(j, Util.split1Reverse(clean));
            } else if (Combinaciones.isLen2Pares(j.numero)) {
                List<String> items = Jugadas.getPares();
                for (String n : items) {
                    addJugada(j, n);
                }
            } else if (Combinaciones.isLen2Decimales(j.numero)) {
                List<String> items = Jugadas.getDecimales(clean);
                for (String n : items) {
                    addJugada(j, n);
                }
            } else if (Combinaciones.isLen2Terminales(j.numero)) {
                List<String> items = Jugadas.getTerminales(clean);
                for (String n : items) {
                    addJugada(j, n);
                }
            }
        } else if ("PLE".equals(j.combinacion) || "SPL".equals(j.combinacion) || "MAR".equals(j.combinacion)) {
            if (Combinaciones.isLen4(j.numero)) {
                // A plain four-digit pale is normalised with Util.split2SortJoin, so entries whose
                // normalised forms agree get the same JID and addJugada keeps only one.
                String numero = Util.split2SortJoin(j.getNumeroClean());
                addJugada(j, numero);
            } else if (Combinaciones.isLen4Slash(j.numero)) {
                // If the four elements of Util.split(clean) are a, b, c and d, this adds abcd,
                // abdc, bacd and badc, taking each half in both orders. The LT4 voltear case below
                // builds the same four shapes when its Empresa check is false.
                List<String> arr = Util.split(clean);
                List<String> numeros = new ArrayList<>();
                numeros.add(arr.get(0) + arr.get(1) + arr.get(2) + arr.get(3));
                numeros.add(arr.get(0) + arr.get(1) + arr.get(3) + arr.get(2));
                numeros.add(arr.get(1) + arr.get(0) + arr.get(2) + arr.get(3));
                numeros.add(arr.get(1) + arr.get(0) + arr.get(3) + arr.get(2));
                for (int i = 0; i < numeros.size(); i++) {
                    addJugada(j, numeros.get(i));
                }
            } else if (Combinaciones.isLen4Slash2(j.numero)) {
                List<String> numeros = new ArrayList<>();
                // Every permutation of clean is normalised with Util.split2Sort and kept only
                // once, so permutations that normalise alike give a single play.
                List<String> items = Util.permuteStr(clean);
                for (String n : items) {
                    n = Util.split2Sort(n);
                    if (!numeros.contains(n)) numeros.add(n);
                }
                for (int i = 0; i < numeros.size(); i++) {
                    addJugada(j, numeros.get(i));
                }
            }
        } else if ("TRL".equals(j.combinacion)) {
            if (Combinaciones.isLen6(j.numero)) {
                // The plain tripleta is normalised with Util.split2Sort on the raw number, not on
                // clean.
                String numero = Util.split2Sort(j.numero);
                addJugada(j, numero);

            } else if (Combinaciones.isLen6Mezclar(j.numero)) {

                // Each of the three two-character pieces of clean, together with its reversal,
                // forms a pool of six strings. Every three-element arrangement from
                // Util.permuteList is normalised with Util.sortJoin and kept only the first time
                // it appears, so arrangements that normalise alike count once.
                List<String> ar = new ArrayList<>();

                List<String> xr = Util.splitByLength(j.getNumeroClean(), 2);

                ar.add(xr.get(0));
                ar.add(Util.reverse(xr.get(0)));

                ar.add(xr.get(1));
                ar.add(Util.reverse(xr.get(1)));

                ar.add(xr.get(2));
                ar.add(Util.reverse(xr.get(2)));

                List<List<String>> list = Util.permuteList(ar, 3);

                List<String> numeros = new ArrayList<>();
                for (List<String> item : list) {
                    String n = Util.sortJoin(item);
                    if (!numeros.contains(n)) numeros.add(n);
                }
                for (int i = 0; i < numeros.size(); i++) {
                    addJugada(j, numeros.get(i));
                }
            }
        } else if ("PICK3".equals(j.combinacion)) {
            if (Combinaciones.isLen3(j.numero)) {
                addJugada(j);
            } else if (Combinaciones.isLen3EndDot(j.numero)) {
                // A pick3 number matching the trailing-dot pattern becomes a single PICK3_X play
                // on clean.
                addJugada(j, clean, "PICK3_X");
            } else if (Combinaciones.isLen3Pares(j.numero)) {
                List<String> items = Jugadas.getPares3();
                for (String n : items) {
                    addJugada(j, n);
                }
            } else if (Combinaciones.isLen3Decimales(j.numero)) {
                // Decimales append each digit 0 to 9 to clean, and terminales put it in front,
                // giving ten plays. If clean is 12, these are 120 to 129, or 012 to 912.
                for (int i = 0; i <= 9; i++) {
                    String n = clean + i;
                    addJugada(j, n);
                }
            } else if (Combinaciones.isLen3Terminales(j.numero)) {
                for (int i = 0; i <= 9; i++) {
                    String n = i + clean;
                    addJugada(j, n);
                }
            } else if (Combinaciones.isLen3Slash(j.numero)) {
                List<String> arr = new ArrayList<>();
                // Permutations of clean are de-duplicated before adding, so repeated digits give
                // no repeated plays; addJugada would also drop exact JID duplicates.
                List<String> numeros = Util.permuteStr(clean);
                for (String n : numeros) {
                    if (!arr.contains(n)) arr.add(n);
                }
                for (int i = 0; i < arr.size(); i++) {
                    addJugada(j, arr.get(i));
                }
            } else if (Combinaciones.isLen3Front(j.numero)) {
                // Front keeps the last two characters of clean under PICK3_F; back keeps the first
                // two under PICK3_B.
                addJugada(j, Str.lastStr(clean, 2), "PICK3_F");
            } else if (Combinaciones.isLen3Back(j.numero)) {
                addJugada(j, Str.firstStr(clean, 2), "PICK3_B");
            }
        } else if ("PICK3_X".equals(j.combinacion)) {
            addJugada(j, clean, "PICK3_X");
        } else if ("PICK3_COMBO".equals(j.combinacion)) {
            // A combo picked in the dialog becomes one PICK3 play per distinct permutation. If
            // permuteStr returns every ordering of 112, the repeats collapse to 112, 121 and 211.
            List<String> arr = new ArrayList<>();
            List<String> numeros = Util.permuteStr(clean);
            for (String n : numeros) {
                if (!arr.contains(n)) arr.add(n);
            }
            for (int i = 0; i < arr.size(); i++) {
                addJugada(j, arr.get(i), "PICK3");
            }
        } else if ("PICK4".equals(j.combinacion)) {
            if (Combinaciones.isLen4(j.numero)) {
                addJugada(j);
            } else if (Combinaciones.isLen4Pares(j.numero)) {
                List<String> items = Jugadas.getPares4();
                for (String n : items) {
                    addJugada(j, n);
                }
            } else if (Combinaciones.isLen4EndDot(j.numero)) {
                addJugada(j, clean, "PICK4_X");
            } else if (Combinaciones.isLen4Slash(j.numero)) {
                List<String> arr = new ArrayList<>();
                List<String> numeros = Util.permuteStr(clean);
                for (String n : numeros) {
                    if (!arr.contains(n)) arr.add(n);
                }
                for (int i = 0; i < arr.size(); i++) {
                    addJugada(j, arr.get(i));
                }
            } else if (Combinaciones.isLen4Front(j.numero)) {
                addJugada(j, Str.lastStr(clean, 2), "PICK4_F");
            } else if (Combinaciones.isLen4Back(j.numero)) {
                addJugada(j, Str.firstStr(clean, 2), "PICK4_B");
            }
        } else if ("PICK4_X".equals(j.combinacion)) {
            addJugada(j, clean, "PICK4_X");
        } else if ("PICK4_COMBO".equals(j.combinacion)) {
            // Same as the pick3 combo, but each distinct permutation is added under PICK4.
            List<String> arr = new ArrayList<>();
            List<String> numeros = Util.permuteStr(clean);
            for (String n : numeros) {
                if (!arr.contains(n)) arr.add(n);
            }
            for (int i = 0; i < arr.size(); i++) {
                addJugada(j, arr.get(i), "PICK4");
            }

        } else if ("L3K".equals(j.combinacion) || "L3F".equals(j.combinacion) || "L4F".equals(j.combinacion) || "L4K".equals(j.combinacion)) {
            // These borlette codes accept only a number that isLen2 accepts; anything else adds
            // nothing.
            if (Combinaciones.isLen2(j.numero)) {
                addJugada(j);
            }
        } else if ("LT3".equals(j.combinacion)) {
            if (Combinaciones.isLen3(j.numero)) {
                addJugada(j);
            } else if (Combinaciones.isLen3EndDot(j.numero)) {
                // Handled like the pick3 trailing-dot case, but under L3B.
                addJugada(j, clean, "L3B");
            } else if (Combinaciones.isLen3Pares(j.numero)) {
                List<String> items = Jugadas.getPares3();
                for (String n : items) {
                    addJugada(j, n);
                }
            } else if (Combinaciones.isLen3Decimales(j.numero)) {

                for (int i = 0; i <= 9; i++) {
                    String n = clean + i;
                    addJugada(j, n);
                }

            } else if (Combinaciones.isLen3Terminales(j.numero)) {

                for (int i = 0; i <= 9; i++) {
                    String n = i + clean;
                    addJugada(j, n);
                }

            } else if (Combinaciones.isLen3Slash(j.numero)) {
                List<String> arr = new ArrayList<>();
                List<String> numeros = Util.permuteStr(clean);
                for (String n : numeros) {
                    if (!arr.contains(n)) arr.add(n);
                }
                for (int i = 0; i < arr.size(); i++) {
                    addJugada(j, arr.get(i));
                }
            }
        } else if ("L3B".equals(j.combinacion)) {
            addJugada(j, clean, "L3B");
        } else if ("LOTO3_COMBO".equals(j.combinacion)) {
            List<String> arr = new ArrayList<>();
            List<String> numeros = Util.permuteStr(clean);
            for (String n : numeros) {
                if (!arr.contains(n)) arr.add(n);
            }
            for (int i = 0; i < arr.size(); i++) {
                // Each distinct permutation is added under LT3.
                addJugada(j, arr.get(i), "LT3");
            }
        } else if ("LT4".equals(j.combinacion)) {
            if (Combinaciones.isLen4(j.numero)) {
                addJugada(j);
            } else if (Combinaciones.isLoto4(j.numero)) {
                addJugada(j);
            } else if (Combinaciones.isLen4Pares(j.numero)) {
                List<String> items = Jugadas.getPares4();
                for (String n : items) {
                    addJugada(j, n);
                }
            } else if (Combinaciones.isLoto4Box(j.numero)) {
                addJugada(j, clean, "L4B");
            } else if (Combinaciones.isLoto4Voltear(j.numero)) {
                // When this Empresa check is true, voltear adds the play as entered plus clean
                // with its two halves swapped, built as r.get(1) + r.get(0). Otherwise it adds the
                // four half-swap shapes described for the pale slash case.
                if (Empresa.isNoah()) {

                    addJugada(j);

                    List<String> r = Util.splitByLength(clean, 2);
                    String n = r.get(1) + r.get(0);
                    addJugada(j, n);

                } else {
                    List<String> arr = Util.split(clean);
                    List<String> numeros = new ArrayList<>();

                    numeros.add(
                            arr.get(0) +
                                    arr.get(1) +
                                    arr.get(2) +
                                    arr.get(3)
                    );

                    numeros.add(
                            arr.get(0) +
                                    arr.get(1) +
                                    arr.get(3) +
                                    arr.get(2)
                    );

                    numeros.add(
                            arr.get(1) +
                                    arr.get(0) +
                                    arr.get(2) +
                                    arr.get(3)
                    );

                    numeros.add(
                            arr.get(1) +
                                    arr.get(0) +
                                    arr.get(3) +
                                    arr.get(2)
                    );

                    for (int i = 0; i < numeros.size(); i++) {
                        addJugada(j, numeros.get(i));
                    }
                }
            } else if (Combinaciones.isLoto4Mezclar(j.numero)) {
                List<String> res = new ArrayList<>();
                // Results of permutationSimpleForLoto4 are added in their order, skipping any
                // already seen.
                for (String n : (List<String>) Combinaciones.permutationSimpleForLoto4(clean)) {
                    if (!res.contains(n)) {
                        res.add(n);
                        addJugada(j, n);
                    }
                }
            } else if (Combinaciones.isLoto4Front(j.numero)) {
                // Front and back keep the last or first two characters of clean under L4F or L4K,
                // the same codes a BOR play can be given in its dialog.
                addJugada(j, Str.lastStr(clean, 2), "L4F");
            } else if (Combinaciones.isLoto4Back(j.numero)) {
                addJugada(j, Str.firstStr(clean, 2), "L4K");
            }
        } else if ("L4B".equals(j.combinacion)) {
            addJugada(j, clean, "L4B");
        } else if ("LOTO4_COMBO".equals(j.combinacion)) {
            List<String> arr = new ArrayList<>();
            List<String> numeros = Util.permuteStr(clean);
            for (String n : numeros) {
                if (!arr.contains(n)) arr.add(n);
            }
            for (int i = 0; i < arr.size(); i++) {
                addJugada(j, arr.get(i), "LT4");
            }
        } else if ("L41".equals(j.combinacion) || "L42".equals(j.combinacion) || "L43".equals(j.combinacion)) {
            // Codes already settled, such as the L41 to L43 rewrites in evalJugadaBorlette, are
            // added once on clean with their code kept.
            addJugada(j, clean, j.combinacion);
        } else if ("LT5".equals(j.combinacion) || "L51".equals(j.combinacion) || "L52".equals(j.combinacion) || "L53".equals(j.combinacion)) {
            addJugada(j, clean, j.combinacion);
        } else {
            Log.e("Combinacion ??? numero:" + j.numero + " combinacion:" + j.combinacion);
        }
    }

    /**
     * Normalises the play's number in place with Str.number, then adds a copy to jugadas_new
     * unless a play with the same JID is already there, so repeated expansions of one number give
     * one play. When called with a play from jugadas_eval, that play's number is rewritten too.
     * The duplicate test is a linear scan of jugadas_new. The copy uses the four-argument
     * constructor, so the play's bono is not carried; getJugadasNewGson sends the shared is_bono
     * flag instead.
     */
    public static void addJugada(Jugada jugada) {
        Log.w("addJugada() l:" + jugada.loteria + " n:" + jugada.numero + " c:" + jugada.combinacion);

        boolean is_new = true;

        jugada.numero = Str.number(jugada.numero);

        for (Jugada j : (List<Jugada>) jugadas_new) {
            if (jugada.getJID().equals(j.getJID())) {
                is_new = false;
                break;
            }
        }

        if (is_new) {
            jugadas_new.add(new Jugada(jugada.loteria, jugada.numero, jugada.monto, jugada.combinacion));
        }
    }

    /**
     * Adds a play for a derived number, keeping the source play's lottery, amount and code.
     */
    public static void addJugada(Jugada jugada, String numero) {
        addJugada(new Jugada(jugada.loteria, numero, jugada.monto, jugada.combinacion));
    }

    /**
     * Same as above, but the code is also overridden, as the trailing-dot, front, back and combo
     * expansions need.
     */
    public static void addJugada(Jugada jugada, String numero, String combinacion) {
        addJugada(new Jugada(jugada.loteria, numero, jugada.monto, combinacion));
    }


    /**
     * Returns the live list itself, so changes the caller makes show up in the next send.
     */
    public static List getJugadasNewList() {
        return jugadas_new;
    }

    /**
     * Serialises jugadas_new for sending, converted to JSON by App.gson. Rows for which
     * isLoteria() is true are skipped. Every other play becomes a map of strings with keys n
     * (number), l (lottery id), m (amount), c (combination code) and b (the shared is_bono flag as
     * 1 or 0).
     */
    public static String getJugadasNewGson() {
        int bono = is_bono ? 1 : 0;
        List<Map<String, String>> list = new ArrayList<>();
        for (Jugada j : (List<Jugada>) jugadas_new) {
            if (j.isLoteria()) continue;
            Map<String, String> row = new HashMap<>();
            row.put("n", j.getNumero());
            row.put("l", String.valueOf(j.getLoteriaId()));
            row.put("m", String.valueOf(j.getMonto()));
            row.put("c", j.getCombinacion());
            row.put("b", String.valueOf(bono));
            list.add(row);
        }
        return App.gson(list);
    }


}
