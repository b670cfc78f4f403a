/*
 * Builds a set of reusable dialogs once in initDialogs, keeps them in static fields, and exposes
 * static show methods. Each show method stores the caller's listener in a static slot, fills the
 * dialog's adapter or hint, then shows it. The handler objects wired in initDialogs receive
 * numeric codes and can reach those static slots and adapters. Because one slot exists per
 * listener kind, a later show call replaces the listener of an earlier one. initDialogs must run
 * before any show method, since every dialog and adapter field is null until then. The class also
 * shows FMAlert alerts, and it prints winning-ticket receipts through PrinterDriver or falls back
 * to a print-failed dialog.
 */
package app.dialogs;

import android.graphics.Color;
import android.view.Window;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draronor.alert.FMAlert;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.renvinor.app.R;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.helper.ApiResponse;
import com.renvinor.app.helper.CompatUtils;
import com.renvinor.app.loterias.Lottery;
import com.renvinor.app.loterias.LotteryRegistry;
import com.renvinor.app.model.AppConfig;
import com.renvinor.app.model.Seller;
import com.renvinor.app.ventas.VentaAdapter;
import app.ticket.GameCodes;
import app.tls.AppState;
import app.ui.sheet.AppCallbacks;
import app.dialogs2.ActionClickListener;
import app.dialogs2.DialogClickListener;
import divider.DividerItemDecoration;
import handlers.DialogHandler;
import prize.WinningTicket;
import utils.AppUtils;
import printing.PrinterDriver;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for app dialogs and alerts.
 */
public abstract class DialogManager {
    /**
     * Dialogs created by initDialogs and reused on every show; calling initDialogs again replaces
     * them with new instances.
     */
    public static Dialog ticketDialog, montoDialog, loteriasDialog, listDialog, combinarDialog;
    public static Dialog optionsDialog, numeroDialog, secondInputDialog, inputDialog;
    public static Dialog customDialog, combinacionesDialog, machineDialog;
    public static AlertDialog.Builder multiChoiceBuilder;
    /**
     * Listener slots, each overwritten by the show method that uses it, so only the most recent
     * caller of each kind is kept.
     */
    public static ItemsListener itemsListener;
    public static LotteryListener lotteryListener;
    public static InputCallback inputListener;
    public static AmountListener amountListener;
    /**
     * Last text seen by the TextFormatWatcher instances, shared by all of them; initDialogs resets
     * it to an empty string.
     */
    public static String lastValue;
    public static OptionListener optionListener;
    public static IndexListener indexListener;
    public static SimpleListAdapter listAdapter, optionsAdapter;
    public static com.renvinor.app.ventas.VentaAdapter loteriasAdapter, combinacionesAdapter;
    /**
     * Digit count at which the ticket input's save button turns enabled; showTicketInput sets it
     * before the dialog opens.
     */
    public static int maxLength;

    public static AppCallbacks printListener;

    /**
     * Shows the same alert as showAlert, on AppHelper.currentActivity.
     */
    public static void showDefaultAlert(LoginCallback listener, String title, String description, String buttonText) {
        showAlert(AppHelper.currentActivity, listener, title, description, buttonText);
    }

    /**
     * The pattern "\\\\n" matches a literal backslash followed by n, not a newline, and replaces
     * it with "<br>". For example the text a\nb, typed with a real backslash, becomes a<br>b. A
     * null or empty title or description is skipped. A null or empty button text falls back to
     * R.string.ok.
     */
    public static void showAlert(FragmentActivity activity, LoginCallback listener, String title, String description, String buttonText) {
        FMAlert alert = new FMAlert(activity, 3);
        if (title != null && !title.isEmpty()) alert.setTitleText(title.replaceAll("\\\\n", "<br>"));
        if (description != null && !description.isEmpty()) alert.setContentText(description.replaceAll("\\\\n", "<br>"));
        if (buttonText != null && !buttonText.isEmpty()) alert.setConfirmText(buttonText);
        else alert.setConfirmText(AppUtils.getString(R.string.ok));
        alert.setConfirmClickListener(new AppCallbacks(8, listener)).show();
        // Runs after show(), so the confirm button is looked up on the displayed alert.
        AppState.applyTheme(alert.findViewById(R.id.confirm_button));
    }

