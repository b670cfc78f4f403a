package com.renvinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

import com.draronor.alert.FMAlert;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.helper.CompatUtils;
import com.renvinor.app.messages.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.database.DatabaseHelper;
import app.dialogs.DialogManager;
import app.network2.ServiceManager;
import com.renvinor.app.server.NetService;
import stub.PosServer;
import utils.AppUtils;

/** Notify the office, exit, restart, back, and what the main screen does on each resume. */
@RunWith(RobolectricTestRunner.class)
public class MainLifecycleTest {

    PosServer server;

    @Before
    public void startServer() throws Exception {
        CompatUtils.prefs = null;
        server = Start.startServer();
        System.setSecurityManager(LoginFormTest.NO_EXIT);
    }

    @After
    public void stopServer() throws Exception {
        System.setSecurityManager(null);
        Start.stopServer(server);
    }

    List<Map<String, Object>> records(String kind) {
        return server.records.getOrDefault(kind, List.of());
    }

    static MainActivity signIn() throws Exception {
        return (MainActivity) SignInTest.signIn("ana", "ana123");
    }

    /** Signs in on a device whose remembered printer is paired: the main screen connects it as it comes up. */
    static MainActivity signInWithPrinter() throws Exception {
        PrinterTest.printerSocket(PrinterTest.pairPrinter());
        RuntimeEnvironment.getApplication().getSharedPreferences("vsusxsys", 0).edit().putString("printer", PrinterTest.ADDRESS).commit();
        MainActivity main = signIn();
        assertTrue(AppHelper.bluetoothManager.isConnected());
        return main;
    }

    /** Accepts the confirm dialog the entry opened. */
    static void accept(int entry) throws Exception {
        MainScreenTest.click(AppHelper.currentActivity, entry);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Start.runHost(Duration.ofMillis(200));
    }

    @Test
    public void notifyTheOfficeSendsTheChosenNoticeAndShowsTheAnswer() throws Exception {
        MainActivity main = signIn();
        MainScreenTest.click(main, R.id.menu_op_notify);
        assertTrue(DialogManager.optionsDialog.isShowing());
        ReportsTest.clickRow(DialogManager.optionsDialog.findViewById(R.id.recyclerView), R.id.text, main.getString(R.string.notify_llamarme));
        Start.runHost(Duration.ofSeconds(1));
        assertFalse(DialogManager.optionsDialog.isShowing());
        assertEquals("APP_LLAMAR", records("aviso").get(0).get("tipo"));
        assertEquals(11L, ((Number) records("aviso").get(0).get("vendedor_id")).longValue());
        assertEquals("Solicitud de llamada enviada", SalesTest.toast());
    }

    @Test
    public void exitConfirmedForgetsThePasswordClosesTheConnectionsAndEndsTheApp() throws Exception {
        MainActivity main = signInWithPrinter();
        assertNotNull(AppUtils.socketClient);
        assertTrue(CompatUtils.hasPref("LOGIN_PASS"));
        MainScreenTest.click(main, R.id.menu_op_exit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Start.runHost(Duration.ofMillis(200));
        assertTrue(CompatUtils.hasPref("LOGIN_PASS"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        accept(R.id.menu_op_exit);
        assertFalse(CompatUtils.hasPref("LOGIN_PASS"));
        assertTrue(CompatUtils.hasPref("LOGIN_USER"));
        assertEquals(ExitActivity.class, Start.follow(1).getClass());
        // the exit screen closes the connections and starts the last screen, which ends the process
        List<String> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(i.getComponent().getClassName() + " " + i.getFlags());
        }
        assertTrue(started.toString(), started.contains(KillActivity.class.getName() + " " + (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)));
        assertTrue(main.isFinishing());
        assertFalse(AppHelper.bluetoothManager.isConnected());
        assertNull(AppUtils.socketClient);
    }

    @Test
    public void restartConfirmedRelaunchesTheAppKeepingThePassword() throws Exception {
        signIn();
        accept(R.id.menu_op_restart);
        assertTrue(LoginFormTest.restarts(() -> Start.follow(1)));
        assertEquals(RestartActivity.class, Start.foreground.get().getClass());
        assertTrue(CompatUtils.hasPref("LOGIN_PASS"));
        Intent relaunch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(AppUtils.socketClient);
    }

    @Test
    public void backClosesTheDrawerAndNeverLeavesTheMainScreen() throws Exception {
        MainActivity main = signIn();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        MainScreenTest.navButton(main).performClick();
        MainScreenTest.frames(main);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        main.getOnBackPressedDispatcher().onBackPressed();
        MainScreenTest.frames(main);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        main.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(main.isFinishing());
    }

    static int seen(String text) {
        try (Cursor c = DatabaseHelper.getInstance().getReadableDatabase().rawQuery("SELECT visto FROM messages WHERE message=?", new String[] {text})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    static String alert() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof FMAlert && d.isShowing());
        List<String> out = MainScreenTest.texts(d.getWindow().getDecorView(), new ArrayList<>());
        d.dismiss();
        return String.join("|", out);
    }

    @Test
    public void eachResumePingsOrReconnectsConnectsTheRememberedPrinterAndShowsTheOldestUnseenMessageOnce() throws Exception {
        signInWithPrinter();
        for (String text : new String[] {"Cierre a las 8", "Nuevo sorteo"}) {
            Message m = new Message();
            m.message = text;
            m.save();
        }
        int pings = records("ping").size();
        Start.foreground.pause().resume();
        Start.runHost(Duration.ofSeconds(1));
        assertEquals(pings + 1, records("ping").size());
        assertTrue(alert().contains("Cierre a las 8"));
        assertEquals(1, seen("Cierre a las 8"));
        assertEquals(0, seen("Nuevo sorteo"));

        // the server connection dropped while away: back on the screen it connects at once, not on the 5 s retry
        for (android.app.Service s : Start.services.values()) if (s instanceof NetService) ((NetService) s).socketClient.disconnect();
        Start.runHost(Duration.ofMillis(300));
        assertFalse(ServiceManager.connected);
        Start.foreground.pause().resume();
        Start.runHost(Duration.ofSeconds(1));
        assertTrue(ServiceManager.connected);
        assertTrue(alert().contains("Nuevo sorteo"));
        Start.foreground.pause().resume();
        Start.runHost(Duration.ofSeconds(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
