package com.renvinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import android.net.Uri;
import java.time.LocalDate;

import org.robolectric.shadows.ShadowDialog;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import app.network2.ServiceManager;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.helper.CompatUtils;
import app.dialogs.DialogManager;
import com.draronor.alert.FMAlert;
import app.ticket.Bet;
import app.ticket.JugadaStore;
import app.ticket.JugadasFragment;
import app.tickets.Ticket;
import utils.AppUtils;

import app.database.DatabaseHelper;
import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

import app.tickets.TicketsFragment;
import stub.PosServer;

@RunWith(RobolectricTestRunner.class)
public class TicketsTest {

    PosServer server;
    MainActivity main;

    @Before
    public void startServer() throws Exception {
        // the server setting goes to this test's database, not to the one an earlier test left open
        DatabaseHelper.instance = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // nor do the settings (a printer chosen by an earlier test) carry over
        CompatUtils.prefs = null;
        SalesTest.forgetFileRoots();
        server = Start.startServer();
    }

    @After
    public void stopServer() throws Exception {
        Start.stopServer(server);
    }

    static final ZoneId ZONE = ZoneId.of("America/Santo_Domingo");

    /** Stores a ticket of ana's sold minutesAgo, with plays of {lottery, game, number, amount}. */
    Map<String, Object> sold(String numero, long minutesAgo, Object[]... plays) {
        return sold(server, numero, minutesAgo, plays);
    }

