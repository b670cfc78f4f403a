/*
 * Runs one small job per task, chosen by kind: it delivers a loaded font, schedules a profile
 * write, probes a printer link, wires and fires bottom-menu touches, refreshes a clock label,
 * performs an HTTP request and delivers its result, sends a line over a socket, or shows a ticket
 * detail dialog. The HTTP job chains into another kind. Kind 8 does the network I/O on whatever
 * thread runs it, then posts a new kind-9 task to the caller's Handler, so the callback runs on
 * that handler's thread. Kinds 5, 6 and the default build or change views, so they must run on the
 * thread that owns those views.
 */
package app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.YuvImage;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.profileinstaller.ProfileInstallerInitializer;

import com.renvinor.app.MainActivity;
import com.renvinor.app.R;
import com.renvinor.app.helper.ApiResponse;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.helper.ServerClock;
import com.renvinor.app.model.AppConfig;
import com.renvinor.app.model.Seller;
import app.tls.AppLogger;
import app.dialogs.ViewTarget;
import app.dialogs2.RepeatTouchListener;
import app.network2.NetClient;
import app.network2.SocketClient;
import app.printer.BluetoothPrinter;
import app.printer.PrinterCallback;
import app.printer.ProbeResultNotifier;
import app.tickets.Ticket;
import androidx.core.content.res.ResourcesCompat;
import androidx.profileinstaller.ProfileInstaller;
import app.http.HttpPostRequest;
import utils.AppUtils;
import androidx.core.os.HandlerCompat;
import com.google.zxing.ResultMetadataType;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Runs one of several unrelated jobs, chosen by kind. Each kind casts target and argument to its
 * own types, so a mismatched pair throws ClassCastException. Any kind other than 1 to 3 and 5 to
 * 11 falls into the default branch, which expects a Ticket and an ApiResponse.
 */
public final class BackgroundTask implements Runnable {

