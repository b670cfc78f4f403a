package app.network2;

import androidx.core.content.ContextCompat;
import com.renvinor.app.util.UMap;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;


import com.draronor.util.StringUtil;

import com.renvinor.app.IntroActivity;
import com.renvinor.app.MainActivity;
import com.renvinor.app.R;
import com.renvinor.app.helper.ApiResponse;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.helper.NotificationHelper;
import com.renvinor.app.model.AppConfig;
import com.renvinor.app.server.NetService;

import app.adapter.BackgroundTask;
import app.database.DatabaseHelper;
import app.braridor.BraridorItem;
import app.tls.AppLogger;
import utils.AppUtils;

import androidx.core.app.NotificationCompat;

import com.renvinor.app.messages.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Handlers use the main looper. handleMessage runs on the thread started by connect().
 */
public final class NetClient {
    public final Handler pingHandler;
    public final Handler handler;
    public PrintWriter writer;
    public BufferedReader reader;
    public Socket socket;
    public boolean connected = false;
    public boolean reconnecting = false;
    public boolean pingEnabled = false;
    public int pingDelay = 300000;
    public final String host;
    public final int port;

    public NetServiceTask listener;

    public NetClient(int port, String host) {
        this.host = host;
        this.port = port;
        this.pingHandler = new Handler(Looper.getMainLooper());
        new Handler(Looper.getMainLooper());
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * connected is cleared first so send() stops at once. Close errors are ignored. listener must
     * be set before this runs, because stopAction() is always called.
     */
    public final void disconnect() {
        this.connected = false;
        try {
            Socket socket = this.socket;
            if (socket != null) {
                socket.close();
            }
            BufferedReader bufferedReader = this.reader;
            if (bufferedReader != null) {
                bufferedReader.close();
            }
            PrintWriter printWriter = this.writer;
            if (printWriter != null) {
                printWriter.flush();
                this.writer.close();
            }
        } catch (IOException unused) {
        }
        this.listener.stopAction();
    }

    /**
     * Does nothing while connected. connected becomes true only when the server's OPEN arrives,
     * not when the socket connects.
     */
    public final void connect() {
        this.reconnecting = false;
        if (this.connected) {
            return;
        }
        new Thread(new ConnectTask(this, 0)).start();
    }

    public final void handleMessage(String str) {
        String versionName;
        ApiResponse apiResponse = new ApiResponse(str);
        String action = apiResponse.getAction();
        // The OPEN handshake marks the client connected, stores the server time base and replies
        // with APP_CONNECT describing the device.
        if ("OPEN".equals(action)) {
            this.connected = true;
            NetServiceTask netServiceTask = this.listener;
            AppUtils.putLong("APP_SYNC_TIME", SystemClock.elapsedRealtime());
            // server_time arrives in seconds and is stored in ms next to the local
            // elapsedRealtime, e.g. 12 becomes 12000.
            AppUtils.putLong("APP_BASE_TIME", apiResponse.getLong("server_time") * 1000L);
            UMap request = new UMap("APP_CONNECT");
            NetService netService = netServiceTask.service;
            Context context = netService.appContext;
            String string = Settings.Secure.getString(context.getContentResolver(), "android_id");
            // A missing android_id, or that one fixed value, is replaced by a random UUID kept in
            // device_prefs, so the id stays the same across launches.
            if (string == null || "9774d56d682e549c".equals(string)) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("device_prefs", 0);
                String storedUuid = sharedPreferences.getString("key_uuid", null);
                if (storedUuid == null) {
                    storedUuid = UUID.randomUUID().toString();
                    sharedPreferences.edit().putString("key_uuid", storedUuid).apply();
                }
                string = storedUuid;
            }
            request.set("universal_id", string);
            request.set("dev_id", AppUtils.getDeviceId());
            request.set("dev_version", Build.VERSION.RELEASE);
            request.set("marca", Build.MANUFACTURER);
            request.set("modelo", Build.MODEL);
            try {
                // If the package lookup fails, the "app" field is sent as null.
                versionName = netService.getPackageManager().getPackageInfo(netService.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException unused) {
                versionName = null;
            }
            request.set("app", versionName);
            request.set("app_icon", netService.getString(R.string.app_icon));
            request.set("app_name", netService.getString(R.string.app_name));
            AppLogger.info("getNetType()");
            request.set("net_type", "?");
            request.set("conn_type", netService.networkMonitor.networkType);
            // These ids come from the "_eid" and "_vid" strings that a successful APP_LOGIN stores
            // below.
            request.set("empresa_id", AppUtils.getPrefId("_eid"));
            request.set("vendedor_id", AppUtils.getPrefId("_vid"));
            // Sent through the service's socketClient, not through this client's send().
            netService.socketClient.send(request.toJson());
        } else if ("APP_CONNECT".equals(action)) {
            this.listener.runAction();
        }
        // Every message is parsed again here, OPEN and APP_CONNECT included. Anything not matched
        // below goes to service.sendMessage(str, 5).
        NetServiceTask serviceTask = this.listener;
        AppLogger.debug("NetService.onMessage():".concat(str));
        ApiResponse response = new ApiResponse(str);
        String responseAction = response.getAction();
        // Both ids are stored as strings, e.g. id 7 becomes "7".
        if ("APP_LOGIN".equals(responseAction) && response.success) {
            ApiResponse data = response.getObject("data");
            int empresaId = data.getInt("id");
            int vendedorId = data.getObject("vendedor").getInt("id");
            AppUtils.putString("_eid", String.valueOf(empresaId));
            AppUtils.putString("_vid", String.valueOf(vendedorId));
            AppUtils.putString("_tz", data.getString("timezone"));
        }
        boolean equals = "APP_TOUCH".equals(responseAction);
        NetService service = serviceTask.service;
        if (equals) {
            NetService.requestSync(service);
        } else if ("APP_MESSAGE".equals(responseAction)) {
            Context applicationContext = service.getApplicationContext();
            AppLogger.debug("Notify.message()");
            String message = response.getString("message");
            Message messageData = new Message();
            messageData.message = message;
            messageData.save();
            Uri soundUri = Uri.parse("android.resource://" + applicationContext.getPackageName() + "/2131820590");
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(5).setContentType(1).build();
            NotificationManager notificationManager = (NotificationManager) applicationContext.getSystemService("notification");
            // Channel setup happens only on API 26 and up, and runs again for every message.
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationHelper.placeholder();
                NotificationChannel channel = NotificationHelper.createMessageChannel(applicationContext.getString(R.string.panel_notify_message));
                NotificationHelper.setAppDescription(channel);
                NotificationHelper.enableChannelLights(channel);
                NotificationHelper.setRedLight(channel);
                // Wait 0 ms, vibrate 1000, pause 500, vibrate 1000.
                channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                NotificationHelper.enableChannelVibration(channel);
                channel.setSound(soundUri, audioAttributes);
                notificationManager.createNotificationChannel(channel);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(applicationContext, "CHANNEL_MESSAGE");
            builder.setAutoCancel(true);
            builder.setDefaults(-1);
            builder.setWhen(System.currentTimeMillis());
            builder.setSmallIcon(R.drawable.app_icon);
            builder.setPriority(2);
            builder.setContentTitle(applicationContext.getString(R.string.panel_notify_message));
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText(message);
            builder.setStyle(style);
            builder.setAutoCancel(true);
            int appImportance = AppHelper.getAppImportance(applicationContext);
            AppLogger.info("where:" + appImportance);
            // When getAppImportance returns 0, the tap starts IntroActivity as a launcher entry.
            // Otherwise it opens MainActivity.
            if (appImportance == 0) {
                Intent intent = new Intent(applicationContext, IntroActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.LAUNCHER");
                builder.setContentIntent(PendingIntent.getActivity(applicationContext, 0, intent, PendingIntent.FLAG_IMMUTABLE));
            } else {
                Intent intent = new Intent(applicationContext, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                builder.setContentIntent(PendingIntent.getActivity(applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
            // A random id from -1000 to -1 keeps messages from usually replacing each other, and
            // never replaces a draw's positive id. Two messages can still get the same id.
            notificationManager.notify(-1 - new Random().nextInt(1000), builder.build());
        } else if ("PANEL_NOTIFY_SORTEO".equals(responseAction)) {
            Context applicationContext2 = service.getApplicationContext();
            String loteriaNombre = response.getString("loteria_nombre");
            String loteriaIcon = response.getString("loteria_icon");
            String tickets = response.getString("tickets");
            String premios = response.getString("premios");
            String first = response.getString("p");
            String second = response.getString("s");
            String third = response.getString("t");
            File file;
            Bitmap bitmap;
            // A large icon is used only when a name is given and the file exists in the icon
            // directory.
            if (!StringUtil.isEmpty(loteriaIcon) && (file = new File(AppUtils.getIconDir(), loteriaIcon)).exists()) {
                bitmap = AppUtils.loadBitmap(file);
            } else {
                bitmap = null;
            }
            // Non-null p, s and t are joined with spaces. Example: p="12", s="34", t=null gives
            // "Name: 12 34 " with a trailing space.
            StringBuilder sb = new StringBuilder();
            if (first != null) {
                sb.append(first);
                sb.append(" ");
            }
            if (second != null) {
                sb.append(second);
                sb.append(" ");
            }
            if (third != null) {
                sb.append(third);
            }
            String title = loteriaNombre + ": " + sb.toString();
            Uri soundUri2 = Uri.parse("android.resource://" + applicationContext2.getPackageName() + "/2131820591");
            AudioAttributes audioAttributes2 = new AudioAttributes.Builder().setUsage(5).setContentType(1).build();
            // The static manager and the channel are set up only once per process. Later results
            // reuse that channel's settings.
            if (AppLogger.notificationManager == null) {
                AppLogger.notificationManager = (NotificationManager) applicationContext2.getSystemService("notification");
                if (Build.VERSION.SDK_INT >= 26) {
                    NotificationChannel channel = NotificationHelper.createDrawChannel();
                    NotificationHelper.enableChannelLights(channel);
                    NotificationHelper.setRedLight(channel);
                    channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                    NotificationHelper.enableChannelVibration(channel);
                    channel.setSound(soundUri2, audioAttributes2);
                    AppLogger.notificationManager.createNotificationChannel(channel);
                }
            }
            // A fresh id for each result makes notifications stack instead of replacing one
            // another.
            AppLogger.notificationCounter++;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(applicationContext2, "CHANNEL_SORTEO_COLOCADO");
            builder.setAutoCancel(false);
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            String premiosLine = applicationContext2.getString(R.string.premios) + ": " + AppConfig.getCurrencySymbol() + " " + premios;
            if (premiosLine != null) {
                inboxStyle.addLine(premiosLine);
            }
            String ticketsLine = applicationContext2.getString(R.string.tickets_ganadores) + ": " + tickets;
            if (ticketsLine != null) {
                inboxStyle.addLine(ticketsLine);
            }
            inboxStyle.setBigContentTitle(title);
            builder.setStyle(inboxStyle);
            builder.setDefaults(-1);
            builder.setWhen(System.currentTimeMillis());
            builder.setSmallIcon(R.drawable.app_icon);
            builder.setPriority(2);
            builder.setContentTitle(title);
            builder.setContentText(applicationContext2.getString(R.string.premios) + ": " + AppConfig.getCurrencySymbol() + " " + premios);
            builder.setColor(ContextCompat.getColor(applicationContext2, R.color.custom_primary));
            if (bitmap != null) {
                if (Build.VERSION.SDK_INT < 27) {
                    Resources resources = builder.mContext.getResources();
                    int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_width);
                    int dimensionPixelSize2 = resources.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_height);
                    if (bitmap.getWidth() > dimensionPixelSize || bitmap.getHeight() > dimensionPixelSize2) {
                        // Below API 27 the icon is shrunk to fit the largest allowed size, keeping
                        // its aspect ratio. Max(1, …) avoids dividing by zero. Example: 400x200
                        // with a 64x64 limit gives scale 0.16 and a 64x32 icon.
                        double min = Math.min((double) dimensionPixelSize / Math.max(1, bitmap.getWidth()), (double) dimensionPixelSize2 / Math.max(1, bitmap.getHeight()));
                        bitmap = Bitmap.createScaledBitmap(bitmap, (int) Math.ceil(bitmap.getWidth() * min), (int) Math.ceil(bitmap.getHeight() * min), true);
                    }
                }
                builder.setLargeIcon(bitmap);
            }
            if (AppHelper.getAppImportance(applicationContext2) == 0) {
                Intent intent = new Intent(applicationContext2, IntroActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.LAUNCHER");
                builder.setContentIntent(PendingIntent.getActivity(applicationContext2, 0, intent, PendingIntent.FLAG_IMMUTABLE));
            } else {
                Intent intent = new Intent(applicationContext2, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                builder.setContentIntent(PendingIntent.getActivity(applicationContext2, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
            AppLogger.notificationManager.notify(AppLogger.notificationCounter, builder.build());
        } else if ("APP_NUMEROLOGIA".equals(responseAction)) {
            // The table is replaced as a whole: all rows are deleted, then the items are inserted.
            // There is no transaction, so an exception part way leaves only the rows inserted so
            // far.
            ApiResponse numerologia = new ApiResponse(response.getRawString("numerologia_str"));
            SQLiteDatabase writableDatabase = DatabaseHelper.getInstance().getWritableDatabase();
            writableDatabase.delete("numerologia", null, null);
            new ArrayList();
            for (Map map : numerologia.getMapList("items")) {
                BraridorItem braridorItem = new BraridorItem((String) map.get("nombre"), (String) map.get("valor"));
                SQLiteDatabase itemDatabase = DatabaseHelper.getInstance().getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("name", braridorItem.name);
                contentValues.put("value", braridorItem.numbers);
                itemDatabase.insert("numerologia", null, contentValues);
            }
            // Listeners are notified only after all rows are written.
            service.sendMessage("EVENT_NUMEROLOGIA", 4);
        } else if ("APP_PIN".equals(responseAction)) {
            // server_time resets the time base the same way OPEN does. microtime is sent back
            // unchanged in an APP_PIN reply.
            if (response.hasKey("server_time")) {
                AppUtils.putLong("APP_SYNC_TIME", SystemClock.elapsedRealtime());
                AppUtils.putLong("APP_BASE_TIME", response.getLong("server_time") * 1000L);
                service.sendMessage("EVENT_SOC_PING", 4);
            }
            if (response.hasKey("microtime")) {
                UMap pinReply = new UMap("APP_PIN");
                pinReply.set("microtime", response.getString("microtime"));
                service.socketClient.send(pinReply.toJson());
            }
        } else {
            service.sendMessage(str, 5);
        }
    }

    /**
     * Dropped without notice while not connected. If the socket or writer can't be used, the
     * client disconnects instead of writing. The write runs on a new thread through BackgroundTask
     * with code 10.
     */
    public final void send(String str) {
        if (!this.connected) {
            return;
        }
        Socket socket = this.socket;
        if (socket == null || socket.isClosed() || this.writer == null || this.writer.checkError() || !this.socket.isConnected()) {
            disconnect();
        } else {
            new Thread(new BackgroundTask(this, 10, str)).start();
        }
    }
}
