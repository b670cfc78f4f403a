package com.renvinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.renvinor.app.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashLeadsToTheLoginForm() throws Exception {
        Activity screen = Start.launch(3);
        assertEquals(LoginActivity.class, screen.getClass());
        for (int id : new int[] {R.id.edtLogin, R.id.edtPassword, R.id.btnLogin, R.id.login_device_id}) {
            View view = screen.findViewById(id);
            assertTrue(screen.getResources().getResourceEntryName(id), view != null && view.isShown());
        }
    }
}
