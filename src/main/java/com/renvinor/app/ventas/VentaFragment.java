/*
 * Runs the sales screen, where the seller enters a number expression and an amount and picks
 * lotteries, then turns each number into a typed bet for each chosen lottery and submits the
 * ticket. open adds the fragment to the activity's content frame. onCreateView inflates the layout
 * and registers the static instance, and onViewCreated wires the inputs, the play list, the
 * keyboard and the click listeners. Plays pass through static shared state (JugadaStore,
 * VentaJugadas, AppState.code, AppHelper fields): addJugadas fills VentaJugadas.jugadasPendientes
 * and hands them to VentaJugadas.evalJugadas, and refreshTotals redraws the list and totals from
 * JugadaStore. submitTicket checks the plays and lottery hours, and for printing a printer check,
 * before sendTicket builds the payload and sends it.
 */
package com.renvinor.app.ventas;

import app.ui.ScreenTicker;
import app.ui.InputWatcher;
import com.renvinor.app.util.UMap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;

import app.adapter.BackgroundTask;
import app.database.DatabaseHelper;
import app.dialogs.ComboItem;
import app.dialogs.DialogManager;
import app.dialogs.IndexListener;
import app.dialogs2.UiTask;
import app.listeners.OptionSelectListener;
import app.network2.ServiceManager;
import app.printer.BluetoothPrinter;
import app.printing.TicketPrinter;
import app.ticket.Bet;
import app.ticket.GameCodes;
import app.ticket.JugadaStore;
import app.ticket.RawBet;
import app.tickets.TicketSelector;
import app.tls.AppLogger;
import app.tls.AppState;
import app.ui.sheet.AppCallbacks;
import utils.AppUtils;

import com.draronor.alert.FMAlert;
import com.draronor.util.StringUtil;
import com.google.android.material.transition.MaterialContainerTransform;
import com.renvinor.app.R;
import com.renvinor.app.helper.ApiResponse;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.helper.CompatUtils;
import com.renvinor.app.helper.KeyBoardViewCustom;
import com.renvinor.app.loterias.Lottery;
import com.renvinor.app.loterias.LotteryRegistry;
import com.renvinor.app.model.AppConfig;
import com.renvinor.app.model.Seller;
import com.renvinor.app.util.ShowProgressTask;
import com.renvinor.app.widget.MovableFloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Most fields are public and two are static, so listener and helper classes built with this
 * fragment (VentaActionClickListener, VentaListener, VentaKeyboard and others) can read and drive
 * the screen directly.
 */
public class VentaFragment extends Fragment {

    /**
     * Set in onCreateView, so it holds the most recently created sales screen. It is never cleared
     * in this class.
     */
    public static VentaFragment instance;

    /**
     * Stored by onCreateOptionsMenu. refreshTotals and onCreateOptionsMenu post UiTask(20) only
     * when it is non-null, that is, only once a menu has been built.
     */
    public static Menu optionsMenu;

    /**
     * Created in onCreateView and posted on each onResume. onPause and onDestroy take it off
     * mainHandler.
     */
    public ScreenTicker refreshRunnable;
    /**
     * Bound to the main looper, so the refresh runnable and the delayed action from onViewCreated
     * run on the UI thread whatever thread posts them.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MovableFloatingActionButton editFab;
    public LinearLayout numeroHeadLayout;
    public LinearLayout digitadoHeadLayout;
    public LinearLayout emptyJugadasLayout;
    public LinearLayout jugadasLayout;
    public LinearLayout combineLayout;
    public FragmentActivity activity;
    /**
     * Raw list of the Integer ids of the lotteries chosen for new plays. addJugadas creates one
     * set of bets for each id, and updateLoteriaLabel shows their names. It starts empty in
     * onViewCreated.
     */
    public ArrayList loteriaIds;
    public EditText loteriaInput;
    public EditText numeroInput;
    public EditText valorInput;
    public TextView loteriaView;
    public LinearLayout loteriaLayout;
    public LinearLayout progressLayout;

    /**
     * Created in setupJugadasList. Its selection count decides whether hideEndCard keeps the edit
     * button and whether the reset menu item deletes the selection or every play.
     */
    public SalesAdapter jugadasAdapter;
    public RecyclerView jugadasList;

    /**
     * Cleared by loadingStop. No code in this class sets it to true.
     */
    public boolean isLoading = false;
    /**
     * Set by submitTicket when a printer submission starts. While it is true, later printer
     * submissions return at once, so two printer checks cannot overlap.
     */
    public boolean isPrinting = false;

    public View backDrop;
    public CoordinatorLayout rootCoordinator;
    public CoordinatorLayout rootLayout;
    public KeyBoardViewCustom keyboardView;
    public TextView totalJugadasView;
    public TextView totalMontoView;
    public TextView totalBonoView;
    public View endCard;

    /**
     * Shows the sales screen on top of the current activity's content frame, with slide animations
     * on enter and exit.
     */
    public static void open() {
        // onCreateView sets printerAddress to "vender". After that, while the value stays, further
        // calls do nothing, so a second copy of the screen is not stacked.
        if ("vender".equals(AppHelper.printerAddress)) return;
        // AppHelper.currentActivity must be a live activity whose layout contains
        // R.id.content_frame. Otherwise the add has no container to use.
        FragmentManager fragmentManager = AppHelper.currentActivity.getSupportFragmentManager();
        VentaFragment dlg = new VentaFragment();

        FragmentTransaction backStackRecord = fragmentManager.beginTransaction();
        backStackRecord.setCustomAnimations(R.anim.app_travel_anim_dialog_in, R.anim.app_travel_anim_dialog_out, 0, 0);
        // add rather than replace, so the screen under it stays in place and popping the back
        // stack reveals it again.
        backStackRecord.add(R.id.content_frame, dlg);

        // Adds the transaction to the back stack without a name
        backStackRecord.addToBackStack(null);
        backStackRecord.commit();
    }

