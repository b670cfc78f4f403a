package com.renvinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.helper.CompatUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import app.dialogs.DialogManager;
import app.dialogs.ViewTarget;
import app.settings.SettingsFragment;
import app.tls.AppState;
import stub.PosServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    PosServer server;
    MainActivity main;
    View screen;

    @Before
    public void openSettings() throws Exception {
        // this test's preferences, not the ones a previous test of the class left in CompatUtils
        CompatUtils.prefs = null;
        server = Start.startServer();
        main = (MainActivity) SignInTest.signIn("ana", "ana123");
        main.findViewById(R.id.menu_op_setting).performClick();
        Start.runHost(Duration.ofMillis(500));
        screen = settings().getView();
    }

    @After
    public void stopServer() throws Exception {
        Start.stopServer(server);
    }

    SettingsFragment settings() {
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingsFragment) return (SettingsFragment) f;
        }
        return null;
    }

    void reopen() throws Exception {
        settings().dismiss();
        Start.runHost(Duration.ofMillis(300));
        main.findViewById(R.id.menu_op_setting).performClick();
        Start.runHost(Duration.ofMillis(500));
        screen = settings().getView();
    }

    /** Taps a field of the screen and picks entry {@code which} of the list it opens. */
    AlertDialog choose(int field, int which) throws Exception {
        screen.findViewById(field).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, which, which);
        Start.runHost(Duration.ofMillis(500));
        return dialog;
    }

    @Test
    public void languageIsSavedAndTheLocaleApplied() throws Exception {
        AlertDialog dialog = choose(R.id.lyt_idioma, 2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.runHost(Duration.ofMillis(300));
        assertEquals("fr", CompatUtils.getStringPref("SETTING_LANGUAGE", null));
        assertEquals("fr", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Francés", ((TextView) screen.findViewById(R.id.tv_idioma)).getText().toString());
        reopen();
        assertEquals("Français", ((TextView) screen.findViewById(R.id.tv_idioma)).getText().toString());
        screen.findViewById(R.id.lyt_idioma).performClick();
        assertEquals("Choisir la langue", ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }

    @Test
    public void printerRowOpensThePrinterListAndShowsTheResultWhenItCloses() throws Exception {
        screen.findViewById(R.id.lyt_printer).performClick();
        Dialog list = AppHelper.bluetoothManager.dialog;
        assertTrue(list.isShowing());
        list.dismiss();
        Start.runHost(Duration.ofMillis(300));
        assertEquals("-----", ((TextView) screen.findViewById(R.id.txv_printer_device)).getText().toString());
    }

    @Test
    public void paperWidthAndCharsetReachThePrinter() throws Exception {
        assertEquals("58mm", AppHelper.getPrinterType());
        screen.findViewById(R.id.radio_80).performClick();
        assertEquals("80mm", AppHelper.getPrinterType());
        choose(R.id.edt_charset, 1);
        assertEquals("ASCII", AppState.getPrinterSettings());
        assertEquals("ASCII", ((EditText) screen.findViewById(R.id.edt_charset)).getText().toString());
    }

    @Test
    public void keyboardAndLotteryStylesTakeEffectAndGoToTheServer() throws Exception {
        Object before = main.ventasFragment.keyboardView;
        choose(R.id.edt_keyboard_style, 5);
        assertEquals(5, AppState.getKeyboardStyle());
        assertTrue(before != main.ventasFragment.keyboardView);
        choose(R.id.edt_keyboard_sort, 1);
        choose(R.id.edt_keyboard_align, 1);
        assertEquals("Alinear a la derecha", ((EditText) screen.findViewById(R.id.edt_keyboard_align)).getText().toString());
        // dark keypad, descending and on the right: its first row starts 7 8 9
        assertEquals(55, main.ventasFragment.keyboardView.getKeyboard().keys.get(0).codes[0]);

        choose(R.id.edt_loterias, 0);
        main.findViewById(R.id.add_loteria).performClick();
        assertFalse(DialogManager.loteriasDialog.isShowing());
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(ListView.CHOICE_MODE_MULTIPLE, picker.getListView().getChoiceMode());

        Start.runHost(Duration.ofSeconds(1));
        Map<String, Object> pref = server.prefs.get(11L);
        assertEquals(5L, pref.get("keyboard"));
        assertEquals(1L, pref.get("keyboard_sort"));
        assertEquals(1L, pref.get("keyboard_align"));
        assertEquals(0L, pref.get("loteria_style"));
    }

    @Test
    public void whatsAppTypeIsStoredForTheShareStep() throws Exception {
        screen.findViewById(R.id.radio_ws_pdf).performClick();
        assertEquals(2, CompatUtils.getIntPref("SETTING_WHATSAPP_TYPE", 1));
        screen.findViewById(R.id.radio_ws_ask).performClick();
        assertEquals(0, CompatUtils.getIntPref("SETTING_WHATSAPP_TYPE", 1));
    }

    @Test
    public void signInSwitchesShapeTheNextLoginScreen() throws Exception {
        screen.findViewById(R.id.login_save_user).performClick();
        screen.findViewById(R.id.login_save_pass).performClick();
        screen.findViewById(R.id.login_dactilar).performClick();
        Activity login = Start.launch(3);
        assertEquals("", ((EditText) login.findViewById(R.id.edtLogin)).getText().toString());
        assertEquals("ana123", ((EditText) login.findViewById(R.id.edtPassword)).getText().toString());
        assertEquals(View.GONE, login.findViewById(R.id.imgBiometric).getVisibility());
    }

    @Test
    public void automaticSignInOpensTheSalesScreenByItself() throws Exception {
        screen.findViewById(R.id.login_save_pass).performClick();
        screen.findViewById(R.id.login_auto).performClick();
        assertEquals(MainActivity.class, Start.launch(4).getClass());
    }

    @Test
    public void unisocOptionShowsOnUnisocDevicesOnly() throws Exception {
        assertEquals(View.GONE, screen.findViewById(R.id.lyt_unisoc).getVisibility());
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "UNISOC");
        reopen();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lyt_unisoc).getVisibility());
        screen.findViewById(R.id.unisoc_generic).performClick();
        assertTrue(CompatUtils.getBooleanPref("SETTING_UNISOC_GENERIC", false));
    }

    @Test
    public void bottomMenuEditorSavesTheChipsAndRebuildsTheBar() throws Exception {
        ChipGroup chips = screen.findViewById(R.id.menu_bottom_chips);
        assertEquals(5, chips.getChildCount());
        screen.findViewById(R.id.img_menu_bottom_edit).performClick();
        assertFalse(DialogManager.optionsDialog.isShowing());

        ((Chip) chips.getChildAt(1)).performCloseIconClick();
        screen.findViewById(R.id.img_menu_bottom_edit).performClick();
        Start.runHost(Duration.ofMillis(300));
        RecyclerView list = DialogManager.optionsDialog.findViewById(R.id.recyclerView);
        int pos = 0;
        while (!"sorteos".equals(((ViewTarget) DialogManager.optionsAdapter.items.get(pos)).key)) pos++;
        list.scrollToPosition(pos);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        list.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.lyt_parent).performClick();
        Start.runHost(Duration.ofMillis(300));
        assertEquals("sorteos", chips.getChildAt(4).getTag());

        SwitchCompat onOff = screen.findViewById(R.id.swich_menu_bottom);
        onOff.performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.menu_bottom_lyt_content).getVisibility());
        onOff.performClick();
        screen.findViewById(R.id.fab_done).performClick();
        Start.runHost(Duration.ofMillis(300));
        assertEquals("tickets,pagar,reportes,menu,sorteos", CompatUtils.getStringPref("SETTING_MENU_BOTTOM_ITEMS", null));
        Menu bar = main.bottomNavigationView.getMenu();
        assertEquals(View.VISIBLE, main.bottomNavigationView.getVisibility());
        assertEquals(R.drawable.ico_clock, bar.getItem(bar.size() - 1).getItemId());
    }

    @Test
    public void clockAndVersionRowsShowServerTimeAndAppVersion() throws Exception {
        // the server's zone (UTC-4) and not the device's; the host's clock runs ahead of real time by minutes
        SimpleDateFormat hour = new SimpleDateFormat("HH", Locale.US);
        hour.setTimeZone(TimeZone.getTimeZone("America/Santo_Domingo"));
        TextView clock = screen.findViewById(R.id.tv_hora);
        String first = clock.getText().toString();
        Start.runHost(Duration.ofMillis(1500));
        String shown = clock.getText().toString();
        assertTrue(shown, shown.matches("\\d\\d:\\d\\d:\\d\\d") && !shown.equals(first));
        long now = System.currentTimeMillis();
        String h = shown.substring(0, 2);
        assertTrue(shown, h.equals(hour.format(new Date(now))) || h.equals(hour.format(new Date(now + 900_000))));
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionName = "3.4.5";
        reopen();
        assertEquals("3.4.5", ((TextView) screen.findViewById(R.id.tv_appversion)).getText().toString());
    }
}