    /**
     * The fields are final and set once by the constructor, so a task can be posted and run with
     * no further setup; target and argument are cast only inside run.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    public BackgroundTask(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1: {
                final ResourcesCompat.FontCallback holder = (ResourcesCompat.FontCallback) target;
                final Typeface typeface = (Typeface) argument;
                // The retrieved typeface is handed to the callback on whichever thread runs this
                // task.
                holder.onFontRetrieved(typeface);
                break;
            }
            case 2: {
                final ProfileInstallerInitializer self = (ProfileInstallerInitializer) target;
                final Context appContext = (Context) argument;
                self.getClass();
                // From API 28 an asynchronous main-looper handler is used, whose messages are not
                // held back by synchronization barriers; older versions get a plain main-looper
                // handler.
                Handler handler = Build.VERSION.SDK_INT >= 28
                        ? HandlerCompat.createAsync(Looper.getMainLooper())
                        : new Handler(Looper.getMainLooper());
                // nextInt(1000) yields 0 to 999, so the profile write runs 5000 to 5999 ms after
                // this task; a draw of 437, for example, gives a delay of 5437 ms.
                int random = new java.util.Random().nextInt(Math.max(1000, 1));
                handler.postDelayed(() -> ProfileInstaller.writeProfile(appContext), random + 5000);
                break;
            }
            case 3: {
                final BluetoothPrinter printer = (BluetoothPrinter) target;
                final PrinterCallback callback = (PrinterCallback) argument;

                UUID uuid = BluetoothPrinter.sppUuid;
                printer.getClass();

                boolean ok;
                try {
                    BluetoothSocket socket = printer.socket;
                    // Success needs a socket, an output stream, a live connection and a write that
                    // returns null. The && chain stops at the first failed check, so no bytes are
                    // sent when the socket is missing or closed.
                    ok = socket != null
                            && printer.outputStream != null
                            && socket.isConnected()
                            && printer.writeCommand(new byte[]{0x1B, 0x40}) == null;
                } catch (Throwable t) {
                    // Any throwable, including one from writeCommand, is logged and reported as a
                    // failed probe instead of escaping run.
                    Log.e("BluetoothPrinter", "probeConnection() fallo inesperado", t);
                    ok = false;
                }

                // The result reaches the callback through the printer's handler, so the callback
                // runs on that handler's thread and not on the one that probed.
                printer.handler.post(new ProbeResultNotifier(callback, ok, 0));
                break;
            }
            case 5: {
                MainActivity activity = (MainActivity) target;
                ViewTarget menuItem = (ViewTarget) argument;

                // menuItem.icon is used as a view id inside the bottom navigation view; if no view
                // matches, no listener is attached.
                View icon = activity.bottomNavigationView.findViewById(menuItem.icon);
                if (icon != null) {
                    icon.setOnTouchListener(new RepeatTouchListener(activity, menuItem));
                }
                break;
            }
            case 6: {
                MainActivity activity = (MainActivity) target;
                TextView timeView = (TextView) argument;

                activity.getClass();

                ServerClock ts = AppHelper.timeState;

                // hh is the 12-hour clock and aa the AM/PM marker in US form, so a server time of
                // 14:05 prints its time part as 02:05 PM, in the zone named by timeZoneId.
                DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm aa", Locale.US);
                formatter.setTimeZone(TimeZone.getTimeZone(ts.timeZoneId));
                String formatted = formatter.format(new Date(ts.getServerTime()));

                timeView.setText(formatted);
                // Reposts the activity's menuRunnable on the main handler 10000 ms later.
                activity.mainHandler.postDelayed(activity.menuRunnable, 10000L);
                break;
            }
            case 7: {
                RepeatTouchListener owner = (RepeatTouchListener) target;
                ViewTarget menuItem = (ViewTarget) argument;

                // Acts only if the listener still reports a press when this runs; if the press
                // ended first, the click is dropped.
                if (owner.pressed) {
                    int icon = menuItem.icon;
                    owner.activity.onMenuIconClicked(icon);
                }
                break;
            }
            case 8: {
                HttpPostRequest request = (HttpPostRequest) target;
                Handler callerHandler = (Handler) argument;

                ApiResponse apiResult;
                // method 0 selects a plain GET of url, and any other value sends a form-encoded
                // POST built from the request data.
                if (request.method == 0) {
                    String requestUrl = request.url;
                    StringBuilder buffer = new StringBuilder("");
                    HttpURLConnection conn = null;
                    try {
                        conn = (HttpURLConnection) new URL(requestUrl).openConnection();
                        conn.setRequestProperty("User-Agent", "Universal/2.0 (Android)");
                        conn.setRequestMethod("GET");
                        conn.setDoInput(true);
                        conn.connect();

                        InputStream stream = conn.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                        String line;
                        // readLine strips line breaks, so a multi-line body is joined into one
                        // string with no separators.
                        while ((line = reader.readLine()) != null) {
                            buffer.append(line);
                        }
                        reader.close();
                    } catch (IOException e) {
                        AppLogger.logException(e);
                    } finally {
                        if (conn != null) conn.disconnect();
                    }
                    AppLogger.log(buffer.toString());
                    apiResult = new ApiResponse(buffer.toString());
                } else {
                    String url = request.url;
                    Map<String, String> params = request.data;
                    // A null data map is replaced by a new one. A non-null map is changed in
                    // place, so the caller's map gains vid and token entries.
                    if (params == null) {
                        params = new HashMap<>();
                    }
                    params.put("vid", String.valueOf(Seller.INSTANCE.id));
                    params.put("token", "YOUR_API_TOKEN");

                    Uri.Builder builder = new Uri.Builder();
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        builder.appendQueryParameter(entry.getKey(), entry.getValue());
                    }
                    // Uri.Builder percent-encodes each key and value, giving a query such as
                    // a=1&vid=7, with pairs in the map's iteration order.
                    String queryString = builder.build().getEncodedQuery();

                    StringBuilder sb = new StringBuilder("");
                    HttpURLConnection conn = null;
                    try {
                        URL obj = new URL(url);
                        conn = (HttpURLConnection) obj.openConnection();
                        AppLogger.logStep("aaa0");
                        conn.setRequestMethod("POST");
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        conn.setRequestProperty("Accept", "application/json");

                        AppLogger.logStep("aaa1");
                        // The connect timeout of 10000 ms is set on this POST path only.
                        conn.setConnectTimeout(10000);
                        conn.setUseCaches(false);
                        conn.setDoInput(true);
                        conn.setDoOutput(true);

                        AppLogger.logStep("aaa2");
                        DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                        // writeBytes keeps only the low byte of each char, which is enough here
                        // because the encoded query holds only ASCII.
                        wr.writeBytes(queryString);
                        wr.flush();
                        wr.close();

                        InputStream input = conn.getInputStream();
                        BufferedReader in = new BufferedReader(new InputStreamReader(input));
                        String line;
                        while ((line = in.readLine()) != null) {
                            sb.append(line);
                        }
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.logException(e);
                    } finally {
                        if (conn != null) conn.disconnect();
                    }
                    AppLogger.log("res: " + sb.toString());
                    apiResult = new ApiResponse(sb.toString());
                }
                // The response is delivered as a kind-9 task on the caller's handler, which keeps
                // the callback off the thread that did the network I/O.
                callerHandler.post(new BackgroundTask(request, 9, apiResult));
                break;
            }
            case 9: {
                HttpPostRequest request = (HttpPostRequest) target;
                ApiResponse apiResult = (ApiResponse) argument;

                // onServiceBound is called before onMessage for every response delivered this way.
                request.callback.onServiceBound();
                request.callback.onMessage(apiResult);
                break;
            }
            case 10: {
                NetClient client = (NetClient) target;
                String message = (String) argument;

                // The message is escaped and ended with |, and println adds a line break after it.
                client.writer.println(AppUtils.escapeMessage(message) + "|");
                client.writer.flush();
                // PrintWriter does not throw on I/O errors, so checkError flushes and reports
                // whether any write failed; a failure calls disconnect on the client.
                if (client.writer.checkError()) {
                    client.disconnect();
                }
                break;
            }
            case 11: {
                SocketClient client = (SocketClient) target;
                String message = (String) argument;

                // The framing is the same as in kind 10, but write errors are not checked here.
                client.writer.println(AppUtils.escapeMessage(message) + "|");
                client.writer.flush();
                break;
            }
            default: {
                Ticket ticket = (Ticket) target;
                ApiResponse resp = (ApiResponse) argument;
                String sellerName = resp.getString("vendedor");

                // The dialog is built on AppHelper.currentActivity, which must hold a live
                // activity when this runs.
                Dialog dialog = new Dialog(AppHelper.currentActivity);
                // The window feature must be requested before setContentView.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.ticket_info);
                dialog.setCancelable(true);

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                // -2 is WRAP_CONTENT, so the window sizes to its content once these params are set
                // on it after show.
                lp.width = -2;
                lp.height = -2;

                LinearLayout lytPrize = dialog.findViewById(R.id.lyt_premio);
                ImageView imgStatus = dialog.findViewById(R.id.img_estatus);
                ImageView imgExit = dialog.findViewById(R.id.img_salida);

                TextView numberView = dialog.findViewById(R.id.numero);
                TextView dateView = dialog.findViewById(R.id.fecha);
                TextView sellerView = dialog.findViewById(R.id.vendedor);
                TextView clickView = dialog.findViewById(R.id.jugadas);
                TextView prizeView = dialog.findViewById(R.id.premio);

                sellerView.setText(sellerName);
                numberView.setText(ticket.formatNumber());
                dateView.setText(AppHelper.timeState.convertDateFormat(ticket.date, "dd/MM/yyyy h:mm a"));
                clickView.setText(String.valueOf(ticket.drawId));

                // Status 2 shows the prize row and status 1 hides it; for 0, 3 and any other value
                // the row keeps the layout's own visibility.
                if (ticket.status == 2) {
                    lytPrize.setVisibility(View.VISIBLE);
                } else if (ticket.status == 1) {
                    lytPrize.setVisibility(View.GONE);
                }

                if (ticket.status == 2) {
                    // A prize of 1500, for example, shows as the currency symbol, a space, then
                    // formatMoney's text for 1500.
                    prizeView.setText(AppConfig.getCurrencySymbol() + " " + AppUtils.formatMoney(ticket.prize));

                    // A printed value of 1 picks the double-check icon, and any other value picks
                    // the single check.
                    boolean paid = ticket.printed == 1;
                    if (paid) {
                        imgStatus.setImageResource(R.drawable.ico_done_all);
                    } else {
                        imgStatus.setImageResource(R.drawable.ico_done);
                    }
                } else if (ticket.status == 1) {
                    // Status 1 shows a clock, 3 a cross and 0 a block icon; any other status
                    // leaves the layout's default image.
                    imgStatus.setImageResource(R.drawable.ico_clock);
                } else if (ticket.status == 3) {
                    imgStatus.setImageResource(R.drawable.ico_close);
                } else if (ticket.status == 0) {
                    imgStatus.setImageResource(R.drawable.ico_block);
                }

                // channel 1 selects its own exit icon, and every other value gets the printer
                // icon.
                if (ticket.channel == 1) {
                    imgExit.setImageResource(R.drawable.ico_whatsapp);
                } else {
                    imgExit.setImageResource(R.drawable.ico_printer);
                }

                dialog.show();
                Window window = dialog.getWindow();
                // The copied params, with WRAP_CONTENT sizes, are applied only after show, when
                // the dialog's window is displayed.
                window.setAttributes(lp);
                break;
            }
        }
    }
}