    /**
     * Runs after onCreateView, so rootLayout is already inflated and every findViewById below
     * searches that tree.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        activity = getActivity();
        // Each new sales screen starts with no plays in the shared store.
        JugadaStore.jugadas.clear();
        // A fresh 18-character code per screen. sendTicket sends it as "uuid", and restoreJugadas
        // replaces it again.
        AppState.code = AppUtils.generateCode(18);

        rootCoordinator = this.rootLayout.findViewById(R.id.root_view);
        loteriaIds = new ArrayList();
        loteriaLayout = this.rootLayout.findViewById(R.id.lyt_loteria);
        jugadasLayout = this.rootLayout.findViewById(R.id.lyt_jugadas);
        numeroHeadLayout = this.rootLayout.findViewById(R.id.lyt_jugadas_head_numero);
        digitadoHeadLayout = this.rootLayout.findViewById(R.id.lyt_jugadas_head_digitado);
        emptyJugadasLayout = this.rootLayout.findViewById(R.id.lyt_no_jugadas);
        progressLayout = this.rootLayout.findViewById(R.id.lyt_progress);
        // VentaActionClickListener takes an action index. Each view below gets its own index from
        // 0 to 11, and the listener chooses what to do from that index.
        progressLayout.setOnClickListener(new VentaActionClickListener(this, 0));
        loteriaView = this.rootLayout.findViewById(R.id.txv_loteria);
        numeroInput = this.rootLayout.findViewById(R.id.add_numero);

        loteriaInput = this.rootLayout.findViewById(R.id.add_loteria);
        valorInput = this.rootLayout.findViewById(R.id.add_valor);
        // Watches the amount field with mode 5 and a reference to this fragment, so edits to the
        // amount can call back into the screen.
        valorInput.addTextChangedListener(new InputWatcher(5, this));
        // The system soft keyboard is kept off all three inputs, because typing goes through the
        // keyboard view that inflateKeyboard adds.
        AppState.disableSoftKeyboard(valorInput);
        AppState.disableSoftKeyboard(numeroInput);
        AppState.disableSoftKeyboard(loteriaInput);
        totalBonoView = this.rootLayout.findViewById(R.id.total_bono);
        totalMontoView = this.rootLayout.findViewById(R.id.total_monto);
        totalJugadasView = this.rootLayout.findViewById(R.id.total_jugadas);

        // In demo mode the count of plays stays hidden. The amount total is still shown.
        if (AppConfig.isDemo()) {

            totalJugadasView.setVisibility(View.GONE);
        }

        loteriaLayout.setOnClickListener(new VentaActionClickListener(this, 1));

        loteriaInput.setOnClickListener(new VentaActionClickListener(this, 2));

        // Runs DelayedViewAction mode 0 two seconds after the view is built. onDestroy removes it
        // if the screen goes away first.
        mainHandler.postDelayed(new DelayedViewAction(this, 0), 2000);

        // Must follow the lookups of both header layouts above, because updateColors paints them.
        updateColors();

        // Must come after the header layouts are found, because the chosen sort order decides
        // which header is shown.
        setupJugadasList();

        inflateKeyboard();

        endCard = rootLayout.findViewById(R.id.card_endview);

        backDrop = rootLayout.findViewById(R.id.back_drop);
        // A tap on the backdrop goes to action 3, so tapping outside the open end card can close
        // it.
        backDrop.setOnClickListener(new VentaActionClickListener(this, 3));

        editFab = rootLayout.findViewById(R.id.fab_edit);
        editFab.setOnClickListener(new VentaActionClickListener(this, 4));

        // The edit button starts out with whatever AppState.setupFab gives it. Its transition name
        // is its view id as text, which links it to the end card in the container transform.
        AppState.setupFab(editFab);
        ViewCompat.setTransitionName(editFab, String.valueOf(editFab.getId()));

        // The remaining views in the end card, namely remove, amount, combine, copy, select all,
        // lottery edit and cancel, get actions 5 to 11.
        rootLayout.findViewById(R.id.lyt_remove).setOnClickListener(new VentaActionClickListener(this, 5));
        rootLayout.findViewById(R.id.lyt_monto).setOnClickListener(new VentaActionClickListener(this, 6));

        combineLayout = rootLayout.findViewById(R.id.lyt_combine);
        combineLayout.setOnClickListener(new VentaActionClickListener(this, 7));

        rootLayout.findViewById(R.id.lyt_copy).setOnClickListener(new VentaActionClickListener(this, 8));
        rootLayout.findViewById(R.id.lyt_select_all).setOnClickListener(new VentaActionClickListener(this, 9));
        rootLayout.findViewById(R.id.lyt_lottery_edit).setOnClickListener(new VentaActionClickListener(this, 10));
        rootLayout.findViewById(R.id.lyt_cancel).setOnClickListener(new VentaActionClickListener(this, 11));
    }

    /**
     * Turns the number field into a list of play strings, pairs each one with every chosen lottery
     * by that lottery's format, and hands the result to VentaJugadas.evalJugadas. "+" joins
     * several plays and "a-b" expands a range. For example "05+10-12" gives "05", "10", "11",
     * "12". If nothing valid comes out, only a toast is shown and the shared VentaJugadas state is
     * left alone.
     */
    public void addJugadas() {
        String numero = numeroInput.getText().toString();
        // Shared output list. It is cleared below before any bets are added, so it only ever holds
        // the bets from this call.
        ArrayList res = VentaJugadas.jugadasPendientes;

        String numero2 = numero.trim();
        ArrayList jugadas = new ArrayList();
        // With "+", each piece is handled alone and the results are appended in input order.
        // Duplicates are kept: "12+12" gives two "12" plays.
        if (numero2.contains("+")) {
            for (String item : numero2.split("\\+")) {
                if (item.contains("-")) {
                    // A dash that GameCodes recognises as part of a single play code is kept whole
                    // and not read as a range.
                    if (GameCodes.isDashSuffixSingle(item) || GameCodes.isDashPrefixSingle(item)) {
                        jugadas.add(item);
                    } else {
                        String[] parts = item.split("-");
                        // Both bounds must be 1 to 9 digits, which keeps Integer.parseInt below
                        // its limit. "5-" or "1-2-3" do not split into two numeric parts and add
                        // nothing.
                        if (parts.length == 2 && parts[0].matches("\\d{1,9}") && parts[1].matches("\\d{1,9}")) {

                            int Limit1 = Integer.parseInt(parts[0]);
                            int Limit2 = Integer.parseInt(parts[1]);

                            // Bounds are clamped to 0..99, with anything under 1 becoming 0. So
                            // "95-120" yields 95..99 (5 plays). A reversed range like "12-3"
                            // yields nothing, because the loop only runs while low <= high.
                            // Bounds that are not digits only, such as "a-5", add nothing.
                            if (Limit1 < 1) Limit1 = 0;
                            if (Limit2 < 1) Limit2 = 0;
                            if (Limit1 > 99) Limit1 = 99;
                            if (Limit2 > 99) Limit2 = 99;
                            for (int i = Limit1; i <= Limit2; i++) {
                                StringBuilder sb = new StringBuilder(String.valueOf(i));
                                // Single digits get a leading zero, so 7 becomes "07" and every
                                // generated play has two digits.
                                if (i < 10) {
                                    sb.insert(0, "0");
                                }
                                jugadas.add(sb.toString());
                            }
                        }
                    }
                } else {
                    // A piece with no dash is kept exactly as typed. The format checks further
                    // down decide whether it becomes a bet.
                    jugadas.add(item);
                }
            }
        } else {
            // Same rules as the "+" branch, applied to the whole trimmed field. For example "0-3"
            // gives "00", "01", "02", "03".
            if (numero2.contains("-")) {
                if (GameCodes.isDashSuffixSingle(numero2) || GameCodes.isDashPrefixSingle(numero2)) {
                    jugadas.add(numero2);
                } else {
                    String[] parts2 = numero2.split("-");
                    // "-5" splits into an empty part and "5". The empty part fails the digit test,
                    // so unless GameCodes accepted the dash form it adds nothing.
                    if (parts2.length == 2 && parts2[0].matches("\\d{1,9}") && parts2[1].matches("\\d{1,9}")) {


                        int Limit12 = Integer.parseInt(parts2[0]);
                        int Limit22 = Integer.parseInt(parts2[1]);

                        if (Limit12 < 1) Limit12 = 0;
                        if (Limit22 < 1) Limit22 = 0;
                        if (Limit12 > 99) Limit12 = 99;
                        if (Limit22 > 99) Limit22 = 99;
                        for (int i2 = Limit12; i2 <= Limit22; i2++) {
                            StringBuilder sb2 = new StringBuilder(String.valueOf(i2));
                            if (i2 < 10) {
                                sb2.insert(0, "0");
                            }
                            jugadas.add(sb2.toString());
                        }
                    }
                }
            } else {
                // A plain entry is taken as one play. The format checks may still reject it, which
                // leaves no bets even though the list is not empty.
                jugadas.add(numero2);
            }
        }
        if (jugadas.isEmpty()) {
            AppLogger.toastMessage(AppUtils.getString(R.string.ticket_invalid_numero));
        } else {
            // All characters except digits, dots and minus signs are removed before parsing, so
            // "25+" reads as 25. The field must still hold a number after that stripping.
            double monto = Double.parseDouble(valorInput.getText().toString().replaceAll("[^\\d.-]", ""));
            // A "+" anywhere in the amount sets the bank flag to 1, otherwise 0. Most branches
            // below pass it into each Bet.
            int bank = valorInput.getText().toString().contains("+") ? 1 : 0;
            // A positive alias factor scales the amount: with aliasAmount 2, an entry of 25
            // becomes 50.
            if (AppConfig.instance.aliasAmount > 0.0d) {
                monto *= AppConfig.instance.aliasAmount;
            }


            // Clears the shared evaluation state of the previous entry before building new bets.
            VentaJugadas.jugadasValidas.clear();
            VentaJugadas.jugadasPreparadas.clear();
            res.clear();
            VentaJugadas.jugadaActual = null;
            VentaJugadas.loteria = null;
            VentaJugadas.combinaciones.clear();


            ArrayList loterias = loteriaIds;

            AppLogger.debug("VentaO.checkJugada()");
            res.clear();

            // With GTQ as the currency, the amount is multiplied by 0.05. After any alias factor,
            // 100 becomes 5.0.
            if ("GTQ".equals(AppConfig.instance.currency)) {
                monto *= 0.05d;
            }
            // For every chosen lottery, each play string is tested in order and the first test
            // that matches decides the game code. So two lotteries and three valid plays give six
            // bets. A format with no branch here adds no bets.
            for (Integer idx : (ArrayList<Integer>) loterias) {
                int current = idx;
                // LotteryRegistry must know every id in loteriaIds, because its format field is
                // read right away.
                Lottery idx2 = LotteryRegistry.getById(current);

                // Dominicana: a pair becomes QNL, a special form PLE, a date-style form TRL.
                // Anything else is dropped.
                if (idx2.format.equals("dominicana")) {

                    for (String n : (ArrayList<String>) jugadas) {
                        if (JugadaStore.isValidPair(n)) {

                            res.add(new Bet(current, n, monto, "QNL", bank));
                        } else if (JugadaStore.isValidSpecial(n)) {

                            res.add(new Bet(current, n, monto, "PLE", bank));
                        } else if (JugadaStore.isValidDate(n)) {

                            res.add(new Bet(current, n, monto, "TRL", bank));
                        }
                    }
                } else if ("americana".equals(idx2.format)) {

                    // Americana bets always use 1 in place of the bank flag from the amount field.
                    for (String n2 : (ArrayList<String>) jugadas) {
                        if (JugadaStore.isValidPair(n2)) {
                            // A pair becomes PICK2 if the lottery offers it, otherwise QNL if
                            // offered. If neither is offered, the pair is dropped and the later
                            // tests are not tried.
                            if (idx2.hasCombination("PICK2")) {
                                res.add(new Bet(current, n2, monto, "PICK2", 1));
                            } else if (idx2.hasCombination("QNL")) {

                                res.add(new Bet(current, n2, monto, "QNL", 1));
                            }
                        } else if (JugadaStore.isValidNumber(n2)) {
                            res.add(new Bet(current, n2, monto, "PICK3", 1));
                        } else if (n2.matches("\\d{2}\\.\\d{2}") && idx2.hasCombination("PLE")) {
                            res.add(new Bet(current, n2, monto, "PLE", 1));
                        } else if (JugadaStore.isValidAlternate(n2)) {
                            res.add(new Bet(current, n2, monto, "PICK4", 1));
                        }
                    }
                } else if ("borlette".equals(idx2.format)) {

                    AppLogger.debug("loteria borlette");
                    for (String n3 : (ArrayList<String>) jugadas) {
                        // Borlette: pair BOR, special MAR, three-digit number LT3. Then the
                        // four-digit and dotted or slashed GameCodes forms, or the literal "....",
                        // become LT4.
                        if (JugadaStore.isValidPair(n3)) {

                            res.add(new Bet(current, n3, monto, "BOR", bank));
                        } else if (JugadaStore.isValidSpecial(n3)) {

                            res.add(new Bet(current, n3, monto, "MAR", bank));
                        } else if (JugadaStore.isValidNumber(n3)) {

                            res.add(new Bet(current, n3, monto, "LT3", bank));
                        } else if (GameCodes.isDotSuffixCodeFour(n3) || GameCodes.isDoubleDotSuffixFour(n3) || StringUtil.contentEquals(n3, "....") || GameCodes.isDotSlashSuffixFour(n3) || GameCodes.isDotDoubleSlashSuffixFour(n3) || GameCodes.isSlashFourPrefix(n3) || GameCodes.isSlashFourSuffix(n3) || GameCodes.isDotOneSuffixFive(n3) || GameCodes.isDotTwoSuffixFive(n3) || GameCodes.isDotThreeSuffixFive(n3)) {

                            res.add(new Bet(current, n3, monto, "LT4", bank));
                        } else {
                            // Exactly five characters, all digits (for example "12345"), or one of
                            // the three six-digit suffix forms, becomes LT5.
                            boolean b8 = (n3.length() == 5 && n3.replaceAll("[^\\d]", "").length() == 5);
                            if (b8 || GameCodes.isDotOneSuffixSix(n3) || GameCodes.isDotTwoSuffixSix(n3) || GameCodes.isDotThreeSuffixSix(n3)) {

                                res.add(new Bet(current, n3, monto, "LT5", bank));
                            }
                        }
                    }
                } else if (idx2.format.equals("spale")) {

                    AppLogger.debug("SPALE");
                    for (String n4 : (ArrayList<String>) jugadas) {
                        // Spale accepts only the special form. Every other play is dropped for
                        // these lotteries.
                        if (JugadaStore.isValidSpecial(n4)) {
                            res.add(new Bet(current, n4, monto, "SPL", bank));
                        }
                    }
                } else if (idx2.format.equals("panama")) {

                    for (String n5 : (ArrayList<String>) jugadas) {
                        if (JugadaStore.isValidPair(n5)) {
                            res.add(new Bet(current, n5, monto, "PICK2", bank));
                        } else if (JugadaStore.isValidAlternate(n5)) {
                            res.add(new Bet(current, n5, monto, "PICK4", bank));
                        } else if (JugadaStore.isValidDate(n5)) {
                            res.add(new Bet(current, n5, monto, "TRL", bank));
                        }
                    }
                } else if (idx2.format.equals("pick2")) {

                    for (String n6 : (ArrayList<String>) jugadas) {
                        if (JugadaStore.isValidPair(n6)) {
                            res.add(new Bet(current, n6, monto, "PICK2", bank));
                        }
                    }
                } else if (idx2.format.equals("pick3")) {

                    // Pick3 lotteries take only three-digit numbers and, like americana, always
                    // pass 1 in place of the bank flag.
                    for (String n7 : (ArrayList<String>) jugadas) {
                        if (JugadaStore.isValidNumber(n7)) {
                            AppLogger.debug("isJPick3");
                            res.add(new Bet(current, n7, monto, "PICK3", 1));
                        }
                    }
                } else if (idx2.format.equals("nicaragua")) {

                    for (String n8 : (ArrayList<String>) jugadas) {
                        if (JugadaStore.isValidPair(n8)) {
                            res.add(new Bet(current, n8, monto, "LTD", bank));
                        }
                    }
                } else if (idx2.format.equals("guatemala")) {

                    for (String n9 : (ArrayList<String>) jugadas) {
                        if (JugadaStore.isValidPair(n9)) {
                            res.add(new Bet(current, n9, monto, "QNG", bank));
                        }
                    }
                }
            }
            // Evaluation goes on from the shared VentaJugadas lists filled above. This method
            // returns without waiting for a result.
            VentaJugadas.evalJugadas();
        }
    }

