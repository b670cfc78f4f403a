package utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.transition.TransitionManager;

import com.google.android.material.transition.MaterialContainerTransform;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import com.draronor.progress.FMProgress;

import com.renvinor.app.MainActivity;
import com.renvinor.app.R;
import com.renvinor.app.avatar.Avatar;
import com.renvinor.app.helper.ApiResponse;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.helper.CompatUtils;
import com.renvinor.app.helper.TicketConfig;
import com.renvinor.app.login.LoginActivity;
import com.renvinor.app.loterias.LoteriasRefreshListener;
import com.renvinor.app.loterias.Lottery;
import com.renvinor.app.loterias.LotteryRegistry;
import com.renvinor.app.model.AppConfig;
import com.renvinor.app.model.Seller;
import com.renvinor.app.pagosp.PaymentsResponseListener;
import com.renvinor.app.server.Encoder;
import com.renvinor.app.util.ShowProgressTask;
import com.renvinor.app.util.UMap;
import com.renvinor.app.ventas.SalesTotals;
import com.renvinor.app.ventas.VentaFragment;
import com.renvinor.app.ventas.VentaListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import app.balance.BalanceRefreshListener;
import app.braridor.BraridorCallback;
import app.callback.Callback;
import app.database.DatabaseHelper;
import app.dialogs.DialogClickHandler;
import app.dialogs.DialogManager;
import app.dialogs.ItemsListener;
import app.dialogs.LotteryListener;
import app.dialogs.ViewTarget;
import app.dialogs.ReceiptPrintTask;
import app.dialogs2.MultiCallback;
import app.dialogs2.UiTask;
import app.network2.FileDownloadListener;
import app.network2.ServiceManager;
import app.network2.SocketClient;
import app.report.ReportCallback;
import app.results.ResultsPresenter;
import app.ticket.CodeName;
import app.ticket.GameCodes;
import app.ticket.TicketCallback;
import app.tickets.TicketDialogs;
import app.tickets.TicketFetchCallback;
import app.tickets.TicketGroup;
import app.tickets.TicketSelector;
import app.tls.AppLogger;
import app.ui.listeners.MultiTargetListener;
import app.ui.sheet.AppCallbacks;
import login.callbacks.LoginResponseHandler;
import lookup.TicketLookup;

/**
 * The app's shared helper: strings, formats, ids and paths, the requests to the server and the
 * dispatch of its replies to the screen that waits for them, the progress spinner, the bottom
 * menu, and the ticket flows started from the menus (void, pay, copy, validate, machine).
 */
public abstract class AppUtils
{
  /** Set by AppHelper.initCore. */
  public static
    Context appContext;

  /** Set by NetService, which may start before any activity. */
  public static
    Context context;

  /** The worker socket (port 12002), created by connectSocket. */
  public static
    SocketClient socketClient;

  /** The progress spinner shown by ShowProgressTask. */
  public static
    FMProgress progressDialog;

  /** What the next scanned ticket code is for: 101 pay, 102 void, 103 copy, 105 validate. */
  public static
    int scanAction = 0;

  public static
    AsyncTask pendingTask;

  /** Files in getTempDir() with these endings are removed once they are seven days old. */
  public final static
    String[] tempExtensions = {".jpg", ".png", ".pdf"};

  //------------------------------------------------------------------------
  //-------- SCREENS WAITING FOR A REPLY (set while the screen is shown)

  public static MultiTargetListener activeListener;
  public static VentaListener ventaListener;
  public static LoginResponseHandler loginResponseHandler;
  public static LoteriasRefreshListener refreshListener;
  public static BalanceRefreshListener balanceListener;
  public static ReportCallback responseListener;
  public static TicketFetchCallback ticketsCallback;
  public static MultiCallback pendingCallback;
  public static PaymentsResponseListener paymentsListener;
  public static ResultsPresenter numerosCallback;
  public static com.renvinor.app.sorteos.SorteosFragment sorteosCallback;
  public static BraridorCallback numerologiaCallback;
  public static TicketCallback primaryListener;
  public static TicketCallback secondaryListener;

  //------------------------------------------------------------------------
  //-------- LAST BALANCE (APP_BALANCE), kept across reloads

  public static String ventas;
  public static String premios;
  public static String comision;
  public static String comisionPagada;
  public static String resultado;
  public static String pagos;
  public static String inicial;
  public static String subtotal;
  public static String gastos;
  public static String cobros;
  public static String balance;
  public static String credito;
  public static String creditoDisponible;
  public static boolean hasCredito;

  //------------------------------------------------------------------------
  //-------- CONTEXT AND STRINGS

  public static
    Context getContext()
  {
    // The current activity first, so strings follow the language applied to it.
    if( null != AppHelper.currentActivity ) {
      return AppHelper.currentActivity;
    }
    return null != appContext ? appContext : context;
  }

