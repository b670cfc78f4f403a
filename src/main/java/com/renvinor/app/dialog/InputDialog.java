/*
 * Builds a set of reusable dialogs once and shows them on demand to collect amounts, numbers,
 * ticket codes, MAC-style codes, digit groupings and lottery or combination selections. init
 * creates each long-lived dialog against one Context and wires its buttons; each show method then
 * stores the caller's callback in a static field and shows the prebuilt dialog, and the button
 * handler reads the input, dismisses, and hands the result to whichever callback is stored.
 * Because the dialogs, adapters, callbacks and the inputValueModel text guard are all static, the
 * most recent show call decides who receives a result. init must run before any show method, or
 * the dialog fields are still null. confirm, ticketGanador, cambioClave and sugerencias build a
 * fresh dialog on every call instead.
 */
package com.renvinor.app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draronor.alert.FMAlert;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.renvinor.app.R;
import com.renvinor.app.helper.App;
import com.renvinor.app.helper.Co;
import com.renvinor.app.helper.Config;
import com.renvinor.app.helper.Filter;
import com.renvinor.app.helper.Response;
import com.renvinor.app.helper.Theme;
import com.renvinor.app.jugadas.Combinaciones;
import com.renvinor.app.loterias.Loteria;
import com.renvinor.app.loterias.Loterias;
import com.renvinor.app.model.Empresa;
import com.renvinor.app.model.Vendedor;
import com.renvinor.app.printer.PrinterTicketPagar;
import com.renvinor.app.server.Server;
import com.renvinor.app.util.Log;
import com.renvinor.app.util.Util;
import com.renvinor.app.ventas.VentaCombinacionAdapter;
import com.renvinor.app.ventas.VentaLoteriaAdapter;
import com.renvinor.app.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static, so the class acts as a namespace, and the abstract modifier stops it
 * from being instantiated with new.
 */
public abstract class InputDialog {

    public static int dialogsOpen = 0;

    public static boolean isPhoneValid = false;
    /**
     * Digit count the ticket dialog requires before its save button accepts input; ticket() sets
     * it, and the text watcher and save handler read it.
     */
    public static int dialogTicketLen = 0;

    /**
     * One builder shared by loteriaSimple and multipleChoice; each call overwrites its items and
     * buttons, so settings from one call stay on it until another call replaces them.
     */
    public static AlertDialog.Builder builderLoteria;

    /**
     * Each of these is created once by its init method and reshown many times, so text and
     * listeners survive between showings; that is why several show listeners clear their EditText.
     */
    public static Dialog dialogCombinacion;
    public static Dialog dialogNumero;
    public static Dialog dialogTicket;
    public static Dialog dialogCombinar;
    public static Dialog dialogMonto;
    public static Dialog dialogList;
    public static Dialog dialogInput;
    public static Dialog dialogMac;
    public static Dialog dialogLoteria;
    public static Dialog dialogCombinacionMonto;
    public static Dialog listIconDialog;

    public static Dialog listCustomDialog;

    /**
     * Last value a text watcher acted on. Calling setText inside afterTextChanged fires the
     * watcher again, and the method stops once the new value equals this one, which ends the
     * re-entry. The MAC, ticket and combinar watchers share it. The monto, numero, input and
     * combinar show listeners reset it, and the MAC and ticket dialogs reset it only when they are
     * built.
     */
    public static String inputValueModel;

    public static VentaLoteriaAdapter adapterLoteria;
    public static VentaCombinacionAdapter adapterCombinacion;
    public static ListItemAdapter adapterList;
    public static ListIconAdapter listIconAdapter;

    /**
     * Set by the show methods and read later by the prebuilt button handlers. callbackInput is
     * shared by the number, input, MAC, ticket and combinar dialogs, so only the caller of the
     * latest show receives the value.
     */
    public static CombinacionMontoCallback combinacionMontoCallback;
    public static MontoCallback callbackMonto;
    public static InputCallback callbackInput;
    public static MultipleChoiceCallback callbackLoteria;
    public static CombinacionCallback callbackCombinacion;
    public static ListItemCallback callbackListItem;
    public static ListIconCallback listIconCallback;

    /**
     * onOk runs after the confirm alert starts its dismiss animation, and it is called with no
     * null check.
     */
    public interface ConfirmCallback { void onOk(); }
    /**
     * Receives the amount after Filter.monto has cleaned the text and Double.parseDouble has
     * parsed it.
     */
    public interface MontoCallback {
        void onDone(double monto);
    }

    /**
     * cantidad comes from Integer.parseInt and monto from Double.parseDouble of the filtered
     * amount text.
     */
    public interface CombinacionMontoCallback {
        void onDone(int cantidad, double monto);
    }

    public interface InputCallback {
        void onDone(String value);
    }

    /**
     * loteriaSimple passes selected lottery ids and multipleChoice passes selected positions, both
     * as Integer; the full lottery dialog passes whatever getSelectedItemsId returns. Only the
     * full lottery dialog's cancel button calls onCancel.
     */
    public interface MultipleChoiceCallback {
        void onDone(List selection);
        void onCancel();
    }