    /**
     * Builds every dialog from the given context and wires its buttons, adapters and show/dismiss
     * listeners. Must be called before any show method. The list and options dialogs take their
     * layout manager and divider from AppHelper.currentActivity rather than from context.
     */
    public static void initDialogs(Context context) {
        //----- INICIALIZAR DIALOGO DE LOTERIAS -------
        loteriasDialog = new Dialog(context);
        loteriasDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loteriasDialog.setContentView(R.layout.dialog_loterias);
        // A transparent window background lets the layout's own background appear instead of the
        // default dialog frame.
        loteriasDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loteriasDialog.setCancelable(true);

        loteriasDialog.findViewById(R.id.fab_clear).setOnClickListener(
                new ActionClickListener(8));

        loteriasDialog.findViewById(R.id.fab_cancel).setOnClickListener(
                new ActionClickListener(9));

        loteriasDialog.findViewById(R.id.fab_done).setOnClickListener(
                new ActionClickListener(10));

        // Starts empty; showLotteryPicker fills it with lotteries and marks the selected rows.
        loteriasAdapter = new com.renvinor.app.ventas.VentaAdapter(); //LISTA LOTERIAS RECYCLERVIEW
        RecyclerView recyclerView = loteriasDialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(context));
        recyclerView.setAdapter(loteriasAdapter);
        loteriasAdapter.listener = new DialogHandler(13);

        //----- INICIALIZAR DIALOGO DE MULTILOTERIAS -------
        multiChoiceBuilder = new AlertDialog.Builder(context, R.style.DatePickerThemeLight);
        multiChoiceBuilder.setCancelable(true);

        //----- INICIALIZAR DIALOGO LISTA SIMPLE ------------
        listDialog = new Dialog(context);
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        listDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        listDialog.setContentView(R.layout.dialog_simple_list);
        listDialog.setCancelable(true);

        listAdapter = new SimpleListAdapter(1);
        recyclerView = listDialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(AppHelper.currentActivity,
                RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(AppHelper.currentActivity));
        recyclerView.setAdapter(listAdapter);
        listAdapter.listener = new DialogHandler(14);

        //----- INICIALIZAR INPUT COMBINAR --------------------
        combinarDialog = new Dialog(context);
        combinarDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Asks for the soft keyboard to be shown when the dialog window gets focus.
        combinarDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        combinarDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        combinarDialog.setContentView(R.layout.dialog_input_combinar);
        combinarDialog.setCancelable(true);

        FloatingActionButton mButton = combinarDialog.findViewById(R.id.btn_save);
        final EditText inputCombinar = combinarDialog.findViewById(R.id.edt_input);
        AppState.applyTheme(inputCombinar);
        inputCombinar.requestFocus();
        // Mode 2 keeps digits only, grouped in pairs with dashes and capped by
        // Seller.getShuffleCount(); the save button turns enabled at six or more digits.
        inputCombinar.addTextChangedListener(new TextFormatWatcher(inputCombinar, mButton, 2));

        combinarDialog.findViewById(R.id.btn_save).setOnClickListener(
                new JugadaAdapter(inputCombinar, 1)
        );
        combinarDialog.setOnShowListener(new JugadaItem(1, inputCombinar));
        combinarDialog.setOnDismissListener(new DismissListener(1));

        //----- INICIALIZAR INPUT TICKET--------------------
        ticketDialog = new Dialog(context);
        ticketDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ticketDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        ticketDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ticketDialog.setContentView(R.layout.dialog_input_ticket);
        ticketDialog.setCancelable(true);

        // centerDialog pins the window near the top of the screen instead of centring it.
        centerDialog(ticketDialog);
        FloatingActionButton btn = ticketDialog.findViewById(R.id.btn_save);

        final EditText inputTicket = ticketDialog.findViewById(R.id.edt_input);
        AppState.applyTheme(inputTicket);
        inputTicket.requestFocus();
        // Cleared so the first keystroke is not compared with text left over from earlier input.
        lastValue = "";
        // Mode 1 keeps digits only, grouped in fours with dashes; the save button is enabled only
        // when the digit count equals maxLength.
        inputTicket.addTextChangedListener(new TextFormatWatcher(inputTicket, btn, 1));

