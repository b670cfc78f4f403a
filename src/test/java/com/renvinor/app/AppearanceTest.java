package com.renvinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import app.database.DatabaseHelper;
import app.tls.AppState;
import com.github.dhaval2404.imagepicker.ImagePickerActivity;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.helper.CompatUtils;
import com.renvinor.app.icons.Icons;
import stub.PosServer;
import utils.AppUtils;

/** The main screen's look: theme colour, app icon and profile picture. */
@RunWith(RobolectricTestRunner.class)
public class AppearanceTest {

    PosServer server;

    @Before
    public void startServer() throws Exception {
        server = Start.startServer();
    }

    @After
    public void stopServer() throws Exception {
        Start.stopServer(server);
    }

    /** Lays out a dialog's views, as the device does when it shows it. */
    static void layout(Dialog dialog) {
        View decor = dialog.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, 1080, decor.getMeasuredHeight());
    }

    @Test
    public void themeColourChosenRecoloursTheBarsAndIsSentToTheServer() throws Exception {
        MainActivity main = (MainActivity) SignInTest.signIn("ana", "ana123");
        MainScreenTest.click(main, R.id.menu_op_theme);
        AlertDialog picker = AppState.colorPicker.dialog;
        assertTrue(picker.isShowing());
        layout(picker);
        RecyclerView grid = AppState.colorPicker.recyclerView;
        grid.getChildAt(2).performClick();
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Start.runHost(Duration.ofSeconds(1));

        int green = Color.parseColor("#FF2E7D32");
        assertFalse(picker.isShowing());
        assertEquals(green, CompatUtils.getIntPref("themecolor", 0));
        assertEquals(green, ((ColorDrawable) main.findViewById(R.id.toolbar).getBackground()).getColor());
        assertEquals(green, main.getWindow().getStatusBarColor());
        assertEquals(AppUtils.withAlpha(green, 0.9f), main.bottomNavigationView.getBackgroundTintList().getDefaultColor());
        assertEquals("#FF2E7D32", server.prefs.get(11L).get("theme"));
        assertFalse(AppUtils.progressDialog != null && AppUtils.progressDialog.isShowing());
    }

    @Test
    public void appIconChosenAndConfirmedDownloadsTheAppWithThatIcon() throws Exception {
        MainActivity main = (MainActivity) SignInTest.signIn("ana", "ana123");
        for (int i = 0; i < 50 && DatabaseHelper.getAllIcons().size() < 2; i++) Start.runHost(Duration.ofMillis(100));
        assertEquals(2, DatabaseHelper.getAllIcons().size());
        // the icons are listed as the screen is built: a new screen lists those the sign-in brought
        Start.foreground.recreate();
        main = (MainActivity) Start.foreground.get();
        Start.runHost(Duration.ofSeconds(3)); // past the delayed focus of the sales screen that the recreate replaced

        MainScreenTest.click(main, R.id.menu_op_appicon);
        assertTrue(Icons.dialog.isShowing());
        layout(Icons.dialog);
        RecyclerView list = Icons.dialog.findViewById(R.id.recyclerView);
        assertEquals(2, list.getChildCount());
        View row = MainScreenTest.texts(list.getChildAt(0), new ArrayList<>()).contains("trebol") ? list.getChildAt(0) : list.getChildAt(1);
        row.findViewById(R.id.lyt_parent).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm_button).performClick();
        Intent install = null;
        for (int i = 0; i < 50 && install == null; i++) {
            Start.runHost(Duration.ofMillis(100));
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the stand-in's build names the icon it was asked for
        try (ZipFile apk = new ZipFile(new File(AppUtils.getStorageDir(), "vttl.apk"))) {
            String manifest = new String(apk.getInputStream(apk.getEntry("AndroidManifest.xml")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(manifest, manifest.endsWith(" trebol -->"));
        }
    }

    /** Opens the picture picker from the drawer and hands it what the gallery gives (null: the seller backs out). */
    static void pick(MainActivity main, File picked) throws Exception {
        MainScreenTest.click(main, R.id.menu_op_pic);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ImagePickerActivity.class.getName(), pick.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
        Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(picker).receiveResult(gallery, picked == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                picked == null ? null : new Intent().setData(Uri.fromFile(picked)));
        assertTrue(picker.isFinishing());
        shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Start.runHost(Duration.ofMillis(300));
    }

    /** The texts of the message the app shows last. */
    static List<String> message() {
        return MainScreenTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>());
    }

    @Test
    public void profilePicturePickedIsSavedAsJpegAndShownInTheAvatar() throws Exception {
        MainActivity main = (MainActivity) SignInTest.signIn("ana", "ana123");
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        File file = new File(main.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pick(main, file);

        byte[] saved = Files.readAllBytes(new File(AppHelper.getProfileImagePath()).toPath());
        assertEquals((byte) 0xFF, saved[0]);
        assertEquals((byte) 0xD8, saved[1]);
        // cropped to a square, as the picker was asked
        Bitmap shown = ((BitmapDrawable) main.avatarView.getDrawable()).getBitmap();
        assertEquals(200, shown.getWidth());
        assertEquals(200, shown.getHeight());
    }

    @Test
    public void profilePictureNotPickedOrUnreadableKeepsTheAvatarAndSaysWhy() throws Exception {
        MainActivity main = (MainActivity) SignInTest.signIn("ana", "ana123");
        Object before = main.avatarView.getDrawable();
        pick(main, null);
        assertTrue(message().contains("Task Cancelled"));

        // the gallery hands a picture that can't be read
        pick(main, new File(main.getCacheDir(), "gone.png"));
        assertTrue(message().toString(), message().toString().contains("gone.png"));
        assertFalse(new File(AppHelper.getProfileImagePath()).exists());
        assertSame(before, main.avatarView.getDrawable());
    }
}