    /**
     * onDone gets the adapter's selected items. onCancel fires only from the cancel button;
     * closing with back or an outside touch calls neither method.
     */
    public interface CombinacionCallback {
        void onDone(List selection);
        void onCancel();
    }

    /**
     * Called after the list dialog has been dismissed, with the tapped item and its adapter
     * position.
     */
    public interface ListItemCallback {
        void onClick(ListItem item, int position);
    }

    /**
     * Called after the icon list dialog has been dismissed, with the tapped item and its adapter
     * position.
     */
    public interface ListIconCallback {
        void onClick(ListIconItem item, int position);
    }


    /**
     * Builds every long-lived dialog against the given Context. Calling it again replaces all
     * dialog, adapter and builder fields with new instances.
     */
    public static void init(Context context){
        loteriaInit(context);
        loteriaSimpleInit(context);
        listInit(context);
        combinarInit(context);
        ticketInit(context);
        initCombinacion(context);
        montoInit(context);
        listIconInit(context);
        numberInit(context);
        inputInit(context);
        macaddressInit(context);
        CombinacionMontoInit(context);
        listCustomInit(context);
    }

    /**
     * Uses App.activity() as the Context for the alert.
     */
    public static void confirm(ConfirmCallback callback, String title, String txt, String ok){
        InputDialog.confirm(App.activity(), callback, title, txt,ok);
    }
    /**
     * Builds a new FMAlert on every call, so nothing carries over from earlier confirms.
     */
    public static void confirm(Context ctx, ConfirmCallback callback, String title, String txt, String ok){

        FMAlert dialog = new FMAlert(ctx, 3);

        if(title != null && !title.isEmpty()){
            // The regex matches a literal backslash followed by n, not a real newline, and turns
            // it into an HTML line break.
            dialog.setTitleText(title.replaceAll("\\\\n", "<br>"));
        }

        if(txt != null && !txt.isEmpty()){
            dialog.setContentText(txt.replaceAll("\\\\n", "<br>"));
        }
        // Null or empty ok text falls back to the localized R.string.ok label.
        if(ok != null && !ok.isEmpty()){
            dialog.setConfirmText(ok);
        } else {
            dialog.setConfirmText(Co.get(R.string.ok));
        }

        // The callback is invoked unconditionally, so callers must pass a non-null
        // ConfirmCallback.
        dialog.setConfirmClickListener(sDialog -> {
            sDialog.dismissWithAnimation();
            callback.onOk();
        }).show();

        Theme.tint(dialog.findViewById(R.id.confirm_button));

    }


    // ____________________________________________________ combinaciones
    public static void initCombinacion(Context context){

        dialogCombinacion = new Dialog(context);
        dialogCombinacion.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogCombinacion.setContentView(R.layout.dialog_combinaciones);
        dialogCombinacion.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Cancelable, so back or an outside touch closes the dialog without calling
        // callbackCombinacion.onCancel.
        dialogCombinacion.setCancelable(true);

        // Dismisses, then notifies. Selections are not cleared on cancel, so they are still marked
        // the next time the dialog opens.
        dialogCombinacion.findViewById(R.id.fab_cancel).setOnClickListener(v ->{
            dialogCombinacion.dismiss();
            callbackCombinacion.onCancel();
        });
        // The selected items are read before clearSelections; in the reverse order onDone would
        // get an empty selection. callbackCombinacion has no null check, so combinaciones must
        // have set it first.
        dialogCombinacion.findViewById(R.id.fab_done).setOnClickListener(v ->{
            dialogCombinacion.dismiss();
            callbackCombinacion.onDone(adapterCombinacion.getSelectedItems());
            adapterCombinacion.clearSelections();

        });

        // Starts with Combinaciones.getList(); combinaciones() later replaces the items with the
        // caller's list.
        adapterCombinacion = new VentaCombinacionAdapter(Combinaciones.getList());


        RecyclerView recyclerView = (RecyclerView) dialogCombinacion.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapterCombinacion);

