package com.renvinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.renvinor.app.ventas.VentaFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.PosServer;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    PosServer server;

    @Before
    public void startServer() throws Exception {
        server = Start.startServer();
    }

    @After
    public void stopServer() throws Exception {
        Start.stopServer(server);
    }

    static Activity signIn(String user, String pass) throws Exception {
        Activity login = Start.launch(3);
        ((EditText) login.findViewById(R.id.edtLogin)).setText(user);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(pass);
        login.findViewById(R.id.btnLogin).performClick();
        return Start.follow(3);
    }

    @Test
    public void signInOpensTheSalesScreenWithTheSellersName() throws Exception {
        Activity main = signIn("ana", "ana123");
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof VentaFragment);
        assertEquals("Ana Pérez", ((TextView) main.findViewById(R.id.nick)).getText().toString());
    }
}
