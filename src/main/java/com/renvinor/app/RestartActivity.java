package com.renvinor.app;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.dialogs2.UiTask;

public class RestartActivity extends AppCompatActivity {

    public static AlertDialog dialog = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restart);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The progress layout is forced visible and opaque for the whole wait.
        LinearLayout lyt_progress = (LinearLayout) findViewById(R.id.lyt_progress);
        lyt_progress.setVisibility(View.VISIBLE);
        lyt_progress.setAlpha(1.0f);

        // This mirrors the exit screen but waits 2000 ms before UiTask(5) runs.
        new Handler(Looper.getMainLooper()).postDelayed(new UiTask(5), 2000L);
    }

}
