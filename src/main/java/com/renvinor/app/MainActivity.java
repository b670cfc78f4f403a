/*
 * MainActivity is the main screen. onCreate first checks that a configured session and a seller id
 * exist, and otherwise restarts into IntroActivity. It then builds the toolbar, drawers, the
 * bottom-sheet action grid and the bottom navigation. It also builds dialogs kept in static fields
 * of GameCodes and Icons, points SalesTotals at the drawer summary views, loads VentaFragment and
 * replaces the shared Bluetooth printer. onResume reconnects the socket and service, refreshes
 * totals and the printer state, and shows one unseen stored message. Menu actions are keyed by
 * drawable resource ids: populateMenuItems and setupBottomNavigation produce those ids, and
 * onMenuIconClicked dispatches on them. State is shared through static fields of AppHelper,
 * AppUtils and AppState.
 */
package com.renvinor.app;

import android.graphics.Color;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import com.google.zxing.integration.android.IntentResult;
import com.google.zxing.integration.android.IntentIntegrator;
import app.dialogs2.BackCallback;
import app.dialogs2.PostedTask;
import com.renvinor.app.util.UMap;
import app.ui.Views;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.ui.listeners.MultiTargetListener;
import app.adapter.BackgroundTask;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import app.balance.BalanceFragment;
import app.barcode.BarcodeWriter;
import handlers.DialogHandler;
import androidx.core.app.ActivityCompat;
import app.database.DatabaseHelper;
import divider.DividerItemDecoration;
import app.dialogs.DialogManager;
import app.dialogs.ViewTarget;
import app.main.MainDrawerListener;
import com.renvinor.app.sorteos.SorteosFragment;
import app.ticket.GameCodes;
import com.renvinor.app.icons.Icons;
import com.renvinor.app.icons.IconsAdapter;
import app.main.BottomItemListener;
import app.dialogs2.MainClickListener;
import app.dialogs2.DrawerToggleHelper;
import app.dialogs2.MainRefreshListener;
import app.dialogs2.MenuClickListener;
import app.dialogs2.ActionClickListener;
import app.dialogs2.MessageTask;
import app.dialogs2.NoOpShowListener;
import com.renvinor.app.messages.Message;
import app.network2.SocketClient;
import app.network2.ServiceManager;
import app.results.DrawFragment;
import app.printer.BluetoothPrinter;
import app.report.ReportFragment;
import androidx.core.content.ContextCompat;
import app.settings.SettingsFragment;
import app.ui.dialog.DismissListener;
import app.tickets.TicketDialogs;
import app.tickets.TicketSelector;
import app.tickets.TicketsFragment;
import app.braridor.BraridorFragment;
import app.tls.AppLogger;
import app.tls.AppState;
import app.ui.color.ColorAdapter;
import app.ui.color.ColorButtonListener;
import app.ui.color.ColorItem;
import app.ui.color.ColorPalette;
import app.ui.color.ColorPickerHelper;
import app.ui.menu.MenuAdapter;
import app.ui.menu.MenuEntry;
import utils.AppUtils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;
import com.renvinor.app.broadcast.Power;
import com.renvinor.app.helper.ApiResponse;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.helper.CompatUtils;
import com.renvinor.app.helper.ServerClock;
import com.renvinor.app.model.AppConfig;
import com.renvinor.app.model.Seller;
import com.renvinor.app.ventas.SalesTotals;
import com.renvinor.app.ventas.VentaAdapter;
import com.renvinor.app.ventas.VentaFragment;

import de.hdodenhof.circleimageview.CircleImageView;


