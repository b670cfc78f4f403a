package com.renvinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.renvinor.app.server.NetService;

import com.renvinor.app.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.PosServer;

/** Issues 3 and 11: a process where nobody signed in yet: the session check and the start at boot. */
@RunWith(RobolectricTestRunner.class)
public class ColdStartTest {

    PosServer server;

    @Before
    public void startServer() throws Exception {
        server = Start.startServer();
    }

    @After
    public void stopServer() throws Exception {
        Start.stopServer(server);
    }

    @Test
    public void mainScreenWithoutASignedInSellerGoesBackToTheLoginForm() throws Exception {
        Start.launch(3);
        // as on Android, an activity that finishes in onCreate is neither started nor resumed
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(main.isFinishing());
        Activity shown = Start.follow(Start.nextActivity(RuntimeEnvironment.getApplication()), 2);
        assertEquals(LoginActivity.class, shown.getClass());
    }

    @Test
    public void bootStartsTheSplashAndTheService() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(IntroActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(NetService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
