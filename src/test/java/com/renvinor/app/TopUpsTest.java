package com.renvinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.database.DatabaseHelper;
import com.renvinor.app.helper.CompatUtils;
import stub.PosServer;
import utils.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class TopUpsTest {

    PosServer server;

    @Before
    public void startServer() throws Exception {
        server = Start.startServer();
        PrinterTest.pairPrinter();
    }

    @After
    public void stopServer() throws Exception {
        Start.stopServer(server);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void run() throws Exception {
        Start.runHost(Duration.ofSeconds(2));
    }

    /** Lays out the dialog's list and clicks the row showing the text, or the row at a position when text is null. */
    static void clickRow(Dialog d, String text, int position) throws Exception {
        RecyclerView list = d.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text == null ? list.getChildAdapterPosition(row) == position : find(row, text) != null) {
                View target = row.findViewById(R.id.lyt_parent);
                (target != null && target.hasOnClickListeners() ? target : row).performClick();
                run();
                return;
            }
        }
        throw new AssertionError("no row " + text + " " + position);
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    static Activity main;

    /** Signs in as ana with the printer connected, and opens the services menu from the drawer. */
    static Dialog services() throws Exception {
        main = PrinterTest.choosePrinter();
        return menu();
    }

    static Dialog menu() throws Exception {
        main.findViewById(R.id.menu_op_recargas).performClick();
        run();
        return dialog();
    }

    /** The phone top-up form of the first provider, filled. */
    static Dialog phoneForm(String number, String amount) throws Exception {
        clickRow(menu(), "Recargas", 0);
        clickRow(dialog(), null, 0);
        Dialog form = dialog();
        type(form, R.id.edt_phone, number);
        type(form, R.id.edt_name, amount);
        return form;
    }

    /** The text of the last toast, as the app draws it in its own view. */
    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }

    static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static void press(Dialog d, int id) throws Exception {
        d.findViewById(id).performClick();
        run();
    }

    /** The receipt a print button sends to the printer. */
    static String print(Dialog d) throws Exception {
        press(d, R.id.btn_print);
        return PrinterTest.printed();
    }

    @Test
    public void phoneTopUpIsSentAndItsReceiptPrints() throws Exception {
        services();
        press(phoneForm("8095551234", "100"), R.id.btn_ok);
        press(dialog(), R.id.btn_ok);
        assertEquals(1, server.recharges.size());
        Map<String, Object> r = server.recharges.get(0);
        assertEquals("Claro", r.get("provider"));
        assertEquals(100.0, r.get("monto"));
        Dialog done = dialog();
        assertEquals("8095551234", text(done, R.id.txv_number));
        assertEquals(r.get("auth_code"), text(done, R.id.txv_auth));
        String out = print(done);
        assertTrue(out, out.contains((String) r.get("reference")));
    }

    @Test
    public void electricityTopUpLooksUpTheContractAndPrintsTheToken() throws Exception {
        clickRow(services(), "Recargas", 0);
        clickRow(dialog(), null, 3);
        Dialog form = dialog();
        type(form, R.id.edt_numero, "1234567");
        type(form, R.id.edt_monto, "500");
        press(form, R.id.btn_ok);
        Dialog confirm = dialog();
        assertEquals("María Rosario", text(confirm, R.id.cliente));
        press(confirm, R.id.btn_ok);
        Map<String, Object> r = server.recharges.get(0);
        assertEquals("luzprepago", r.get("tipo"));
        Dialog done = dialog();
        assertEquals("MED-88231", text(done, R.id.txv_medidor));
        String out = print(done);
        assertTrue(out, out.contains((String) r.get("token")));
    }

    @Test
    public void dataPackageListsThePlansAndBuysTheOnePicked() throws Exception {
        clickRow(services(), "Paquetitos", 0);
        clickRow(dialog(), null, 0);
        Dialog form = dialog();
        type(form, R.id.edt_phone, "8095551234");
        press(form, R.id.btn_ok);
        clickRow(dialog(), null, 1);
        Dialog confirm = dialog();
        assertEquals("5 GB 30 días", text(confirm, R.id.plan));
        press(confirm, R.id.btn_ok);
        Map<String, Object> r = server.recharges.get(0);
        assertEquals("paquetito", r.get("tipo"));
        assertEquals(600.0, r.get("monto"));
        Dialog done = dialog();
        assertEquals("5 GB 30 días", text(done, R.id.plan));
        String out = print(done);
        assertTrue(out, out.contains((String) r.get("reference")));
    }

    @Test
    public void billPaymentConfirmsTheAmountDueAndPrintsTheReceipt() throws Exception {
        clickRow(services(), "Facturas", 0);
        clickRow(dialog(), null, 0);
        Dialog form = dialog();
        type(form, R.id.edt_numero, "8095550111");
        press(form, R.id.btn_ok);
        Dialog confirm = dialog();
        assertEquals("Pedro Sánchez", text(confirm, R.id.txv_cliente));
        press(confirm, R.id.btn_ok);
        Map<String, Object> r = server.recharges.get(0);
        assertEquals("factura", r.get("tipo"));
        assertEquals(1850.0, r.get("monto"));
        Dialog done = dialog();
        assertEquals("Pedro Sánchez", text(done, R.id.txv_cliente));
        String out = print(done);
        assertTrue(out, out.contains((String) r.get("auth_code")));
    }

    @Test
    public void remittanceQuotesThenSendsAndPrintsTheTransfer() throws Exception {
        clickRow(services(), "Remesas", 0);
        clickRow(dialog(), null, 0);
        Dialog form = dialog();
        type(form, R.id.edt_monto, "1000");
        press(form, R.id.btn_ok);
        Dialog quote = dialog();
        assertEquals("2210.00 HTG", text(quote, R.id.monto_recibir));
        assertFalse(AppUtils.progressDialog.isShowing());
        press(quote, R.id.btn_ok);
        Dialog sender = dialog();
        type(sender, R.id.edt_envia_nombre, "Juan");
        type(sender, R.id.edt_envia_apellido, "Pérez");
        type(sender, R.id.edt_recibe_nombre, "Marie");
        type(sender, R.id.edt_recibe_apellido, "Joseph");
        type(sender, R.id.edt_recibe_telefono, "50934567890");
        press(sender, R.id.btn_procesar);
        Map<String, Object> r = server.recharges.get(0);
        assertEquals("remesa", r.get("tipo"));
        Dialog done = dialog();
        assertEquals(r.get("auth_code"), text(done, R.id.txv_code));
        String out = print(done);
        assertTrue(out, out.contains("Marie"));
    }

    @Test
    public void insuranceTakesVehicleAndPlanAndPrintsThePolicy() throws Exception {
        clickRow(services(), "Seguros", 0);
        clickRow(dialog(), "Automóvil", 0);
        clickRow(dialog(), null, 1);
        Dialog form = dialog();
        type(form, R.id.edt_telefono, "8095551234");
        type(form, R.id.edt_cedula, "00112345678");
        type(form, R.id.edt_chasis, "JH4KA7560MC000001");
        assertEquals("(809) 555-1234", text(form, R.id.edt_telefono));
        assertEquals("001-1234567-8", text(form, R.id.edt_cedula));
        press(form, R.id.btn_ok);
        assertFalse(form.isShowing());
        Map<String, Object> r = server.recharges.get(0);
        assertEquals("seguro", r.get("tipo"));
        assertEquals(3200.0, r.get("monto"));
        Dialog done = dialog();
        assertEquals(r.get("marbete"), text(done, R.id.txv_marbete));
        String out = print(done);
        assertTrue(out, out.contains((String) r.get("marbete")));
    }

    /** The daily reconciliation (cuadre) comes from the server over HTTPS and shows the day's top-ups. */
    @Test
    public void reconciliationShowsTheDaysTopUps() throws Exception {
        services();
        press(phoneForm("8095551234", "100"), R.id.btn_ok);
        press(dialog(), R.id.btn_ok);
        clickRow(menu(), "Cuadre", 0);
        assertEquals("100.00", text(dialog(), R.id.txv_ventas));
    }

    @Test
    public void reportListsTheTopUpsAndVoidsOneFromItsDetail() throws Exception {
        services();
        press(phoneForm("8095551234", "100"), R.id.btn_ok);
        press(dialog(), R.id.btn_ok);
        clickRow(menu(), "Reportes", 0);
        Dialog report = dialog();
        assertEquals("100.00", text(report, R.id.txv_ventas));
        clickRow(report, null, 0);
        Dialog detail = dialog();
        assertEquals("8095551234", text(detail, R.id.txv_number));
        press(detail, R.id.btn_void);
        press(dialog(), R.id.confirm_button);
        assertEquals(1, server.recharges.get(0).get("anulada"));
        assertEquals(0, ((RecyclerView) report.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void topUpRefusesAnEmptyNumberOrAnUnreadableAmountAndShowsTheServersRefusal() throws Exception {
        services();
        Dialog form = phoneForm("", "100");
        press(form, R.id.btn_ok);
        assertSame(form, dialog());
        type(form, R.id.edt_phone, "8095551234");
        type(form, R.id.edt_name, "10,5");
        press(form, R.id.btn_ok);
        assertSame(form, dialog());
        type(form, R.id.edt_name, "6000");
        press(form, R.id.btn_ok);
        press(dialog(), R.id.btn_ok);
        assertEquals("El monto máximo es 5,000.00", toast());
        assertTrue(server.recharges.isEmpty());
    }

    @Test
    public void aPaidBillShowsItHasNothingPendingAndCancelClosesTheConfirmation() throws Exception {
        clickRow(services(), "Facturas", 0);
        clickRow(dialog(), null, 0);
        Dialog form = dialog();
        type(form, R.id.edt_numero, "8095550111");
        press(form, R.id.btn_ok);
        press(dialog(), R.id.btn_ok);
        clickRow(menu(), "Facturas", 0);
        clickRow(dialog(), null, 0);
        form = dialog();
        type(form, R.id.edt_numero, "8095550111");
        press(form, R.id.btn_ok);
        assertNotNull(find(dialog().getWindow().getDecorView(), "No tiene facturas pendientes"));
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        Dialog confirm = shown.get(shown.size() - 2);
        assertEquals("Pedro Sánchez", text(confirm, R.id.txv_cliente));
        press(confirm, R.id.btn_cancel);
        assertFalse(confirm.isShowing());
        assertEquals(1, server.recharges.size());
    }
}