  public static
    String getString(int id)
  {
    return getContext().getString(id);
  }

  public static
    String getStringRes(int id)
  {
    return getString(id);
  }

  public static
    String getStringResource(int id)
  {
    return getString(id);
  }

  //------------------------------------------------------------------------
  //-------- PREFERENCES AND MEMO

  public static
    void putString(String key, String value)
  {
    CompatUtils.putStringPref(key, value);
  }

  /** A numeric pref stored as text ("_eid", "_vid"); 0 when unset. */
  public static
    int getPrefId(String key)
  {
    String value = CompatUtils.getStringPref(key, null);
    return null == value || value.isEmpty() ? 0 : Integer.parseInt(value);
  }

  public static
    int getInt(String key)
  {
    return getPrefId(key);
  }

  public static int getVendedorId() { return getPrefId("_vid"); }
  public static int getVendorId()   { return getPrefId("_vid"); }
  public static int getVid()        { return getPrefId("_vid"); }
  public static int getEmpresaId()  { return getPrefId("_eid"); }
  public static int getEid()        { return getPrefId("_eid"); }

  /** The key of the company's logo downloads (/dl/logot/<key>). */
  public static
    String downloadKey()
  {
    return String.valueOf(getEmpresaId());
  }

  /** Saved in the database memo, where AppHelper.resetTime reads the time base. */
  public static
    void putLong(String key, long value)
  {
    DatabaseHelper.saveMemoValue(key, String.valueOf(value));
  }

  public static
    void saveString(String key, String value)
  {
    DatabaseHelper.saveMemoValue(key, value);
  }

  /** Made once and kept under DEVICE_ID, which survives a data wipe. */
  public static
    String getDeviceId()
  {
    String deviceId = CompatUtils.getStringPref("DEVICE_ID", null);
    if( null == deviceId ) {
      deviceId = generateCode(18);
      CompatUtils.putStringPref("DEVICE_ID", deviceId);
    }
    return deviceId;
  }

  /**
   * The built-in server address is kept hidden in the code as a number and is not turned back
   * into an address here: the server_ip setting must be saved.
   */
  public static
    String getDefaultServerIp(long hidden)
  {
    return null;
  }

  public static
    String longToIp(long hidden)
  {
    return getDefaultServerIp(hidden);
  }

  //------------------------------------------------------------------------
  //-------- FILES

  public static
    String getStorageDir()
  {
    File dir = getContext().getExternalFilesDir(null);
    if( !dir.exists() ) {
      dir.mkdirs();
    }
    return dir.getAbsolutePath();
  }

  public static
    String getBaseDir()
  {
    return getStorageDir();
  }

  public static
    String getDataPath()
  {
    return getStorageDir();
  }

  public static
    String getIconDir()
  {
    File dir = new File(getStorageDir(), "lottery");
    if( !dir.exists() ) {
      dir.mkdir();
    }
    return dir.getAbsolutePath();
  }

  public static
    String getTempDir()
  {
    return getContext().getCacheDir().getAbsolutePath();
  }

  /** Shared tickets are temporary files, cleaned up with the others in getTempDir(). */
  public static
    String getExportDirectory()
  {
    return getTempDir();
  }

  public static
    String getExportDir()
  {
    return getExportDirectory();
  }

  /** Offers the file to the apps that take it, through the app's FileProvider. */
  public static
    void shareFile(File file, Activity activity)
  {
    Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType(file.getName().endsWith(".pdf") ? "application/pdf" : "image/png");
    intent.putExtra(Intent.EXTRA_STREAM, uri);
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    activity.startActivity(Intent.createChooser(intent, null));
  }

  public static
    Bitmap loadBitmap(String path)
  {
    return BitmapFactory.decodeFile(path);
  }

  public static
    Bitmap loadBitmap(File file)
  {
    return loadBitmap(file.getAbsolutePath());
  }

  public static
    Bitmap decodeBitmap(File file)
  {
    return loadBitmap(file);
  }

  /** The ticket logo, named by the pref "logot", under <storage>/logos. */
  public static
    boolean hasLogot()
  {
    return null != CompatUtils.getStringPref("logot", null);
  }

  public static
    File logotFile()
  {
    return new File(new File(getStorageDir(), "logos"), CompatUtils.getStringPref("logot", null));
  }

  public static
    boolean logotFileExists()
  {
    return hasLogot() && logotFile().exists();
  }

  public static boolean isLogoPrintable()  { return hasLogot(); }
  public static boolean isLogoEnabled()    { return hasLogot(); }
  public static boolean isLogoFilePresent() { return logotFileExists(); }
  public static boolean isLogoReady()      { return logotFileExists(); }
  public static File getLogoFile()         { return logotFile(); }

