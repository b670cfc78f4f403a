package com.renvinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.widget.ListView;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draronor.alert.FMAlert;
import com.renvinor.app.helper.CompatUtils;
import com.renvinor.app.helper.KeyboardKey;
import com.renvinor.app.loterias.Lottery;
import com.renvinor.app.loterias.LotteryRegistry;
import com.renvinor.app.model.AppConfig;
import com.renvinor.app.ventas.VentaFragment;
import com.renvinor.app.ventas.VentaPreviewFragment;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.database.DatabaseHelper;
import app.dialogs.DialogManager;
import app.ticket.Bet;
import app.ticket.JugadaStore;
import app.tickets.TicketSelector;
import app.tls.AppState;
import utils.AppUtils;
import stub.PosServer;

@RunWith(RobolectricTestRunner.class)
public class SalesTest {

    PosServer server;

    @Before
    public void startServer() throws Exception {
        // as in a new process: the previous test's preferences and database are gone before the server setting is stored
        CompatUtils.prefs = null;
        DatabaseHelper.instance = new DatabaseHelper(RuntimeEnvironment.getApplication());
        forgetFileRoots();
        server = Start.startServer();
    }

    /** Drops the file provider's roots, which lie in the previous test's folders. */
    static void forgetFileRoots() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopServer() throws Exception {
        Start.stopServer(server);
    }

    static VentaFragment openSales() throws Exception {
        SignInTest.signIn("ana", "ana123");
        return VentaFragment.instance;
    }

    /** Taps the keypad key with this code, as a finger would. */
    static void key(VentaFragment f, int code) throws Exception {
        for (KeyboardKey k : f.keyboardView.getKeyboard().keys) {
            if (k.codes != null && k.codes[0] == code) {
                float x = k.x + k.width / 2f + f.keyboardView.getPaddingLeft(), y = k.y + k.height / 2f + f.keyboardView.getPaddingTop();
                long t = SystemClock.uptimeMillis();
                f.keyboardView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                f.keyboardView.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                Start.runHost(Duration.ofMillis(200));
                return;
            }
        }
        throw new AssertionError("no key " + code);
    }

    /** Types the text on the keypad and presses Enter. */
    static void typeEnter(VentaFragment f, String text) throws Exception {
        for (char c : text.toCharArray()) key(f, c);
        key(f, 13);
    }

