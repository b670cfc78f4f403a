package com.renvinor.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Process;

/**
 * Last step of the exit path (ExitActivity → UiTask(1)): started in a new, cleared task once every
 * connection is closed, it removes the task and ends the process.
 */
public class KillActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAndRemoveTask();
        Process.killProcess(Process.myPid());
    }
}