  /** Ticket marks are stored packed like the socket text (TKMarks); this gives the base64 back. */
  public static
    String normalizeBase64(String stored)
  {
    return Encoder.unpack(stored);
  }

  public static
    Bitmap generateQrCode(String text)
  {
    try {
      return new BarcodeEncoder().encodeBitmap(text, BarcodeFormat.QR_CODE, 200, 200);
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  //------------------------------------------------------------------------
  //-------- PERMISSIONS

  /** Runtime permissions the app asks for at login that are not granted yet. */
  public static
    List<String> getPendingPermissions()
  {
    List<String> missing = new ArrayList<>();
    List<String> wanted = new ArrayList<>();
    if( Build.VERSION.SDK_INT >= 33 ) {
      wanted.add(Manifest.permission.READ_MEDIA_IMAGES);
    } else {
      if( Build.VERSION.SDK_INT >= 31 ) {
        wanted.add(Manifest.permission.CAMERA);
      }
      wanted.add(Manifest.permission.READ_EXTERNAL_STORAGE);
      wanted.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
    for (String permission : wanted) {
      if( ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED ) {
        missing.add(permission);
      }
    }
    return missing;
  }

  public static
    List<String> getMissingPermissions()
  {
    return getPendingPermissions();
  }

  //------------------------------------------------------------------------
  //-------- TEXT AND NUMBERS

  public static
    String formatMoney(double amount)
  {
    return String.format(Locale.US, "%,.2f", amount);
  }

  public static
    String formatAmount(double amount)
  {
    return formatMoney(amount);
  }

  public static
    String formatPrize(double amount)
  {
    return formatMoney(amount);
  }

  /** Without decimals, for companies that hide them. */
  public static
    String formatCompact(double amount)
  {
    return String.format(Locale.US, "%,.0f", amount);
  }

  public static
    String join(String separator, Iterable items)
  {
    StringBuilder sb = new StringBuilder();
    boolean first = true;
    for (Object item : items) {
      if( !first ) {
        sb.append(separator);
      }
      sb.append(item);
      first = false;
    }
    return sb.toString();
  }

  public static
    String joinWithSeparator(String separator, Iterable items)
  {
    return join(separator, items);
  }

  public static
    String concat(String separator, Iterable items)
  {
    return join(separator, items);
  }

  /** "12345678" in pieces of 4 gives [1234, 5678]; the last piece may be shorter. */
  public static
    ArrayList<String> chunk(String text, int size)
  {
    ArrayList<String> parts = new ArrayList<>();
    for (int i = 0; i < text.length(); i += size) {
      parts.add(text.substring(i, Math.min(text.length(), i + size)));
    }
    return parts;
  }

  public static ArrayList<String> splitEvery(String text, int size) { return chunk(text, size); }
  public static ArrayList<String> splitPairs(String text, int size) { return chunk(text, size); }
  public static ArrayList<String> split(String text, int size)      { return chunk(text, size); }

  /** The lottery ids of a group key such as "1,4,7". */
  public static
    ArrayList<String> splitGroupKey(String key)
  {
    ArrayList<String> ids = new ArrayList<>();
    for (String id : key.split(",")) {
      if( !id.isEmpty() ) {
        ids.add(id);
      }
    }
    return ids;
  }

  /** The last pieces of size characters: takeLast("123456", 2) gives [12, 34, 56]. */
  public static
    ArrayList<String> takeLast(String text, int size)
  {
    ArrayList<String> parts = new ArrayList<>();
    for (int end = text.length(); end > 0; end -= size) {
      parts.add(0, text.substring(Math.max(0, end - size), end));
    }
    return parts;
  }

  public static
    String reverse(String text)
  {
    return new StringBuilder(text).reverse().toString();
  }

  /** Every order of the characters of text, without repeats. */
  public static
    ArrayList<String> permutations(String text)
  {
    ArrayList<String> out = new ArrayList<>();
    if( text.length() <= 1 ) {
      out.add(text);
      return out;
    }
    for (int i = 0; i < text.length(); i++) {
      for (String rest : permutations(text.substring(0, i) + text.substring(i + 1))) {
        String p = text.charAt(i) + rest;
        if( !out.contains(p) ) {
          out.add(p);
        }
      }
    }
    return out;
  }

  /**
   * Adds to out each choice of k items from the first n of items, in list order, as a new
   * modifiable list: items a, b, c with k = 2 give [a, b], [a, c], [b, c].
   */
  public static
    void combinations(List items, int n, int k, List out)
  {
    addCombinations(items, n, k, 0, new ArrayList(), out);
  }

  public static
    List<List<String>> combinations(int k, List items)
  {
    List<List<String>> out = new ArrayList<>();
    combinations(items, items.size(), k, out);
    return out;
  }

  public static
    void addCombinations(List items, int n, int k, int start, ArrayList current, List out)
  {
    if( current.size() == k ) {
      out.add(new ArrayList(current));
      return;
    }
    for (int i = start; i < n; i++) {
      current.add(items.get(i));
      addCombinations(items, n, k, i + 1, current, out);
      current.remove(current.size() - 1);
    }
  }

  public final static
    SecureRandom random = new SecureRandom();

  /** Random letters and digits, used for device and ticket ids. */
  public static
    String generateCode(int length)
  {
    final String chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    StringBuilder sb = new StringBuilder(length);
    for (int i = 0; i < length; i++) {
      sb.append(chars.charAt(random.nextInt(chars.length())));
    }
    return sb.toString();
  }

  public static
    String generateId(int length)
  {
    return generateCode(length);
  }

  /** The same id maker as generateCode, read after a sale into the state of the new ticket. */
  public static
    String getConfigValue(int length)
  {
    return generateCode(length);
  }

  /** A first digit of 1 to 9, so the result keeps its length as a number. */
  public static
    String randomDigits(int length)
  {
    StringBuilder sb = new StringBuilder(length);
    sb.append(1 + random.nextInt(9));
    for (int i = 1; i < length; i++) {
      sb.append(random.nextInt(10));
    }
    return sb.toString();
  }

  //------------------------------------------------------------------------
  //-------- DATES

  /** dd/MM/yyyy, the form the date fields are read back in (DialogClickHandler). */
  public static
    void setDateText(EditText field, int year, int month, int day)
  {
    field.setText(String.format(Locale.US, "%02d/%02d/%04d", day, month + 1, year));
  }

  /**
   * Fills the field with today's server date and opens the date picker on a tap; the callback is
   * told when a date is picked.
   */
  public static
    void setupDateInput(EditText field, Callback callback)
  {
    Calendar today = Calendar.getInstance(java.util.TimeZone.getTimeZone(AppHelper.timeState.timeZoneId));
    today.setTimeInMillis(AppHelper.timeState.getServerTime());
    setDateText(field, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    field.setOnClickListener(new DialogClickHandler(field, 7, callback));
  }

  public static
    void setupDatePicker(EditText field, Callback callback)
  {
    setupDateInput(field, callback);
  }

  public static
    void attachDatePicker(EditText field, Callback callback)
  {
    setupDateInput(field, callback);
  }

  //------------------------------------------------------------------------
  //-------- VIEWS AND COLOURS

  public static
    int visibilityOf(boolean visible)
  {
    return visible ? View.VISIBLE : View.GONE;
  }

  public static
    void setVisible(View view, boolean visible)
  {
    view.setVisibility(visibilityOf(visible));
  }

  public static void setLayoutVisible(View view, boolean visible)     { setVisible(view, visible); }
  public static void setBottomMenuVisible(View view, boolean visible) { setVisible(view, visible); }
  public static void setVisibleIf(View view, boolean visible)         { setVisible(view, visible); }

  public static
    void hide(View view)
  {
    setVisible(view, false);
  }

  public static
    int withAlpha(int color, float alpha)
  {
    return Color.argb(Math.round(255 * alpha), Color.red(color), Color.green(color), Color.blue(color));
  }

  /** Moves the colour towards white by factor (0 keeps it, 1 gives white). */
  public static
    int adjustColor(int color, float factor)
  {
    return Color.argb(Color.alpha(color),
        Math.round(Color.red(color) + (255 - Color.red(color)) * factor),
        Math.round(Color.green(color) + (255 - Color.green(color)) * factor),
        Math.round(Color.blue(color) + (255 - Color.blue(color)) * factor));
  }

  /** Moves the colour towards black by factor. */
  public static
    int shadeColor(int color, float factor)
  {
    return Color.argb(Color.alpha(color),
        Math.round(Color.red(color) * (1 - factor)),
        Math.round(Color.green(color) * (1 - factor)),
        Math.round(Color.blue(color) * (1 - factor)));
  }

  /** Morphs the edit button into the end card, over the backdrop, inside parent (500 ms). */
  public static
    void toggleEndView(View fab, View card, View backDrop, ViewGroup parent)
  {
    MaterialContainerTransform transform = new MaterialContainerTransform();
    transform.setFadeMode(MaterialContainerTransform.FADE_MODE_CROSS);
    transform.setDrawingViewId(parent.getId());
    transform.setDuration(500L);
    transform.setStartView(fab);
    transform.setEndView(card);
    transform.addTarget(card);
    TransitionManager.beginDelayedTransition(parent, transform);
    fab.setVisibility(View.INVISIBLE);
    card.setVisibility(View.VISIBLE);
    backDrop.setVisibility(View.VISIBLE);
  }

  public static
    void updateLayout(View fab, View card, View backDrop, ViewGroup parent)
  {
    toggleEndView(fab, card, backDrop, parent);
  }

  public static
    void hideKeyboard()
  {
    View focus = AppHelper.currentActivity.getCurrentFocus();
    if( null != focus ) {
      InputMethodManager imm = (InputMethodManager) AppHelper.currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }
  }

  //------------------------------------------------------------------------
  //-------- PROGRESS SPINNER

  public static
    void showProgress()
  {
    AppHelper.currentActivity.runOnUiThread(new ShowProgressTask(false));
  }

  public static void showLoading()  { showProgress(); }
  public static void startLoading() { showProgress(); }

  public static
    void hideProgress()
  {
    final FMProgress progress = progressDialog;
    if( null != progress && progress.isShowing() ) {
      new Handler(Looper.getMainLooper()).post(progress::dismiss);
    }
  }

  public static void hideLoading()      { hideProgress(); }
  public static void stopLoading()      { hideProgress(); }
  public static void releaseResources() { hideProgress(); }

  /** The reply a spinner waited for has come (numerology sync): the spinner closes. */
  public static
    void refreshData()
  {
    hideProgress();
  }

  public static
    void refreshState()
  {
    SalesTotals.refreshTotals();
  }

  /** The sound of a completed top-up. */
  public static
    void signalSuccess()
  {
    try {
      MediaPlayer player = MediaPlayer.create(getContext(), R.raw.ding);
      player.setOnCompletionListener(MediaPlayer::release);
      player.start();
    } catch (Exception e) {
      AppLogger.logException(e);
    }
  }

  //------------------------------------------------------------------------
  //-------- CONNECTION STATE

  public static
    boolean isOnline()
  {
    return ServiceManager.networkAvailable && ServiceManager.connected;
  }

  public static boolean isConnected() { return isOnline(); }
  public static boolean needsSync()   { return isOnline(); }

  public static
    boolean isLoggedIn()
  {
    return isOnline() && Seller.INSTANCE.id > 0;
  }

  /**
   * A dead socket shows the server error and asks the service to reconnect when the network is
   * up; no network shows the connection error. Either way the spinner stops.
   */
  public static
    boolean canSendRequest()
  {
    if( !ServiceManager.connected ) {
      hideProgress();
      if( ServiceManager.networkAvailable ) {
        ServiceManager.requestReconnect();
      }
      AppLogger.showNotConnected();
      return false;
    }
    if( !ServiceManager.networkAvailable ) {
      hideProgress();
      AppLogger.showNoNetwork();
      return false;
    }
    return true;
  }

  //------------------------------------------------------------------------
  //-------- SENDING

  public static
    String escapeMessage(String message)
  {
    return Encoder.pack(message);
  }

  public static
    String decodeMessage(String message)
  {
    return Encoder.unpack(message);
  }

  /** Hands the request to NetService. True when the server socket is connected. */
  public static
    boolean sendToServer(Map map)
  {
    return new UMap(map).send();
  }

  public static boolean send(Map map)        { return sendToServer(map); }
  public static boolean sendMessage(Map map) { return sendToServer(map); }

  /** A request the user waits for: checked, then sent with the spinner up. */
  public static
    void sendAction(Map map)
  {
    if( canSendRequest() ) {
      showProgress();
      sendToServer(map);
    }
  }

  /** Opens the worker socket; its replies come back through showResponse. */
  public static
    void connectSocket()
  {
    SocketClient old = socketClient;
    if( null != old ) {
      old.close();
    }
    socketClient = new SocketClient(AppHelper.getServerIp(), null);
    socketClient.connect();
  }

  /** A TLS socket to the server's port; the server's certificate must be trusted and name the server. */
  public static
    Socket openTlsSocket(int port) throws IOException
  {
    SSLSocket socket = (SSLSocket) SSLSocketFactory.getDefault().createSocket(AppHelper.getServerIp(), port);
    SSLParameters params = socket.getSSLParameters();
    params.setEndpointIdentificationAlgorithm("HTTPS");
    socket.setSSLParameters(params);
    return socket;
  }

  /**
   * Sends json on the update socket and saves the raw bytes the server answers into file; the
   * listener gets the file on the main thread once it is complete.
   */
  public static
    void postToFile(final File file, final String json, final FileDownloadListener listener)
  {
    new Thread(() -> {
      try (Socket socket = openTlsSocket(AppLogger.UPDATE_PORT)) {
        OutputStream out = socket.getOutputStream();
        out.write((escapeMessage(json) + "|").getBytes());
        out.flush();
        InputStream in = socket.getInputStream();
        try (OutputStream fileOut = new FileOutputStream(file)) {
          byte[] buffer = new byte[8192];
          int count;
          while ((count = in.read(buffer)) != -1) {
            fileOut.write(buffer, 0, count);
          }
        }
        if( file.length() > 0 ) {
          new Handler(Looper.getMainLooper()).post(() -> listener.onFileDownloaded(file));
        }
      } catch (Exception e) {
        AppLogger.logError("postToFile: " + e);
      }
    }).start();
  }

  //------------------------------------------------------------------------
  //-------- REPLIES

  /** A message of the worker socket, on the UI thread: handled like those of the main socket. */
  public static
    void showResponse(ApiResponse res)
  {
    onServerResponse(res);
  }

  /**
   * Each reply goes to the screen waiting for its action; the sale screen sees all of them first.
   * Actions nobody waits for are dropped.
   */
  public static
    void onServerResponse(ApiResponse res)
  {
    if( null != ventaListener ) {
      ventaListener.onVentaCallback(res);
    }

    switch (res.getAction()) {
      case "APP_LOGIN":
      case "LOGIN_RE":
      case "APP_LOGIN_AUTO":
        if( null != loginResponseHandler ) loginResponseHandler.handleLoginResponse(res);
        else if( !res.success ) {
          // A sign-in re-sent after a reconnect was refused: back to the login form.
          res.reportMessage();
          CompatUtils.removePref("LOGIN_PASS");
          LoginActivity.restartLogin();
        }
        break;
      case "APP_SYNC":
        AppConfig.update(res.getObject("empresa"));
        TicketConfig.update(res.getObject("zona"));
        Seller.updateSeller(res.getObject("vendedor"));
        LotteryRegistry.load(res.getLotteries());
        DatabaseHelper.saveMemoValue("LAST_SYNC", res.getString("datetime"));
        break;
      case "APP_TICKETS":
        if( null != ticketsCallback ) ticketsCallback.onTicketsLoaded(res);
        break;
      case "APP_TICKETJUGADAS":
        if( null != pendingCallback ) pendingCallback.onResponse(res);
        break;
      case "APP_LOTERIAS":
        if( null != refreshListener ) refreshListener.loadLotteries(res);
        break;
      case "APP_PAGOS_PREMIOS":
        if( null != paymentsListener ) paymentsListener.handleResponse(res);
        break;
      case "APP_SORTEOS":
        if( null != sorteosCallback ) sorteosCallback.onResult(res);
        break;
      case "APP_NUMEROS":
        if( null != numerosCallback ) numerosCallback.handleResponse(res);
        break;
      case "APP_REPORTE":
        if( null != responseListener ) responseListener.onResponse(res);
        break;
      case "APP_BALANCE":
        if( null != balanceListener ) balanceListener.updateBalance(res);
        break;
      case "APP_REQUEST_PING":
        if( null != activeListener ) activeListener.showPing(res);
        break;
      case "APP_ANULAR":
        if( null != primaryListener ) primaryListener.handleResponse(res);
        else voidResult(res);
        break;
      case "APP_PAGAR":
        if( null != secondaryListener ) secondaryListener.handleResponse(res);
        else payResult(res);
        break;
      case "APP_COPIAR":
        applyResponse(res);
        break;
      case "APP_COMBINAR":
        TicketSelector.handleResult(res);
        break;
      case "APP_MAQUINA":
      case "APP_RAPIDA":
        TicketDialogs.onTicketSelected(res);
        break;
      case "APP_VALIDAR":
        validateResult(res);
        break;
      case "APP_UPDATE_CHECK":
        if( res.success ) AppHelper.currentActivity.runOnUiThread(new UiTask(9));
        break;
      case "APP_APP_ICONOS":
        com.renvinor.app.icons.Icons.update(res.getIcons());
        break;
      case "APP_THEME":
        hideProgress();
        break;
      case "APP_CAMBIO_CLAVE":
      case "APP_SUGERENCIA":
      case "APP_NOTIFY":
        hideProgress();
        if( res.success ) AppLogger.showSuccess(res.message);
        else AppLogger.showError(res.message);
        break;
      case "PANEL_DISCONNECT_VENDEDOR":
        AppHelper.currentActivity.runOnUiThread(new UiTask(1));
        break;
      case "PANEL_CANCEL_TICKET":
        AppLogger.showMessage(getString(R.string.panel_notify_ticket_anulado) + " " + res.getString("ticket"));
        // The voided ticket changes the server's data, so a sync follows.
        UMap sync = new UMap("APP_SYNC");
        sync.set("vendedor_id", getVendedorId());
        String lastSync = DatabaseHelper.getMemoValue("LAST_SYNC");
        sync.set("last_sync", null != lastSync ? lastSync : "0000-00-00 00:00:00");
        sync.send();
        break;
      case "CATCH_ERROR":
        hideProgress();
        AppLogger.showError("CATCH_ERROR");
        break;
      default:
        break;
    }
  }

  /** The copy of a ticket comes back as plays for the sale screen, which opens first if needed. */
  public static
    void applyResponse(ApiResponse res)
  {
    hideProgress();
    if( !res.success ) {
      res.showMessage();
    } else if( "vender".equals(AppHelper.printerAddress) && null != VentaFragment.instance ) {
      VentaFragment.instance.restoreJugadas(res.getRawPlays(), true);
    } else {
      VentaFragment.open();
      new Handler(Looper.getMainLooper()).postDelayed(new ReceiptPrintTask(res, 4), 200);
    }
  }

  public static
    void voidResult(ApiResponse res)
  {
    hideProgress();
    if( res.success ) {
      AppLogger.showSuccess(res.message);
      if( res.hasKey("resumen") ) {
        SalesTotals.loadSales(res.json.get("resumen"));
      }
    } else if( res.hasKey("request") ) {
      AppLogger.showMessage(res.message);
    } else {
      AppLogger.showError(res.message);
    }
  }

  public static
    void payResult(ApiResponse res)
  {
    hideProgress();
    if( res.success || "pagado".equals(res.message) ) {
      DialogManager.showWinningTicket(res);
    } else {
      AppLogger.showError(res.message);
    }
  }

  public static
    void validateResult(ApiResponse res)
  {
    hideProgress();
    if( !res.success ) {
      AppLogger.showError(res.message);
      return;
    }
    ApiResponse ticket = new ApiResponse(res.getRawString("ticket"));
    int status = ticket.getInt("estatus");
    int statusText = status == 0 ? R.string.ticket_estatus_cancelado
        : status == 2 ? R.string.ticket_estatus_ganador
        : status == 3 ? R.string.ticket_estatus_perdedor
        : R.string.ticket_estatus_pendiente;
    StringBuilder text = new StringBuilder()
        .append(getString(R.string.ticket)).append(": ").append(ticket.getString("numero")).append('\n')
        .append(getString(R.string.fecha)).append(": ").append(ticket.getString("created_at")).append('\n')
        .append(getString(R.string.vendedor)).append(": ").append(res.getString("vendedor")).append('\n')
        .append(getString(statusText));
    if( status == 2 ) {
      text.append('\n').append(getString(R.string.premios)).append(": ")
          .append(AppConfig.getCurrencySymbol()).append(' ').append(formatMoney(ticket.getDouble("premio")));
    }
    new AlertDialog.Builder(AppHelper.currentActivity)
        .setTitle(R.string.validar)
        .setMessage(text)
        .setPositiveButton(R.string.ok, null)
        .show();
  }

  //------------------------------------------------------------------------
  //-------- TICKET FLOWS FROM THE MENUS

  public static void cancelTicket()   { TicketLookup.start(TicketLookup.VOID); }
  public static void payTicket()      { TicketLookup.start(TicketLookup.PAY); }
  public static void openPayments()   { payTicket(); }
  public static void copyTicket()     { TicketLookup.start(TicketLookup.COPY); }
  public static void validateTicket() { TicketLookup.start(TicketLookup.VALIDATE); }
  public static void handleDelete()   { cancelTicket(); }
  public static void handleTask()     { validateTicket(); }
  public static void handleMachine()  { openMachine(); }

  /** A scanned ticket to copy: asks whether to copy it as it is or onto other lotteries. */
  public static
    void processMessage(String ticket)
  {
    TicketLookup.askCopy(ticket);
  }

  /** The machine ticket being set up: one group (combination, quantity, amount) per game. */
  public final static
    ArrayList<TicketGroup> machineGroups = new ArrayList<>();

  /** Machine play: pick games, then a quantity and amount for each, then the lotteries. */
  public static
    void openMachine()
  {
    machineGroups.clear();
    DialogManager.itemsListener = new MachineListener();
    DialogManager.combinacionesDialog.show();
    DialogManager.combinacionesAdapter.setItems(GameCodes.getAllGames());
  }

  /** Asks for the next game without a quantity; when all have one, asks for the lotteries. */
  public static
    void refresh()
  {
    for (TicketGroup group : machineGroups) {
      if( group.count == 0 ) {
        DialogManager.printListener = new AppCallbacks(0, group);
        ((EditText) DialogManager.machineDialog.findViewById(R.id.edt_cantidad)).setText("");
        ((EditText) DialogManager.machineDialog.findViewById(R.id.edt_monto)).setText("");
        DialogManager.machineDialog.show();
        return;
      }
    }

    ArrayList lotteries = new ArrayList();
    for (Lottery lottery : (List<Lottery>) LotteryRegistry.getOpenLotteries()) {
      for (TicketGroup group : machineGroups) {
        if( lottery.hasCombination(group.label) ) {
          lotteries.add(lottery);
          break;
        }
      }
    }
    if( lotteries.isEmpty() ) {
      AppLogger.showError(getString(R.string.loterias_cerradas_text));
      return;
    }
    DialogManager.showLotteryPicker(new MachineListener(), lotteries, null);
  }

  /** Receives the chosen games, then the chosen lotteries, of the machine play. */
  public final static class MachineListener implements ItemsListener, LotteryListener
  {
    @Override
    public void onItemsChanged(ArrayList selected)
    {
      if( machineGroups.isEmpty() ) {
        if( selected.isEmpty() ) {
          AppLogger.show(getString(R.string.select_jugada));
          openMachine();
          return;
        }
        for (Object item : selected) {
          machineGroups.add(new TicketGroup(((CodeName) item).code));
        }
        refresh();
        return;
      }

      if( selected.isEmpty() ) {
        AppLogger.show(getString(R.string.select_loteria));
        refresh();
        return;
      }
      List<Map<String, String>> items = new ArrayList<>();
      for (TicketGroup group : machineGroups) {
        Map<String, String> row = new HashMap<>();
        row.put("monto", String.valueOf(group.total));
        row.put("cantidad", String.valueOf(group.count));
        row.put("combinacion", group.label);
        items.add(row);
      }
      UMap request = new UMap("APP_MAQUINA");
      request.set("loterias", new Gson().toJson(selected));
      request.set("items", new Gson().toJson(items));
      request.sending();
    }

    @Override
    public void onClear()
    {
    }
  }

  //------------------------------------------------------------------------
  //-------- MENUS AND DIALOGS

  public static
    void showProfile(MainActivity activity)
  {
    Avatar.initFotoPicker(activity);
  }

  /** Every entry the bottom menu can hold, by the key saved in SETTING_MENU_BOTTOM_ITEMS. */
  public static
    LinkedHashMap<String, ViewTarget> getAllMenuTargets()
  {
    LinkedHashMap<String, ViewTarget> all = new LinkedHashMap<>();
    addTarget(all, "tickets", R.string.ticket, R.drawable.ico_ticket);
    addTarget(all, "copiar", R.string.copy, R.drawable.ico_copy);
    addTarget(all, "pagar", R.string.pagar, R.drawable.ico_payments);
    addTarget(all, "reportes", R.string.reportes, R.drawable.ico_edit_calendar);
    addTarget(all, "anular", R.string.anular, R.drawable.ico_delete);
    addTarget(all, "validar", R.string.validar, R.drawable.ico_task_alt);
    addTarget(all, "combinar", R.string.combinar, R.drawable.ico_combine);
    addTarget(all, "rapida", R.string.fast_play, R.drawable.ico_flash_auto);
    addTarget(all, "maquina", R.string.maquina, R.drawable.ico_machine);
    addTarget(all, "sorteos", R.string.sorteos, R.drawable.ico_clock);
    addTarget(all, "numeros", R.string.numeros, R.drawable.ico_format_list_numbered);
    addTarget(all, "balance", R.string.balance, R.drawable.ico_equalizer);
    addTarget(all, "recargas", R.string.recargas, R.drawable.ico_rocket_launch);
    addTarget(all, "notify", R.string.notify, R.drawable.ico_notifications_active);
    addTarget(all, "printer", R.string.printer, R.drawable.ico_printer);
    addTarget(all, "settings", R.string.settings, R.drawable.ico_settings);
    addTarget(all, "menu", R.string.menu, R.drawable.ico_widgets);
    return all;
  }

  public static
    void addTarget(Map<String, ViewTarget> all, String key, int title, int icon)
  {
    ViewTarget target = new ViewTarget(getString(title), icon);
    target.key = key;
    all.put(key, target);
  }

  /**
   * The saved bottom-menu entries in their saved order (tickets, copy, pay, reports and menu when
   * none are saved), without those the seller or company may not use.
   */
  public static
    ArrayList<ViewTarget> getBottomMenuItems()
  {
    String saved = CompatUtils.getStringPref("SETTING_MENU_BOTTOM_ITEMS", null);
    String[] keys = null == saved || saved.isEmpty()
        ? new String[]{"tickets", "copiar", "pagar", "reportes", "menu"}
        : saved.split(",");

    Map<String, ViewTarget> all = getAllMenuTargets();
    ArrayList<ViewTarget> items = new ArrayList<>();
    for (String key : keys) {
      ViewTarget target = all.get(key);
      if( null == target ) continue;
      if( target.icon == R.drawable.ico_combine && !Seller.isShuffleActive() ) continue;
      if( target.icon == R.drawable.ico_equalizer && !Seller.isBalancingEnabled() ) continue;
      if( target.icon == R.drawable.ico_rocket_launch && Seller.INSTANCE.recharges != 1 ) continue;
      if( target.icon == R.drawable.ico_flash_auto && AppConfig.instance.quickApp != 1 ) continue;
      if( target.icon == R.drawable.ico_machine && AppConfig.instance.machineApp != 1 ) continue;
      items.add(target);
    }
    return items;
  }

  public static
    ArrayList<ViewTarget> getMenuTargets()
  {
    return getBottomMenuItems();
  }

} // AppUtils
