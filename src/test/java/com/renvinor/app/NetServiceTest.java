package com.renvinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.helper.CompatUtils;
import com.renvinor.app.helper.CrashHandler;
import com.renvinor.app.login.LoginActivity;
import com.renvinor.app.model.Seller;
import com.renvinor.app.server.NetService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import app.database.DatabaseHelper;
import app.network2.ServiceManager;
import stub.PosServer;

/** The background connection, the server's pushes, the update, crash and battery reports. */
@RunWith(RobolectricTestRunner.class)
public class NetServiceTest {

    PosServer server;

    @Before
    public void startServer() throws Exception {
        server = Start.startServer();
    }

    @After
    public void stopServer() throws Exception {
        System.setSecurityManager(null);
        Start.stopServer(server);
    }

    /** The process ends with the test: its network service neither pings nor reconnects into the next one. */
    static void endProcess() {
        for (Service service : Start.services.values()) {
            if (!(service instanceof NetService)) continue;
            NetService net = (NetService) service;
            if (net.networkMonitor != null) net.networkMonitor.connected = false;
            net.onDestroy();
        }
    }

    /** A server started from the data file with one text replaced. */
    PosServer restartServer(String from, String to) throws Exception {
        server.stop();
        server = Start.standIn(from, to);
        return server;
    }