    /** Picks the lotteries by name in the open list picker and confirms. */
    static void pickLotteries(String... names) throws Exception {
        RecyclerView list = DialogManager.loteriasDialog.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 2000);
        for (String name : names) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (name.equals(((TextView) row.findViewById(R.id.numero)).getText().toString())) row.performClick();
            }
        }
        DialogManager.loteriasDialog.findViewById(R.id.fab_done).performClick();
        Start.runHost(Duration.ofMillis(300));
    }

    /** The text of the app's latest toast (a card with an icon and the message). */
    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }

    static String plays() {
        List<String> out = new ArrayList<>();
        for (Bet b : (ArrayList<Bet>) JugadaStore.jugadas) if (!b.enabled) out.add(b.gameId + ":" + b.game + ":" + b.number + ":" + b.amount + ":" + b.type);
        return String.join(" ", out);
    }

    @Test
    public void keypadEntersAPlayOnTheChosenLottery() throws Exception {
        VentaFragment f = openSales();
        f.numeroInput.requestFocus();
        typeEnter(f, "12");
        assertTrue(DialogManager.loteriasDialog.isShowing());
        List<String> offered = new ArrayList<>();
        for (Object l : DialogManager.loteriasAdapter.items) offered.add(((Lottery) l).name);
        assertTrue(offered.toString(), offered.contains("Anguila") && !offered.contains("Florida Día")); // closed: not offered
        pickLotteries("Anguila");
        assertEquals("Anguila", f.loteriaView.getText().toString());
        assertTrue(f.valorInput.hasFocus());
        typeEnter(f, "50");
        assertEquals("5:QNL:12:50.0:0", plays());
        assertEquals("1", f.totalJugadasView.getText().toString());
        assertEquals("", f.numeroInput.getText().toString());
    }
    /** The keypad of every style the code names types into the focused field; Delete erases. */
    @Test
    public void everyKeyboardStyleTypesIntoTheFocusedField() throws Exception {
        VentaFragment f = openSales();
        for (int style = 0; style <= 6; style++) {
            CompatUtils.putIntPref("KEYBOARD_STYLE", style);
            CompatUtils.putIntPref("KEYBOARD_SORT", style % 2);
            f.inflateKeyboard();
            f.numeroInput.setText("");
            f.numeroInput.requestFocus();
            for (char c : "7+8-9.0/".toCharArray()) key(f, c);
            key(f, -5);
            assertEquals("style " + style, "7+8-9.0", f.numeroInput.getText().toString());
        }
    }

    /** "+" lists and "a-b" ranges give one play each, a range with a mark in a bound none; a "+" in the amount is the bono mark; alias and GTQ scale it. */
    @Test
    public void typedNumbersBecomePlaysOnLotteriesPickedFromTheMultiChoiceList() throws Exception {
        VentaFragment f = openSales();
        CompatUtils.putIntPref("LOTERIA_STYLE", 0);
        f.numeroInput.requestFocus();
        typeEnter(f, "05-07+33");
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = picker.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("Anguila".equals(list.getAdapter().getItem(i).toString())) shadowOf(list).performItemClick(i);
        }
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Start.runHost(Duration.ofMillis(300));
        typeEnter(f, "10+");
        assertEquals("5:QNL:05:10.0:1 5:QNL:06:10.0:1 5:QNL:07:10.0:1 5:QNL:33:10.0:1", plays());

        AppConfig.instance.aliasAmount = 2;
        AppConfig.instance.currency = "GTQ";
        f.numeroInput.requestFocus();
        typeEnter(f, "44");
        typeEnter(f, "50");
        assertTrue(plays(), plays().endsWith(" 5:QNL:44:5.0:0"));

        f.numeroInput.requestFocus();
        typeEnter(f, "5.-9");
        typeEnter(f, "10");
        assertEquals(f.getString(R.string.ticket_invalid_numero), toast());
    }

    /** A play that fits several games asks which: the ticked ones become plays and the next same play reuses the choice. */
    @Test
    public void aPlayOfSeveralGamesAsksTheCombinationAndRemembersIt() throws Exception {
        VentaFragment f = openSales();
        f.numeroInput.requestFocus();
        typeEnter(f, "1234");
        pickLotteries("Anguila");
        typeEnter(f, "20");
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = choice.getListView();
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(1);
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Start.runHost(Duration.ofMillis(300));
        assertEquals("5:PLE:1234:20.0:0 5:SPL:1234:20.0:0", plays());
        typeEnter(f, "2244+2244");
        typeEnter(f, "5");
        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(second.getListView()).performItemClick(1);
        second.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Start.runHost(Duration.ofMillis(300));
        assertEquals(second, ShadowDialog.getLatestDialog());
        assertEquals("5:PLE:1234:20.0:0 5:SPL:1234:20.0:0 5:SPL:2244:5.0:0", plays());
    }

    /** With server evaluation the stand-in checks the plays against its limits: over the limit nothing is added. */
    @Test
    public void serverEvaluationChecksThePlaysAgainstTheLimits() throws Exception {
        VentaFragment f = openSales();
        CompatUtils.putIntPref("jevalmode", 1);
        f.numeroInput.requestFocus();
        typeEnter(f, "12");
        pickLotteries("Anguila");
        typeEnter(f, "2500");
        Start.runHost(Duration.ofSeconds(1));
        assertEquals("", plays());
        assertTrue(f.valorInput.hasFocus());
        f.valorInput.setText("");
        typeEnter(f, "1500");
        Start.runHost(Duration.ofSeconds(1));
        assertEquals("5:QNL:12:1500.0:0", plays());
        assertTrue(server.tickets.isEmpty());
    }

    /** Share on WhatsApp: the stand-in stores the ticket with the plays, the share sheet opens, the list and uuid renew. */
    @Test
    public void aSaleSharedOnWhatsAppIsStoredAndClearsTheScreen() throws Exception {
        VentaFragment f = openSales();
        f.numeroInput.requestFocus();
        typeEnter(f, "12");
        pickLotteries("Anguila");
        typeEnter(f, "50");
        String uuid = AppState.code;
        CompatUtils.putIntPref("SETTING_WHATSAPP_TYPE", 0);
        shadowOf(f.requireActivity()).clickMenuItem(R.id.icon_whatsapp);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Start.runHost(Duration.ofMillis(300));
        assertTrue(DialogManager.optionsDialog.isShowing());
        DialogManager.optionListener.onOptionSelected(null, 0); // IMG
        Start.runHost(Duration.ofSeconds(2));
        assertEquals(1, server.tickets.size());
        Map<String, Object> t = server.tickets.values().iterator().next();
        assertEquals(uuid, t.get("uuid"));
        assertEquals("whatsapp", t.get("tipo"));
        assertEquals(1L, t.get("printer"));
        assertEquals(1, ((List<?>) t.get("jugadas")).size());
        assertEquals("", plays());
        assertTrue(!uuid.equals(AppState.code));
        Intent share; // the share sheet, after the permission requests
        do share = shadowOf(f.requireActivity()).getNextStartedActivity(); while (share != null && !Intent.ACTION_CHOOSER.equals(share.getAction()));
        assertNotNull(share);
    }

    /** With the PDF setting the sale is shared as a one-page PDF of the measured ticket through the file provider, and the list clears. */
    @Test
    @Config(shadows = ShadowPdfDocument.class)
    public void aSaleSharedAsPdfSendsTheTicketsPdf() throws Exception {
        VentaFragment f = withPlays("12+34", "10");
        CompatUtils.putIntPref("SETTING_WHATSAPP_TYPE", 2);
        shadowOf(f.requireActivity()).clickMenuItem(R.id.icon_whatsapp);
        confirm();
        Start.runHost(Duration.ofSeconds(2));
        assertEquals(2L, server.tickets.values().iterator().next().get("printer"));
        assertEquals("", plays());
        Intent share;
        do share = shadowOf(f.requireActivity()).getNextStartedActivity(); while (share != null && !Intent.ACTION_CHOOSER.equals(share.getAction()));
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.renvinor.app.fileprovider", uri.getAuthority());
        String pdf = new String(Files.readAllBytes(new File(f.requireContext().getCacheDir(), uri.getLastPathSegment()).toPath()));
        assertEquals(pdf, 1, pdf.split("/Type /Page").length - 1);
        assertTrue(pdf, !pdf.contains("[0 0 300 10]")); // the page has the height measured by the first pass
    }

    /** An empty ticket and a ticket on a closed lottery are refused before anything is sent. */
    @Test
    public void emptyTicketsAndClosedLotteriesAreRefused() throws Exception {
        VentaFragment f = openSales();
        f.submitTicket("whatsapp", 1);
        Start.runHost(Duration.ofMillis(300));
        assertEquals(f.getString(R.string.ticket_sin_jugadas), toast());
        JugadaStore.addJugada(new Bet(4, "12", 10, "QNL", 0));
        f.submitTicket("whatsapp", 1);
        Start.runHost(Duration.ofMillis(500));
        assertEquals(f.getString(R.string.loteria_cerrada, "Florida Día"), toast());
        assertTrue(server.tickets.isEmpty());
    }
    /** Enters the numbers with the amount on Anguila. */
    static VentaFragment withPlays(String numbers, String amount) throws Exception {
        VentaFragment f = openSales();
        f.numeroInput.requestFocus();
        typeEnter(f, numbers);
        pickLotteries("Anguila");
        typeEnter(f, amount);
        return f;
    }

    /** The row of the sale list that shows this number, after a layout pass. */
    static View row(VentaFragment f, String number) {
        RecyclerView list = f.jugadasList;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView n = list.getChildAt(i).findViewById(R.id.tv_numero);
            if (n == null) n = list.getChildAt(i).findViewById(R.id.loteria); // a lottery's header row
            if (n != null && number.equals(n.getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + number);
    }

    static void confirm() throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Start.runHost(Duration.ofMillis(300));
    }

    /** Totals follow the list; a row's menu deletes it, undo brings it back; the sort menu switches the list's order and header. */
    @Test
    public void thePlayListDeletesUndoesAndSorts() throws Exception {
        VentaFragment f = withPlays("12+34", "10");
        assertEquals("2", f.totalJugadasView.getText().toString());
        assertEquals(AppUtils.formatMoney(20.0), f.totalMontoView.getText().toString());
        row(f, "34").performClick();
        assertTrue(DialogManager.optionsDialog.isShowing());
        DialogManager.optionListener.onOptionSelected(null, 0); // delete
        confirm();
        assertEquals("5:QNL:12:10.0:0", plays());
        assertEquals("1", f.totalJugadasView.getText().toString());
        shadowOf(f.requireActivity()).clickMenuItem(R.id.action_undo);
        confirm();
        assertEquals("5:QNL:12:10.0:0 5:QNL:34:10.0:0", plays());

        shadowOf(f.requireActivity()).clickMenuItem(R.id.action_sort);
        DialogManager.indexListener.onIndexSelected(2);
        assertEquals(2, CompatUtils.getIntPref("jsort", 1));
        assertEquals(View.VISIBLE, f.numeroHeadLayout.getVisibility());
        DialogManager.indexListener.onIndexSelected(0);
        assertEquals(View.VISIBLE, f.digitadoHeadLayout.getVisibility());
        assertEquals(View.GONE, f.numeroHeadLayout.getVisibility());
        row(f, "34");
    }

    /** A long press selects rows; the card changes their amount, then removes them. */
    @Test
    public void selectedPlaysTakeANewAmountAndAreRemoved() throws Exception {
        VentaFragment f = withPlays("12+34+56", "10");
        row(f, "12").performLongClick();
        row(f, "34").performLongClick();
        assertEquals(View.VISIBLE, f.editFab.getVisibility());
        f.editFab.performClick();
        f.rootLayout.findViewById(R.id.lyt_monto).performClick();
        TicketsTest.type(DialogManager.montoDialog, "");
        TicketsTest.type(DialogManager.montoDialog, "25");
        assertEquals("5:QNL:12:25.0:0 5:QNL:34:25.0:0 5:QNL:56:10.0:0", plays());
        row(f, "12").performLongClick();
        row(f, "56").performLongClick();
        f.editFab.performClick();
        f.rootLayout.findViewById(R.id.lyt_remove).performClick();
        confirm();
        assertEquals("5:QNL:34:25.0:0", plays());
    }

    /** Mezclar takes the distinct numbers of the plays to the lottery chooser; the preview lists the plays and refreshes the screen when it closes. */
    @Test
    public void mezclarCollectsTheNumbersAndThePreviewShowsThePlays() throws Exception {
        VentaFragment f = withPlays("12+34+56", "10");
        shadowOf(f.requireActivity()).clickMenuItem(R.id.icon_mezclar);
        Start.runHost(Duration.ofMillis(300));
        assertEquals(List.of("12", "34", "56"), new ArrayList<>(TicketSelector.selectedNumbers));
        shadowOf(f.requireActivity()).clickMenuItem(R.id.action_preview);
        Start.runHost(Duration.ofMillis(500));
        VentaPreviewFragment preview = null;
        for (Fragment x : f.requireActivity().getSupportFragmentManager().getFragments()) if (x instanceof VentaPreviewFragment) preview = (VentaPreviewFragment) x;
        assertNotNull(preview);
        RecyclerView list = preview.getView().findViewById(R.id.jugadas_list);
        assertEquals(JugadaStore.countActive(), list.getAdapter().getItemCount());
        preview.getDialog().onBackPressed();
        Start.runHost(Duration.ofMillis(500));
        assertTrue(!preview.isAdded());
        assertEquals("3", f.totalJugadasView.getText().toString());
    }
    /** The stand-in refuses a sale over a number's limit: nothing is stored and the refused play is marked in the list. */
    @Test
    public void aSaleOverALimitIsRefusedAndMarksThePlay() throws Exception {
        VentaFragment f = withPlays("12+34", "1500");
        typeEnter(f, "12");
        typeEnter(f, "1000");
        assertEquals("5:QNL:12:2500.0:0 5:QNL:34:1500.0:0", plays());
        f.submitTicket("whatsapp", 1);
        Start.runHost(Duration.ofSeconds(2));
        assertTrue(server.tickets.isEmpty());
        assertEquals(0, ((Bet) JugadaStore.getActive().get(0)).quantity);
        assertEquals(1, ((Bet) JugadaStore.getActive().get(1)).quantity);
    }
    /** Copying a sold ticket by its number puts its plays back on the sale screen, in place of the current ones. */
    @Test
    public void copyingATicketRestoresItsPlays() throws Exception {
        VentaFragment f = withPlays("12+34", "10");
        f.submitTicket("whatsapp", 1);
        Start.runHost(Duration.ofSeconds(2));
        String number = (String) server.tickets.values().iterator().next().get("numero");
        f.numeroInput.requestFocus();
        typeEnter(f, "56");
        typeEnter(f, "5");
        AppUtils.copyTicket();
        DialogManager.indexListener.onIndexSelected(0); // type the number
        DialogManager.inputListener.onTextEntered(number.substring(0, 8));
        DialogManager.indexListener.onIndexSelected(0); // same lotteries
        Start.runHost(Duration.ofSeconds(2));
        assertEquals("5:QNL:12:10.0:0 5:QNL:34:10.0:0", plays());
    }

    /** Keeps the lottery open all day, whatever the hour the test runs at. */
    static void allDay(String name) {
        for (Lottery l : LotteryRegistry.lotteries.values()) {
            if (!l.name.equals(name)) continue;
            l.option1 = l.option2 = l.option3 = l.option4 = l.option5 = l.option6 = l.option7 = "00:00";
            l.number1 = l.number2 = l.number3 = l.number4 = l.number5 = l.number6 = l.number7 = "23:59";
        }
    }

    /** A row's menu edits its number (one that repeats another play drops it; one not of its game is refused) and its lottery (moved, or copied to each ticked one). */
    @Test
    public void aRowsMenuEditsItsNumberAndLottery() throws Exception {
        VentaFragment f = withPlays("12+34+56", "10");
        allDay("Nacional");
        row(f, "34").performClick();
        DialogManager.optionListener.onOptionSelected(null, 2); // edit number
        TicketsTest.type(DialogManager.numeroDialog, "35");
        assertEquals("5:QNL:12:10.0:0 5:QNL:35:10.0:0 5:QNL:56:10.0:0", plays());
        row(f, "56").performClick();
        DialogManager.optionListener.onOptionSelected(null, 2);
        TicketsTest.type(DialogManager.numeroDialog, "123");
        assertEquals(f.getString(R.string.invalid_jugada), ((FMAlert) ShadowDialog.getLatestDialog()).contentText);
        row(f, "56").performClick();
        DialogManager.optionListener.onOptionSelected(null, 2);
        TicketsTest.type(DialogManager.numeroDialog, "12");
        assertEquals("5:QNL:12:10.0:0 5:QNL:35:10.0:0", plays());
        row(f, "35").performClick();
        DialogManager.optionListener.onOptionSelected(null, 3); // edit lottery: Anguila ticked
        pickLotteries("Anguila", "Nacional");
        assertEquals("5:QNL:12:10.0:0 1:QNL:35:10.0:0", plays());
        row(f, "12").performClick();
        DialogManager.optionListener.onOptionSelected(null, 3); // a second lottery ticked: one play on each
        pickLotteries("Nacional");
        assertEquals("5:QNL:12:10.0:0 1:QNL:12:10.0:0 1:QNL:35:10.0:0", plays());
    }

    /** In the list grouped by lottery, a lottery's header edits the amounts of its plays, moves them and deletes them. */
    @Test
    public void aLotteryHeaderEditsMovesAndDeletesItsPlays() throws Exception {
        VentaFragment f = withPlays("12+34", "10");
        allDay("Nacional");
        shadowOf(f.requireActivity()).clickMenuItem(R.id.action_sort);
        DialogManager.indexListener.onIndexSelected(1);
        row(f, "Anguila").performClick();
        DialogManager.optionListener.onOptionSelected(null, 0); // edit amounts
        TicketsTest.type(DialogManager.montoDialog, "20");
        assertEquals("5:QNL:12:20.0:0 5:QNL:34:20.0:0", plays());
        row(f, "Anguila").performClick();
        DialogManager.optionListener.onOptionSelected(null, 1); // edit lottery
        pickLotteries("Anguila", "Nacional");
        assertEquals("1:QNL:12:20.0:0 1:QNL:34:20.0:0", plays());
        row(f, "Nacional").performClick();
        DialogManager.optionListener.onOptionSelected(null, 2); // delete the lottery's plays
        confirm();
        assertEquals("", plays());
    }

    /** The card selects all (twice clears), combines the numbers, copies to another lottery (no duplicates) and moves a play. */
    @Test
    public void theCardSelectsAllCombinesCopiesAndMoves() throws Exception {
        VentaFragment f = withPlays("12+34+56+78", "10");
        allDay("Nacional");
        allDay("Leidsa");
        row(f, "12").performLongClick();
        View selectAll = f.rootLayout.findViewById(R.id.lyt_select_all);
        selectAll.performClick();
        assertEquals(4, f.jugadasAdapter.getSelectedCount());
        selectAll.performClick();
        assertEquals(0, f.jugadasAdapter.getSelectedCount());
        selectAll.performClick();
        f.editFab.performClick();
        assertEquals(View.VISIBLE, f.combineLayout.getVisibility());
        f.combineLayout.performClick();
        assertEquals(List.of("12", "34", "56", "78"), new ArrayList<>(TicketSelector.selectedNumbers));
        assertTrue(DialogManager.combinacionesDialog.isShowing());
        DialogManager.combinacionesDialog.dismiss();

        f.editFab.performClick();
        f.rootLayout.findViewById(R.id.lyt_lottery_edit).performClick();
        pickLotteries("Anguila", "Nacional");
        assertEquals("1:QNL:12:10.0:0 1:QNL:34:10.0:0 1:QNL:56:10.0:0 1:QNL:78:10.0:0", plays());
        row(f, "12").performLongClick();
        row(f, "34").performLongClick();
        f.editFab.performClick();
        f.rootLayout.findViewById(R.id.lyt_copy).performClick();
        pickLotteries("Anguila", "Nacional");
        assertEquals(0, f.jugadasAdapter.getSelectedCount());
        assertEquals("1:QNL:12:10.0:0 1:QNL:34:10.0:0 1:QNL:56:10.0:0 1:QNL:78:10.0:0 5:QNL:12:10.0:0 5:QNL:34:10.0:0", plays());
    }
}