        ticketDialog.findViewById(R.id.btn_save).setOnClickListener(
                new JugadaAdapter(inputTicket, 4));
        ticketDialog.setOnShowListener(new JugadaItem(4, inputTicket));
        ticketDialog.setOnDismissListener(new DismissListener(3));
        //--- INICIALIZAR DIALOGO  PARA COMBINACIONES ----------
        combinacionesDialog = new Dialog(context);
        combinacionesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        combinacionesDialog.setContentView(R.layout.dialog_combinaciones);
        combinacionesDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        combinacionesDialog.setCancelable(true);

        combinacionesDialog.findViewById(R.id.fab_cancel).setOnClickListener(
                new ActionClickListener(5));

        combinacionesDialog.findViewById(R.id.fab_done).setOnClickListener(
                new ActionClickListener(6));

        // The combinations list is fixed at this point from GameCodes.getAllGames(); later calls
        // do not refresh it.
        ArrayList items = GameCodes.getAllGames();

        combinacionesAdapter = new com.renvinor.app.ventas.VentaAdapter(items);
        recyclerView = combinacionesDialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(context));
        recyclerView.setAdapter(combinacionesAdapter);
        combinacionesAdapter.listener = new DialogHandler(12);
        //----- INICIALIZAR INPUT MONTO -----------------
        montoDialog = new Dialog(context);
        montoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        montoDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        montoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        montoDialog.setContentView(R.layout.dialog_input_monto);
        montoDialog.setCancelable(true);
        // Positioned near the top like the ticket dialog, so the keyboard does not cover it.
        centerDialog(montoDialog);

        final EditText inputMontoKey = montoDialog.findViewById(R.id.edt_input);
        AppState.applyTheme(inputMontoKey);
        inputMontoKey.requestFocus();

        montoDialog.findViewById(R.id.btn_save).setOnClickListener(
                new JugadaAdapter(inputMontoKey, 2));
        montoDialog.setOnShowListener(new JugadaItem(2, inputMontoKey));
        montoDialog.setOnDismissListener(new DismissListener(2));

        //----- INICIALIZAR DIALOGO LISTA OPCIONES ----------------
        optionsDialog = new Dialog(context);
        optionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        optionsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        optionsDialog.setContentView(R.layout.dialog_simple_list);
        optionsDialog.setCancelable(true);

        optionsAdapter = new SimpleListAdapter(0);
        recyclerView = optionsDialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(AppHelper.currentActivity,
                RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(AppHelper.currentActivity));
        recyclerView.setAdapter(optionsAdapter);
        optionsAdapter.listener = new DialogHandler(11);

        //----- INICIALIZAR INPUT NUMERO TEXTO-------------
        numeroDialog = new Dialog(context);
        numeroDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        numeroDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        numeroDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        numeroDialog.setContentView(R.layout.dialog_input_numero);
        numeroDialog.setCancelable(true);

        centerDialog(numeroDialog);
        final EditText inputNumero = numeroDialog.findViewById(R.id.edt_input);
        AppState.applyTheme(inputNumero);
        inputNumero.requestFocus();

        // This input has no TextFormatWatcher, so its text is neither reformatted nor checked
        // while typing.
        numeroDialog.findViewById(R.id.btn_save).setOnClickListener(new JugadaAdapter(inputNumero, 0));
        numeroDialog.setOnShowListener(new JugadaItem(0, inputNumero));
        numeroDialog.setOnDismissListener(new DismissListener(0));

        //----- INICIALIZAR INPUT --------------
        inputDialog = new Dialog(context);
        inputDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        inputDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        inputDialog.setContentView(R.layout.dialog_input);
        inputDialog.setCancelable(true);
        centerDialog(inputDialog);

        final EditText inputFinal = inputDialog.findViewById(R.id.edt_input);
        AppState.applyTheme(inputFinal);
        inputFinal.requestFocus();

        inputDialog.findViewById(R.id.btn_save).setOnClickListener(
                new JugadaAdapter(inputFinal, 5));
        inputDialog.setOnShowListener(new JugadaItem(5, inputFinal));
        inputDialog.setOnDismissListener(new DismissListener(4));
        //----- INICIALIZAR INPUT SEGUNDO --------------
        secondInputDialog = new Dialog(context);
        secondInputDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        secondInputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        secondInputDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        secondInputDialog.setContentView(R.layout.dialog_input);
        secondInputDialog.setCancelable(true);
        centerDialog(secondInputDialog);

        // mButton is reused to hold this dialog's save button, which the mode 0 watcher enables
        // and disables.
        mButton = secondInputDialog.findViewById(R.id.btn_save);

        final EditText inputSegundo = secondInputDialog.findViewById(R.id.edt_input);
        AppState.applyTheme(inputSegundo);
        inputSegundo.requestFocus();

        // lastValue is a single field shared by all three watchers, so it is reset again before
        // this watcher is attached.
        lastValue = "";
        // Mode 0 uppercases the text, keeps up to 12 letters or digits, and joins pairs with
        // colons; save is enabled only at exactly 12 characters.
        inputSegundo.addTextChangedListener(new TextFormatWatcher(inputSegundo, mButton, 0));

        secondInputDialog.findViewById(R.id.btn_save).setOnClickListener(
                new JugadaAdapter(inputSegundo, 3));
        // Unlike the other input dialogs, this one gets no dismiss listener.
        secondInputDialog.setOnShowListener(new JugadaItem(3, inputSegundo));
        
        //----- INICIALIZAR DIALOGO CANTIDAD Y MONTO --------------
        machineDialog = new Dialog(context);
        machineDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        machineDialog.getWindow().setBackgroundDrawable(                new ColorDrawable(Color.TRANSPARENT));
        machineDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        machineDialog.setContentView(R.layout.dialog_maquina_cantidad_monto);
        // Not cancelable, so the back key and taps outside do not dismiss it.
        machineDialog.setCancelable(false);
        centerDialog(machineDialog);
        final EditText cantidadDiag = (EditText)
                machineDialog.findViewById(R.id.edt_cantidad);
        final EditText montoDiag = (EditText)
                machineDialog.findViewById(R.id.edt_monto);
        AppState.applyTheme(cantidadDiag);
        AppState.applyTheme(montoDiag);
        cantidadDiag.requestFocus();

        machineDialog.findViewById(R.id.btn_cancel)
                .setOnClickListener(new ActionClickListener(7));
        machineDialog.findViewById(R.id.btn_save)
                .setOnClickListener(new DialogClickHandler(montoDiag, 0, cantidadDiag));

        // The custom dialog only gets its layout here; no buttons or listeners are wired.
        customDialog = new Dialog(context);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customDialog.setContentView(R.layout.dialog_custom);
        customDialog.setCancelable(true);

    }

    /**
     * Replaces indexListener and hands the list to the shared list adapter before showing.
     */
    public static void showIndexList(ArrayList list, IndexListener listener) {
        indexListener = listener;
        listAdapter.setItems(list);
        listDialog.show();
    }

    /**
     * Wraps each string in a ComboItem. Because the adapter's items are changed directly,
     * notifyDataSetChanged must follow so the list redraws. An empty array shows an empty list.
     */
    public static void showStringList(String[] items, IndexListener listener) {
        indexListener = listener;
        listAdapter.items.clear();
        for (int i = 0; i < items.length; i++)
            listAdapter.items.add(new ComboItem(items[i]));

        listAdapter.notifyDataSetChanged();
        listDialog.show();
    }

    /**
     * The options dialog uses its own adapter and listener slot, so it does not disturb a pending
     * index list.
     */
    public static void showOptionList(OptionListener listener, ArrayList list) {
        optionListener = listener;
        optionsAdapter.setItems(list);
        optionsDialog.show();
    }

    /**
     * Shows either the recycler list or a multi-choice AlertDialog. A null source means
     * LotteryRegistry.getOpenLotteries(). selected holds lottery ids, not positions.
     */
    public static void showLotteryPicker(LotteryListener listener,
                                         ArrayList source,
                                         ArrayList selected) {
        // List dialog unless in demo mode or the multi-choice style is configured
        if (!AppConfig.isDemo() && CompatUtils.getIntPref("LOTERIA_STYLE", 1) != 0) {
            lotteryListener = listener;
            loteriasAdapter.setItems(source != null ? source
                    : LotteryRegistry.getOpenLotteries());
            // When selected is null, the adapter keeps whatever selection it already had.
            // Otherwise the selection is rebuilt by position: for items with ids 3, 7 and 9 and
            // selected containing 7, only position 1 is marked.
            if (selected != null) {
                SparseBooleanArray selection = loteriasAdapter.selectedPositions;
                int i = 0;
                selection.clear();
                // Assumes every item in the adapter is a Lottery; any other type fails the cast
                // here.
                for (Lottery item : (List<Lottery>) loteriasAdapter.items) {
                    if (selected.contains(item.id))
                        selection.put(i, true);
                    i++;
                }
            }
            loteriasDialog.show();
            return;
        }
        // Multi-choice path: names and ids are built in the same order, so index i in the dialog
        // maps back to ids.get(i).
        lotteryListener = listener;
        if (source == null) source = LotteryRegistry.getOpenLotteries();
        ArrayList<String> names = new ArrayList<>();
        ArrayList<Integer> ids = new ArrayList<>();
        for (Lottery item : (ArrayList<Lottery>) source) {
            names.add(item.name);
            ids.add(item.id);
        }
        String[] items = names.toArray(new String[names.size()]);
        // Starts all false; only lotteries whose id appears in selected are pre-checked.
        boolean[] booleans = new boolean[items.length];
        if (selected != null) {
            for (int i = 0; i < names.size(); i++) {
                if (selected.contains(ids.get(i))) {
                    booleans[i] = true;
                }
            }
        }
        // The same booleans array is passed to the checkbox listener and to the accept listener,
        // together with the ids list.
        multiChoiceBuilder.setMultiChoiceItems(items, booleans,
                new MultiChoiceListener(booleans, 1));
        multiChoiceBuilder.setPositiveButton(AppUtils.getString(R.string.acceptar),
                new PositiveClickListener(
                        booleans, 1, ids)
        );
        multiChoiceBuilder.setNegativeButton(AppUtils.getString(R.string.cancel),
                new DialogClickListener(3));

        AlertDialog dialog = multiChoiceBuilder.create();
        // getListView is available once create() has run, so the tint is applied before show.
        dialog.getListView().setBackgroundTintList(ColorStateList.valueOf(AppState.getThemeColor()));
        dialog.show();
    }

    /**
     * The hint is changed only for a non-empty msg. Because the dialog is reused, a null or empty
     * msg leaves the hint from the previous call.
     */
    public static void showAmountInput(AmountListener listener, String msg) {
        amountListener = listener;
        if (msg != null && !msg.isEmpty()) {
            ((TextInputLayout) montoDialog.findViewById(R.id.lyt_input))
                    .setHint(AppUtils.getString(R.string.monto) + " " + msg);
        }
        montoDialog.show();
    }

    /**
     * The list order fixes the positions passed to DialogHandler(15): paper 0, loss 1, call me 2,
     * limit 3.
     */
    public static void showNotifyOptions() {
        ArrayList<ViewTarget> list = new ArrayList<>();
        list.add(new ViewTarget(AppUtils.getString(R.string.notify_papel),
                R.drawable.ico_print_error));
        list.add(new ViewTarget(AppUtils.getString(R.string.notify_perdida),
                R.drawable.ico_payments));
        list.add(new ViewTarget(AppUtils.getString(R.string.notify_llamarme),
                R.drawable.ico_call));
        list.add(new ViewTarget(AppUtils.getString(R.string.notify_limite),
                R.drawable.ico_credit_card_off));
        showOptionList(new DialogHandler(15), list);
    }

    /**
     * Only a null message keeps the previous hint; an empty string replaces it with an empty hint.
     */
    public static void showTextInput(InputCallback listener, String message) {
        inputListener = listener;
        if (message != null) {
            ((TextInputLayout) numeroDialog.findViewById(R.id.lyt_input))
                    .setHint(message);
        }
        numeroDialog.show();
    }

    /**
     * Despite the name, sets top gravity with a 200-pixel vertical offset on the dialog's own
     * window attributes.
     */
    public static void centerDialog(Dialog dialog) {
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.TOP;
        layoutParams.y = 200;
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Ignored while the ticket dialog is already open, so an open entry keeps its maxLength and
     * listener. maxLength drives the mode 1 watcher's enable check.
     */
    public static void showTicketInput(InputCallback listener, int maxlen) {
        if (!ticketDialog.isShowing()) {
            maxLength = maxlen;
            inputListener = listener;
            ticketDialog.show();
        }
    }

    /**
     * Creates a new dialog on each call. It reads the "ticket" and "premio" fields from the
     * response and shows the amount after the currency symbol.
     */
    public static void showWinningTicket(ApiResponse response) {
        String ticket = response.getString("ticket");
        String amount = response.getString("premio");
        //Dialogo de amigable de quien gane
        final Dialog dialog = new Dialog(AppHelper.currentActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_ticket_ganador);
        dialog.setCancelable(true);

        // The copy is written back after show() so the full-width, wrap-height size takes effect
        // on the displayed window.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        TextView tcodeText = dialog.findViewById(R.id.ticket_number);
        TextView montoText = dialog.findViewById(R.id.ticket_premio);
        tcodeText.setText(ticket);
        montoText.setText(AppConfig.getCurrencySymbol() + " " + amount);
        // The print button gets the response and this dialog, with code 1.
        dialog.findViewById(R.id.bt_print).setOnClickListener(
                new DialogClickHandler(response, 1, dialog));
        dialog.show();
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Returns whether the printer was ready. When it was, the receipt is queued into PrinterDriver
     * after init and sent with AppCallbacks(7, response). When it was not, a print-failed dialog
     * is shown carrying a ReceiptPrintTask built from the same response.
     */
    public static boolean printTicket(ApiResponse response) {
        WinningTicket ticket = new WinningTicket(response);
        AppCallbacks calls = new AppCallbacks(7, response);
        boolean isok = AppHelper.isPrinterReady();
        if (isok) {
            // init comes first, and every formatting and line call after it adds to the receipt
            // that send later transmits.
            PrinterDriver.init(AppState.getPrinterConfig());
            PrinterDriver.feed();
            PrinterDriver.resetFormat();
            PrinterDriver.emphasize();
            PrinterDriver.buffer.add(new byte[]{});
            PrinterDriver.printLine(String.format("%s", AppConfig.getBusinessName()));
            PrinterDriver.buffer.add(new byte[]{});
            PrinterDriver.setTextSize(1, 1);
            PrinterDriver.printLine(String.format("%s", Seller.getSellerName()));
            PrinterDriver.printLine(String.format("%s", ticket.date));
            PrinterDriver.feed();
            PrinterDriver.feed();
            PrinterDriver.printLine(String.format("%s", AppUtils.getString(R.string.ticket_ganador).toUpperCase()));
            PrinterDriver.feed();
            PrinterDriver.printLine(String.format("%s", ticket.number));
            PrinterDriver.feed();
            PrinterDriver.feed();
            PrinterDriver.emphasize();
            PrinterDriver.printLine(String.format("%s", AppConfig.getCurrencySymbol() + " " + ticket.amount));
            PrinterDriver.feed();
            PrinterDriver.feed();
            // A paid ticket prints the paid label; an unpaid one prints a dashed line and a
            // customer signature caption instead.
            if (ticket.paid) {
                PrinterDriver.emphasize();
                PrinterDriver.printLine(String.format("%s", AppUtils.getString(R.string.ticket_pagado).toUpperCase()));
            } else {
                PrinterDriver.setTextSize(1, 1);
                PrinterDriver.printLine(String.format("%s", "----------------------"));
                PrinterDriver.printLine(String.format("%s", AppUtils.getString(R.string.firma_cliente)));
            }

            // The four trailing feeds leave blank paper after the last line before the job is
            // sent.
            PrinterDriver.feed();
            PrinterDriver.feed();
            PrinterDriver.feed();
            PrinterDriver.feed();
            
            PrinterDriver.send(AppHelper.bluetoothManager, ticket.number, calls);
        }

        if (!isok) {
            ReceiptPrintTask pendingPaymentAction = new ReceiptPrintTask(response, 0);
            // The ticket number from the response fills the placeholder in the failure message.
            Object[] objArr = new Object[]{response.getString("ticket")};
            AppHelper.showPrintFailedDialog(AppUtils.getString(R.string.printer_pago_failed_title),
                    AppHelper.currentActivity.getString(R.string.printer_pago_failed, objArr),
                    pendingPaymentAction);
        }
        return isok;
    }
}
