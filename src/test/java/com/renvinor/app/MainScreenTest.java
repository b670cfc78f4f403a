package com.renvinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import app.dialogs.DialogManager;
import app.dialogs2.AboutDialogFragment;
import app.results.DrawFragment;
import app.report.ReportFragment;
import app.settings.SettingsFragment;
import app.tickets.TicketsFragment;
import app.tls.AppLogger;
import app.tls.AppState;
import app.balance.BalanceFragment;
import com.renvinor.app.helper.CompatUtils;
import com.renvinor.app.icons.Icons;
import com.renvinor.app.loterias.LoteriasFragment;
import com.renvinor.app.pagosp.PaymentsFragment;
import com.renvinor.app.sorteos.SorteosFragment;
import lookup.TicketLookup;
import stub.PosServer;

/** The main screen: drawer pages, end drawer, flags, bottom sheet, bottom bar, toolbar, summary and clock. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    PosServer server;

    /** Serves the stand-in's data with the given replacements (pairs: text, new text). */
    PosServer serve(String... edits) throws Exception {
        if (server != null) server.stop();
        CompatUtils.prefs = null;
        server = Start.startServer(edits);
        return server;
    }

    MainActivity signIn(String user, String pass, String... edits) throws Exception {
        serve(edits);
        return (MainActivity) SignInTest.signIn(user, pass);
    }

    @After
    public void stopServer() throws Exception {
        Start.stopServer(server);
    }

    @Test
    public void aRotationKeepsTheMainScreenAndItsSalesScreen() throws Exception {
        MainActivity main = signIn("ana", "ana123");
        Fragment sales = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        RuntimeEnvironment.setQualifiers("+land");
        Start.foreground.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        Start.runHost(Duration.ofSeconds(3));
        assertSame(main, Start.foreground.get());
        assertSame(sales, main.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    static void click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        Start.runHost(Duration.ofMillis(500));
    }

    static Object shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.isAdded()) return f.getClass();
        }
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    static void closeAll(MainActivity main) throws Exception {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) ((DialogFragment) f).dismissAllowingStateLoss();
        }
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null) d.dismiss();
        Start.runHost(Duration.ofMillis(200));
    }

    /** The rows of the app's list dialogs (string list, option list). */
    static List<String> rows(Object dialog) {
        List<String> out = new ArrayList<>();
        if (dialog == DialogManager.listDialog) for (Object o : DialogManager.listAdapter.items) out.add(((app.dialogs.ComboItem) o).name);
        if (dialog == DialogManager.optionsDialog) for (Object o : DialogManager.optionsAdapter.items) out.add(((app.dialogs.ViewTarget) o).title);
        return out;
    }

    static List<String> texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    static int visible(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** Draws the screen for a second of frames, as the device would: the drawer slides while it is drawn. */
    static void frames(Activity a) {
        View decor = a.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            decor.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    static View navButton(MainActivity main) {
        ViewGroup toolbar = main.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) if (toolbar.getChildAt(i) instanceof ImageButton) return toolbar.getChildAt(i);
        throw new AssertionError("no navigation button");
    }

    @Test
    public void toolbarButtonOpensTheDrawerWhoseSwitchSwapsItsTwoPagesAndHomeCloses() throws Exception {
        MainActivity main = signIn("ana", "ana123");
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        navButton(main).performClick();
        frames(main);
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        click(main, R.id.btn_menu_switch);
        assertEquals(View.GONE, visible(main, R.id.llMenuA));
        assertEquals(View.VISIBLE, visible(main, R.id.llMenuB));
        main.findViewById(R.id.btn_menu_switch).setRotation(180f);
        click(main, R.id.btn_menu_switch);
        assertEquals(View.VISIBLE, visible(main, R.id.llMenuA));
        assertEquals(View.GONE, visible(main, R.id.llMenuB));

        navButton(main).performClick();
        frames(main);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        shadowOf(main).clickMenuItem(android.R.id.home);
        assertTrue(main.isFinishing());
    }

    @Test
    public void drawerEntriesOpenWhatTheyName() throws Exception {
        MainActivity main = signIn("ana", "ana123");
        // a screen (its class), one of the app's dialogs, a ticket lookup of a kind, or a list dialog holding a row
        Supplier<Object> combine = () -> DialogManager.combinarDialog, machine = () -> DialogManager.combinacionesDialog,
                icons = () -> Icons.dialog, update = () -> AppLogger.updateDialog, theme = () -> AppState.colorPicker.dialog;
        Object[][] entries = {
                {R.id.menu_op_tickets, TicketsFragment.class}, {R.id.menu_op_numeros, DrawFragment.class},
                {R.id.menu_op_sorteos, SorteosFragment.class}, {R.id.menu_op_reportes, ReportFragment.class},
                {R.id.menu_op_balance, BalanceFragment.class}, {R.id.menu_op_loterias, LoteriasFragment.class},
                {R.id.menu_op_pagosp, PaymentsFragment.class}, {R.id.menu_op_info, AboutDialogFragment.class},
                {R.id.menu_op_setting, SettingsFragment.class}, {R.id.menu_op_settinga, SettingsFragment.class},
                {R.id.menu_op_combinar, combine}, {R.id.menu_op_maquina, machine}, {R.id.menu_op_appicon, icons},
                {R.id.menu_op_update, update}, {R.id.menu_op_theme, theme},
                {R.id.menu_op_copiar, TicketLookup.COPY}, {R.id.menu_op_anular, TicketLookup.VOID},
                {R.id.menu_op_validar, TicketLookup.VALIDATE}, {R.id.menu_op_pagar, TicketLookup.PAY},
                {R.id.menu_op_flash, "Par"}, {R.id.menu_op_recargas, "Recargas"}, {R.id.menu_op_notify, main.getString(R.string.notify_llamarme)},
        };
        List<String> wrong = new ArrayList<>();
        for (Object[] e : entries) {
            String name = main.getResources().getResourceEntryName((Integer) e[0]);
            try {
                click(main, (Integer) e[0]);
                Object got = shown(main), want = e[1];
                boolean ok = want instanceof Class ? want.equals(got)
                        : want instanceof Supplier ? got != null && got == ((Supplier<?>) want).get()
                        : want instanceof Integer ? got == DialogManager.listDialog && DialogManager.indexListener instanceof TicketLookup
                                && ((TicketLookup) DialogManager.indexListener).kind == (Integer) want
                        : rows(got).contains(want);
                if (!ok) wrong.add(name + " opened " + got);
            } catch (Throwable t) {
                wrong.add(name + " failed " + t);
            }
            closeAll(main);
        }
        assertEquals(new ArrayList<>(), wrong);
    }

    static final int[] FLAGGED = {R.id.menu_op_combinar, R.id.menu_op_balance, R.id.menu_op_recargas, R.id.menu_op_flash,
            R.id.menu_op_maquina, R.id.menu_op_pagosp};

    static List<Integer> tiles(MainActivity main) {
        List<Integer> out = new ArrayList<>();
        for (app.ui.menu.MenuEntry e : main.menuAdapter.items) out.add(e.iconResId);
        return out;
    }

    @Test
    public void sellerAndCompanyFlagsShowOrHideTheirEntries() throws Exception {
        MainActivity main = signIn("ana", "ana123");
        for (int id : FLAGGED) assertEquals(main.getResources().getResourceEntryName(id), View.VISIBLE, visible(main, id));
        assertTrue(tiles(main).containsAll(List.of(R.drawable.ico_combine, R.drawable.ico_equalizer, R.drawable.ico_rocket_launch,
                R.drawable.ico_flash_auto, R.drawable.ico_machine)));

        // another device: a new user on this one wipes the data and restarts the app
        RuntimeEnvironment.getApplication().getSharedPreferences("vsusxsys", 0).edit().clear().commit();
        main = signIn("luis", "luis123", "\"luis123\", \"cuadre\": 1", "\"luis123\", \"cuadre\": 0", "\"mezclar\": 0", "\"mezclar\": -1",
                "\"app_maquina\": 1", "\"app_maquina\": 0", "\"app_rapida\": 1", "\"app_rapida\": 0", "\"use_pagosp\": 1", "\"use_pagosp\": 0");
        for (int id : FLAGGED) assertEquals(main.getResources().getResourceEntryName(id), View.GONE, visible(main, id));
        for (int icon : new int[] {R.drawable.ico_combine, R.drawable.ico_equalizer, R.drawable.ico_rocket_launch, R.drawable.ico_flash_auto, R.drawable.ico_machine}) {
            assertFalse(tiles(main).contains(icon));
        }
        assertEquals(View.VISIBLE, visible(main, R.id.menu_op_exit));
    }

    @Test
    public void demoModeHidesTheEndDrawerAndTheEntriesTheCodeNames() throws Exception {
        MainActivity main = signIn("ana", "ana123", "\"demo\": 0", "\"demo\": 1");
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        assertEquals(View.GONE, visible(main, R.id.nav_menu_c));
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.END));
        assertEquals(View.GONE, visible(main, R.id.btn_menu_switch));
        assertEquals(View.GONE, visible(main, R.id.avatar));
        for (int id : new int[] {R.id.menu_op_combinar, R.id.menu_op_flash, R.id.menu_op_validar, R.id.menu_op_recargas, R.id.menu_op_loterias,
                R.id.menu_op_pagosp, R.id.menu_op_notify, R.id.menu_op_restart, R.id.menu_op_restart2, R.id.menu_op_maquina, R.id.menu_op_settinga}) {
            assertEquals(main.getResources().getResourceEntryName(id), View.GONE, visible(main, id));
        }
        assertEquals(View.VISIBLE, visible(main, R.id.menu_op_tickets));
        assertEquals(View.VISIBLE, visible(main, R.id.menu_op_exit));
        assertEquals(View.GONE, visible(main, R.id.navigation));
    }

    @Test
    public void endDrawerEntriesOpenPrinterUpdateExitAndRestart() throws Exception {
        MainActivity main = signIn("ana", "ana123");
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.END);
        frames(main);
        assertTrue(drawer.isDrawerOpen(Gravity.END));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        click(main, R.id.menu_op_printer2);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(main).getNextStartedActivity().getAction());
        click(main, R.id.menu_op_update2);
        assertSame(AppLogger.updateDialog, shown(main));
        closeAll(main);
        click(main, R.id.menu_op_exit2);
        assertSame(ExitActivity.dialog, shown(main));
        closeAll(main);
        click(main, R.id.menu_op_restart2);
        assertSame(RestartActivity.dialog, shown(main));
    }

    static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, v.getWidth() / 2f, v.getHeight() / 2f, 0));
    }

    /** Holds a finger on the view for 400 ms. */
    static void hold(View v) throws Exception {
        touch(v, MotionEvent.ACTION_DOWN);
        Start.runHost(Duration.ofMillis(400));
        touch(v, MotionEvent.ACTION_UP);
    }

    @Test
    public void bottomBarShowsTheSavedItemsAndItsLastItemHeldOpensTheGrid() throws Exception {
        MainActivity main = signIn("ana", "ana123");
        BottomNavigationView bar = main.findViewById(R.id.navigation);
        assertEquals(View.VISIBLE, bar.getVisibility());
        List<Integer> items = new ArrayList<>();
        for (int i = 0; i < bar.getMenu().size(); i++) items.add(bar.getMenu().getItem(i).getItemId());
        assertEquals(List.of(R.drawable.ico_ticket, R.drawable.ico_copy, R.drawable.ico_payments, R.drawable.ico_edit_calendar, R.drawable.ico_widgets), items);

        bar.findViewById(R.drawable.ico_payments).performClick();
        Start.runHost(Duration.ofMillis(500));
        assertEquals(TicketLookup.PAY, ((TicketLookup) DialogManager.indexListener).kind);
        closeAll(main);

        View last = bar.findViewById(R.drawable.ico_widgets);
        touch(last, MotionEvent.ACTION_DOWN);
        touch(last, MotionEvent.ACTION_UP);
        Start.runHost(Duration.ofMillis(400));
        assertFalse(main.bottomSheetDialog.isShowing());
        hold(last);
        assertTrue(main.bottomSheetDialog.isShowing());

        // a tile closes the grid and opens what it names
        androidx.recyclerview.widget.RecyclerView grid = main.bottomSheetView.findViewById(R.id.recyclerView);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 480, 4000);
        View balance = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i), new ArrayList<>()).contains(main.getString(R.string.balance))) balance = grid.getChildAt(i).findViewById(R.id.lyt_parent);
        }
        balance.performClick();
        Start.runHost(Duration.ofMillis(500));
        assertFalse(main.bottomSheetDialog.isShowing());
        assertEquals(BalanceFragment.class, shown(main));
        closeAll(main);

        hold(last);
        main.bottomSheetView.findViewById(R.id.lyt_wd_close).performClick();
        Start.runHost(Duration.ofMillis(300));
        assertFalse(main.bottomSheetDialog.isShowing());
    }

    @Test
    public void drawerSummaryShowsTheDaysFiguresOfTheSignInAndOfEachSale() throws Exception {
        serve();
        ZonedDateTime now = ZonedDateTime.now(ZoneId.of("America/Santo_Domingo"));
        java.util.Map<String, Object> play = new java.util.LinkedHashMap<>(java.util.Map.of("l", 5L, "c", "QNL", "n", "12", "m", 100.0, "b", 0L));
        java.util.Map<String, Object> t = new java.util.LinkedHashMap<>(java.util.Map.of("numero", "1000000012345678", "vendedor_id", 11L,
                "fecha", now.toLocalDate().toString(), "jugadas", new ArrayList<>(List.of(play)), "total", 100.0, "anulado", 0L, "pagado", 0L));
        t.put("created_at", now.withZoneSameInstant(java.time.ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        server.tickets.put("1000000012345678", t);
        MainActivity main = (MainActivity) SignInTest.signIn("ana", "ana123");
        assertEquals("100.00", ((TextView) main.findViewById(R.id.txv_resumen_ventas)).getText().toString());
        assertEquals("10.00", ((TextView) main.findViewById(R.id.txv_resumen_comision)).getText().toString());
        assertEquals("0.00", ((TextView) main.findViewById(R.id.txv_resumen_premios)).getText().toString());
        assertEquals("0.00", ((TextView) main.findViewById(R.id.txv_resumen_pendiente)).getText().toString());
        assertEquals("RD$ 90.00", ((TextView) main.findViewById(R.id.txv_resumen_resultado)).getText().toString());

        com.renvinor.app.ventas.VentaFragment f = com.renvinor.app.ventas.VentaFragment.instance;
        f.numeroInput.requestFocus();
        SalesTest.typeEnter(f, "12");
        SalesTest.pickLotteries("Anguila");
        SalesTest.typeEnter(f, "50");
        f.submitTicket("whatsapp", 1);
        Start.runHost(Duration.ofMillis(300));
        DialogManager.optionListener.onOptionSelected(null, 0);
        Start.runHost(Duration.ofSeconds(2));
        assertEquals(2, server.tickets.size());
        assertEquals("150.00", ((TextView) main.findViewById(R.id.txv_resumen_ventas)).getText().toString());
        assertEquals("RD$ 135.00", ((TextView) main.findViewById(R.id.txv_resumen_resultado)).getText().toString());
    }

    @Test
    public void clockRowShowsTheServerTimeWhileTheDrawerIsOpen() throws Exception {
        MainActivity main = signIn("ana", "ana123");
        TextView clock = main.findViewById(R.id.txv_clock);
        navButton(main).performClick();
        frames(main);
        DateTimeFormatter format = DateTimeFormatter.ofPattern("dd/MM/yyyy hh:mm a", Locale.US);
        ZonedDateTime now = ZonedDateTime.now(ZoneId.of("America/Santo_Domingo"));
        String shown = clock.getText().toString();
        // the host's looper clock runs ahead of real time, so the shown minute may be the next one
        assertTrue(shown, List.of(now.minusMinutes(1), now, now.plusMinutes(1)).stream().anyMatch(t -> shown.equals(t.format(format))));
        clock.setText("");
        Start.runHost(Duration.ofSeconds(11));
        assertNotEquals("", clock.getText().toString());

        navButton(main).performClick();
        frames(main);
        clock.setText("");
        Start.runHost(Duration.ofSeconds(11));
        assertEquals("", clock.getText().toString());
    }
}