import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends AppCompatActivity {

    /**
     * These constants hold string resource ids, not text. populateMenuItems resolves them through
     * AppHelper.getString each time it rebuilds the bottom-sheet list, so labels follow the
     * current locale.
     */
    private static final int COMBINAR = R.string.combinar;
    private static final int ANULAR = R.string.anular;
    private static final int SORTEOS = R.string.sorteos;
    private static final int REPORTES = R.string.reportes;
    private static final int NUMEROS = R.string.numeros;
    private static final int BALANCE = R.string.balance;
    private static final int PRINTER = R.string.printer;
    private static final int UPDATE = R.string.update;
    private static final int THEME = R.string.style;
    private static final int VALIDAR = R.string.validar;
    private static final int SETTINGS = R.string.settings;
    private static final int MACHINE = R.string.maquina;
    private static final int FAST_PLAY = R.string.fast_play;
    private static final int RECARGAS = R.string.recargas;
    private static final int NOTIFY = R.string.notify;

    /**
     * Set only on the early-exit path of onCreate. onDestroy then skips all cleanup, so the shared
     * socket in AppUtils is not closed by an instance that never finished starting.
     */
    public boolean restartRequested;
    /**
     * Assigned to this in onCreate. applyThemeColor reaches the window through it, so that method
     * needs onCreate to have run first.
     */
    public MainActivity activity;
    public Power powerReceiver;
    public Toolbar toolbar;
    public DrawerLayout drawerLayout;
    public ActionBar actionBar;
    public Menu menu;
    public LinearLayout menuLayoutA;
    public LinearLayout menuLayoutB;
    public ImageButton menuButton;
    public CircleImageView avatarView;
    public TextView nickText;
    public Handler mainHandler;
    /**
     * If set, it is removed from mainHandler in onDestroy. removeCallbacks only finds a runnable
     * on the handler it was posted to, so it must be posted on mainHandler.
     */
    public BackgroundTask menuRunnable;
    public Handler uiHandler;
    /**
     * Recreated in every onResume and removed from uiHandler in onPause and onDestroy, so the
     * removed instance is always the most recently created one.
     */
    public PostedTask refreshRunnable;
    public BottomSheetBehavior bottomSheetBehavior;
    public BottomSheetDialog bottomSheetDialog;
    public MenuAdapter menuAdapter;
    public View bottomSheetView;
    public NavigationView navigationView;
    public VentaFragment ventasFragment;
    public BottomNavigationView bottomNavigationView;
    public TextView printerNameText;
    public ImageView printerIcon;
    public SwitchCompat printerSwitch;
    /**
     * Registered with the back dispatcher in onCreate, with this activity as lifecycle owner, so
     * the dispatcher drops it when the activity is destroyed.
     */
    public final BackCallback backCallback = new BackCallback(this, true, 2);

    /**
     * Reflects the printer state in the drawer. The early return covers calls made before onCreate
     * has looked up the printer views. Only printerSwitch is checked, because the three views are
     * found together in onCreate. onResume passes "---" and false when no printer is connected.
     */
    public final void setPrinterStatus(String name, boolean connected) {
        AppLogger.log("switchPrinterIcon():" + connected + " name:" + name);
        if (printerSwitch == null) {
            return;
        }

        printerNameText.setText(name);

        // Connected sets the switch on with the normal printer icon; disconnected sets it off with
        // the disabled icon, so the switch and icon always change together.
        if (connected) {
            printerSwitch.setChecked(true);
            printerIcon.setImageResource(R.drawable.ico_printer);
        } else {
            printerSwitch.setChecked(false);
            printerIcon.setImageResource(R.drawable.ico_print_disabled);
        }
    }

    /**
     * The draw-system-bar-backgrounds flag must be set and translucent status cleared, or
     * setStatusBarColor has no visible effect. The bottom bar is tinted from the stored AppState
     * theme colour at 0.9 alpha, not from the argument. For example, pure red 0xFFFF0000 becomes
     * about 0xE5FF0000. ventasFragment is null until onCreate creates it, hence the check.
     */
    public final void applyThemeColor(int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(color);
        toolbar.setBackgroundColor(color);

        bottomNavigationView.setBackgroundTintList(ColorStateList.valueOf(
                AppUtils.withAlpha(AppState.getThemeColor(), 0.9f)
        ));

        VentaFragment fragment = ventasFragment;
        if (fragment != null) {
            fragment.updateColors();
        }
    }

    /**
     * Dispatch on request code. 232 with RESULT_OK (-1) retries the printer connection, 11000
     * handles an image pick, and 49374 is the request code used by IntentIntegrator for a barcode
     * scan. super.onActivityResult runs last for every code, including unhandled ones.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        String error = null;

        if (requestCode != 232) {
            if (requestCode == 11000) {
                if (resultCode == -1) {
                    // The picked Uri is turned into a file path via getPath, so this branch only
                    // works when the Uri path names a readable file on disk.
                    Uri imageUri = data.getData();
                    String imagePath = new File(imageUri.getPath()).getPath();
                    try {
                        Bitmap bitmap = AppUtils.loadBitmap(imagePath);
                        if (bitmap != null) {
                            // The picture is written to a ".tmp" sibling first. With a profile
                            // path of P, the bytes go to P.tmp and only replace P after a complete
                            // write, so a failed write never leaves P half-written.
                            File profileFile = new File(AppHelper.getProfileImagePath());
                            File tmpFile = new File(profileFile.getPath() + ".tmp");
                            FileOutputStream out = new FileOutputStream(tmpFile);
                            // JPEG at quality 99 replaces the profile image. Any failure while
                            // loading or writing is logged, and the avatar keeps its previous
                            // picture.
                            boolean written;
                            try {
                                written = bitmap.compress(Bitmap.CompressFormat.JPEG, 99, out);
                            } finally {
                                out.close();
                            }
                            // The rename happens only when compress reported success. If compress
                            // fails or the rename fails, the temporary file is deleted, loadAvatar
                            // is skipped and the old picture stays in place.
                            if (written && tmpFile.renameTo(profileFile)) {
                                loadAvatar();
                            } else {
                                tmpFile.delete();
                            }
                        }
                    } catch (Exception e) {
                        AppLogger.log("profile image: " + e);
                    }
                } else if (resultCode == 64) {
                    if (data != null) {
                        error = data.getStringExtra("extra.error");
                    }
                    AppLogger.showMessage(error == null ? "Unknown Error!" : error);
                } else {
                    String errorMessage = "Task Cancelled";
                    AppLogger.showMessage(errorMessage);
                }
            } else if (requestCode == 49374) {
                IntentResult scanResult = null;
                if (requestCode == 49374) {
                    if (resultCode == -1) {
                        String contents = data.getStringExtra("SCAN_RESULT");
                        String format = data.getStringExtra("SCAN_RESULT_FORMAT");
                        byte[] rawBytes = data.getByteArrayExtra("SCAN_RESULT_BYTES");
                        int intExtra = data.getIntExtra("SCAN_RESULT_ORIENTATION", Integer.MIN_VALUE);
                        Integer orientation = intExtra != Integer.MIN_VALUE ? Integer.valueOf(intExtra) : null;
                        String errorLevel = data.getStringExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL");
                        String imagePath = data.getStringExtra("SCAN_RESULT_IMAGE_PATH");
                        // parseActivityResult always returns a result for this request code. On
                        // cancel its contents are null, which sends control to the
                        // scanner_canceled message below.
                        scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                    } else {
                        scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                    }
                }
                String codigo = scanResult.getContents();
                AppLogger.log("codigo:" + codigo);
                if (codigo != null) {
                    // AppUtils.scanAction is set by whoever started the scan and selects what to
                    // do with the code. 102 sends APP_ANULAR, 101 sends APP_PAGAR through a plain
                    // map, 103 shows the code as a message, and 105 sends APP_VALIDAR. For any
                    // other value the code is only logged.
                    int scanAction = AppUtils.scanAction;
                    if (scanAction == 102) {
                        UMap k = new UMap("APP_ANULAR");
                        k.set("ticket", codigo);
                        k.sending();
                    } else if (scanAction == 101) {
                        HashMap map = new HashMap();
                        map.put("action", "APP_PAGAR");
                        map.put("ticket", codigo);
                        AppUtils.sendAction(map);
                    } else if (scanAction == 103) {
                        // Posted through runOnUiThread of AppHelper.currentActivity, so the
                        // message shows on that activity's UI thread.
                        AppHelper.currentActivity.runOnUiThread(new MessageTask(codigo, 0));
                    } else if (scanAction == 105) {
                        UMap k = new UMap("APP_VALIDAR");
                        k.set("ticket", codigo);
                        k.sending();
                    }
                } else {
                    String canceled = AppUtils.getString(R.string.scanner_canceled);
                    AppLogger.showMessage(canceled);
                }
            }
        } else if (resultCode == -1) {
            AppHelper.connectPrinter("bluetooth_enable_result");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AppLogger.log("MainActivity.onCreate()");
        super.onCreate(savedInstanceState);
        AppLogger.log(savedInstanceState == null
                ? "MainActivity.savedInstanceState NULL"
                : "MainActivity.savedInstanceState GOOD");

        // activity and AppHelper.currentActivity are assigned before the session check, because
        // initCore and the restart path already run with this activity current.
        activity = this;

        AppHelper.initCore(getApplicationContext());
        AppHelper.currentActivity = this;

        // A missing configuration or a seller id of zero or less means the session could not be
        // rebuilt, for example after the process was recreated. The flags clear the task so this
        // screen is not left under IntroActivity. finish and return happen before setContentView,
        // so no view field is ever set in this instance.
        if (!AppConfig.isConfigured() || Seller.INSTANCE.id <= 0) {
            AppLogger.log("MainActivity: sesion no reconstruida; reiniciando en IntroActivity");
            restartRequested = true;
            Intent intent = new Intent(this, IntroActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return;
        }

        // AppHelper.init runs only after the session check has passed.
        AppHelper.init(this);

        // If timeState is still null after init, initCore is called once more. If that also leaves
        // it null, an error is logged and the time-zone setup is skipped rather than failing.
        if (AppHelper.timeState == null) {
            AppHelper.initCore(AppHelper.appContext);
        }
        ServerClock timeManager = AppHelper.timeState;

        if (timeManager == null) {
            Log.e("VuxyCrash", "App.timeInit(): Time no inicializado");
        } else {
            String zona = DatabaseHelper.getMemoValue("_tz");
            // The time zone comes from the stored "_tz" memo value, with America/Santo_Domingo
            // when nothing is stored. resetTime runs after the id is set so it uses the chosen
            // zone.
            timeManager.timeZoneId = (zona == null) ? "America/Santo_Domingo" : zona;
            AppHelper.resetTime();
        }

        getOnBackPressedDispatcher().addCallback(this, backCallback);

        AppHelper.attach(this);

        Context ctx = getApplicationContext();
        // appContext is refreshed to the application context, never the activity, so static
        // holders do not keep this screen alive.
        AppHelper.appContext = (ctx == null) ? null : ctx.getApplicationContext();

        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The navigation icon is set first so that it exists to be tinted white just below.
        toolbar.setNavigationIcon(R.drawable.ico_menu);

        if (toolbar.getNavigationIcon() != null) {
            Drawable icon = toolbar.getNavigationIcon();
            int iconColor = ContextCompat.getColor(AppHelper.currentActivity, R.color.md_white_1000);
            icon.setColorFilter(AppState.getColorFilter(iconColor));
        }

        // Exceptions from the title-colour call and from setSupportActionBar are swallowed, so
        // onCreate always goes on to getSupportActionBar.
        try {
            toolbar.setTitleTextColor(ContextCompat.getColor(AppHelper.currentActivity, R.color.md_white_1000));
        } catch (Exception ignored) {
        }

        try {
            setSupportActionBar(toolbar);
        } catch (Exception ignored) {
        }
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.show();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        menuLayoutA = (LinearLayout) findViewById(R.id.llMenuA);
        menuLayoutB = (LinearLayout) findViewById(R.id.llMenuB);

        LinearLayout menuLayoutC = (LinearLayout) findViewById(R.id.llMenuC);

        menuButton = (ImageButton) findViewById(R.id.btn_menu_switch);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        menuLayoutA.setVisibility(View.VISIBLE);

        avatarView = (CircleImageView) navigationView.findViewById(R.id.avatar);
        // MainClickListener dispatches on its integer selector. The avatar uses 1, the menu switch
        // button 8 and the printer switch 0.
        avatarView.setOnClickListener(new MainClickListener(this, 1));

        // In demo mode the end drawer is closed, locked closed, hidden and given width 0, so it
        // takes no space and cannot be swiped open. The menu switch button and the avatar are
        // hidden too. configureMenuVisibility hides further options later.
        if (AppConfig.isDemo()) {
            View menuViewC = (NavigationView) findViewById(R.id.nav_menu_c);
            DrawerLayout navigationDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);

            if (navigationDrawer.isDrawerOpen(Gravity.END)) {
                navigationDrawer.closeDrawer(Gravity.END);
            }

            navigationDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
            menuViewC.setVisibility(View.GONE);

            ViewGroup.LayoutParams params_c = menuViewC.getLayoutParams();
            // The width is only zeroed when the params are DrawerLayout's own type; other params
            // are left unchanged.
            if (params_c instanceof DrawerLayout.LayoutParams) {
                ((DrawerLayout.LayoutParams) params_c).width = 0;
                menuViewC.setLayoutParams(params_c);
            }

            menuButton.setVisibility(View.GONE);
            avatarView.setVisibility(View.GONE);
        }

        menuButton.setColorFilter(AppState.getThemeColor());

        // The indicator is synchronised by hand. Its offset is 1 when the start drawer is open and
        // 0 when closed, and the content-description string is picked the same way. A warning is
        // logged at most once, because flagged is set after the first warning. Finally the arrow
        // drawable is installed as the up indicator.
        DrawerToggleHelper toggle = new DrawerToggleHelper(this, drawerLayout, toolbar);

        drawerLayout.addDrawerListener(toggle);
        DrawerLayout toggleDrawer = toggle.drawerLayout;
        toggle.setIndicatorOffset(toggleDrawer.isDrawerOpen(Gravity.START) ? 1.0F : 0.0F);
        int i = toggleDrawer.isDrawerOpen(Gravity.START) ? toggle.closeStringRes : toggle.openStringRes;
        boolean warned = toggle.flagged;
        ActionBarDrawerToggle.Delegate delegate = toggle.toggleDelegate;

        if (!warned && !delegate.isNavigationVisible()) {
            Log.w("ActionBarDrawerToggle",
                    "DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
            toggle.flagged = true;
        }

        delegate.setActionBarUpIndicator(toggle.arrowDrawable, i);

        // A second drawer listener is added beside the toggle, so both receive every drawer event.
        drawerLayout.addDrawerListener(new MainDrawerListener(this));

        nickText = (TextView) navigationView.findViewById(R.id.nick);
        menu = navigationView.getMenu();
        navigationView.getHeaderView(0);

        // The menu switch button uses MainClickListener selector 8.
        menuButton.setOnClickListener(new MainClickListener(this, 8));

        // Ticket operations
        View menuOption = findViewById(R.id.menu_op_copiar);
        // Each Views.bindClick call receives the view returned by the previous call plus the next
        // id, and its result is passed on. The view left at the end of the chain gets the listener
        // set directly below.
        menuOption = Views.bindClick(this, 19, menuOption, R.id.menu_op_anular);
        menuOption = Views.bindClick(this, 26, menuOption, R.id.menu_op_validar);
        menuOption = Views.bindClick(this, 27, menuOption, R.id.menu_op_pagar);
        menuOption = Views.bindClick(this, 28, menuOption, R.id.menu_op_combinar);
        menuOption = Views.bindClick(this, 29, menuOption, R.id.menu_op_maquina);
        menuOption.setOnClickListener(new MenuClickListener(this, 0));

        findViewById(R.id.menu_op_flash).setOnClickListener(new MenuClickListener(this, 1));
        // The ActionClickListener selectors 0 to 4 separate the tickets, numbers, reports, balance
        // and draws options. Selectors 13 and 14 serve the combination dialog buttons further
        // down.
        findViewById(R.id.menu_op_sorteos).setOnClickListener(new ActionClickListener(4));
        findViewById(R.id.menu_op_tickets).setOnClickListener(new ActionClickListener(0));
        findViewById(R.id.menu_op_numeros).setOnClickListener(new ActionClickListener(1));
        findViewById(R.id.menu_op_reportes).setOnClickListener(new ActionClickListener(2));
        // Here the view returned by bindClick for the balance id receives ActionClickListener
        // selector 3.
        Views.bindClick(this, 2, findViewById(R.id.menu_op_recargas), R.id.menu_op_balance)
                .setOnClickListener(new ActionClickListener(3));

        // Remaining drawer options
        View drawerOption = findViewById(R.id.menu_op_notify);
        // Same chaining as above. The view returned for the clock layout id, last in the chain,
        // gets the accent background instead of a further binding.
        drawerOption = Views.bindClick(this, 3, drawerOption, R.id.menu_op_loterias);
        drawerOption = Views.bindClick(this, 4, drawerOption, R.id.menu_op_pagosp);
        drawerOption = Views.bindClick(this, 5, drawerOption, R.id.menu_op_printer);
        drawerOption = Views.bindClick(this, 6, drawerOption, R.id.menu_op_printer2);
        drawerOption = Views.bindClick(this, 7, drawerOption, R.id.menu_op_update);
        drawerOption = Views.bindClick(this, 9, drawerOption, R.id.menu_op_update2);
        drawerOption = Views.bindClick(this, 10, drawerOption, R.id.menu_op_theme);
        drawerOption = Views.bindClick(this, 11, drawerOption, R.id.menu_op_info);
        drawerOption = Views.bindClick(this, 12, drawerOption, R.id.menu_op_sugerencias);
        drawerOption = Views.bindClick(this, 13, drawerOption, R.id.menu_op_pass);
        drawerOption = Views.bindClick(this, 14, drawerOption, R.id.menu_op_setting);
        drawerOption = Views.bindClick(this, 15, drawerOption, R.id.menu_op_settinga);
        drawerOption = Views.bindClick(this, 16, drawerOption, R.id.menu_op_pic);
        drawerOption = Views.bindClick(this, 17, drawerOption, R.id.menu_op_appicon);
        drawerOption = Views.bindClick(this, 18, drawerOption, R.id.menu_op_ping);
        drawerOption = Views.bindClick(this, 20, drawerOption, R.id.menu_op_reconnect);
        drawerOption = Views.bindClick(this, 21, drawerOption, R.id.menu_op_exit);
        drawerOption = Views.bindClick(this, 22, drawerOption, R.id.menu_op_exit2);
        drawerOption = Views.bindClick(this, 23, drawerOption, R.id.menu_op_restart);
        drawerOption = Views.bindClick(this, 24, drawerOption, R.id.menu_op_restart2);
        drawerOption = Views.bindClick(this, 25, drawerOption, R.id.lyt_clock);
        drawerOption.setBackgroundColor(AppState.getAccentColor());

        // Menu and summary icons
        ImageView menuIcon = (ImageView) findViewById(R.id.menu_ic_balance);
        // Views.tint is chained like bindClick. The view returned for the last id in the chain is
        // tinted directly with the theme colour.
        menuIcon = (ImageView) Views.tint(menuIcon, this, R.id.menu_ic_copiar);
        menuIcon = (ImageView) Views.tint(menuIcon, this, R.id.menu_ic_anular);
        menuIcon = (ImageView) Views.tint(menuIcon, this, R.id.menu_ic_validar);
        menuIcon = (ImageView) Views.tint(menuIcon, this, R.id.menu_ic_pagar);
        menuIcon = (ImageView) Views.tint(menuIcon, this, R.id.menu_ic_combinar);
        menuIcon = (ImageView) Views.tint(menuIcon, this, R.id.menu_ic_plantilla);
        menuIcon = (ImageView) Views.tint(menuIcon, this, R.id.menu_ic_recargas);
        menuIcon = (ImageView) Views.tint(menuIcon, this, R.id.menu_ic_maquina);
        menuIcon = (ImageView) Views.tint(menuIcon, this, R.id.menu_ic_flash);
        menuIcon = (ImageView) Views.tint(menuIcon, this, R.id.menu_ic_sorteos);
        menuIcon = (ImageView) Views.tint(menuIcon, this, R.id.menu_ic_tickets);
        menuIcon = (ImageView) Views.tint(menuIcon, this, R.id.menu_ic_numeros);
        menuIcon = (ImageView) Views.tint(menuIcon, this, R.id.menu_ic_reportes);
        menuIcon = (ImageView) Views.tint(menuIcon, this, R.id.menu_ic_notify);
        menuIcon = (ImageView) Views.tint(menuIcon, this, R.id.menu_ic_printer);
        menuIcon = (ImageView) Views.tint(menuIcon, this, R.id.menu_ic_update);
        menuIcon = (ImageView) Views.tint(menuIcon, this, R.id.menu_ic_theme);
        menuIcon = (ImageView) Views.tint(menuIcon, this, R.id.menu_ic_pic);
        menuIcon = (ImageView) Views.tint(menuIcon, this, R.id.menu_ic_pass);
        menuIcon = (ImageView) Views.tint(menuIcon, this, R.id.menu_ic_sugerencias);
        menuIcon = (ImageView) Views.tint(menuIcon, this, R.id.menu_icon_appicon);
        menuIcon = (ImageView) Views.tint(menuIcon, this, R.id.menu_ic_info);
        menuIcon = (ImageView) Views.tint(menuIcon, this, R.id.menu_ic_setting);
        menuIcon = (ImageView) Views.tint(menuIcon, this, R.id.menu_ic_settinga);
        menuIcon = (ImageView) Views.tint(menuIcon, this, R.id.menu_ic_terminal);
        menuIcon = (ImageView) Views.tint(menuIcon, this, R.id.menu_ic_exit);
        menuIcon = (ImageView) Views.tint(menuIcon, this, R.id.menu_ic_exit2);
        menuIcon = (ImageView) Views.tint(menuIcon, this, R.id.menu_ic_restart);
        menuIcon = (ImageView) Views.tint(menuIcon, this, R.id.menu_ic_restart2);
        menuIcon = (ImageView) Views.tint(menuIcon, this, R.id.img_clock);
        menuIcon = (ImageView) Views.tint(menuIcon, this, R.id.resumen_ico_ventas);
        menuIcon = (ImageView) Views.tint(menuIcon, this, R.id.resumen_ico_premios);
        menuIcon = (ImageView) Views.tint(menuIcon, this, R.id.resumen_ico_comision);
        menuIcon = (ImageView) Views.tint(menuIcon, this, R.id.resumen_ico_pendiente);
        menuIcon = (ImageView) Views.tint(menuIcon, this, R.id.menu_ic_loterias);
        menuIcon = (ImageView) Views.tint(menuIcon, this, R.id.menu_ic_pagos);
        menuIcon = (ImageView) Views.tint(menuIcon, this, R.id.menu_ic_ping);
        menuIcon = (ImageView) Views.tint(menuIcon, this, R.id.menu_ic_reconnect);
        menuIcon.setColorFilter(AppState.getThemeColor());

        // This behavior controls the sheet embedded in the layout. The separate bottomSheetDialog
        // built below holds the action grid, and onMenuIconClicked uses both.
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet_menu));
        // Runs only after all menu option views exist, since it looks them up by id.
        configureMenuVisibility();

        // The receiver hears power connect and disconnect plus battery changes.
        // ACTION_BATTERY_CHANGED is sticky, so the current battery state is delivered as soon as
        // the receiver is registered. onDestroy unregisters it.
        powerReceiver = new Power();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(powerReceiver, filter);

        bottomSheetView = getLayoutInflater().inflate(R.layout.bottom_sheet, null);
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(bottomSheetView);
        bottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // DismissListener and NoOpShowListener are attached so the dialog's dismiss reaches this
        // activity; the show listener carries no behaviour of this class.
        bottomSheetDialog.setOnDismissListener(new DismissListener(2, this));
        bottomSheetDialog.setOnShowListener(new NoOpShowListener());

        RecyclerView recyclerView = (RecyclerView) bottomSheetView.findViewById(R.id.recyclerView);

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // The column count is the screen width divided by the dp_120 dimension, both in pixels,
        // rounded. A 1080 px-wide screen with the dimension at 360 px gives 3 columns, and 1200 px
        // gives round(3.33) = 3.
        int columns = Math.round(outMetrics.widthPixels / getResources().getDimension(R.dimen.dp_120));

        GridLayoutManager gridLayout = new GridLayoutManager(this, columns);
        recyclerView.setLayoutManager(gridLayout);
        recyclerView.setHasFixedSize(true);
        menuAdapter = new MenuAdapter();
        recyclerView.setAdapter(menuAdapter);
        // The listener is set after the adapter exists; populateMenuItems then fills the list.
        menuAdapter.listener = new MainRefreshListener(this);

        populateMenuItems();

        bottomSheetView.findViewById(R.id.lyt_wd_close).setOnClickListener(new MenuClickListener(this, 2));
        printerIcon = (ImageView) findViewById(R.id.menu_ic_print);
        printerNameText = (TextView) findViewById(R.id.txv_printer_device);
        printerSwitch = (SwitchCompat) findViewById(R.id.menu_switch_printer);
        // The printer views are looked up only here, which is why setPrinterStatus and onResume
        // check them for null.
        printerSwitch.setOnClickListener(new MainClickListener(this, 0));

        bottomNavigationView = (BottomNavigationView) findViewById(R.id.navigation);
        // Needs bottomNavigationView found first, since it clears and refills its menu.
        setupBottomNavigation();

        loadAvatar();
        String nick = Seller.getSellerName();
        // A nick longer than 15 characters is cut to its first 10 plus "..". A 16-character nick
        // shows as 12 characters, while nicks of 11 to 15 characters show whole. getSellerName
        // gives "" rather than null.
        String nickFormatted = (nick.length() > 15) ? nick.substring(0, 10) + ".." : nick;
        nickText.setText(nickFormatted);

        // DialogManager.initDialogs runs here and again further down, after the combination and
        // icon dialogs have been built.
        DialogManager.initDialogs(this);

        // The window feature must be requested before setContentView, or the window throws.
        GameCodes.progressDialog = new Dialog(this);
        GameCodes.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        GameCodes.progressDialog.setContentView(R.layout.dialog_combinaciones);
        GameCodes.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        GameCodes.progressDialog.setCancelable(true);

        GameCodes.progressDialog.findViewById(R.id.fab_cancel).setOnClickListener(new ActionClickListener(13));
        GameCodes.progressDialog.findViewById(R.id.fab_done).setOnClickListener(new ActionClickListener(14));

        // The combination dialog, its list and its adapter live in static GameCodes fields so
        // other classes can reach them. They are rebuilt on each onCreate with this activity as
        // their context.
        ArrayList salesData = GameCodes.getAllGames();
        GameCodes.salesScreen = new VentaAdapter(salesData);
        GameCodes.recyclerView = (RecyclerView) GameCodes.progressDialog.findViewById(R.id.recyclerView);
        GameCodes.recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        GameCodes.recyclerView.addItemDecoration(new DividerItemDecoration(this));
        GameCodes.recyclerView.setAdapter(GameCodes.salesScreen);
        // The sales adapter uses DialogHandler selector 18 and the icons adapter selector 17.
        GameCodes.salesScreen.listener = new DialogHandler(18);

        View drawerContent = drawerLayout;
        // SalesTotals writes into these static views when refreshTotals runs, at the end of
        // onCreate and in every onResume, so they must be bound before that first call.
        SalesTotals.totalText = (TextView) drawerContent.findViewById(R.id.txv_resumen_ventas);
        SalesTotals.countText = (TextView) drawerContent.findViewById(R.id.txv_resumen_premios);
        SalesTotals.salesText = (TextView) drawerContent.findViewById(R.id.txv_resumen_comision);
        SalesTotals.paidText = (TextView) drawerContent.findViewById(R.id.txv_resumen_resultado);
        SalesTotals.pendingText = (TextView) drawerContent.findViewById(R.id.txv_resumen_pendiente);
        LinearLayout res_comision = (LinearLayout) drawerContent.findViewById(R.id.lyt_resumen_comision);

        Icons.dialog = new Dialog(this);
        Icons.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Icons.dialog.setContentView(R.layout.dialog_iconos);
        Icons.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Icons.dialog.setCancelable(true);

        ArrayList icons_input = DatabaseHelper.getAllIcons();
        // The icon list is copied into a new ArrayList, so the adapter holds its own list rather
        // than the one returned by the database helper.
        ArrayList icons = new ArrayList<>(icons_input);

        Icons.adapter = new IconsAdapter(icons);
        Icons.adapter.listener = new DialogHandler(17);

        RecyclerView rac = (RecyclerView) Icons.dialog.findViewById(R.id.recyclerView);
        // Four spans with orientation 1, which is StaggeredGridLayoutManager.VERTICAL.
        rac.setLayoutManager(new StaggeredGridLayoutManager(4, 1));
        rac.setHasFixedSize(true);
        rac.setAdapter(Icons.adapter);

        DialogManager.initDialogs(this);

        // Both handlers run on the main looper. Each runnable must be posted on the handler that
        // later removes it, because removeCallbacks only finds callbacks posted through that
        // handler.
        mainHandler = new Handler(Looper.getMainLooper());
        uiHandler = new Handler(Looper.getMainLooper());
        ventasFragment = new VentaFragment();
        FragmentManager fragManager = getSupportFragmentManager();
        FragmentTransaction fragTransaction = fragManager.beginTransaction();
        // commit is asynchronous, so the fragment's views are created after onCreate returns, even
        // though ventasFragment is already set.
        fragTransaction.replace(R.id.content_frame, ventasFragment, null);
        fragTransaction.commit();

        SalesTotals.refreshTotals();

        // The installed version is sent with an APP_UPDATE_CHECK message over AppUtils.
        UMap msg = new UMap("APP_UPDATE_CHECK");
        msg.set("app_version", AppHelper.getAppVersion());
        AppUtils.sendMessage(msg.data);

        // Applied only now, once the toolbar, the bottom navigation and ventasFragment all exist.
        applyThemeColor(AppState.getThemeColor());

        // Replace any previous printer instance with a fresh one
        BluetoothPrinter oldPrinter = AppHelper.bluetoothManager;
        // A previous printer instance is stopped and cleared first, so the new instance built
        // below for this activity is the only one in use.
        if (oldPrinter != null) {
            oldPrinter.stop();
            AppHelper.bluetoothManager = null;
        }
        // The flags are reset under printerLock so another thread reading them sees them change
        // together. A fresh instance starts with no attempts counted and neither connecting nor
        // failed.
        synchronized (AppHelper.printerLock) {
            AppHelper.printerConnecting = false;
            AppHelper.printerFailed = false;
            AppHelper.printerAttempt = 0;
        }
        // The new printer takes this activity as its context, which checkBluetoothPermissions
        // later reads back as printer.activity.
        AppHelper.bluetoothManager = new BluetoothPrinter(this, new BarcodeWriter(27));
    }

    @Override
    public final void onDestroy() {
        AppLogger.log("MainActivity.onDestroy()");
        // An instance that restarted into IntroActivity never set up handlers, the receiver or the
        // socket, so it only calls super.
        if (restartRequested) {
            super.onDestroy();
            return;
        }
        // Pending runnables are removed first, so none runs against a destroyed activity.
        if (mainHandler != null && menuRunnable != null) {
            mainHandler.removeCallbacks(menuRunnable);
        }
        if (uiHandler != null && refreshRunnable != null) {
            uiHandler.removeCallbacks(refreshRunnable);
        }
        if (powerReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered; that case is swallowed so destruction continues.
            try {
                unregisterReceiver(powerReceiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
        SocketClient socket = AppUtils.socketClient;
        // The shared socket is closed and its field nulled, so the next onResume builds a fresh
        // one through connectSocket.
        if (socket != null) {
            socket.close();
            AppUtils.socketClient = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Stops the refresh task while the screen is not visible; onResume creates and runs a new
        // one.
        if (uiHandler != null && refreshRunnable != null) {
            uiHandler.removeCallbacks(refreshRunnable);
        }
    }

    @Override
    public final void onResume() {
        AppLogger.log("MainActivity.onResume()");
        super.onResume();
        // Asegurar conexion base
        ServiceManager.ensureServiceRunning(getApplicationContext());

        SocketClient socket = AppUtils.socketClient;
        if (socket == null) {
            AppUtils.connectSocket();
        } else if (!socket.connected) {
            socket.connect();
        }

        if (ServiceManager.bound && !ServiceManager.connected) {
            AppLogger.log("App Resume: Socket OFF -> Reconectando...");
            ServiceManager.requestReconnect();
        } else if (ServiceManager.connected) {
            UMap pingMsg = new UMap("APP_PING");
            ServiceManager.sendEvent(pingMsg.toJson());
        }

        SalesTotals.refreshTotals();

        // run() is called directly, so the first refresh happens synchronously inside onResume.
        refreshRunnable = new PostedTask(15, this);
        refreshRunnable.run();

        // The active listener is replaced on every resume with one bound to this activity.
        AppUtils.activeListener = new MultiTargetListener(17, this);

        // Reconectar impresora si tiene una almacenada
        if (AppHelper.hasPrinter()) {
            AppHelper.connectPrinter("onResume");
        }
        if (printerSwitch != null && printerNameText != null && printerIcon != null) {
            BluetoothPrinter printer = AppHelper.bluetoothManager;
            if (printer == null || !printer.isConnected()) {
                this.setPrinterStatus("---", false);
            } else {
                this.setPrinterStatus(AppHelper.bluetoothManager.getDeviceName(), true);
            }
        }

        //Mensajes
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        Message popupData = null;

        Cursor cursor = db.rawQuery(
                "SELECT * FROM messages WHERE visto=0 ORDER BY _id LIMIT 1",
                null
        );

        // The cursor is closed whether or not a row was found.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                popupData = new Message();

                popupData._id =
                        cursor.getInt(0);

                popupData.visto =
                        cursor.getInt(
                                cursor.getColumnIndexOrThrow("visto")
                        );

                popupData.message =
                        cursor.getString(
                                cursor.getColumnIndexOrThrow("message")
                        );
            }
            cursor.close();
        }

        // The popup is posted on the main looper 100 ms later, while visto() is called
        // immediately, before the popup runs.
        if (popupData != null) {
            new Handler(Looper.getMainLooper())
                    .postDelayed(new PostedTask(14, popupData), 100L);

            // Marcar como leído
            popupData.visto();
        }
    }

    /**
     * Demo mode hides a fixed set of options and returns early, so seller and config flags are not
     * consulted and balance and exit keep their layout visibility. Otherwise each option follows a
     * flag where only the value 1 shows it. These conditions match those in populateMenuItems, so
     * both need changing together.
     */
    public final void configureMenuVisibility() {
        if (AppConfig.isDemo()) {
            findViewById(R.id.menu_op_combinar).setVisibility(View.GONE);
            findViewById(R.id.menu_op_flash).setVisibility(View.GONE);
            findViewById(R.id.menu_op_validar).setVisibility(View.GONE);
            findViewById(R.id.menu_op_recargas).setVisibility(View.GONE);
            findViewById(R.id.menu_op_loterias).setVisibility(View.GONE);
            findViewById(R.id.menu_op_pagosp).setVisibility(View.GONE);
            findViewById(R.id.menu_op_notify).setVisibility(View.GONE);
            findViewById(R.id.menu_op_restart).setVisibility(View.GONE);
            findViewById(R.id.menu_op_restart2).setVisibility(View.GONE);
            findViewById(R.id.menu_op_maquina).setVisibility(View.GONE);
            findViewById(R.id.menu_op_settinga).setVisibility(View.GONE);
            return;
        }

        if (Seller.isShuffleActive()) {
            findViewById(R.id.menu_op_combinar).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.menu_op_combinar).setVisibility(View.GONE);
        }

        if (Seller.isBalancingEnabled()) {
            findViewById(R.id.menu_op_balance).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.menu_op_balance).setVisibility(View.GONE);
        }

        boolean puedeRecargas = Seller.INSTANCE.recharges == 1;
        if (puedeRecargas) {
            findViewById(R.id.menu_op_recargas).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.menu_op_recargas).setVisibility(View.GONE);
        }

        boolean permitirFast = AppConfig.instance.quickApp == 1;
        if (permitirFast) {
            findViewById(R.id.menu_op_flash).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.menu_op_flash).setVisibility(View.GONE);
        }

        boolean usePhysicalGame = AppConfig.instance.machineApp == 1;
        if (usePhysicalGame) {
            findViewById(R.id.menu_op_maquina).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.menu_op_maquina).setVisibility(View.GONE);
        }

        boolean usePayments = AppConfig.instance.usePayments == 1;
        View payView = findViewById(R.id.menu_op_pagosp);
        if (usePayments) {
            payView.setVisibility(View.VISIBLE);
        } else {
            payView.setVisibility(View.GONE);
        }

        // Outside demo mode the exit and restart options are always made visible.
        findViewById(R.id.menu_op_exit).setVisibility(View.VISIBLE);
        findViewById(R.id.menu_op_exit2).setVisibility(View.VISIBLE);
        findViewById(R.id.menu_op_restart).setVisibility(View.VISIBLE);
        findViewById(R.id.menu_op_restart2).setVisibility(View.VISIBLE);
    }

    public final void closeDrawer() {
        // closeDrawers closes every drawer, but it is only called when the start drawer is open.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
        }
    }

    /**
     * The bar is shown only when the SETTING_MENU_BOTTOM preference is true (true by default) and
     * the config is production. The menu is then cleared and rebuilt. Each item's id is its icon
     * resource id, the same keys that onMenuIconClicked dispatches on.
     */
    public final void setupBottomNavigation() {
        AppUtils.setBottomMenuVisible(
                bottomNavigationView,
                CompatUtils.getBooleanPref("SETTING_MENU_BOTTOM", true)
                        && AppConfig.isProduction()
        );

        Menu bottomMenu = bottomNavigationView.getMenu();
        bottomMenu.clear();

        ArrayList fixedMenu = AppUtils.getBottomMenuItems();

        for (int i = 0; i < fixedMenu.size(); i++) {
            ViewTarget item = (ViewTarget) fixedMenu.get(i);
            bottomMenu.add(Menu.NONE, item.icon, 0, item.title)
                    .setIcon(item.icon);
        }

        // The last fixed item is treated as the balance item, so getBottomMenuItems must return at
        // least one entry, or get(-1) throws.
        ViewTarget saldoItem = (ViewTarget) fixedMenu.get(fixedMenu.size() - 1);

        // Posting to the main looper runs the task after the current message, that is, after
        // onCreate finishes.
        new Handler(Looper.getMainLooper()).post(
                new BackgroundTask(this, 5, saldoItem)
        );

        bottomNavigationView.setOnItemSelectedListener(new BottomItemListener(this, 0, saldoItem));
    }

    /**
     * Dispatches on the drawable id of the chosen entry; an unknown id does nothing. The printer
     * entry opens the device list directly, without the permission and enable checks in
     * checkBluetoothPermissions.
     */
    public final void onMenuIconClicked(int resourceId) {
        if (resourceId == R.drawable.ico_combine) {
            TicketSelector.startSelection();
        } else if (resourceId == R.drawable.ico_copy) {
            AppUtils.copyTicket();
        } else if (resourceId == R.drawable.ico_payments) {
            AppUtils.openPayments();
        } else if (resourceId == R.drawable.ico_task_alt) {
            AppUtils.validateTicket();
        } else if (resourceId == R.drawable.ico_ticket) {
            TicketsFragment ticketViewer = new TicketsFragment();
            ticketViewer.show(AppHelper.currentActivity.getSupportFragmentManager(), ticketViewer.getTag());
        } else if (resourceId == R.drawable.ico_delete) {
            AppUtils.cancelTicket();
        } else if (resourceId == R.drawable.ico_flash_auto) {
            TicketDialogs.showPlayModes();
        } else if (resourceId == R.drawable.ico_machine) {
            AppUtils.openMachine();
        } else if (resourceId == R.drawable.ico_clock) {
            SorteosFragment.open();
        } else if (resourceId == R.drawable.ico_edit_calendar) {
            ReportFragment.open();
        } else if (resourceId == R.drawable.ico_format_list_numbered) {
            DrawFragment.open();
        } else if (resourceId == R.drawable.ico_equalizer) {
            BalanceFragment.openBalance();
        } else if (resourceId == R.drawable.ico_settings) {
            SettingsFragment.show(ventasFragment);
        } else if (resourceId == R.drawable.ico_printer) {
            AppHelper.bluetoothManager.showDevices();
        } else if (resourceId == R.drawable.ico_palette) {
            showColorPicker();
        } else if (resourceId == R.drawable.ico_download) {
            AppLogger.downloadUpdate();
        } else if (resourceId == R.drawable.ico_rocket_launch) {
            AppState.launchApp();
        } else if (resourceId == R.drawable.ico_notifications_active) {
            DialogManager.showNotifyOptions();
        } else if (resourceId == R.drawable.ico_widgets) {
            BottomSheetBehavior behavior = bottomSheetBehavior;
            // State 3 is STATE_EXPANDED and 4 is STATE_COLLAPSED. An expanded embedded sheet is
            // collapsed; otherwise the dialog is shown and its entries are rebuilt so they follow
            // the current flags.
            if (behavior.getState() == 3) {
                behavior.setState(4);
            } else {
                bottomSheetDialog.show();
                populateMenuItems();
            }
        } else if (resourceId == R.drawable.ico_hearing) {
            BraridorFragment braridorFragment = new BraridorFragment();
            // The braridor fragment gets a MainRefreshListener bound to this activity as its back
            // handler before it is shown.
            braridorFragment.backHandler = new MainRefreshListener(this);
            braridorFragment.show(getSupportFragmentManager(), braridorFragment.getTag());
        }
    }

    /**
     * Entries keep a fixed order, with optional ones added by flags. With shuffle off, quickApp 1,
     * machineApp 0, balancing on, recharges 0 and no braridor, the list is Anular, Fast play,
     * Sorteos, Reportes, Numeros, Balance, Settings, Printer, Theme, Update, Validar and Notify:
     * 12 entries. Demo mode is not checked here.
     */
    public final void populateMenuItems() {
        ArrayList<MenuEntry> availableActions = new ArrayList<>();

        if (Seller.isShuffleActive()) {
            availableActions.add(new MenuEntry(AppHelper.getString(COMBINAR), R.drawable.ico_combine));
        }

        availableActions.add(new MenuEntry(AppHelper.getString(ANULAR), R.drawable.ico_delete));

        if (AppConfig.instance.quickApp == 1) {
            availableActions.add(new MenuEntry(AppHelper.getString(FAST_PLAY), R.drawable.ico_flash_auto));
        }

        if (AppConfig.instance.machineApp == 1) {
            availableActions.add(new MenuEntry(AppHelper.getString(MACHINE), R.drawable.ico_machine));
        }

        availableActions.add(new MenuEntry(AppHelper.getString(SORTEOS), R.drawable.ico_clock));
        availableActions.add(new MenuEntry(AppHelper.getString(REPORTES), R.drawable.ico_edit_calendar));
        availableActions.add(new MenuEntry(AppHelper.getString(NUMEROS), R.drawable.ico_format_list_numbered));

        if (Seller.isBalancingEnabled())
            availableActions.add(new MenuEntry(AppHelper.getString(BALANCE), R.drawable.ico_equalizer));

        availableActions.add(new MenuEntry(AppHelper.getString(SETTINGS), R.drawable.ico_settings));
        availableActions.add(new MenuEntry(AppHelper.getString(PRINTER), R.drawable.ico_printer));
        availableActions.add(new MenuEntry(AppHelper.getString(THEME), R.drawable.ico_palette));
        availableActions.add(new MenuEntry(AppHelper.getString(UPDATE), R.drawable.ico_download));
        availableActions.add(new MenuEntry(AppHelper.getString(VALIDAR), R.drawable.ico_task_alt));
        availableActions.add(new MenuEntry(AppHelper.getString(NOTIFY), R.drawable.ico_notifications_active));

        if (Seller.INSTANCE.recharges == 1)
            availableActions.add(new MenuEntry(AppHelper.getString(RECARGAS), R.drawable.ico_rocket_launch));

        // The entry's label is the "name" value read from the configured braridor service.
        if (AppConfig.hasBraridor())
            availableActions.add(new MenuEntry(AppConfig.hasBraridor() ? new ApiResponse(AppConfig.instance.braridorJson).getString("name") : "", R.drawable.ico_hearing));

        // The whole list is replaced, so notifyDataSetChanged redraws every cell.
        menuAdapter.items = availableActions;
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * The avatar comes from the saved profile file when one exists. Otherwise it uses the drawable
     * named in the "avatar" preference, falling back to photo_user when that preference is missing
     * or getIdentifier returns 0. If decoding returns null, setImageBitmap(null) leaves the avatar
     * empty. The border always takes the theme colour.
     */
    public final void loadAvatar() {
        CircleImageView avatarView = this.avatarView;
        AppCompatActivity activity = AppHelper.currentActivity;
        File avatarFile = new File(AppHelper.getProfileImagePath());

        Bitmap original;
        if (avatarFile.exists()) {
            original = BitmapFactory.decodeFile(avatarFile.getAbsolutePath());
        } else {
            String savedAvatar = CompatUtils.getStringPref("avatar", null);
            int imageResource = 0;

            if (savedAvatar != null) {
                imageResource = AppHelper.currentActivity.getResources().getIdentifier(
                        savedAvatar, "drawable", AppHelper.currentActivity.getPackageName());
            }

            if (imageResource == 0) {
                imageResource = AppHelper.currentActivity.getResources().getIdentifier(
                        "photo_user", "drawable", AppHelper.currentActivity.getPackageName());
            }

            original = BitmapFactory.decodeResource(AppHelper.currentActivity.getResources(), imageResource);
        }

        avatarView.setImageBitmap(original);
        avatarView.setBorderColor(AppState.getThemeColor());
    }

    /**
     * From API 31 the runtime permissions are BLUETOOTH_SCAN and BLUETOOTH_CONNECT; earlier levels
     * use BLUETOOTH and BLUETOOTH_ADMIN. A check result of 0 is PERMISSION_GRANTED. Only the first
     * missing permission is requested, with code 1001, and the method returns, so the user must
     * start it again after granting. Requests go through the printer's activity.
     */
    public final void checkBluetoothPermissions() {
        boolean hasPermission = true;
        BluetoothPrinter printer = AppHelper.bluetoothManager;
        Activity printerActivity = printer.activity;

        if (Build.VERSION.SDK_INT >= 31) {
            if (ActivityCompat.checkSelfPermission(printerActivity, "android.permission.BLUETOOTH_SCAN") != 0) {
                ActivityCompat.requestPermissions(printerActivity, new String[]{"android.permission.BLUETOOTH_SCAN"}, 1001);
                hasPermission = false;
            } else if (ActivityCompat.checkSelfPermission(printerActivity, "android.permission.BLUETOOTH_CONNECT") != 0) {
                ActivityCompat.requestPermissions(printerActivity, new String[]{"android.permission.BLUETOOTH_CONNECT"}, 1001);
                hasPermission = false;
            }
        } else if (ActivityCompat.checkSelfPermission(printerActivity, "android.permission.BLUETOOTH") != 0) {
            ActivityCompat.requestPermissions(printerActivity, new String[]{"android.permission.BLUETOOTH"}, 1001);
            hasPermission = false;
        } else if (ActivityCompat.checkSelfPermission(printerActivity, "android.permission.BLUETOOTH_ADMIN") != 0) {
            ActivityCompat.requestPermissions(printerActivity, new String[]{"android.permission.BLUETOOTH_ADMIN"}, 1001);
            hasPermission = false;
        }

        if (!hasPermission) {
            AppLogger.log("BTooth.sin permiso()");
            return;
        }

        // With permission granted, a disabled adapter shows a message and asks to enable
        // Bluetooth. An enabled one closes the drawer and opens the device list.
        if (!AppHelper.bluetoothManager.adapter.isEnabled()) {
            AppLogger.log("!BTooth.isBTEnabled()");
            AppLogger.showMessage(AppHelper.getString(R.string.printer_bluetooth_disabled));
            AppHelper.bluetoothManager.requestEnable();
        } else {
            closeDrawer();
            AppHelper.bluetoothManager.showDevices();
        }
    }


    /**
     * The palette is filled from the default_colors array, one ColorItem per entry; getColor(i, 0)
     * yields 0 for an entry that is not a colour. The TypedArray is recycled after use. The picker
     * is stored in AppState.colorPicker so other code can reach it while the dialog is open.
     */
    public final void showColorPicker() {
        MainRefreshListener itemListener = new MainRefreshListener(this);
        ColorPalette palette = new ColorPalette(this);
        ArrayList colors = palette.colors;
        Context paletteContext = palette.context;
        if (paletteContext != null) {
            TypedArray array = paletteContext.getResources().obtainTypedArray(R.array.default_colors);
            for (int i = 0; i < array.length(); i++) {
                colors.add(new ColorItem(array.getColor(i, 0)));
            }
            array.recycle();
        }
        MultiTargetListener colorListener = new MultiTargetListener(19, itemListener);
        Context pickerContext = palette.context;
        ColorPickerHelper colorPicker = new ColorPickerHelper(pickerContext, 5, -1, 1, colors, colorListener);
        AppState.colorPicker = colorPicker;
        colorPicker.adapter = new ColorAdapter(colors, pickerContext, 1, colorPicker);
        // Five grid columns, matching the 5 passed to ColorPickerHelper.
        GridLayoutManager manager = new GridLayoutManager(pickerContext, 5);
        RecyclerView pickerList = colorPicker.recyclerView;
        pickerList.setLayoutManager(manager);
        pickerList.setAdapter(colorPicker.adapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(pickerContext).setView(colorPicker.contentView);
        // The positive button uses ColorButtonListener selector 1 and the negative button selector
        // 0, both tied to this picker.
        ColorButtonListener positiveListener = new ColorButtonListener(1, colorPicker);
        AlertDialog.Builder positiveBuilder = builder.setPositiveButton(colorPicker.positiveText, positiveListener);
        ColorButtonListener negativeListener = new ColorButtonListener(0, colorPicker);
        (colorPicker.dialog = positiveBuilder.setNegativeButton(colorPicker.negativeText, negativeListener)
                .setTitle(colorPicker.title).setCancelable(true).create()).show();
        // AlertDialog buttons only exist after show(), so getButton is called after the dialog is
        // shown.
        colorPicker.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        colorPicker.dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        AppLogger.log("onNewIntent");
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newest intent. Only extras whose "from" value is
        // "message" produce a popup; any other "from" value is ignored.
        setIntent(intent);
        BaseBundle data = intent.getExtras();
        if (data != null && data.containsKey("from")) {
            String from = data.getString("from");
            String message = data.getString("message");
            if ("message".equals(from)) {
                AppLogger.showMessage(message);
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home item finishes this activity; super still runs for every item.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for code 101 are kept here and not passed to super. Every other code, including
        // the 1001 used by checkBluetoothPermissions, goes to super.
        if (requestCode == 101) {
            if (grantResults.length > 0) {
                int result = grantResults[0];
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
