package com.renvinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.helper.CompatUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Set;

import app.printer.BluetoothPrinter;
import com.draronor.alert.FMAlert;
import app.ticket.Bet;
import app.ticket.JugadaStore;
import stub.PosServer;

/** The Bluetooth printer: Robolectric's shadow adapter holds the paired printer, and its socket takes the ESC/POS bytes. */
@RunWith(RobolectricTestRunner.class)
public class PrinterTest {

    static final String ADDRESS = "00:11:22:AA:BB:CC";
    static final String ESC_AT = "\u001b@";

    PosServer server;
    ShadowBluetoothAdapter bt;
    BluetoothDevice device;

    @Before
    public void setUp() throws Exception {
        CompatUtils.prefs = null;
        server = Start.startServer();
        device = pairPrinter();
        bt = shadowOf(BluetoothAdapter.getDefaultAdapter());
        // a toast an earlier test's printer thread posted late would run with no app context: this test starts without it
        ((org.robolectric.shadows.ShadowPausedMessageQueue) org.robolectric.shadow.api.Shadow.extract(android.os.Looper.getMainLooper().getQueue())).reset();
    }

    /** The device: Bluetooth on, the app allowed to use it, and the printer "PT-210" paired. */
    static BluetoothDevice pairPrinter() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName("PT-210");
        shadowOf(adapter).setBondedDevices(Set.of(device));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
        return device;
    }

    @After
    public void tearDown() throws Exception {
        Start.stopServer(server);
    }

    /** The shadow hands out one socket for every device (a new one after ShadowBluetoothDevice.reset()): make it the printer's. */
    static BluetoothSocket printerSocket(BluetoothDevice device) throws IOException {
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(BluetoothPrinter.sppUuid);
        ReflectionHelpers.setField(socket, "mDevice", device);
        return socket;
    }

    /** The drawer's printer row lists the paired devices; a tap connects and remembers the printer. */
    static MainActivity choosePrinter() throws Exception {
        printerSocket(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS));
        MainActivity main = (MainActivity) SignInTest.signIn("ana", "ana123");
        main.findViewById(R.id.menu_op_printer).performClick();
        Start.runHost(Duration.ofMillis(500));
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.pairedList);
        assertEquals(ADDRESS + " : PT-210", ((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString());
        list.getChildAt(0).findViewById(R.id.lyt_parent).performClick();
        Start.runHost(Duration.ofSeconds(1));
        dialog.findViewById(R.id.fab_close).performClick();
        return main;
    }

    static String drawerPrinter(Activity main) {
        return ((TextView) main.findViewById(R.id.txv_printer_device)).getText().toString();
    }

    static SwitchCompat printerSwitch(Activity main) {
        return main.findViewById(R.id.menu_switch_printer);
    }

    static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }

    /** A play on Anguila, as the sales screen enters it (that screen has its own tests), then the print button. */
    static void sell(MainActivity main) throws Exception {
        JugadaStore.addJugada(new Bet(5, "12", 50.0, "QNL"));
        shadowOf(main).clickMenuItem(R.id.icon_print);
        Start.runHost(Duration.ofSeconds(2));
    }

    @Test
    public void choosingAPairedPrinterConnectsItAndShowsItInTheDrawer() throws Exception {
        MainActivity main = choosePrinter();
        assertEquals(ADDRESS, CompatUtils.getStringPref("printer", null));
        assertTrue(AppHelper.bluetoothManager.isConnected());
        assertEquals("PT-210", drawerPrinter(main));
        assertTrue(printerSwitch(main).isChecked());
    }

    @Test
    public void withoutTheBluetoothPermissionThePrinterRowAsksForItAndListsNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
        MainActivity main = (MainActivity) SignInTest.signIn("ana", "ana123");
        main.findViewById(R.id.menu_op_printer).performClick();
        Start.runHost(Duration.ofMillis(500));
        assertEquals("android.permission.BLUETOOTH_SCAN", shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(AppHelper.bluetoothManager.dialog.isShowing());
    }

    @Test
    public void theDrawerSwitchDisconnectsAndTheAppReconnectsOnResumeAndOnceBluetoothIsOn() throws Exception {
        MainActivity main = choosePrinter();
        printerSwitch(main).performClick();
        Start.runHost(Duration.ofMillis(500));
        assertFalse(AppHelper.bluetoothManager.isConnected());
        assertEquals("---", drawerPrinter(main));

        // back to the app: the remembered printer connects again
        ShadowBluetoothDevice.reset();
        printerSocket(device);
        Start.foreground.pause().resume();
        Start.runHost(Duration.ofSeconds(1));
        assertTrue(AppHelper.bluetoothManager.isConnected());
        assertEquals("PT-210", drawerPrinter(main));

        // Bluetooth off: the printer row asks to turn it on, and the answer connects the printer
        printerSwitch(main).performClick();
        Start.runHost(Duration.ofMillis(500));
        ShadowBluetoothDevice.reset();
        printerSocket(device);
        bt.setEnabled(false);
        main.findViewById(R.id.menu_op_printer).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
        bt.setEnabled(true);
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, null);
        Start.runHost(Duration.ofSeconds(1));
        assertTrue(AppHelper.bluetoothManager.isConnected());
        assertTrue(printerSwitch(main).isChecked());
    }

    @Test
    public void aFailedConnectIsReportedAndTheSwitchTriesAgain() throws Exception {
        MainActivity main = choosePrinter();
        printerSwitch(main).performClick();
        Start.runHost(Duration.ofMillis(500));
        ShadowBluetoothDevice.reset();
        printerSocket(device).close(); // the printer is off: a connect fails
        printerSwitch(main).performClick();
        Start.runHost(Duration.ofSeconds(1));
        assertFalse(AppHelper.bluetoothManager.isConnected());
        assertFalse(printerSwitch(main).isChecked());
        assertTrue(ShadowDialog.getLatestDialog() instanceof FMAlert && ShadowDialog.getLatestDialog().isShowing());

        // the printer is back on: the next tap connects
        ShadowBluetoothDevice.reset();
        printerSocket(device);
        printerSwitch(main).performClick();
        Start.runHost(Duration.ofSeconds(1));
        assertTrue(AppHelper.bluetoothManager.isConnected());
        assertEquals("PT-210", drawerPrinter(main));
    }

    @Test
    public void aSaleProbesThePrinterAndPrintsTheTicket() throws Exception {
        MainActivity main = choosePrinter();
        sell(main);
        String out = printed();
        String number = server.tickets.keySet().iterator().next();
        // the probe, then the ticket
        assertTrue(out.startsWith(ESC_AT + ESC_AT));
        assertTrue(out, out.contains("TICKET          " + number + "\n"));
        assertTrue(out, out.contains("Anguila\n"));
        assertTrue(out, out.contains("12            50\n"));
        assertTrue(out, out.contains("Total:   001               50.00\n"));
    }

    @Test
    public void eightyMillimetrePaperAndTheAsciiCharsetShapeTheTicket() throws Exception {
        MainActivity main = choosePrinter();
        CompatUtils.putStringPref("SETTING_PRINTER_TIPO", "80mm");
        CompatUtils.putIntPref("PRINTER_CHARSET", 1);
        sell(main);
        String out = printed();
        String number = server.tickets.keySet().iterator().next();
        assertTrue(out, out.contains(String.format("%-9s %37s\n", "VENDEDOR", "Ana P?rez")));
        assertTrue(out, out.contains(String.format("%-9s %37s\n", "TICKET", number)));
        assertTrue(out, out.contains(String.format("%-20s %-10s %15s\n", "Total:", "001", "50.00")));
    }

    @Test
    public void withNoPrinterChosenTheSaleSaysSoAndNothingIsSold() throws Exception {
        MainActivity main = (MainActivity) SignInTest.signIn("ana", "ana123");
        sell(main);
        assertEquals("Impresora no emparejada", toastText());
        assertTrue(server.tickets.isEmpty());
    }

    @Test
    public void withThePrinterSwitchedOffOnItsSideTheSaleSaysSoAndNothingIsSoldOrPrinted() throws Exception {
        MainActivity main = choosePrinter();
        BluetoothSocket socket = AppHelper.bluetoothManager.socket;
        socket.close();
        sell(main);
        assertEquals("Impresora no conectada", toastText());
        assertTrue(server.tickets.isEmpty());
        assertEquals(0, shadowOf(socket).getOutputStreamSink().available());
    }

    @Test
    public void aPrinterThatTakesNoDataFailsTheProbeAndTheSaleIsNotSent() throws Exception {
        shadowOf(printerSocket(device)).setOutputStream(new PipedOutputStream());
        MainActivity main = choosePrinter();
        sell(main);
        assertEquals("No se pudo comprobar la impresora", toastText());
        assertTrue(server.tickets.isEmpty());
    }

    @Test
    public void aTicketThatFailsToPrintOffersTheRetryWhichPrintsIt() throws Exception {
        MainActivity main = choosePrinter();
        InputStream sink = shadowOf(AppHelper.bluetoothManager.socket).getOutputStreamSink();
        // the printer takes the probe, then stops reading: the ticket's bytes fail
        Thread probeOnly = new Thread(() -> {
            try {
                sink.read(new byte[2]);
            } catch (IOException ignored) {
            }
        });
        probeOnly.start();
        sell(main);
        assertEquals(1, server.tickets.size());
        Dialog failed = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView confirm = d.findViewById(R.id.confirm_button);
            if (d.isShowing() && confirm != null && "Reintentar".contentEquals(confirm.getText())) failed = d;
        }
        assertTrue(failed != null);

        // the printer is turned off and on, and the drawer switch connects it again
        AppHelper.bluetoothManager.socket.close();
        ShadowBluetoothDevice.reset();
        printerSocket(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS));
        printerSwitch(main).performClick();
        Start.runHost(Duration.ofSeconds(1));
        failed.findViewById(R.id.confirm_button).performClick();
        String out = printed();
        assertTrue(out, out.startsWith(ESC_AT));
        assertTrue(out, out.contains(server.tickets.keySet().iterator().next()));
        assertEquals(1, server.tickets.size());
    }

    /** Everything written to the printer so far, read from the shadow socket. */
    static String printed() throws Exception {
        InputStream sink = shadowOf(AppHelper.bluetoothManager.socket).getOutputStreamSink();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int idle = 0; idle < 20; ) {
            int n = sink.available();
            if (n == 0) { idle++; Start.runHost(Duration.ofMillis(100)); continue; }
            byte[] b = new byte[n];
            out.write(b, 0, sink.read(b));
            idle = 0;
        }
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }
}