    /**
     * Reverses the end card back into the edit button with a 500 ms cross-fade container
     * transform. Does nothing when the card is not visible.
     */
    public void hideEndCard() {

        boolean hasView = endCard.getVisibility() == View.VISIBLE;

        if (!hasView) return;

        View animView = editFab;
        View endViewCompat = endCard;
        View backDropView = backDrop;
        ViewGroup parent = rootCoordinator;

        // Animates the end card back into the floating button
        MaterialContainerTransform opts = new MaterialContainerTransform();
        opts.setFadeMode(MaterialContainerTransform.FADE_MODE_CROSS);
        opts.setDrawingViewId(parent.getId());
        opts.setDuration(500L);

        opts.setStartView(endViewCompat);

        opts.setEndView(animView);

        opts.addTarget(animView);

        // beginDelayedTransition has to come before the visibility changes below, because it
        // animates the changes made right after it.
        TransitionManager.beginDelayedTransition(parent, opts);

        animView.setVisibility(View.VISIBLE);
        endViewCompat.setVisibility(View.INVISIBLE);
        backDropView.setVisibility(View.GONE);

        // Once the animation brings the button back, it is hidden again if nothing in the list is
        // selected.
        if (jugadasAdapter.getSelectedCount() == 0) {
            editFab.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the chosen lottery names joined by ", ", for example ids 3 and 7 give "name3, name7".
     * With no lottery chosen, the label is emptied and its row hidden.
     */
    public void updateLoteriaLabel() {
        if (loteriaIds.isEmpty()) {
            loteriaView.setText("");
            loteriaLayout.setVisibility(View.GONE);
            return;
        }
        loteriaLayout.setVisibility(View.VISIBLE);
        ArrayList names = new ArrayList();
        for (Integer idx : (ArrayList<Integer>) loteriaIds) {
            names.add(LotteryRegistry.getById(idx).name);
        }
        loteriaView.setText(AppUtils.joinWithSeparator(", ", names));
    }

    /**
     * Gathers the distinct lottery ids of the given bets in first-seen order, for example bets on
     * 4, 4 and 9 give [4, 9]. It then opens the lottery picker with those ids and a
     * JugadaCopyListener in mode 1 that holds the bets.
     */
    public void validateLoterias(ArrayList res) {
        ArrayList ids = new ArrayList();
        for (Bet jugada : (ArrayList<Bet>) res) {

            int current = jugada.gameId;
            if (!ids.contains(current)) {
                ids.add(current);
            }
        }
        JugadaCopyListener dialogListener = new JugadaCopyListener(this, res, 1);

        DialogManager.showLotteryPicker(dialogListener, null, ids);
    }

    /**
     * Builds the keyboard view for the saved style and puts it in the action area. It can be
     * called again and replaces the earlier view.
     */
    public void inflateKeyboard() {

        // A keyboard from an earlier call is first taken out of its parent, so calling this again
        // does not leave two keyboards in the action area.
        if (keyboardView != null && keyboardView.getParent() != null) {
            ((ViewGroup) keyboardView.getParent()).removeViewInLayout(keyboardView);
        }
        LayoutInflater inflater = LayoutInflater.from(requireContext());

        // Demo mode always uses the classic layout. Styles 3 and 6 share the pastel layout, and
        // any style not listed, including 0, falls back to the simple layout.
        if (AppConfig.isDemo() || AppState.getKeyboardStyle() == 1) {
            // Inflated against rootLayout without attaching, so it gets layout parameters but is
            // added only to the action area below.
            keyboardView = (KeyBoardViewCustom) inflater.inflate(R.layout.keyboardview_classic, rootLayout, false);
        } else if (AppState.getKeyboardStyle() == 2) {
            keyboardView = (KeyBoardViewCustom) inflater.inflate(R.layout.keyboardview_modern, rootLayout, false);
        } else if (AppState.getKeyboardStyle() == 5) {
            keyboardView = (KeyBoardViewCustom) inflater.inflate(R.layout.keyboardview_dark, rootLayout, false);
        } else if (AppState.getKeyboardStyle() == 4) {
            keyboardView = (KeyBoardViewCustom) inflater.inflate(R.layout.keyboardview_white, rootLayout, false);
        } else if (AppState.getKeyboardStyle() == 3 || AppState.getKeyboardStyle() == 6) {
            keyboardView = (KeyBoardViewCustom) inflater.inflate(R.layout.keyboardview_pastel, rootLayout, false);
        } else {
            keyboardView = (KeyBoardViewCustom) inflater.inflate(R.layout.keyboardview_simple, rootLayout, false);
        }
        ((ViewGroup) this.rootLayout.findViewById(R.id.lyt_action)).addView(keyboardView);

        // VentaKeyboard gets the new view and the fragment, so key presses can reach this screen's
        // inputs.
        new VentaKeyboard(keyboardView, this);
    }

    /**
     * Builds the play list with the sort order saved under "jsort", default 1. 0 gives adapter
     * mode 1 with the typed-order header, 2 gives mode 3 with the number header, and any other
     * value gives mode 2 with no header.
     */
    public void setupJugadasList() {
        // Both headers are hidden first, so at most one is visible after the choice below.
        digitadoHeadLayout.setVisibility(View.GONE);
        numeroHeadLayout.setVisibility(View.GONE);

        RecyclerView recyclerView = rootLayout.findViewById(R.id.jugadas_list);
        jugadasList = recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        SalesAdapter salesAdapter;


        int jsort = CompatUtils.getIntPref("jsort", 1);
        boolean s7 = jsort == 2;

        if (s7) {
            numeroHeadLayout.setVisibility(View.VISIBLE);
            salesAdapter = new SalesAdapter(jugadasList, 3);
        } else {
            int sort8 = CompatUtils.getIntPref("jsort", 1);
            boolean z5 = sort8 == 0;
            if (z5) {
                digitadoHeadLayout.setVisibility(View.VISIBLE);
                salesAdapter = new SalesAdapter(jugadasList, 1);
            } else {
                salesAdapter = new SalesAdapter(jugadasList, 2);
            }
        }
        this.jugadasAdapter = salesAdapter;
        // VentaItemListener receives item events from the adapter and routes them back to this
        // fragment.
        salesAdapter.listener = new VentaItemListener(this);
        jugadasList.setAdapter(salesAdapter);
        salesAdapter.sortItems();
    }

    /**
     * Ends a loading state: clears the flag, hides the progress view, then runs DelayedViewAction
     * mode 1 on the UI thread. It is safe to call from a background thread.
     */
    public void loadingStop() {
        AppLogger.debug("VentaFragment.loadingStop()");
        this.isLoading = false;
        AppUtils.hideProgress();

        activity.runOnUiThread(new DelayedViewAction(this, 1));
    }

    /**
     * Tries to print the server response with its trackings. TicketPrintCallback mode 1 handles
     * the printer's answer. If print returns false right away, a print-failed notice with the
     * ticket id offers PrintRetryTask mode 2 to retry.
     */
    public void printTicket(ApiResponse res, List trackings) {
        if (!new TicketPrinter(res, trackings).print(new TicketPrintCallback(this, res, trackings, 1))) {
            AppHelper.showPrintFailed(res.getString("ticket"), new PrintRetryTask(this, res, trackings, 2));
        }
    }

    /**
     * Redraws the screen from JugadaStore. Selections are dropped and the edit button hidden, so
     * it must run after any change that makes old positions invalid.
     */
    public void refreshTotals() {
        SalesAdapter salesAdapter = jugadasAdapter;

        salesAdapter.selectedPositions.clear();
        salesAdapter.notifyDataSetChanged();
        jugadasAdapter.sortItems();
        editFab.setVisibility(View.GONE);

        // The count shows active plays only, through countActive. The empty-list check below uses
        // the full size.
        totalJugadasView.setText(String.valueOf(JugadaStore.countActive()));
        totalMontoView.setText(AppUtils.formatMoney(JugadaStore.total()));

        if (optionsMenu != null) {
            activity.runOnUiThread(new UiTask(20));
        }
        // With no plays at all, the list is swapped for the empty-state layout.
        if (JugadaStore.size() != 0) {
            jugadasLayout.setVisibility(View.VISIBLE);
            emptyJugadasLayout.setVisibility(View.GONE);
        } else {
            jugadasLayout.setVisibility(View.GONE);
            emptyJugadasLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts saved plays back into the store under a fresh ticket code. Copies kept in
     * JugadaStore.copias are loaded first and then emptied. With b2 true, the store's play list is
     * cleared after that load and before the given plays are added.
     */
    public void restoreJugadas(List jugadas, boolean b2) {
        AppState.code = AppUtils.generateCode(18);
        ArrayList copias = JugadaStore.copias;

        if (!copias.isEmpty()) {
            AppLogger.warn("restoreFromCropy()");
            JugadaStore.loadJugadas(copias);
            copias.clear();
        }

        if (b2) {
            JugadaStore.jugadas.clear();
        }

        // Each raw play is wrapped in a Bet and added in order. The first add that returns false
        // stops the loop, so the later plays are not tried.
        for (Object obj : jugadas) {
            boolean isAdded = JugadaStore.addJugada(new Bet((RawBet) obj));
            if (!isAdded) break;
        }
        // Saves a snapshot of the resulting store before the screen is redrawn.
        JugadaStore.saveSnapshot();

        refreshTotals();
    }

    /**
     * Asks before deleting a play. For a play whose enabled flag is set, the message covers the
     * plays of its lottery and JugadaMenuListener runs in mode 1. Otherwise a single-play message
     * uses mode 2.
     */
    public void confirmDeleteJugada(Bet jugada) {
        JugadaMenuListener dialogListener;
        String title;
        int message;
        boolean b7 = jugada.enabled;

        if (b7) {
            dialogListener = new JugadaMenuListener(this, jugada, 1);
            title = AppUtils.getString(R.string.confirm);
            message = R.string.delete_jugadas_loteria_confirm;
        } else {
            dialogListener = new JugadaMenuListener(this, jugada, 2);
            title = AppUtils.getString(R.string.confirm);
            message = R.string.delete_jugada_confirm;
        }
        DialogManager.showDefaultAlert(dialogListener, title, AppUtils.getString(message), AppUtils.getString(R.string.delete_confirm_yes));
    }

    /**
     * Asks before deleting the selected plays. With nothing selected, no dialog appears.
     * VentaListener mode 3 carries out the confirmed delete.
     */
    public void removeSelections2() {
        AppLogger.debug("removeSelections():" + jugadasAdapter.getSelectedCount());

        if (jugadasAdapter.getSelectedCount() > 0) {
            DialogManager.showDefaultAlert(new VentaListener(this, 3), AppUtils.getString(R.string.confirm), AppUtils.getString(R.string.delete_jugadas_selection_confirm), AppUtils.getString(R.string.delete_confirm_yes));
        }
    }

    /**
     * Empties the number field, and the amount too when asked, then moves focus to the number
     * field so the next keys go there.
     */
    public void clearInput(boolean limpiarText) {
        numeroInput.setText("");

        if (limpiarText) valorInput.setText("");
        numeroInput.requestFocus();
    }

    /**
     * Sends the ticket as an APP_VENTA event. If the network is missing or the service is not
     * connected, it stops the loading state, shows the matching notice and returns before any
     * payload is built.
     */
    public void sendTicket(String type, int idx) {
        AppLogger.debug("SendTicket()3");

        if (!ServiceManager.networkAvailable) {
            loadingStop();
            AppLogger.showNoNetwork();
            return;
        }
        if (!ServiceManager.connected) {
            loadingStop();
            AppLogger.showNotConnected();
            return;
        }

        AppLogger.debug("SendTicket()5");
        ArrayList jugadasList = new ArrayList();

        ArrayList<Bet> jugadas = JugadaStore.jugadas;

        // Only bets whose enabled flag is false go into the payload. Each becomes a map of
        // strings, for example seq 3, number "25", lottery 7, amount 50.0, game QNL, type 0 give
        // i=3, n=25, l=7, m=50.0, c=QNL, b=0.
        for (Bet jugada : jugadas) {

            if (!jugada.enabled) {

                HashMap hashMap = new HashMap();

                int current = jugada.seq;

                hashMap.put("i", String.valueOf(current));

                hashMap.put("n", jugada.number);

                int current2 = jugada.gameId;

                hashMap.put("l", String.valueOf(current2));

                double current3 = jugada.amount;

                hashMap.put("m", String.valueOf(current3));

                hashMap.put("c", jugada.game);

                int current4 = jugada.type;

                hashMap.put("b", String.valueOf(current4));

                jugadasList.add(hashMap);
            }
        }
        UMap analyticsEvent = new UMap("APP_VENTA");
        analyticsEvent.set("mark", DatabaseHelper.getAllTkmarks().isEmpty() ? null : null);
        // The uuid is the ticket code from onViewCreated or restoreJugadas. count is the number of
        // maps, and the play maps travel as one JSON string.
        analyticsEvent.set("uuid", AppState.code);
        analyticsEvent.set("count", jugadasList.size());
        analyticsEvent.set("type_venta", type);
        analyticsEvent.set("type_printer", idx);
        analyticsEvent.set("jugadas", AppHelper.gson.toJson(jugadasList));

        // The progress view is posted to the UI thread before the send, because this method may
        // run on another thread.
        AppHelper.currentActivity.runOnUiThread(new ShowProgressTask(true));

        analyticsEvent.send();
    }

    /**
     * Checks a ticket and routes it. "printer" goes through a printer check and ConfirmCallback,
     * and any other type goes straight to sendTicket.
     */
    public void submitTicket(String type, int idx) {
        AppLogger.debug("SendTicket()");

        // Missing permissions are requested with request code 89, but the method does not wait for
        // the answer and goes on at once.
        if (AppUtils.getMissingPermissions().size() > 0) {
            String[] perms = AppUtils.getMissingPermissions().toArray(new String[0]);

            ActivityCompat.requestPermissions(AppHelper.currentActivity, perms, 89);
        }

        AppLogger.debug("SendTicket()1");

        // An empty store stops here with a toast, before any lottery or printer work.
        if (JugadaStore.size() == 0) {
            AppLogger.toastMessage(AppUtils.getString(R.string.ticket_sin_jugadas));
            return;
        }

        ArrayList lotteries = new ArrayList();
        ArrayList loteriaIds = new ArrayList();

        // Collects each distinct lottery on the ticket once, in order of first appearance, to
        // check its hours below.
        for (Bet bet : (ArrayList<Bet>) JugadaStore.jugadas) {

            int lotteryId = bet.gameId;
            if (!loteriaIds.contains(lotteryId)) {
                loteriaIds.add(lotteryId);
                lotteries.add(LotteryRegistry.getById(lotteryId));
            }
        }
        if (!lotteries.isEmpty()) {
            // Every lottery on the ticket must be open now. The first closed one shows an error and
            // aborts the whole ticket.
            for (Object lotObj : lotteries) {
                Lottery lot = (Lottery) lotObj;
                if (lot.isOpenNow()) continue;
                AppLogger.showError(AppHelper.currentActivity.getString(R.string.loteria_cerrada, lot.name));
                return;
            }
        }

        AppLogger.debug("SendTicket()2");

        // Only one printer submission runs at a time: isPrinting is set here and later printer
        // requests are ignored while it stays true.
        if ("printer".equals(type)) {
            if (isPrinting) {
                AppLogger.debug("SendTicket() ignorado: ya hay una comprobacion en curso");
                return;
            }
            isPrinting = true;
            ConfirmCallback callback = new ConfirmCallback(this, type, idx);

            // With a ready printer and a Bluetooth manager, the check runs on a new thread and its
            // result reaches ConfirmCallback through AppCallbacks mode 9. In every other case,
            // execution falls through to a direct negative result.
            if (AppHelper.isPrinterReady()) {
                BluetoothPrinter bt = AppHelper.bluetoothManager;
                if (bt != null) {
                    // Checks the printer on a background thread before sending
                    AppCallbacks checkCb = new AppCallbacks(9, callback);
                    BackgroundTask task = new BackgroundTask(bt, 3, checkCb);
                    new Thread(task).start();
                    return;
                }
                AppLogger.warn("printerCheck() -> bluetooth == null");
                AppLogger.showError(AppHelper.getString(R.string.printer_check_failed));
            }
            // A printer that is not ready, or one with no Bluetooth manager after the error above,
            // gives ConfirmCallback a false check result on this thread.
            callback.onPrinterCheck(false);
            return;
        }

        sendTicket(type, idx);
    }

    /**
     * Paints the summary bar and both list headers with the current header color. It does nothing
     * until onCreateView has inflated rootLayout.
     */
    public void updateColors() {
        if (rootLayout != null) {
            rootLayout.findViewById(R.id.lyt_resumen).setBackgroundColor(AppState.getHeaderColor());
            numeroHeadLayout.setBackgroundColor(AppState.getHeaderColor());
            digitadoHeadLayout.setBackgroundColor(AppState.getHeaderColor());
        }
    }

    /**
     * Builds the sales menu, keeps it in optionsMenu, tints every icon white, then refreshes the
     * totals and the menu state through UiTask(20).
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_vender, menu);
        optionsMenu = menu;
        int color = ContextCompat.getColor(AppHelper.appContext, R.color.white);

        for (int i = 0; i < menu.size(); i++) {
            Drawable drawable = menu.getItem(i).getIcon();
            if (drawable != null) {
                // mutate gives this icon its own drawable state, so the white filter does not
                // spread to other users of the same drawable.
                drawable.mutate();
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }
        // The totals are written here as well, so they are current as soon as the menu exists.
        totalJugadasView.setText(String.valueOf(JugadaStore.countActive()));
        totalMontoView.setText(AppUtils.formatMoney(JugadaStore.total()));

        if (optionsMenu != null) {
            activity.runOnUiThread(new UiTask(20));
        }
    }

    /**
     * Runs the action of each menu item. Most actions only open a dialog, and their listeners do
     * the work after confirmation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // Reset deletes the selected plays when there is a selection, otherwise it asks before
        // clearing every play through VentaListener mode 6.
        if (menuItem.getItemId() == R.id.icon_reset) {
            if (jugadasAdapter.getSelectedCount() > 0) {
                removeSelections2();
            } else {

                VentaListener dialogListener = new VentaListener(this, 6);

                DialogManager.showDefaultAlert(dialogListener, AppUtils.getString(R.string.confirm), AppUtils.getString(R.string.delete_jugadas_confirm), AppUtils.getString(R.string.delete_confirm_yes));
            }
        } else if (menuItem.getItemId() == R.id.icon_print) {
            // Printing always goes through submitTicket with type "printer" and printer index 0.
            submitTicket("printer", 0);
        } else if (menuItem.getItemId() == R.id.icon_whatsapp) {
            // The WhatsApp item asks for confirmation first. VentaListener mode 1 runs when the
            // green confirm button is pressed.
            FMAlert alertDialog = new FMAlert(requireContext(), 4).setTitleText(AppUtils.getString(R.string.send_ticket_confirm)).setConfirmText(AppUtils.getString(R.string.send)).setCustomImage(R.drawable.ico_whatsapp_green);

            AppCompatActivity context = AppHelper.currentActivity;
            alertDialog.setConfirmButtonBackgroundColor(ContextCompat.getColor(context, R.color.green_A700)).setConfirmClickListener(new VentaListener(this, 1)).show();
        } else if (menuItem.getItemId() == R.id.icon_mezclar) {
            // Builds a fresh number selection from the active plays, keeping each number at most
            // once and stopping at Seller.getShuffleCount() entries. QNL and BOR plays add their
            // number whole.
            TicketSelector.clearSelection();
            for (Bet jugada : (ArrayList<Bet>) JugadaStore.getActive()) {
                if (Objects.equals(jugada.game, "QNL") || Objects.equals(jugada.game, "BOR")) {
                    if (TicketSelector.selectedNumbers.size() < Seller.getShuffleCount() && !TicketSelector.selectedNumbers.contains(jugada.number)) {
                        TicketSelector.selectedNumbers.add(jugada.number);
                    }
                } else {
                    if (Objects.equals(jugada.game, "PLE") || Objects.equals(jugada.game, "MAR") || Objects.equals(jugada.game, "TRL")) {
                        // Splits the combined play into two-digit numbers
                        ArrayList nums = AppUtils.splitPairs(jugada.number, 2);
                        for (Object num : nums) {
                            String number = (String) num;
                            if (TicketSelector.selectedNumbers.size() < Seller.getShuffleCount() && !TicketSelector.selectedNumbers.contains(number)) {
                                TicketSelector.selectedNumbers.add(number);
                            }
                        }
                    }
                }
            }
            // Opens the lottery selector with the numbers gathered above.
            TicketSelector.showLotterySelector();
        } else if (menuItem.getItemId() == R.id.action_preview) {
            VentaPreviewFragment previewDlg = new VentaPreviewFragment();
            // The preview gets a VentaItemListener, so closing it can report back to this screen.
            previewDlg.backHandler = new VentaItemListener(this);
            previewDlg.show(AppHelper.currentActivity.getSupportFragmentManager(), previewDlg.getTag());
        } else if (menuItem.getItemId() == R.id.action_undo) {
            // Undo asks for confirmation only when there is history. With an empty history, the
            // item does nothing.
            if (JugadaStore.historial.size() != 0) {

                VentaListener dialogListener = new VentaListener(this, 4);

                DialogManager.showDefaultAlert(dialogListener, AppUtils.getString(R.string.undo), AppUtils.getString(R.string.undo_text), AppUtils.getString(R.string.acceptar));
            }
        } else if (menuItem.getItemId() == R.id.action_sort) {
            // Offers the three sort orders in the "jsort" order 0, 1, 2, with the saved one
            // checked. VentaListener mode 2 gets the chosen index.
            ArrayList items = new ArrayList();
            int jsort = CompatUtils.getIntPref("jsort", 1);
            items.add(new ComboItem(AppUtils.getString(R.string.jugadas_sort_digitado), jsort == 0));
            int sort2 = CompatUtils.getIntPref("jsort", 1);
            items.add(new ComboItem(AppUtils.getString(R.string.jugadas_sort_loteria), sort2 == 1));
            int sort3 = CompatUtils.getIntPref("jsort", 1);
            items.add(new ComboItem(AppUtils.getString(R.string.jugadas_sort_numero), sort3 == 2));

            IndexListener dialogListener = new VentaListener(this, 2);

            DialogManager.showIndexList(items, dialogListener);
        } else if (menuItem.getItemId() == R.id.action_evalplay) {
            // Offers local or online evaluation with the saved "jevalmode" checked (default 0,
            // local). OptionSelectListener mode 26 stores the choice.
            ArrayList items2 = new ArrayList();
            int jsort = CompatUtils.getIntPref("jevalmode", 0);
            items2.add(new ComboItem(AppUtils.getString(R.string.jugadas_evalplay_local), jsort == 0));
            int sort2 = CompatUtils.getIntPref("jevalmode", 0);
            items2.add(new ComboItem(AppUtils.getString(R.string.jugadas_evalplay_online), sort2 == 1));

            IndexListener dialogListener = new OptionSelectListener(26);

            DialogManager.showIndexList(items2, dialogListener);
        } else if (menuItem.getItemId() == R.id.action_defineplay) {
            // Offers manual or automatic play definition, checked from AppState, with the choice
            // going to OptionSelectListener mode 27.
            ArrayList items3 = new ArrayList();
            boolean isManual = AppState.isManualPlay();
            items3.add(new ComboItem(AppUtils.getString(R.string.jugadas_defineplay_manual), isManual));
            boolean isAuto = AppState.isAutoPlay();
            items3.add(new ComboItem(AppUtils.getString(R.string.jugadas_defineplay_auto), isAuto));

            IndexListener dialogListener = new OptionSelectListener(27);

            DialogManager.showIndexList(items3, dialogListener);
        } else if (menuItem.getItemId() == R.id.action_defineplay) {
            ArrayList items4 = new ArrayList();
            boolean isManual2 = AppState.isManualPlay();
            items4.add(new ComboItem(AppUtils.getString(R.string.jugadas_defineplay_manual), isManual2));
            boolean isAuto2 = AppState.isAutoPlay();
            items4.add(new ComboItem(AppUtils.getString(R.string.jugadas_defineplay_auto), isAuto2));

            IndexListener dialogListener = new OptionSelectListener(28);

            DialogManager.showIndexList(items4, dialogListener);
        } else {
            return false;
        }
        return false;
    }

    @Override
    public void onPause() {
        // super.onPause is called first, as the Fragment lifecycle requires.
        super.onPause();
        // Removes the refresh runnable that onResume posts, so it does not run after this point.
        this.mainHandler.removeCallbacks(this.refreshRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // refreshRunnable is created in onCreateView, and onPause and onDestroy remove it again.
        this.mainHandler.post(this.refreshRunnable);
        ((AppCompatActivity) this.activity).getSupportActionBar().setTitle(AppUtils.getString(R.string.vender));
        // Registers a VentaListener in mode 0 as the shared ventaListener while this screen is
        // resumed. onDestroy sets it back to null.
        AppUtils.ventaListener = new VentaListener(this, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container itself.
        rootLayout = (CoordinatorLayout) inflater.inflate(R.layout.venta_fragment, container, false);

        // Enables the options menu for this fragment
        setHasOptionsMenu(true);

        // instance, the activity reference and the "vender" marker are set here, before
        // onViewCreated runs. The marker is what blocks open from stacking a second screen.
        instance = this;
        AppHelper.activity = getActivity();
        AppHelper.printerAddress = "vender";
        // The refresh runnable is created here with mode 16, ready for onResume to post it.
        this.refreshRunnable = new ScreenTicker(16, this);

        return rootLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the shared listener, so nothing set up by this screen is reached through AppUtils
        // after it is destroyed.
        AppUtils.ventaListener = null;
        // Removes the refresh runnable, as onPause does, and the delayed focus, so neither runs on a
        // screen that is gone (a recreated activity replaces the restored one at once).
        this.mainHandler.removeCallbacksAndMessages(null);
    }

}