    static Map<String, Object> sold(PosServer server, String numero, long minutesAgo, Object[]... plays) {
        ZonedDateTime at = ZonedDateTime.now(ZONE).minusMinutes(minutesAgo);
        List<Object> list = new ArrayList<>();
        double total = 0;
        for (Object[] p : plays) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("l", ((Number) p[0]).longValue());
            m.put("c", p[1]);
            m.put("n", p[2]);
            m.put("m", ((Number) p[3]).doubleValue());
            m.put("b", 0L);
            list.add(m);
            total += ((Number) p[3]).doubleValue();
        }
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("numero", numero);
        t.put("vendedor_id", 11L);
        t.put("fecha", at.toLocalDate().toString());
        t.put("created_at", at.withZoneSameInstant(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        t.put("epoch", at.toEpochSecond());
        t.put("uuid", "");
        t.put("tipo", "");
        t.put("printer", 0L);
        t.put("tipo_venta", 0L);
        t.put("mark", "");
        t.put("jugadas", list);
        t.put("total", total);
        t.put("anulado", 0L);
        t.put("pagado", 0L);
        server.tickets.put(numero, t);
        return t;
    }

    void signIn() throws Exception {
        main = (MainActivity) SignInTest.signIn("ana", "ana123");
    }

    TicketsFragment openTickets() throws Exception {
        main.findViewById(R.id.menu_op_tickets).performClick();
        Start.runHost(Duration.ofSeconds(2));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TicketsFragment) return (TicketsFragment) f;
        }
        throw new AssertionError("no tickets screen");
    }

    static String today() {
        return ZonedDateTime.now(ZONE).toLocalDate().toString();
    }

    /** Draws 12, 34, 56 for Anguila (5) today. */
    void drawAnguila() {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("fecha", today());
        r.put("loteria_id", 5);
        r.put("primera", "12");
        r.put("segunda", "34");
        r.put("tercera", "56");
        server.addResult(r);
    }

    static View row(RecyclerView list, int i) {
        return list.getChildAt(i).findViewById(R.id.lyt_parent);
    }

    /** Taps row i of the list dialog shown now (its row bound by the dialog's own adapter). */
    static void pick(int i) throws Exception {
        Start.runHost(Duration.ofMillis(200));
        assertTrue(DialogManager.listDialog.isShowing());
        RecyclerView list = DialogManager.listDialog.findViewById(R.id.recyclerView);
        RecyclerView.Adapter a = list.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        h.itemView.findViewById(R.id.lyt_parent).performClick();
        Start.runHost(Duration.ofMillis(500));
    }

    /** Opens one ticket of the list: its plays' screen. */
    JugadasFragment openTicket(TicketsFragment tickets, int i) throws Exception {
        row(tickets.recyclerView, i).performClick();
        Start.runHost(Duration.ofSeconds(2));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof JugadasFragment) return (JugadasFragment) f;
        }
        throw new AssertionError("no plays screen");
    }

    /** A drawer entry that asks for a ticket number: typed in the ticket dialog. */
    void typeTicket(int menuId, String number) throws Exception {
        main.findViewById(menuId).performClick();
        Start.runHost(Duration.ofMillis(500));
        pick(0);
        EditText input = DialogManager.ticketDialog.findViewById(R.id.edt_input);
        input.setText(number);
        DialogManager.ticketDialog.findViewById(R.id.btn_save).performClick();
        Start.runHost(Duration.ofSeconds(2));
    }

    @Test
    public void ticketsOfThePickedDay() throws Exception {
        sold("1000000112345678", 2, new Object[] {5, "QNL", "12", 10});
        sold("1000000287654321", 60 * 24, new Object[] {5, "QNL", "34", 20}, new Object[] {5, "PLE", "1234", 5});
        signIn();
        TicketsFragment tickets = openTickets();
        assertEquals(1, tickets.recyclerView.getAdapter().getItemCount());
        tickets.dateInput.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate yesterday = LocalDate.now(ZONE).minusDays(1);
        picker.updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.runHost(Duration.ofSeconds(2));
        assertEquals(1, tickets.visibleTickets.size());
        assertEquals("1000000287654321", ((Ticket) tickets.visibleTickets.get(0)).number);
    }

    @Test
    public void filtersKeepWinnersPaidUnpaidAndPending() throws Exception {
        sold("1000000100000001", 2, new Object[] {5, "QNL", "12", 10});
        sold("1000000200000002", 2, new Object[] {5, "QNL", "34", 10}).put("pagado", 1L);
        sold("1000000300000003", 2, new Object[] {5, "QNL", "99", 10});
        sold("1000000400000004", 2, new Object[] {1, "QNL", "12", 10});
        drawAnguila();
        signIn();
        TicketsFragment tickets = openTickets();
        int[] expected = {4, 2, 1, 1, 1};
        for (int i = 0; i < expected.length; i++) {
            tickets.typeSpinner.setSelection(i);
            Start.runHost(Duration.ofMillis(300));
            assertEquals("filter " + i, expected[i], tickets.visibleTickets.size());
        }
        assertEquals("1000000400000004", ((Ticket) tickets.visibleTickets.get(0)).number);
    }

    @Test
    public void longPressStartsMultiSelectAndTapsExtendIt() throws Exception {
        sold("1000000100000001", 2, new Object[] {5, "QNL", "12", 10});
        sold("1000000200000002", 2, new Object[] {5, "QNL", "34", 10});
        signIn();
        TicketsFragment tickets = openTickets();
        row(tickets.recyclerView, 0).performLongClick();
        row(tickets.recyclerView, 1).performClick();
        Start.runHost(Duration.ofMillis(500));
        assertEquals(2, tickets.ticketAdapter.selectedItems.size());
        for (Fragment f : main.getSupportFragmentManager().getFragments()) assertFalse(f instanceof JugadasFragment);
    }

    @Test
    public void voidWithinTheWindowVoidsTheTicket() throws Exception {
        Map<String, Object> t = sold("1000000100000001", 1, new Object[] {5, "QNL", "12", 10});
        signIn();
        TicketsFragment tickets = openTickets();
        JugadasFragment plays = openTicket(tickets, 0);
        assertEquals(1, plays.salesAdapter.getSelectableItems().size());
        assertEquals(View.VISIBLE, plays.voidButton.getVisibility());
        plays.voidButton.performClick();
        ((FMAlert) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        Start.runHost(Duration.ofSeconds(2));
        assertEquals(1L, ((Number) t.get("anulado")).longValue());
    }

    @Test
    public void copySameAddsTheTicketsPlaysToTheSale() throws Exception {
        sold("1000000100000001", 1, new Object[] {5, "QNL", "12", 10}, new Object[] {5, "PLE", "1234", 5});
        signIn();
        TicketsFragment tickets = openTickets();
        JugadasFragment plays = openTicket(tickets, 0);
        plays.getView().findViewById(R.id.btn_copy).performClick();
        Start.runHost(Duration.ofMillis(300));
        pick(0);
        assertEquals(2, JugadaStore.countActive());
    }

    @Test
    public void validateFromTheDrawerShowsTheTicketsState() throws Exception {
        sold("1000000100000001", 1, new Object[] {5, "QNL", "12", 10});
        drawAnguila();
        signIn();
        typeTicket(R.id.menu_op_validar, "10000001");
        String shown = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
        assertTrue(shown, shown.contains("1000000100000001"));
    }

    @Test
    public void payFromTheDrawerPaysTheWinnerOnce() throws Exception {
        Map<String, Object> t = sold("1000000100000001", 1, new Object[] {5, "QNL", "12", 10});
        drawAnguila();
        signIn();
        typeTicket(R.id.menu_op_pagar, "1000000100000001");
        assertEquals(1L, ((Number) t.get("pagado")).longValue());
        Dialog won = ShadowDialog.getLatestDialog();
        assertEquals("1000000100000001", ((TextView) won.findViewById(R.id.ticket_number)).getText().toString());
    }

    @Test
    public void anUnknownNumberGetsTheServersMessage() throws Exception {
        signIn();
        typeTicket(R.id.menu_op_pagar, "9999999999999999");
        String shown = ((TextView) org.robolectric.shadows.ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
        assertTrue(shown, shown.contains("Ticket no encontrado"));
    }

    @Test
    public void aScannedTicketIsVoided() throws Exception {
        Map<String, Object> t = sold("1000000100000001", 1, new Object[] {5, "QNL", "12", 10});
        signIn();
        main.findViewById(R.id.menu_op_anular).performClick();
        Start.runHost(Duration.ofMillis(500));
        pick(1);
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertTrue(scan.getComponent().getClassName().contains("Capture"));
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "1000000100000001"));
        Start.runHost(Duration.ofSeconds(2));
        assertEquals(1L, ((Number) t.get("anulado")).longValue());
    }

    /** In a picker dialog (games or lotteries), taps the rows showing these names, then confirms. */
    static void choose(Dialog dialog, String... names) throws Exception {
        Start.runHost(Duration.ofMillis(200));
        assertTrue(dialog.isShowing());
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 4000);
        for (String name : names) {
            boolean found = false;
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                TextView label = row.findViewById(R.id.numero) != null ? row.findViewById(R.id.numero) : row.findViewById(R.id.combinacion);
                if (name.equals(label.getText().toString())) {
                    row.performClick();
                    found = true;
                }
            }
            assertTrue(name, found);
        }
        dialog.findViewById(R.id.fab_done).performClick();
        Start.runHost(Duration.ofMillis(300));
    }

    static void type(Dialog dialog, String text) throws Exception {
        Start.runHost(Duration.ofMillis(200));
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edt_input)).setText(text);
        dialog.findViewById(R.id.btn_save).performClick();
        Start.runHost(Duration.ofMillis(300));
    }

    /** The plays of the sale: game:number:amount on lottery id. */
    static String salePlays() {
        List<String> out = new ArrayList<>();
        for (Bet b : (ArrayList<Bet>) JugadaStore.jugadas) if (!b.enabled) out.add(b.game + ":" + b.number + ":" + (int) b.amount + "@" + b.gameId);
        java.util.Collections.sort(out);
        return String.join(" ", out);
    }

    @Test
    public void combineMakesEveryPairOfTheTypedNumbers() throws Exception {
        signIn();
        main.findViewById(R.id.menu_op_combinar).performClick();
        type(DialogManager.combinarDialog, "123456");
        choose(DialogManager.combinacionesDialog, "Palé");
        type(DialogManager.montoDialog, "5");
        choose(DialogManager.loteriasDialog, "Anguila");
        Start.runHost(Duration.ofSeconds(2));
        assertEquals("PLE:1234:5@5 PLE:1256:5@5 PLE:3456:5@5", salePlays());
    }

    @Test
    public void machinePutsTheAskedCountOfRandomPlays() throws Exception {
        signIn();
        main.findViewById(R.id.menu_op_maquina).performClick();
        choose(DialogManager.combinacionesDialog, "Quiniela");
        ((EditText) DialogManager.machineDialog.findViewById(R.id.edt_cantidad)).setText("3");
        ((EditText) DialogManager.machineDialog.findViewById(R.id.edt_monto)).setText("10");
        DialogManager.machineDialog.findViewById(R.id.btn_save).performClick();
        choose(DialogManager.loteriasDialog, "Anguila");
        Start.runHost(Duration.ofSeconds(2));
        assertEquals(3, JugadaStore.countActive());
        assertTrue(salePlays(), salePlays().matches("(QNL:\\d\\d:10@5 ?){3}"));
    }

    @Test
    public void fastPlayDecimalPutsTheTenNumbersOfTheDigit() throws Exception {
        signIn();
        main.findViewById(R.id.menu_op_flash).performClick();
        pick(1);
        type(DialogManager.numeroDialog, "3");
        type(DialogManager.montoDialog, "2");
        choose(DialogManager.loteriasDialog, "Anguila");
        Start.runHost(Duration.ofSeconds(2));
        assertEquals(10, JugadaStore.countActive());
        assertTrue(salePlays(), salePlays().startsWith("QNL:30:2@5 QNL:31:2@5"));
    }

    @Test
    public void reloadWhileOfflineStopsTheSpinner() throws Exception {
        signIn();
        TicketsFragment tickets = openTickets();
        ServiceManager.connected = false;
        tickets.reloadButton.performClick();
        Start.runHost(Duration.ofSeconds(1));
        assertFalse(tickets.swipeRefresh.isRefreshing());
    }

    @Test
    public void voidPastTheWindowIsAskedOfThePanelAndTheTicketStays() throws Exception {
        Map<String, Object> t = sold("1000000100000001", 30, new Object[] {5, "QNL", "12", 10});
        signIn();
        typeTicket(R.id.menu_op_anular, "1000000100000001");
        assertEquals(0L, ((Number) t.get("anulado")).longValue());
        assertEquals("1000000100000001", server.records.get("anulacion").get(0).get("ticket"));
    }

    @Test
    public void copyWithNewAmountsAsksOneAmountPerGame() throws Exception {
        sold("1000000100000001", 1, new Object[] {5, "QNL", "12", 10}, new Object[] {5, "QNL", "34", 10}, new Object[] {5, "PLE", "1234", 5});
        signIn();
        JugadasFragment plays = openTicket(openTickets(), 0);
        plays.getView().findViewById(R.id.btn_copy).performClick();
        pick(1);
        type(DialogManager.montoDialog, "7");
        type(DialogManager.montoDialog, "3");
        String sale = salePlays();
        assertTrue(sale, sale.equals("PLE:1234:7@5 QNL:12:3@5 QNL:34:3@5") || sale.equals("PLE:1234:3@5 QNL:12:7@5 QNL:34:7@5"));
    }

    @Test
    public void copyToAnotherLotteryPutsThePlaysOnIt() throws Exception {
        sold("1000000100000001", 1, new Object[] {5, "QNL", "12", 10});
        signIn();
        JugadasFragment plays = openTicket(openTickets(), 0);
        SalesTest.allDay("Nacional");
        plays.getView().findViewById(R.id.btn_copy).performClick();
        pick(2);
        choose(DialogManager.loteriasDialog, "Nacional");
        pick(0);
        assertEquals("QNL:12:10@1", salePlays());
    }

    @Test
    public void shareOnWhatsAppSendsTheTicket() throws Exception {
        sold("1000000100000001", 1, new Object[] {5, "QNL", "12", 10});
        signIn();
        JugadasFragment plays = openTicket(openTickets(), 0);
        assertEquals(View.VISIBLE, plays.whatsappButton.getVisibility());
        plays.whatsappButton.performClick();
        Start.runHost(Duration.ofSeconds(1));
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString(), send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".png"));
    }

    @Test
    @Config(shadows = ShadowPdfDocument.class)
    public void exportPdfSharesThePdfOfTheDaysTickets() throws Exception {
        sold("1000000100000001", 2, new Object[] {5, "QNL", "12", 10});
        sold("1000000200000002", 2, new Object[] {5, "QNL", "34", 20});
        signIn();
        TicketsFragment tickets = openTickets();
        tickets.shareButton.performClick();
        Start.runHost(Duration.ofSeconds(1));
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("tickets.pdf", uri.getLastPathSegment());
        String pdf = new String(Files.readAllBytes(new File(main.getCacheDir(), "tickets.pdf").toPath()));
        assertEquals(pdf, 1, pdf.split("/Type /Page").length - 1); // one page, as tall as the first pass measured
        assertFalse(pdf, pdf.contains("[0 0 300 10]"));
    }

    // ---------------------------------------------------------------- printing

    void choosePrinter() throws Exception {
        BluetoothDevice device = PrinterTest.pairPrinter();
        if (!AppHelper.bluetoothManager.isConnected()) {
            main.findViewById(R.id.menu_op_printer).performClick();
            Start.runHost(Duration.ofMillis(500));
            RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.pairedList);
            list.getChildAt(0).findViewById(R.id.lyt_parent).performClick();
            Start.runHost(Duration.ofSeconds(1));
        }
        // as on a device, the connected socket knows the printer it reaches
        org.robolectric.util.ReflectionHelpers.setField(AppHelper.bluetoothManager.socket, "mDevice", device);
    }

    /** Sells a winner and a loser, draws, prints the day's winners report on the given paper; the prize total is in prize[0]. */
    String winnersReport(String width, double[] prize) throws Exception {
        sold("1000000100000001", 2, new Object[] {5, "QNL", "12", 10});
        sold("1000000200000002", 2, new Object[] {5, "QNL", "99", 10});
        drawAnguila();
        signIn();
        choosePrinter();
        CompatUtils.putStringPref("SETTING_PRINTER_TIPO", width);
        TicketsFragment tickets = openTickets();
        for (Object o : tickets.visibleTickets) prize[0] += ((Ticket) o).prize;
        tickets.getView().findViewById(R.id.btn_printer).performClick();
        return PrinterTest.printed();
    }

    @Test
    public void winnersReportOn80mmTotalsThePrizesUnderPremios() throws Exception {
        double[] total = new double[1];
        String out = winnersReport("80mm", total);
        double prize = total[0];
        String footer = out.substring(out.lastIndexOf("PREMIOS")).split("\n")[0].trim();
        assertTrue(footer, footer.endsWith(AppUtils.formatMoney(prize)) && prize > 20);
        assertTrue(out, out.contains("1000"));
    }

    @Test
    public void reprintWithinItsWindowPrintsTheTicket() throws Exception {
        sold("1000000100000001", 1, new Object[] {5, "QNL", "12", 10});
        signIn();
        choosePrinter();
        JugadasFragment plays = openTicket(openTickets(), 0);
        assertEquals(View.VISIBLE, plays.printButton.getVisibility());
        plays.printButton.performClick();
        String out = PrinterTest.printed();
        assertTrue(out, out.contains("Anguila"));
        assertTrue(out, out.contains("Total:   001"));
    }

    @Test
    public void winnersReportOn58mmPutsEachPrizeUnderItsTicket() throws Exception {
        double[] total = new double[1];
        String out = winnersReport("58mm", total);
        double prize = total[0];
        String money = com.renvinor.app.model.AppConfig.getCurrencySymbol() + " " + AppUtils.formatMoney(prize);
        String[] lines = out.substring(out.indexOf("1000-0001-0000-0001")).split("\n");
        assertTrue(out, lines[1].trim().startsWith("|-") && lines[1].trim().endsWith(money) && prize > 20);
        assertFalse(out, out.contains("1000-0002"));
        String footer = out.substring(out.lastIndexOf("Premios")).split("\n")[0].trim();
        assertTrue(footer, footer.endsWith(money));
    }

    @Test
    public void aScannedTicketIsCopiedToTheSale() throws Exception {
        sold("1000000100000001", 1, new Object[] {5, "QNL", "12", 10}, new Object[] {5, "PLE", "1234", 5});
        signIn();
        main.findViewById(R.id.menu_op_copiar).performClick();
        Start.runHost(Duration.ofMillis(500));
        pick(1);
        Intent scan = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "1000000100000001"));
        pick(0);
        Start.runHost(Duration.ofSeconds(2));
        assertEquals("PLE:1234:5@5 QNL:12:10@5", salePlays());
    }

    @Test
    public void aTicketNumberShorterThanEightShowsInTheList() throws Exception {
        sold("1234567", 2, new Object[] {5, "QNL", "12", 10});
        signIn();
        TicketsFragment tickets = openTickets();
        String shown = ((TextView) tickets.recyclerView.getChildAt(0).findViewById(R.id.numero)).getText().toString();
        assertTrue(shown, shown.contains("1234-567"));
    }
}
