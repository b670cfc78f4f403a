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

public class ExitActivity extends AppCompatActivity {

    public static AlertDialog dialog = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The progress layout is forced visible and fully opaque, whatever the layout file sets.
        LinearLayout lyt_progress = (LinearLayout) findViewById(R.id.lyt_progress);
        lyt_progress.setVisibility(View.VISIBLE);
        lyt_progress.setAlpha(1.0f);

        // Posted rather than run here, so onCreate returns and the progress layout can be drawn
        // before UiTask(1) runs 500 ms later.
        new Handler(Looper.getMainLooper()).postDelayed(new UiTask(1), 500L);
    }



}
