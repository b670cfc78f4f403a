package com.renvinor.app;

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

import androidx.fragment.app.e0_2;

import com.renvinor.app.helper.AppHelper;

import com.renvinor.app.model.AppConfig;

import java.io.File;

import app.tls.AppLogger;

import app.adapter.ClipboardHelper;

import boot.BootTasks;

import content.ColorResolver;

import app.dialogs2.UiTask;

public class IntroActivity extends ClipboardHelper {

    public static int launchCount = 0;

    public ImageView logoView = null;
    public TextView titleView = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // launchCount is static, so it is shared by every instance in the process. A second
        // creation resets it and finishes at once. The sequence goes 1 (shown), 2 (finished, back
        // to 0), 1 (shown again).
        launchCount++;
        if (launchCount > 1) {
            launchCount = 0;
            finish();
            return;
        }

        setContentView(R.layout.activity_intro);
        l().a(this, backCallback);

        AppHelper.printerAddress = "intro";
        AppHelper.init(this);

        BootTasks.runStartup();

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ColorResolver.getColor(this, R.color.white));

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


    public final e0_2 backCallback  = new e0_2(this, true, 1);

}
