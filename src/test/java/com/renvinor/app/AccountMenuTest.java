package com.renvinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import app.dialogs2.AboutDialogFragment;
import app.network2.ServiceManager;
import com.renvinor.app.helper.CompatUtils;
import com.renvinor.app.login.LoginActivity;
import stub.PosServer;

/** The drawer's account entries: about, ping, reconnect, suggestions and change password. */
@RunWith(RobolectricTestRunner.class)
public class AccountMenuTest {

    PosServer server;
    MainActivity main;

    @Before
    public void signIn() throws Exception {
        CompatUtils.prefs = null;
        server = Start.startServer();
        main = (MainActivity) SignInTest.signIn("ana", "ana123");
    }

    @After
    public void stopServer() throws Exception {
        Start.stopServer(server);
    }

    List<Map<String, Object>> records(String kind) {
        return server.records.getOrDefault(kind, List.of());
    }

    /** Opens the drawer entry's dialog and fills its fields (pairs: id, text). */
    Dialog fill(int entry, Object... fields) throws Exception {
        MainScreenTest.click(main, entry);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        for (int i = 0; i < fields.length; i += 2) ((EditText) dialog.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        return dialog;
    }

    static void press(Dialog dialog, int button) throws Exception {
        dialog.findViewById(button).performClick();
        Start.runHost(Duration.ofSeconds(1));
    }

    @Test
    public void aboutShowsTheAppVersionAndCloses() throws Exception {
        MainScreenTest.click(main, R.id.menu_op_info);
        AboutDialogFragment about = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof AboutDialogFragment) about = (AboutDialogFragment) f;
        String version = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
        assertEquals("1.0.0", version);
        assertEquals(version, ((TextView) about.getView().findViewById(R.id.app_version)).getText().toString());
        about.getView().findViewById(R.id.btn_close).performClick();
        Start.runHost(Duration.ofMillis(300));
        assertFalse(about.isAdded());
    }

    @Test
    public void pingShowsTheServersReplyTimeInSeconds() throws Exception {
        TextView ping = main.findViewById(R.id.txv_app_ping);
        ping.setText("");
        MainScreenTest.click(main, R.id.menu_op_ping);
        double seconds = Double.parseDouble(ping.getText().toString());
        assertTrue(ping.getText().toString(), seconds >= 0 && seconds < 5);
    }

    @Test
    public void reconnectAsksThenOpensANewConnectionToTheServer() throws Exception {
        int connects = records("dispositivo").size();
        MainScreenTest.click(main, R.id.menu_op_reconnect);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals(connects, records("dispositivo").size());
        press(confirm, R.id.confirm_button);
        assertFalse(ServiceManager.connected);
        // the service reconnects 5 s after a drop
        Start.runHost(Duration.ofSeconds(6));
        assertEquals(connects + 1, records("dispositivo").size());
        assertTrue(ServiceManager.connected);
    }

    @Test
    public void suggestionIsSentWithItsTextAndAnEmptyOneIsNot() throws Exception {
        ShadowToast.reset();
        press(fill(R.id.menu_op_sugerencias, R.id.et_post, "   "), R.id.bt_submit);
        // nothing was sent: the stand-in would have answered an empty text with its refusal
        assertNull(LoginFormTest.toast());

        Dialog dialog = fill(R.id.menu_op_sugerencias, R.id.et_post, "Agregar la lotería de la tarde");
        press(dialog, R.id.bt_submit);
        assertFalse(dialog.isShowing());
        assertEquals("Agregar la lotería de la tarde", records("sugerencia").get(0).get("text"));
        assertEquals("Gracias, recibimos su sugerencia", LoginFormTest.toast());
    }

    @Test
    public void passwordChangeShowsTheServersAnswerAndTheNextSignInNeedsTheNewPassword() throws Exception {
        press(fill(R.id.menu_op_pass, R.id.et_clave_actual, "ana123", R.id.et_clave_nueva, "nueva1", R.id.et_clave_confirm, "nueva2"), R.id.bt_save);
        assertEquals("La confirmación no coincide con la clave nueva", LoginFormTest.toast());
        press(fill(R.id.menu_op_pass, R.id.et_clave_actual, "ana123", R.id.et_clave_nueva, "nueva1", R.id.et_clave_confirm, "nueva1"), R.id.bt_save);
        assertEquals("Clave cambiada", LoginFormTest.toast());

        Start.launch(3);
        assertTrue(LoginFormTest.submit("ana", "ana123") instanceof LoginActivity);
        assertEquals("Usuario o contraseña incorrectos", LoginFormTest.toast());
        assertEquals(MainActivity.class, LoginFormTest.submit("ana", "nueva1").getClass());
    }
}
