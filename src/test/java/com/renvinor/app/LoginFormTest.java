package com.renvinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvinor.app.helper.CompatUtils;
import com.renvinor.app.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;

import app.tls.AppLogger;
import stub.PosServer;

/** The login form's jobs besides signing in (SignInTest). */
@RunWith(RobolectricTestRunner.class)
public class LoginFormTest {

    PosServer server;

    /** The app restarts by ending its process: the test host stays. */
    static final SecurityManager NO_EXIT = new SecurityManager() {
        @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        @Override public void checkPermission(Permission perm) { }
    };

    @Before
    public void startServer() throws Exception {
        server = Start.startServer();
        System.setSecurityManager(NO_EXIT);
    }

    @After
    public void stopServer() throws Exception {
        System.setSecurityManager(null);
        Start.stopServer(server);
    }

    static Activity submit(String user, String pass) throws Exception {
        Activity login = Start.foreground.get();
        ((EditText) login.findViewById(R.id.edtLogin)).setText(user);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(pass);
        login.findViewById(R.id.btnLogin).performClick();
        return Start.follow(1);
    }

    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }

    interface Step { void run() throws Exception; }

    /** Takes the step and runs the host until the app ends its process to restart; true if it did. */
    static boolean restarts(Step step) throws Exception {
        try {
            step.run();
            Start.runHost(Duration.ofSeconds(2));
        } catch (SecurityException exit) {
            return true;
        }
        return false;
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysOnTheForm() throws Exception {
        Activity login = Start.launch(3);
        assertEquals(login, submit("ana", "mala"));
        assertEquals("Usuario o contraseña incorrectos", toast());
    }

    @Test
    public void emptyUserOrPasswordIsRefusedBeforeAnythingIsSent() throws Exception {
        Start.launch(3);
        submit("", "ana123");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.invalid_login_id), toast());
        submit("ana", "");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.invalid_login_password), toast());
    }

    @Test
    public void noServerShowsTheConnectionError() throws Exception {
        server.stop();
        server = null;
        Start.launch(3);
        assertTrue(submit("ana", "ana123") instanceof LoginActivity);
        assertTrue(AppLogger.serverErrorDialog.isShowing());
        assertEquals("Error del servidor", ((TextView) AppLogger.serverErrorDialog.findViewById(R.id.title)).getText().toString());
        assertEquals(null, AppLogger.serverErrorDialog.findViewById(R.id.edtLogin));
    }

    @Test
    public void anotherUserWipesTheDataKeepsTheDeviceIdAndRestarts() throws Exception {
        SignInTest.signIn("ana", "ana123");
        String deviceId = CompatUtils.getStringPref("DEVICE_ID", null);
        Start.launch(3);
        assertTrue(restarts(() -> submit("luis", "luis123")));
        assertEquals(deviceId, CompatUtils.getStringPref("DEVICE_ID", null));
        assertFalse(CompatUtils.hasPref("LOGIN_USER"));
        assertFalse(RuntimeEnvironment.getApplication().getDatabasePath("xvxdb").exists());
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), restart.getComponent().getClassName());
    }

    /** Opened again with clear top, the new login screen is up before the old one is destroyed: it still signs in. */
    @Test
    public void aLoginScreenReopenedOverTheOldOneStillSignsIn() throws Exception {
        Start.launch(3);
        ActivityController<? extends Activity> old = Start.foreground;
        Start.foreground = Robolectric.buildActivity(LoginActivity.class).setup();
        old.pause().stop().destroy();
        assertTrue(submit("ana", "ana123") instanceof MainActivity);
    }

    @Test
    public void deviceIdIsCopiedToTheClipboard() throws Exception {
        Activity login = Start.launch(3);
        TextView id = login.findViewById(R.id.login_device_id);
        id.performClick();
        ClipboardManager clipboard = login.getSystemService(ClipboardManager.class);
        assertEquals(id.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void deleteCacheAsksThenWipesKeepingTheDeviceId() throws Exception {
        SignInTest.signIn("ana", "ana123");
        String deviceId = CompatUtils.getStringPref("DEVICE_ID", null);
        Activity login = Start.launch(3);
        login.findViewById(R.id.btn_cache).performClick();
        Start.runHost(Duration.ofMillis(300));
        assertTrue(CompatUtils.hasPref("LOGIN_USER"));
        assertTrue(restarts(() -> ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick()));
        assertFalse(CompatUtils.hasPref("LOGIN_USER"));
        assertEquals(deviceId, CompatUtils.getStringPref("DEVICE_ID", null));
    }

    @Test
    public void biometricSignInRerunsSignInWithTheSavedCredentials() throws Exception {
        SignInTest.signIn("ana", "ana123");
        CompatUtils.putBooleanPref("SETTING_LOGIN_SAVE_PASS", true);
        Activity login = Start.launch(3);
        ((ShadowBiometricManager) Shadow.extract(login.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        login.findViewById(R.id.imgBiometric).performClick();
        Start.runHost(Duration.ofMillis(500));
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertEquals(MainActivity.class, Start.follow(3).getClass());
    }
}
