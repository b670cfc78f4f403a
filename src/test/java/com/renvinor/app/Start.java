package com.renvinor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.Messenger;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.Set;
import java.util.Map;

import app.database.DatabaseHelper;
import app.network2.ServiceManager;
import stub.PosServer;

/**
 * The start command (README): Robolectric is the host. With the server stand-in running on loopback and the app's
 * server setting (the {@code server_ip} memo) pointed at it, it creates the Application, starts the launcher
 * activity of the manifest, runs the main looper, and starts each activity and service the app asks for, printing
 * what every screen that comes up shows. It does the host's part and no more.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Time the main looper runs after each screen comes up (the splash waits 2 s). */
    static final Duration SCREEN_TIME = Duration.ofSeconds(3);

    @Test
    public void run() throws Exception {
        PosServer server = startServer();
        Activity screen = launch(6);
        server.stop();
        System.out.println("[start] last screen: " + (screen == null ? "none" : screen.getClass().getName()));
    }

    /**
     * Tests of one class share a JVM, and the app keeps its runtime objects in static fields: as a new process
     * would, each start drops the objects of the previous run (contexts, preferences, views, dialogs, fragments,
     * binders, the database helper) and the service binding state.
     */
    static void resetApp() throws Exception {
        Path src = Paths.get("src/main/java");
        List<Path> sources;
        try (Stream<Path> walk = Files.walk(src)) {
            sources = walk.filter(f -> f.toString().endsWith(".java")).collect(Collectors.toList());
        }
        for (Path p : sources) {
            Class<?> c;
            try {
                c = Class.forName(src.relativize(p).toString().replace('/', '.').replaceAll("\\.java$", ""), false, Start.class.getClassLoader());
            } catch (Throwable notBuilt) {
                continue;
            }
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) || Modifier.isFinal(m)) continue;
                f.setAccessible(true);
                if (f.getType() == boolean.class) {
                    if (c == ServiceManager.class) f.setBoolean(null, false);
                    continue;
                }
                if (f.getType().isPrimitive()) continue;
                Object v = f.get(null);
                if (v instanceof Context || v instanceof SharedPreferences || v instanceof Messenger || v instanceof IBinder || v instanceof ServiceConnection
                        || v instanceof View || v instanceof Dialog || v instanceof Fragment || v instanceof SQLiteOpenHelper) {
                    f.set(null, null);
                }
            }
        }
    }

    /** Starts the server stand-in on loopback, from its data file with the given replacements (pairs: text, new text); the app's state stays. */
    static PosServer standIn(String... edits) throws Exception {
        String json = Files.readString(Paths.get("stubs/server/data.json"));
        for (int i = 0; i < edits.length; i += 2) json = json.replace(edits[i], edits[i + 1]);
        PosServer server = new PosServer(json);
        server.start(12000, 12002, 12001, 443);
        return server;
    }

    /** Starts the server stand-in (see standIn) and points the app's server setting at it. */
    static PosServer startServer(String... edits) throws Exception {
        PosServer server = standIn(edits);
        // the setting goes into this run's database, not one a previous test of the class left behind
        resetApp();
        DatabaseHelper.instance = new DatabaseHelper(RuntimeEnvironment.getApplication());
        DatabaseHelper.saveMemoValue("server_ip", "127.0.0.1");
        return server;
    }

    /** Ends the test's process (its network service neither pings nor reconnects into the next test), then the server stand-in. */
    static void stopServer(PosServer server) throws Exception {
        NetServiceTest.endProcess();
        if (server != null) server.stop();
    }

    /** Starts the launcher activity and follows the activities it starts, at most {@code screens}. */
    static Activity launch(int screens) throws Exception {
        resetApp();
        foreground = null;
        services.clear();
        announced.clear();
        Application app = RuntimeEnvironment.getApplication();
        // a bound service gets its binder from the service itself, as Android would hand it over
        for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            ComponentName name = new ComponentName(app, info.name);
            Service service = service(name);
            if (service != null) shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(new Intent().setComponent(name)));
        }
        return follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), screens);
    }

    static ActivityController<? extends Activity> foreground;

    /** Runs the host while the app moves on: starts the activities it asks for, at most {@code screens}. */
    static Activity follow(int screens) throws Exception {
        runHost(SCREEN_TIME);
        return follow(nextActivity(RuntimeEnvironment.getApplication()), screens);
    }

    static Activity follow(Intent intent, int screens) throws Exception {
        for (int i = 0; i < screens && intent != null; i++) {
            if (foreground != null) {
                foreground.pause().stop();
                if (foreground.get().isFinishing()) foreground.destroy();
            }
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            foreground = Robolectric.buildActivity(cls, intent).setup();
            runHost(SCREEN_TIME);
            print(foreground.get());
            intent = nextActivity(RuntimeEnvironment.getApplication());
        }
        return foreground == null ? null : foreground.get();
    }

    /** The next activity of this app that the app started; other intents (the system's screens) are only printed. */
    static Intent nextActivity(Application app) {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && app.getPackageName().equals(i.getComponent().getPackageName())) return i;
            System.out.println("[start] asks the system for " + i);
        }
        return null;
    }

    /** Runs the main looper for {@code time}, starting each service the app asks for. */
    static void runHost(Duration time) throws InterruptedException {
        for (long ms = 0; ms < time.toMillis(); ms += 100) {
            Thread.sleep(20); // the app's socket threads and the server run in real time
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // the device is online: each network callback the app registers hears of the network, as on Android
            ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
            for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
                if (announced.add(callback)) callback.onAvailable(cm.getActiveNetwork());
            }
            Intent service;
            while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                // Robolectric also lists each bindService call here: a bind is no start command
                if (service.getAction() == null && service.getExtras() == null) continue;
                Service running = service(service.getComponent());
                if (running != null) running.onStartCommand(service, 0, 1);
            }
        }
    }

    static final Map<ComponentName, Service> services = new HashMap<>();
    static final Set<ConnectivityManager.NetworkCallback> announced = new HashSet<>();

    /** The running instance of a service of the app, created on first use; null if the class isn't there. */
    static Service service(ComponentName name) {
        return services.computeIfAbsent(name, n -> {
            try {
                Class<? extends Service> cls = Class.forName(n.getClassName()).asSubclass(Service.class);
                return Robolectric.buildService(cls, new Intent().setComponent(n)).create().get();
            } catch (ClassNotFoundException e) {
                System.out.println("[start] no service " + n.getClassName());
                return null;
            }
        });
    }

    static void print(Activity activity) {
        System.out.println("[start] screen " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        print(activity.getWindow().getDecorView(), "  ");
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            System.out.println(indent + "[field] " + edit.getText() + (edit.getHint() == null ? "" : " (" + edit.getHint() + ")"));
        } else if (view instanceof Button) {
            System.out.println(indent + "[button] " + ((Button) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ImageButton && view.getContentDescription() != null) {
            System.out.println(indent + "[button] " + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }
}
