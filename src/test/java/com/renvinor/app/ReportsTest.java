package com.renvinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.balance.BalanceFragment;
import app.report.ReportFragment;
import app.results.DrawFragment;
import com.renvinor.app.loterias.LoteriasFragment;
import com.renvinor.app.pagosp.PaymentsFragment;
import com.renvinor.app.sorteos.SorteosFragment;
import stub.PosServer;

/** The report and list screens, opened from the main screen's drawer, against the stand-in's stored tickets and draws. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    PosServer server;

    @Before
    public void setUp() throws Exception {
        server = Start.startServer();
        PrinterTest.pairPrinter();
    }

    @After
    public void stopServer() throws Exception {
        Start.stopServer(server);
        // the next test's sign-in starts with no printer remembered
        com.renvinor.app.helper.CompatUtils.removePref("printer");
    }

    static LocalDate today() {
        return LocalDate.now(ZoneId.of("America/Santo_Domingo"));
    }

    void result(int lottery, LocalDate day, String a, String b, String c) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("loteria_id", lottery);
        r.put("fecha", day.toString());
        r.put("primera", a);
        r.put("segunda", b);
        r.put("tercera", c);
        server.addResult(r);
    }

    /** Stores a ticket of ana's sold on the day, with plays of {lottery, game, number, amount}. */
    void sold(String numero, LocalDate day, Object[]... plays) {
        TicketsTest.sold(server, numero, ChronoUnit.DAYS.between(day, today()) * 24 * 60 + 1, plays);
    }

    /** Clicks an entry of the main screen and returns the screen it opens. */
    static <T extends Fragment> T open(Activity main, int entry, Class<T> type) throws Exception {
        main.findViewById(entry).performClick();
        Start.runHost(Duration.ofSeconds(3));
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName() + " opened");
    }

    /** The visible texts under the view, in order, each followed by "|". */
    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) sb.append(texts(g.getChildAt(i)));
        }
        return sb.toString();
    }

    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 480, 4000);
    }

    /** Taps the date field and picks the day in the date picker. */
    static void pickDate(View field, LocalDate day) {
        field.performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Signs in and chooses the paired printer, as PrinterTest does. */
    static MainActivity signInWithPrinter() throws Exception {
        MainActivity main = PrinterTest.choosePrinter();
        android.bluetooth.BluetoothSocket socket = com.renvinor.app.helper.AppHelper.bluetoothManager.socket;
        // a socket of Robolectric's has no remote device; a real one has the printer
        if (socket.getRemoteDevice() == null) {
            org.robolectric.util.ReflectionHelpers.setField(socket, "mDevice", BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PrinterTest.ADDRESS));
        }
        return main;
    }

    @Test
    public void drawResultsOfTheDayAreListedTodaysMarkedAndPrinted() throws Exception {
        result(1, today(), "12", "34", "56");
        result(2, today().minusDays(1), "01", "02", "03");
        MainActivity main = signInWithPrinter();
        SorteosFragment draws = open(main, R.id.menu_op_sorteos, SorteosFragment.class);
        layout(draws.recyclerView);
        assertEquals(1, draws.recyclerView.getAdapter().getItemCount());
        View row = draws.recyclerView.getChildAt(0);
        assertTrue(texts(row), texts(row).contains("Nacional|12|34|56|"));
        assertEquals(R.drawable.shape_rounded_green, shadowOf(row.findViewById(R.id.numero1).getBackground()).getCreatedFromResId());
        draws.btn_print.performClick();
        String out = PrinterTest.printed();
        assertTrue(out, out.contains("Nacional                12 34 56"));

        // another day's draws: not marked as today's
        pickDate(draws.input_fecha, today().minusDays(1));
        Start.runHost(Duration.ofSeconds(3));
        layout(draws.recyclerView);
        row = draws.recyclerView.getChildAt(0);
        assertTrue(texts(row), texts(row).contains("Leidsa|01|02|03|"));
        assertEquals(R.drawable.shape_rounded_blue, shadowOf(row.findViewById(R.id.numero1).getBackground()).getCreatedFromResId());
    }

    @Test
    public void numbersPlayedAreSummedPerGameAndFilteredByLottery() throws Exception {
        sold("1000000112345678", today(), new Object[] {5, "QNL", "12", 10}, new Object[] {1, "QNL", "12", 5});
        sold("1000000287654321", today(), new Object[] {5, "PLE", "1234", 20});
        MainActivity main = (MainActivity) SignInTest.signIn("ana", "ana123");
        DrawFragment numbers = open(main, R.id.menu_op_numeros, DrawFragment.class);
        RecyclerView list = numbers.rootView.findViewById(R.id.recyclerView);
        layout(list);
        String shown = texts(list);
        assertTrue(shown, shown.contains("Quiniela|12|15.00|") && shown.contains("Palé|12-34|20.00|"));
        assertEquals("3", numbers.playsText.getText().toString());
        // one lottery: only its plays
        for (int i = 0; i < numbers.lotteries.size(); i++) {
            if (numbers.lotteries.get(i).name.equals("Nacional")) numbers.lotterySpinner.setSelection(i + 1);
        }
        Start.runHost(Duration.ofSeconds(2));
        layout(list);
        assertEquals("Quiniela|12|5.00|0.00|", texts(list));
        assertEquals("1", numbers.playsText.getText().toString());
    }

    @Test
    public void salesReportShowsTotalsByDayAndLotteryAndPrints() throws Exception {
        sold("1000000112345678", today(), new Object[] {5, "QNL", "12", 100}, new Object[] {1, "QNL", "34", 50});
        MainActivity main = signInWithPrinter();
        ReportFragment report = open(main, R.id.menu_op_reportes, ReportFragment.class);
        assertEquals("150.00", report.ventasText.getText().toString());
        String days = texts(report.rootView.findViewById(R.id.detalle_ventas_list));
        String lotteries = texts(report.rootView.findViewById(R.id.resumen_loterias_list));
        assertTrue(days, days.contains(today().format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy")) + "|150.00|0.00|15.00|135.00|"));
        assertTrue(lotteries, lotteries.contains("Anguila|100.00|0.00|10.00|90.00|") && lotteries.contains("Nacional|50.00|0.00|5.00|45.00|"));
        report.rootView.findViewById(R.id.btn_print).performClick();
        String out = PrinterTest.printed();
        assertTrue(out, out.contains("| Ventas                150.00 |") && out.contains("| Balance               135.00 |"));

        // a range that ends before it starts is refused; the screen keeps the last report
        pickDate(report.fechaDesdeInput, today().plusDays(1));
        Start.runHost(Duration.ofSeconds(2));
        assertEquals("La fecha final es anterior a la inicial", SalesTest.toast());
        assertEquals("150.00", report.ventasText.getText().toString());
    }

    @Test
    public void balanceOfTodayShowsTotalsAndListsInSectionsRefreshesAndClosesOnSwipeUp() throws Exception {
        sold("1000000112345678", today(), new Object[] {5, "QNL", "12", 200});
        MainActivity main = (MainActivity) SignInTest.signIn("ana", "ana123");
        BalanceFragment balance = open(main, R.id.menu_op_balance, BalanceFragment.class);
        assertEquals("200.00", balance.ventasText.getText().toString());
        assertEquals("20.00", balance.comisionText.getText().toString());
        assertEquals("RD$ 180.00", balance.balanceTotalText.getText().toString());
        String day = today().format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        assertEquals(day + "|200.00|", texts(balance.expandVentasLayout.getChildAt(0)));
        assertEquals(View.GONE, balance.expandVentasLayout.getVisibility());
        balance.toggleVentasButton.performClick();
        Start.runHost(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, balance.expandVentasLayout.getVisibility());

        // pull to refresh asks again and shows the ticket sold since
        sold("1000000287654321", today(), new Object[] {5, "QNL", "34", 100});
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener)
                org.robolectric.util.ReflectionHelpers.getField(balance.refreshLayout, "mListener")).onRefresh();
        Start.runHost(Duration.ofSeconds(2));
        assertEquals("300.00", balance.ventasText.getText().toString());

        // a swipe up closes the screen
        long t = android.os.SystemClock.uptimeMillis();
        balance.refreshLayout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 200, 900, 0));
        balance.refreshLayout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 40, android.view.MotionEvent.ACTION_MOVE, 200, 600, 0));
        balance.refreshLayout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 80, android.view.MotionEvent.ACTION_UP, 200, 300, 0));
        Start.runHost(Duration.ofSeconds(1));
        assertTrue(!balance.isAdded());
    }

    @Test
    public void lotteriesListShowsEachLotteryWithItsCloseTime() throws Exception {
        MainActivity main = (MainActivity) SignInTest.signIn("ana", "ana123");
        LoteriasFragment lotteries = open(main, R.id.menu_op_loterias, LoteriasFragment.class);
        layout(lotteries.recyclerView);
        String shown = texts(lotteries.recyclerView);
        assertTrue(shown, shown.contains("Nacional|8:50 PM|"));
    }

    @Test
    public void prizePaymentsListTheGeneralAndOwnPayouts() throws Exception {
        MainActivity main = (MainActivity) SignInTest.signIn("ana", "ana123");
        PaymentsFragment payments = open(main, R.id.menu_op_pagosp, PaymentsFragment.class);
        layout(payments.recyclerView);
        String shown = texts(payments.recyclerView);
        assertTrue(shown, shown.contains("Quiniela 1ra") && shown.contains("Leidsa"));
    }

    /** Clicks the row of the list whose text view {@code id} reads {@code text}. */
    static void clickRow(RecyclerView list, int id, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text.equals(((TextView) row.findViewById(id)).getText().toString())) {
                View target = row.findViewById(R.id.lyt_parent);
                (target == null ? row : target).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    @Test
    public void numerologyFillsItsTableAndAddsTheRowsNumbersAsBetsToTheSale() throws Exception {
        MainActivity main = (MainActivity) SignInTest.signIn("ana", "ana123");
        assertEquals(0, app.database.DatabaseHelper.getNumerologia().size());
        main.onMenuIconClicked(R.drawable.ico_widgets);
        Start.runHost(Duration.ofMillis(500));
        clickRow(main.bottomSheetView.findViewById(R.id.recyclerView), R.id.text, "Numerología");
        Start.runHost(Duration.ofSeconds(3));
        app.braridor.BraridorFragment numerology = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof app.braridor.BraridorFragment) numerology = (app.braridor.BraridorFragment) f;
        }
        assertEquals(4, app.database.DatabaseHelper.getNumerologia().size());
        // the reply that filled the table closes the spinner the request opened
        assertTrue(!utils.AppUtils.progressDialog.isShowing());
        clickRow(numerology.recyclerView, R.id.nombre, "Agua");
        Start.runHost(Duration.ofMillis(500));
        clickRow(app.dialogs.DialogManager.combinacionesDialog.findViewById(R.id.recyclerView), R.id.combinacion, "Quiniela");
        app.dialogs.DialogManager.combinacionesDialog.findViewById(R.id.fab_done).performClick();
        Start.runHost(Duration.ofMillis(500));
        ((TextView) app.dialogs.DialogManager.montoDialog.findViewById(R.id.edt_input)).setText("10");
        app.dialogs.DialogManager.montoDialog.findViewById(R.id.btn_save).performClick();
        Start.runHost(Duration.ofMillis(500));
        SalesTest.pickLotteries("Anguila");
        Start.runHost(Duration.ofSeconds(1));
        assertEquals("5:QNL:01:10.0:0 5:QNL:15:10.0:0 5:QNL:33:10.0:0", SalesTest.plays());
        assertEquals("3", com.renvinor.app.ventas.VentaFragment.instance.totalJugadasView.getText().toString());
        assertTrue(!numerology.isAdded());
    }
}