        // A tap only toggles that row; nothing reaches the callback until the done button is
        // pressed.
        adapterCombinacion.setOnClickListener((view, loteria, pos) -> {
            adapterCombinacion.toggleSelection(pos);
        });

    }

    /**
     * The hint changes only when max is non-empty, otherwise the reused dialog keeps its previous
     * hint. With max "500" the hint becomes the localized monto label, a space, then 500.
     */
    public static void monto(MontoCallback callBack, String max){

        callbackMonto = callBack;

        if(max != null && !max.isEmpty()){
            String hint = Co.get(R.string.monto) + " " +  max;
            TextInputLayout lyt_input = (TextInputLayout) dialogMonto.findViewById(R.id.lyt_input);
            lyt_input.setHint(hint);
        }

        dialogMonto.show();
    }

    public static void montoInit(Context context){

        dialogMonto = new Dialog(context);
        dialogMonto.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Asks for the soft keyboard to be shown when the window gets focus.
        dialogMonto.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialogMonto.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogMonto.setContentView(R.layout.dialog_input_monto);
        dialogMonto.setCancelable(true);

        // Pins the window near the top of the screen.
        setGravity(dialogMonto);

        EditText edt_input = (EditText) dialogMonto.findViewById(R.id.edt_input);
        Theme.tint(edt_input);
        edt_input.requestFocus();

        // The dialog is dismissed before parsing. If the filtered text is not a number,
        // Double.parseDouble throws NumberFormatException and the callback is not reached.
        dialogMonto.findViewById(R.id.btn_save).setOnClickListener(v ->{
            dialogMonto.dismiss();
            String monto = edt_input.getText().toString();
            callbackMonto.onDone(Double.parseDouble(Filter.monto(monto)));
        });

        // Clears the field and the shared guard on every show, so an amount typed earlier does not
        // reappear.
        dialogMonto.setOnShowListener(dialogInterface ->{
            inputValueModel = "";
            edt_input.setText("");
        });
        dialogMonto.setOnDismissListener(dialogInterface ->{

        });

    }


    /**
     * Uses max as the whole hint whenever it is non-null. monto instead prefixes a label and skips
     * empty values.
     */
    public static void number(InputCallback callBack, String max){

        callbackInput = callBack;

        if(max != null){
            TextInputLayout lyt_input = (TextInputLayout) dialogNumero.findViewById(R.id.lyt_input);
            lyt_input.setHint(max);
        }

        dialogNumero.show();
    }

    public static void numberInit(Context context){

        dialogNumero = new Dialog(context);
        dialogNumero.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogNumero.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialogNumero.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogNumero.setContentView(R.layout.dialog_input_numero);
        dialogNumero.setCancelable(true);

        setGravity(dialogNumero);

        EditText edt_input = (EditText) dialogNumero.findViewById(R.id.edt_input);
        Theme.tint(edt_input);
        edt_input.requestFocus();

        dialogNumero.findViewById(R.id.btn_save).setOnClickListener(v ->{
            dialogNumero.dismiss();
            String monto = edt_input.getText().toString();
            // Passes the filtered text as a String, without parsing it to a number.
            callbackInput.onDone(Filter.monto(monto));
        });

        dialogNumero.setOnShowListener(dialogInterface ->{
            inputValueModel = "";
            edt_input.setText("");
        });
        dialogNumero.setOnDismissListener(dialogInterface ->{

        });

    }

    // ____________________________________________________ Input

    public static void inputInit(Context context){

        // Same shape as the number dialog but with the dialog_input layout; its save button also
        // reports through callbackInput.
        dialogInput = new Dialog(context);
        dialogInput.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogInput.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialogInput.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogInput.setContentView(R.layout.dialog_input);
        dialogInput.setCancelable(true);

        setGravity(dialogInput);

        EditText edt_input = (EditText) dialogInput.findViewById(R.id.edt_input);
        Theme.tint(edt_input);
        edt_input.requestFocus();

        dialogInput.findViewById(R.id.btn_save).setOnClickListener(v ->{
            dialogInput.dismiss();
            String monto = edt_input.getText().toString();
            // Sends the text through Filter.monto before calling the shared callbackInput.
            callbackInput.onDone(Filter.monto(monto));
        });

        dialogInput.setOnShowListener(dialogInterface ->{
            inputValueModel = "";
            edt_input.setText("");
        });
        dialogInput.setOnDismissListener(dialogInterface ->{

        });

    }

    public static void macaddressInit(Context context){

        // Collects a 12-character code shown as colon-separated pairs and reports it through
        // callbackInput.
        dialogMac = new Dialog(context);
        dialogMac.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMac.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialogMac.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogMac.setContentView(R.layout.dialog_input);
        dialogMac.setCancelable(true);

        setGravity(dialogMac);

        FloatingActionButton btn_save = (FloatingActionButton) dialogMac.findViewById(R.id.btn_save);

        EditText edt_input = (EditText) dialogMac.findViewById(R.id.edt_input);
        Theme.tint(edt_input);
        edt_input.requestFocus();

        // Reset only when the dialog is built; the show listener below clears the text but not
        // this guard.
        inputValueModel = "";

        edt_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable e) {
                // Input is uppercased before it is compared and formatted, so the field always
                // shows capital letters.
                String newValue = e.toString().toUpperCase();

                Log.d("newValue1:" + newValue);

                // Re-entry guard. For typed "abc" the first pass stores "ABC" and writes the
                // formatted text. The re-fired pass sees the formatted value, which differs,
                // stores it and writes the same text again. The third pass matches the guard and
                // stops.
                if (!newValue.equals(inputValueModel)) {

                    inputValueModel = newValue;
                    // Keeps letters and digits only, not just hexadecimal characters.
                    newValue = newValue.replaceAll("[^a-zA-Z0-9]", "");

                    // At most 12 characters are kept, and extra typing past that is dropped.
                    if(newValue.length() > 12){
                        newValue = newValue.substring(0, 12);
                    }

                    // With 12 characters, if Util.splitByLength cuts six pairs, the joined result
                    // is 12 + 5 colons = 17 characters, the length the save button checks.
                    newValue = Util.join(Util.splitByLength(newValue, 2), ":");

                    Log.d("newValue2:" + newValue);

                    // This setText fires afterTextChanged again, which the inputValueModel
                    // comparison above ends.
                    edt_input.setText(newValue);

                    newValue = newValue.replaceAll("[^a-zA-Z0-9]", "");
                    // Moves the cursor to the end, because setText would otherwise leave it at the
                    // start.
                    edt_input.setSelection(edt_input.getText().length());

                    // The save button looks enabled only at exactly 12 characters; the tint is the
                    // only cue and the button is never disabled.
                    if (newValue.length() == 12) {
                        Theme.tint(btn_save);
                    } else {
                        Theme.tint(btn_save, R.color.custom_light);
                    }

                }

            }
        });

        // Pressing save with a value other than 17 characters does nothing and the dialog stays
        // open.
        dialogMac.findViewById(R.id.btn_save).setOnClickListener(v ->{
            String value = edt_input.getText().toString();
            if(value.length() == 17){
                dialogMac.dismiss();
                callbackInput.onDone(value);
            }

        });

        // Clearing the text on show fires the watcher with an empty value.
        dialogMac.setOnShowListener(dialogInterface ->{
            edt_input.setText("");
        });

    }

    // ____________________________________________________ Input Ticket

    public static void ticketInit(Context context){

        // Collects a ticket code of dialogTicketLen digits, shown in groups of four joined by
        // dashes.
        dialogTicket = new Dialog(context);
        dialogTicket.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogTicket.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialogTicket.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogTicket.setContentView(R.layout.dialog_input_ticket);
        dialogTicket.setCancelable(true);

        setGravity(dialogTicket);

        FloatingActionButton btn_save = (FloatingActionButton) dialogTicket.findViewById(R.id.btn_save);

        EditText edt_input = (EditText) dialogTicket.findViewById(R.id.edt_input);
        Theme.tint(edt_input);
        edt_input.requestFocus();

        // Reset only at build time; the show listener clears the text but leaves this guard alone.
        inputValueModel = "";

        edt_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable e) {
                // The guard stores the filtered value, not the formatted text. When Filter.number
                // of the dashed text gives back the same digits, the re-fired pass stops at once.
                String newValue = Filter.number(e.toString());

                if (!newValue.equals(inputValueModel)) {

                    inputValueModel = newValue;

                    // If the split runs from the left, the digits 123456789 become 1234-5678-9.
                    newValue = Util.join(Util.splitByLength(newValue, 4), "-");

                    edt_input.setText(newValue);

                    edt_input.setSelection(edt_input.getText().length());

                    newValue = newValue.replaceAll("[^\\d]", "");

                    // Counts digits only, ignoring dashes, and compares them to the length
                    // ticket() stored.
                    if (newValue.length() == dialogTicketLen) {
                        Theme.tint(btn_save);
                    } else {
                        Theme.tint(btn_save, R.color.custom_light);
                    }

                }

            }
        });

        // Filters the field again and accepts only when the result has exactly dialogTicketLen
        // characters; otherwise the dialog stays open.
        dialogTicket.findViewById(R.id.btn_save).setOnClickListener(v ->{
            String value = Filter.number(edt_input);
            if(value.length() == dialogTicketLen){
                dialogTicket.dismiss();
                callbackInput.onDone(value);
            }

        });

        dialogTicket.setOnShowListener(dialogInterface ->{
            edt_input.setText("");
        });
        dialogTicket.setOnDismissListener(dialogInterface ->{
        });

    }

    /**
     * Ignored while the ticket dialog is already showing, so the first caller's callback and
     * length stay in force and the later call is dropped.
     */
    public static void ticket(InputCallback callBack, int len){

        if(!dialogTicket.isShowing()){
            dialogTicketLen = len;
            callbackInput = callBack;

            dialogTicket.show();
        }
    }

    /**
     * Shows the grouping dialog; the shared callbackInput receives the digits once at least six
     * are entered.
     */
    public static void combinar(InputCallback callBack){

        callbackInput = callBack;
        dialogCombinar.show();

    }

    public static void combinarInit(Context context){

        // Collects digits in pairs joined by dashes, capped at Vendedor.mezclarMax() pairs.
        dialogCombinar = new Dialog(context);
        dialogCombinar.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogCombinar.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialogCombinar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogCombinar.setContentView(R.layout.dialog_input_combinar);
        dialogCombinar.setCancelable(true);

        FloatingActionButton btn_save = (FloatingActionButton) dialogCombinar.findViewById(R.id.btn_save);

        EditText edt_input = (EditText) dialogCombinar.findViewById(R.id.edt_input);
        Theme.tint(edt_input);
        edt_input.requestFocus();

        edt_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable e) {
                String newValue = Filter.number(e.toString());

                if (!newValue.equals(inputValueModel)) {

                    inputValueModel = newValue;

                    // Cuts the digits into groups of two.
                    List<String> agrupaciones = Util.splitByLength(newValue, 2);

                    // Drops only the last group per pass, but the re-fired watcher repeats the
                    // check. With a limit of 3 and 123456789 pasted, the first pass keeps
                    // 12-34-56-78, and the next pass sees 12345678, which differs from the guard,
                    // and trims to 12-34-56.
                    if(agrupaciones.size() > Vendedor.mezclarMax()){
                        agrupaciones.remove(agrupaciones.size() - 1);
                    }

                    newValue = Util.join(agrupaciones, "-");

                    edt_input.setText(newValue);

                    edt_input.setSelection(edt_input.getText().length());

                    newValue = newValue.replaceAll("[^\\d]", "");

                    // Six digits, three pairs, is the threshold for the enabled-looking save tint.
                    if (newValue.length() >= 6) {
                        Theme.tint(btn_save);
                    } else {
                        Theme.tint(btn_save, R.color.custom_light);
                    }

                }

            }
        });

        dialogCombinar.findViewById(R.id.btn_save).setOnClickListener(v ->{
            String value = Filter.number(edt_input);
            // Same six-digit minimum as the tint. Shorter input leaves the dialog open and calls
            // nothing.
            if(value.length() >= 6){
                dialogCombinar.dismiss();
                callbackInput.onDone(value);
            }

        });

        dialogCombinar.setOnShowListener(dialogInterface ->{
            inputValueModel = "";
            edt_input.setText("");
        });

        dialogCombinar.setOnDismissListener(dialogInterface ->{});

    }

    /**
     * Uses the plain AlertDialog when Empresa.isDemo() is true or the configured style is 0;
     * otherwise the adapter-backed dialog.
     */
    public static void loteria( MultipleChoiceCallback callBack, List items, List selected){

        if(Empresa.isDemo() || Config.getLoteriaStyle() == 0){
            loteriaSimple(callBack, items, selected);
            return;
        }

        callbackLoteria = callBack;

        // A null items list falls back to Loterias.getListOpen().
        if(items != null){
            adapterLoteria.setItems(items);
        } else {
            adapterLoteria.setItems(Loterias.getListOpen());
        }


        // With a null selected list the adapter keeps what it held. Cancel does not clear it, so
        // choices from a cancelled showing come back.
        if(selected != null){
            adapterLoteria.setSelectedItems(selected);
        }

        dialogLoteria.show();
    }

    public static void loteriaInit(Context context){

        dialogLoteria = new Dialog(context);
        dialogLoteria.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogLoteria.setContentView(R.layout.dialog_loterias);
        dialogLoteria.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogLoteria.setCancelable(true);

        // Clears the checks but keeps the dialog open.
        dialogLoteria.findViewById(R.id.fab_clear).setOnClickListener(v -> adapterLoteria.clearSelections());
        dialogLoteria.findViewById(R.id.fab_cancel).setOnClickListener(v ->{
            dialogLoteria.dismiss();
            if(callbackLoteria != null){
                callbackLoteria.onCancel();
            }
        });
        // Reads the selected ids before clearSelections empties the adapter, then clears so the
        // next showing starts blank.
        dialogLoteria.findViewById(R.id.fab_done).setOnClickListener(v ->{
            dialogLoteria.dismiss();
            if(callbackLoteria != null){
                callbackLoteria.onDone(adapterLoteria.getSelectedItemsId());
            }
            adapterLoteria.clearSelections();

        });

        adapterLoteria = new VentaLoteriaAdapter();


        RecyclerView recyclerViewLoteria = (RecyclerView) dialogLoteria.findViewById(R.id.recyclerView);
        recyclerViewLoteria.setLayoutManager(new LinearLayoutManager(context));
        recyclerViewLoteria.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        recyclerViewLoteria.setAdapter(adapterLoteria);

        adapterLoteria.setOnClickListener((view, loteria, pos) -> {
            adapterLoteria.toggleSelection(pos);
        });
    }

    /**
     * Sets up the shared builder; loteriaSimple and multipleChoice fill in items and buttons for
     * each showing.
     */
    public static void loteriaSimpleInit(Context context){

        builderLoteria = new AlertDialog.Builder(context, R.style.DatePickerThemeLight);
        builderLoteria.setCancelable(true);

    }
    /**
     * items must hold Loteria objects, because the raw list is iterated as Loteria.
     */
    public static void loteriaSimple(MultipleChoiceCallback callBack, List items, List selected){
        callbackLoteria = callBack;
        List<Loteria> list = items != null ? items : Loterias.getListOpen();
        List<String> list_names = new ArrayList<>();
        List<Integer> list_id = new ArrayList<>();

        // Builds names and ids in matching order, so index i in the checkbox array maps to
        // list_id.get(i).
        for(Loteria x : list){
            list_names.add(x.getNombre());
            list_id.add(x.getId());
        }

        String[] listItems = new String[list_names.size()];
        listItems = list_names.toArray(listItems);

        boolean[] checkedItems = new boolean[listItems.length];

        // selected must hold Integer ids, because contains compares with equals against a boxed
        // Integer. For ids [4, 7, 9] and selected [7], checkedItems becomes [false, true, false].
        if(selected != null){
            for(int i=0; i<list_names.size(); i++){
                int loteria_id = list_id.get(i);
                if(selected.contains((Integer) loteria_id)){
                    checkedItems[i] = true;
                }
            }
        }

        // Keeps the captured array in step with the user's taps, since the positive button reads
        // it instead of querying the list view.
        builderLoteria.setMultiChoiceItems(listItems, checkedItems, (dialog, which, isChecked) -> {
            checkedItems[which] = isChecked;
        });

        // Returns checked ids in list order, and an empty list when nothing is checked.
        builderLoteria.setPositiveButton(Co.get(R.string.acceptar), (dialog, which) -> {
            List<Integer> result = new ArrayList<>();
            for (int i = 0 ; i < checkedItems.length; i++){
                if (checkedItems[i]){
                    result.add(list_id.get(i));
                }
            }
            if(callbackLoteria != null){
                callbackLoteria.onDone(result);
            }
        });
        // Cancel closes the dialog without calling onCancel.
        builderLoteria.setNegativeButton(Co.get(R.string.cancel), (dialog, which) -> {

        });

        // create alert dialog
        AlertDialog dialog = builderLoteria.create();
        // A new AlertDialog is created from the shared builder on each call, then its list is
        // tinted with the theme colors.
        dialog.getListView().setBackgroundTintList(Theme.getColorStateList());
        dialog.show();

    }

    /**
     * Same as the four-argument form with nothing preselected.
     */
    public static void multipleChoice(String title, MultipleChoiceCallback callBack, List items){
        multipleChoice(title, callBack, items, null);
    }

    /**
     * items must be Strings, or toArray into a String array throws ArrayStoreException. selected
     * holds Integer positions. For items [A, B, C] and selected [2], C starts checked, and
     * accepting with A and C checked returns [0, 2].
     */
    public static void multipleChoice(String title, MultipleChoiceCallback callBack, List items, List selected){
        // The title stays on the shared builder after this dialog closes.
        builderLoteria.setTitle(title);

        String[] listItems = new String[items.size()];
        listItems = (String[]) items.toArray(listItems);
        boolean[] checkedItems = new boolean[listItems.length];

        if(selected != null){
            for(int i=0; i<items.size(); i++){
                if(selected.contains((Integer) i)){
                    checkedItems[i] = true;
                }
            }
        }

        builderLoteria.setMultiChoiceItems(listItems, checkedItems, (dialog, which, isChecked) -> {
                    checkedItems[which] = isChecked;
                });

        builderLoteria.setPositiveButton(Co.get(R.string.acceptar), (dialog, which) -> {
            List<Integer> result = new ArrayList<>();
            for (int i = 0 ; i < checkedItems.length; i++){
                if (checkedItems[i]){
                    result.add((Integer) i);
                }
            }
            // Uses the callBack argument directly; it is not stored in callbackLoteria.
            if(callBack != null){
                callBack.onDone(result);
            }
        });
        builderLoteria.setNegativeButton(Co.get(R.string.cancel), (dialog, which) -> {});
        AlertDialog dialog = builderLoteria.create();
        dialog.getListView().setBackgroundTintList(Theme.getColorStateList());
        dialog.show();

    }

    /**
     * Stores the callback and shows the dialog, then loads the caller's items into the adapter.
     */
    public static void combinaciones(CombinacionCallback callBack, List items){

        callbackCombinacion = callBack;
        dialogCombinacion.show();

        adapterCombinacion.setItems(items);
    }

    /**
     * Both overloads replace the adapter items and store the callback before showing.
     */
    public static void list(List items, ListItemCallback callBack){
        callbackListItem = callBack;
        adapterList.setItems(items);
        dialogList.show();
    }

    public static void list(String[] msgs, ListItemCallback callBack){
        callbackListItem = callBack;
        adapterList.setItems(msgs);
        dialogList.show();
    }

    /**
     * The RecyclerView gets App.activity(), not the context argument, so App.activity() must be
     * available when init runs.
     */
    public static void listInit(Context context){

        dialogList = new Dialog(context);
        dialogList.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogList.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogList.setContentView(R.layout.dialog_simple_list);
        dialogList.setCancelable(true);

        adapterList = new ListItemAdapter();

        RecyclerView recyclerViewList = (RecyclerView) dialogList.findViewById(R.id.recyclerView);
        recyclerViewList.setLayoutManager(new LinearLayoutManager(App.activity()));
        recyclerViewList.addItemDecoration(new DividerItemDecoration(App.activity(), LinearLayoutManager.VERTICAL));
        recyclerViewList.setAdapter(adapterList);

        // Dismisses the dialog before calling the callback, so a callback that opens another list
        // does so after this one has closed. callbackListItem has no null check.
        adapterList.setOnItemClickListener((view, item, pos) ->{

            dialogList.dismiss();

            Log.w("dialogList.dismiss()");

            App.activity().runOnUiThread(() -> {

            });

            callbackListItem.onClick(item, pos);
        });

    }

    /**
     * Stores the callback, loads the items and shows the icon list.
     */
    public static void listIcon(ListIconCallback callBack, List items){
        listIconCallback = callBack;
        listIconAdapter.setItems(items);
        listIconDialog.show();
    }

    public static void listIconInit(Context context){

        listIconDialog = new Dialog(context);
        listIconDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        listIconDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        listIconDialog.setContentView(R.layout.dialog_simple_list);
        listIconDialog.setCancelable(true);

        listIconAdapter = new ListIconAdapter();

        RecyclerView recyclerViewList = (RecyclerView) listIconDialog.findViewById(R.id.recyclerView);
        recyclerViewList.setLayoutManager(new LinearLayoutManager(App.activity()));
        recyclerViewList.addItemDecoration(new DividerItemDecoration(App.activity(), LinearLayoutManager.VERTICAL));
        recyclerViewList.setAdapter(listIconAdapter);

        // Dismisses the dialog, then passes the tapped item and position to the stored callback,
        // with no null check.
        listIconAdapter.setOnItemClickListener((view, item, pos) ->{

            listIconDialog.dismiss();

            listIconCallback.onClick(item, pos);
        });

    }

    /**
     * Only creates and styles the dialog; no listeners are attached here.
     */
    public static void listCustomInit(Context context){

        listCustomDialog = new Dialog(context);
        listCustomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        listCustomDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        listCustomDialog.setContentView(R.layout.dialog_custom);
        listCustomDialog.setCancelable(true);


    }

    /**
     * Shows the dialog, then resets the title and both fields on every call so earlier values do
     * not carry over.
     */
    public static void CombinacionMonto(CombinacionMontoCallback callBack, String combinacion_nombre){

        combinacionMontoCallback = callBack;
        dialogCombinacionMonto.show();
        dialogCombinacionMonto.findViewById(R.id.edt_cantidad).requestFocus();
        ((TextView) dialogCombinacionMonto.findViewById(R.id.title)).setText(combinacion_nombre);
        ((TextView) dialogCombinacionMonto.findViewById(R.id.edt_cantidad)).setText("");
        ((TextView) dialogCombinacionMonto.findViewById(R.id.edt_monto)).setText("");

    }

    public static void CombinacionMontoInit(Context context){

        dialogCombinacionMonto = new Dialog(context);
        dialogCombinacionMonto.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogCombinacionMonto.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogCombinacionMonto.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialogCombinacionMonto.setContentView(R.layout.dialog_maquina_cantidad_monto);
        // Not cancelable, so back and outside touches do nothing; only the cancel and save buttons
        // close it.
        dialogCombinacionMonto.setCancelable(false);

        setGravity(dialogCombinacionMonto);

        EditText edt_cantidad = (EditText) dialogCombinacionMonto.findViewById(R.id.edt_cantidad);
        EditText edt_monto = (EditText) dialogCombinacionMonto.findViewById(R.id.edt_monto);
        Theme.tint(edt_cantidad);
        Theme.tint(edt_monto);

        edt_cantidad.requestFocus();

        // Closes without calling the callback, and hides the keyboard first.
        dialogCombinacionMonto.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            App.hideKeyboard(v);
            dialogCombinacionMonto.dismiss();
        });

        dialogCombinacionMonto.findViewById(R.id.btn_save).setOnClickListener(v -> {

            String monto = edt_monto.getText().toString();
            String cantidad = edt_cantidad.getText().toString();

            // Quantity is checked before amount; focus moves to the first empty field and the
            // dialog stays open.
            if (cantidad.isEmpty()) {
                edt_cantidad.requestFocus();
                return;
            }

            if (monto.isEmpty()) {
                edt_monto.requestFocus();
                return;
            }

            App.hideKeyboard(v);
            dialogCombinacionMonto.dismiss();
            if(combinacionMontoCallback != null){
                // cantidad "3" and a monto that filters to "50" give onDone(3, 50.0). A cantidad
                // that is not an integer makes Integer.parseInt throw after the dialog is
                // dismissed.
                combinacionMontoCallback.onDone(Integer.parseInt(cantidad), Double.parseDouble(Filter.monto(monto)));
            }
        });

    }

    /**
     * Offers four notifications as an icon list; the list order must match the positions in the
     * switch below.
     */
    public static void notifyPanel(){

        ArrayList<ListIconItem> options = new ArrayList<>();
        options.add(new ListIconItem(Co.get(R.string.notify_papel), R.drawable.ico_print_error));
        options.add(new ListIconItem(Co.get(R.string.notify_perdida), R.drawable.ico_payments));
        options.add(new ListIconItem(Co.get(R.string.notify_llamarme), R.drawable.ico_call));
        options.add(new ListIconItem(Co.get(R.string.notify_limite), R.drawable.ico_credit_card_off));

        InputDialog.listIcon((item, pos) -> {

            // Maps position to the action code sent through App.notifySend; any other position
            // sends nothing.
            switch (pos){
                case 0: App.notifySend("APP_PAPEL"); break;
                case 1: App.notifySend("APP_PERDIDA"); break;
                case 2: App.notifySend("APP_LLAMAR"); break;
                case 3: App.notifySend("APP_LIMITE"); break;
            }

        }, options);

    }

    /**
     * Builds a new dialog showing the winning ticket number and prize read from the response, with
     * an option to print it.
     */
    public static void ticketGanador(Response res){

        String ticket = res.get("ticket");
        String premio = res.get("premio");

        Dialog dialog = new Dialog(App.activity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_ticket_ganador);
        dialog.setCancelable(true);

        // Copies the window's current attributes and overrides only width and height, so other
        // window settings are kept.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView ticket_number = (TextView) dialog.findViewById(R.id.ticket_number);
        TextView ticket_premio = (TextView) dialog.findViewById(R.id.ticket_premio);

        ticket_number.setText(ticket);
        ticket_premio.setText(Empresa.moneda() + " " +  premio);

        // If the printer is not ready, the tap is ignored and the dialog stays open; otherwise it
        // prints from the same response, then dismisses.
        dialog.findViewById(R.id.bt_print).setOnClickListener(view -> {
            if(!App.isPrinterReady()){
                return;
            }
            final PrinterTicketPagar printer = new PrinterTicketPagar(res);
            printer.print();

            dialog.dismiss();
        });

        dialog.show();
        // The layout params are applied after show.
        dialog.getWindow().setAttributes(lp);

    }


    /**
     * Builds a new dialog that sends the current, new and confirmation passwords to the server.
     */
    public static void cambioClave(){

        final Dialog dialog = new Dialog(App.activity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_password);
        dialog.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        AppBarLayout header = (AppBarLayout) dialog.findViewById(R.id.br_header);
        header.setBackgroundColor(Theme.getToolBarColor());

        EditText et_clave_actual = (EditText) dialog.findViewById(R.id.et_clave_actual);
        EditText et_clave_nueva = (EditText) dialog.findViewById(R.id.et_clave_nueva);
        EditText et_clave_confirm = (EditText) dialog.findViewById(R.id.et_clave_confirm);
        Theme.tint(et_clave_actual);
        Theme.tint(et_clave_nueva);
        Theme.tint(et_clave_confirm);

        dialog.findViewById(R.id.bt_close).setOnClickListener(view -> dialog.dismiss());

        dialog.findViewById(R.id.bt_save).setOnClickListener(view -> {

            String pass_actual = et_clave_actual.getText().toString();
            String pass_new = et_clave_nueva.getText().toString();
            String pass_confirm = et_clave_confirm.getText().toString();

            // Sends when at least one of the three fields has text, passing all three values as
            // typed; the dialog closes either way.
            if(!pass_actual.isEmpty() || !pass_new.isEmpty() || !pass_confirm.isEmpty()){
                Map<String, String> data = new HashMap<>();
                data.put("action", "APP_CAMBIO_CLAVE");
                data.put("clave_actual", pass_actual);
                data.put("clave_nueva", pass_new);
                data.put("clave_confirm", pass_confirm);
                Server.sending(data);
            }

            dialog.dismiss();
        });


        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Builds a new dialog that sends a text suggestion to the server.
     */
    public static void sugerencias(){

        final Dialog dialog = new Dialog(App.activity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_sugerencias);
        dialog.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        EditText et_post = (EditText) dialog.findViewById(R.id.et_post);

        dialog.findViewById(R.id.bt_cancel).setOnClickListener(view -> dialog.dismiss());

        dialog.findViewById(R.id.bt_submit).setOnClickListener(view -> {

            // Trimmed first, so whitespace-only input sends nothing; the dialog closes either way.
            String text = et_post.getText().toString().trim();

            if(!text.isEmpty()){

                Map<String, String> data = new HashMap<>();
                data.put("action", "APP_SUGERENCIA");
                data.put("text", text);
                Server.sending(data);

            }

            dialog.dismiss();

        });

        dialog.show();

        dialog.getWindow().setAttributes(lp);


    }



    /**
     * Anchors the window to the top of the screen, offset 200 pixels down, by rewriting its
     * existing layout attributes.
     */
    public static void setGravity(Dialog dialog){

        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        wlp.gravity = Gravity.TOP;
        wlp.y = 200;

        dialog.getWindow().setAttributes(wlp);

    }

}
