package com.renvinor.app;

import app.dialogs2.BackCallback;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;


import com.renvinor.app.helper.AppHelper;

import com.renvinor.app.model.AppConfig;

import java.io.File;

import app.tls.AppLogger;

import androidx.appcompat.app.AppCompatActivity;

import boot.BootTasks;

import androidx.core.content.ContextCompat;

import app.dialogs2.UiTask;

public class IntroActivity extends AppCompatActivity {

    public static int launchCount = 0;

    public ImageView logoView = null;
    public TextView titleView = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // launchCount is static, so it counts the splash screens alive in the process. One created
        // while another is still shown finishes at once; onDestroy gives the count back.
        launchCount++;
        if (launchCount > 1) {
            launchCount--;
            finish();
            return;
        }
        counted = true;

        setContentView(R.layout.activity_intro);
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        AppHelper.printerAddress = "intro";
        AppHelper.init(this);

        BootTasks.runStartup();

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));

        logoView = (ImageView) findViewById(R.id.logo);
        titleView = (TextView) findViewById(R.id.text);


        // The logo stays only when the app is both configured and production. Inside this branch
        // those two are already true, so only isLogoEnabled and hasLogoFile decide.
        if (!AppConfig.isConfigured() || !AppConfig.isProduction()) {
            this.logoView.setVisibility(View.GONE);
        } else {
            this.titleView.setText(AppConfig.getBusinessName());


            if (AppLogger.isLogoEnabled() && AppConfig.isConfigured() && AppConfig.isProduction()) {

                if (AppLogger.hasLogoFile()) {
                    File imgFile = new File(AppLogger.getLogoFile().getAbsolutePath());
                    // decodeFile returns null for an unreadable or undecodable file, and
                    // setImageBitmap(null) then leaves the view empty.
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    this.logoView.setImageBitmap(myBitmap);
                }

            }
        }

        Handler handler = new Handler(Looper.getMainLooper());

        // UiTask(4) runs on the main looper 2000 ms after creation, whichever branch above was
        // taken.
        handler.postDelayed(new UiTask(4), 2000L);
    }


    public final BackCallback backCallback  = new BackCallback(this, true, 1);

    public boolean counted = false;

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (counted) {
            launchCount--;
        }
    }

}