    List<Map<String, Object>> records(String kind) {
        return server.records.getOrDefault(kind, List.of());
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    static Notification notification(String channel) {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        return shadowOf(manager).getAllNotifications().stream().filter(n -> channel.equals(n.getChannelId())).findFirst().orElse(null);
    }

    @Test
    public void serviceAnswersOpenWithConnectAndPingsEvery45Seconds() throws Exception {
        Start.launch(3);
        assertTrue(ServiceManager.connected);
        assertEquals(1, records("dispositivo").size());
        assertEquals(0, records("ping").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        Start.runHost(Duration.ofMillis(500));
        assertEquals(1, records("ping").size());
    }

    @Test
    public void afterADropItReconnectsSignsInAgainAndSyncs() throws Exception {
        SignInTest.signIn("ana", "ana123");
        restartServer("Ana Pérez", "Ana P. Gómez");
        Start.runHost(Duration.ofSeconds(1));
        assertFalse(ServiceManager.connected);
        Start.runHost(Duration.ofSeconds(5));
        assertTrue(ServiceManager.connected);
        assertEquals("ana", records("sesion").get(0).get("usuario"));
        assertEquals("Ana P. Gómez", Seller.getSellerName());
    }

    @Test
    public void aSignInRefusedAfterADropForgetsThePasswordAndOpensTheLoginForm() throws Exception {
        Activity main = SignInTest.signIn("luis", "luis123");
        restartServer("\"luis123\"", "\"luis456\"");
        Start.runHost(Duration.ofSeconds(6));
        assertEquals("Usuario o contraseña incorrectos", LoginFormTest.toast());
        assertFalse(CompatUtils.hasPref("LOGIN_PASS"));
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutNetworkItWaitsAndReconnectsWhenTheNetworkIsBack() throws Exception {
        Start.launch(3);
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        ConnectivityManager.NetworkCallback callback = shadowOf(cm).getNetworkCallbacks().iterator().next();
        callback.onLost(cm.getActiveNetwork());
        Start.runHost(Duration.ofSeconds(7));
        assertFalse(ServiceManager.connected);
        assertEquals(1, records("dispositivo").size());
        callback.onAvailable(cm.getActiveNetwork());
        Start.runHost(Duration.ofSeconds(1));
        assertTrue(ServiceManager.connected);
        assertEquals(2, records("dispositivo").size());
    }

    @Test
    public void aMessageIsNotifiedStoredAndShownOnceOnTheMainScreen() throws Exception {
        SignInTest.signIn("ana", "ana123");
        assertEquals(1, server.push(Map.of("action", "APP_MESSAGE", "message", "Cierre a las 8")));
        Start.runHost(Duration.ofSeconds(1));
        Notification message = notification("CHANNEL_MESSAGE");
        assertEquals("Cierre a las 8", message.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // the app is in the foreground: the tap opens the main screen, with flags valid on Android 12+
        assertEquals(MainActivity.class.getName(), shadowOf(message.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf(message.contentIntent).isImmutable());
        try (Cursor row = DatabaseHelper.getInstance().getReadableDatabase().rawQuery("SELECT message FROM messages", null)) {
            assertTrue(row.moveToFirst());
            assertEquals("Cierre a las 8", row.getString(0));
        }
        Start.foreground.pause().resume();
        Start.runHost(Duration.ofMillis(300));
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Cierre a las 8"));
        ShadowDialog.getLatestDialog().dismiss();
        Start.foreground.pause().resume();
        Start.runHost(Duration.ofMillis(300));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aDrawResultIsNotified() throws Exception {
        SignInTest.signIn("ana", "ana123");
        server.push(Map.of("action", "PANEL_NOTIFY_SORTEO", "loteria_nombre", "Nacional", "premios", "500",
                "tickets", "2", "p", "12", "s", "34", "t", "56"));
        Start.runHost(Duration.ofSeconds(1));
        assertEquals("Nacional: 12 34 56", notification("CHANNEL_SORTEO_COLOCADO").extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void aTicketVoidedOnThePanelIsShownAndTheDataSynced() throws Exception {
        SignInTest.signIn("ana", "ana123");
        DatabaseHelper.saveMemoValue("LAST_SYNC", "2000-01-01 00:00:00");
        server.push(Map.of("action", "PANEL_CANCEL_TICKET", "ticket", "000123"));
        Start.runHost(Duration.ofSeconds(1));
        String notice = RuntimeEnvironment.getApplication().getString(R.string.panel_notify_ticket_anulado) + " 000123";
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), notice));
        assertNotEquals("2000-01-01 00:00:00", DatabaseHelper.getMemoValue("LAST_SYNC"));
    }

    @Test
    public void thePanelSignsTheSellerOut() throws Exception {
        Activity main = SignInTest.signIn("ana", "ana123");
        server.push(Map.of("action", "PANEL_DISCONNECT_VENDEDOR"));
        Start.runHost(Duration.ofSeconds(1));
        assertTrue(main.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KillActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anUpdateIsFoundDownloadedAndHandedToTheInstaller() throws Exception {
        restartServer("\"0.0.0\"", "\"99.0.0\"");
        SignInTest.signIn("ana", "ana123");
        String found = RuntimeEnvironment.getApplication().getString(R.string.update_found);
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), found));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Start.runHost(Duration.ofSeconds(2));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        Uri apk = install.getData();
        assertEquals("com.renvinor.app.fileprovider", apk.getAuthority());
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "vttl.apk");
        assertTrue(file.length() > 0);
    }

    @Test
    public void aCrashIsSavedAndSentWhenTheServiceNextConnects() throws Exception {
        AppHelper.initCore(RuntimeEnvironment.getApplication()); // the Application has started
        System.setSecurityManager(LoginFormTest.NO_EXIT);
        try {
            new CrashHandler(null).uncaughtException(Thread.currentThread(), new IllegalStateException("caja vacía"));
        } catch (SecurityException exit) {
            // the process ends here on a device
        }
        System.setSecurityManager(null);
        assertNull(server.records.get("log"));
        Start.launch(3);
        assertTrue(String.valueOf(records("log").get(0).get("msg")).contains("caja vacía"));
    }

    @Test
    public void batteryChangesAreSent() throws Exception {
        SignInTest.signIn("ana", "ana123");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        Start.runHost(Duration.ofSeconds(1));
        Map<String, Object> last = records("bateria").get(records("bateria").size() - 1);
        assertEquals(57L, ((Number) last.get("level")).longValue());
        assertEquals("USB", last.get("charging_type"));
    }
}
