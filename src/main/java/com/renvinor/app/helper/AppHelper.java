/*
 * Shared static state and helpers for the app. initCore builds the process-wide context, main
 * handler, clock and database once, and init adds the current activity, the background service and
 * a one-time startup task. Crash reports are saved to a private preferences file by reportCrash
 * and uploaded later by sendPendingCrash once the service reports a network. The Bluetooth printer
 * is checked, connected and retried through the printer fields, which share printerLock.
 * disconnectAll releases the printer, socket and service binding in one pass, and restartApp
 * relies on it.
 */
package com.renvinor.app.helper;

import app.printer.PrintFailedTask;
import com.renvinor.app.util.UMap;
import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.renvinor.app.R;
import com.renvinor.app.broadcast.Power;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.printer.BluetoothPrinter;
import app.dialogs2.UiTask;
import utils.AppUtils;
import app.database.DatabaseHelper;
import app.tls.AppLogger;
import app.network2.ServiceManager;
import app.network2.SocketClient;
import task.PrinterRetryTask;
import androidx.appcompat.app.AppCompatActivity;

public abstract class AppHelper
{
  /**
   * Application context that initCore sets once; getAppVersion, savePendingCrash,
   * sendPendingCrash, resetTime and restartApp read it.
   */
  public static
    Context appContext;

  /**
   * Handler on the main looper, created by initCore; connectPrinter schedules its retry on it.
   */
  public static
    Handler mainHandler;

  /**
   * Host activity stored by attach.
   */
  public static
    FragmentActivity activity;

  public static
    String currentText;

  //------------------------------------------------------------------------

  public final static
    Gson gson = new Gson();

  /**
   * Guards the create-if-null steps in initCore so concurrent callers build each object once.
   */
  public final static
    Object initLock = new Object();

  /**
   * Set at the end of initCore. It is volatile so reportCrash can read it without taking initLock.
   */
  public volatile static
    boolean initialized = false;

  /**
   * Makes init start its UiTask thread at most once per process, however many activities call
   * init.
   */
  public final static
    AtomicBoolean initStarted = new AtomicBoolean(false);

  //------------------------------------------------------------------------

  public static
    void initCore(Context context)
  {
    // A null context cannot be initialized, so only a log line is written.
    if( null == context ) {
      Log.e("VuxyCrash", "App.initCore(): context nulo");
      return;
    }

    // The application context is preferred so that nothing stored statically holds on to an
    // activity.
    final Context applicationContext = context.getApplicationContext();
    if( null != applicationContext ) {
      context = applicationContext;
    }

    synchronized(initLock)
    {
      // Each object is created only when still null, so repeated calls keep the first instances,
      // while initPrefs and getDeviceId run again on every call.
      if (appContext == null) {
        appContext = context.getApplicationContext();
      }

      if (mainHandler == null) {
        mainHandler = new Handler(Looper.getMainLooper());
      }

      if (timeState == null) {
        timeState = new ServerClock();
      }

      if (DatabaseHelper.instance == null) {
        DatabaseHelper.instance = new DatabaseHelper(context.getApplicationContext());
      }

      CompatUtils.initPrefs(context);

      final Context lcontext = context.getApplicationContext();
      AppUtils.appContext = lcontext != null ? lcontext : context;

      AppUtils.getDeviceId();

      // Set last, so reportCrash only queries AppUtils after the prefs and device id are ready.
      initialized = true;

    } //synchronized

  } // initCore


  public static
    void init(AppCompatActivity activity)
  {
    // A null activity leaves everything, including currentActivity, unchanged.
    if( null == activity ) {
      return;
    }

    Context context = activity.getApplicationContext();

    initCore(context);

    // getString and the print-failed dialogs read this, so they need init to have run.
    currentActivity = activity;

    ServiceManager.ensureServiceRunning(context);

    // compareAndSet lets only the first caller that finds false start the thread; later calls skip
    // it.
    if( initStarted.compareAndSet(false, true) ) {
      Thread initThread = new Thread(new UiTask(19));
      initThread .start();
    }

  } // init

  //-----------------------------------------------------------------------------


  public static
    String getAppVersion()
  {
    // Returns null if the package lookup fails. appContext must already be set by initCore.
    String currentVersion = null;
    try {
      PackageInfo packageInfo =
        appContext
                  .getPackageManager()
                  .getPackageInfo(appContext.getPackageName(), 0);

      currentVersion = packageInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
    }

    return currentVersion;
  }

  //----------------------------------------------------------------------
  //-------- NOTIFICANDO CRASH

  public static
    void reportCrash(Throwable throwable)
  {
    // Stores the last uncaught failure so it survives a process exit, then returns without
    // rethrowing.
    if (throwable == null) {
      return;
    }

    try {
      StackTraceElement[] stackTrace = throwable.getStackTrace();
      StackTraceElement first =
        (stackTrace != null && stackTrace.length > 0)
          ? stackTrace[0]
          : null;

      StringBuilder stackBuilder = new StringBuilder();
      if (stackTrace != null) {
        // Each frame becomes one line of the form class - method - line, for example "com.x.Foo -
        // bar - 42", with a trailing newline.
        for (StackTraceElement item : stackTrace) {
          if (item == null) {
            continue;
          }

          stackBuilder
            .append(item.getClassName())
            .append(" - ")
            .append(item.getMethodName())
            .append(" - ")
            .append(item.getLineNumber())
            .append("\n");
        }
      }

      String message = throwable.getMessage();
      // A throwable with no message is recorded by its class name instead.
      if (message == null) {
        message = throwable.getClass().getName();
      }

      String exceptionClass = first == null ? "" : first.getClassName();
      String exceptionMethod = first == null ? "" : first.getMethodName();
      String exceptionFile = first == null ? "" : first.getFileName();
      // When the trace is empty, class, method and file are empty and the line is -1.
      int exceptionLine = first == null ? -1 : first.getLineNumber();

      Log.e("VuxyCrash", "Excepcion no controlada: " + message, throwable);

      String deviceId = "";
      int vendedorId = 0;
      int empresaId = 0;

      // Before initCore finishes, the ids stay as empty string and 0 instead of touching AppUtils.
      if (initialized) {
        try {
          deviceId = AppUtils.getDeviceId();
          vendedorId = AppUtils.getVendedorId();
          empresaId = AppUtils.getEmpresaId();
        } catch (Throwable ignored) {}
      }

      savePendingCrash(
        message,
        exceptionClass,
        exceptionMethod,
        exceptionFile,
        exceptionLine,
        stackBuilder.toString(),
        deviceId,
        vendedorId,
        empresaId
      );

    } catch (Throwable notifyError) {
      Log.e("VuxyCrash", "No fue posible preparar el reporte de crash", notifyError);
    }
  }

  //-----------------------------------------------------------------------------

  public final static
    Object sessionLock = new Object();

  public volatile static
    boolean reportingEnabled = false;

  public final static
    AtomicBoolean started = new AtomicBoolean(false);
  
  public static
    void applyLanguage(Activity activity)
  {
    // Only a saved language changes anything; otherwise the activity keeps its current locale.
    if ( CompatUtils.hasPref("SETTING_LANGUAGE") ) {
      String language = CompatUtils.getStringPref("SETTING_LANGUAGE", null);
      Locale locale = new Locale(language);
      // Both the JVM default locale and this activity's resource configuration are changed.
      Locale.setDefault(locale);
      Resources resources = activity.getResources();
      Configuration config = resources.getConfiguration();
      config.setLocale(locale);
      resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
  }

  //-----------------------------------------------------------------------------

  public static
    String getPrinterType()
  {
    String exist = CompatUtils.getStringPref("SETTING_PRINTER_TIPO", null);
    // With no saved type the printer is treated as "58mm".
    if ( null == exist ) {
      exist = "58mm";
    }
    return exist;
  }

  //-----------------------------------------------------------------------------

  public static
    boolean hasPrinter()
  {
    // A saved address counts only if the whole string is six two-digit hex pairs joined by ':' or
    // '-', for example "00:11:22:33:44:55"; the separators may be mixed.
    String address = CompatUtils.getStringPref("printer", null);
    if (address == null) {
      return false;
    }

    // validado
    if (!address.isEmpty() && address.length() >= 1) {
      Pattern pattern = Pattern.compile("[0-9a-fA-F]{2}[:-][0-9a-fA-F]{2}[:-][0-9a-fA-F]{2}[:-][0-9a-fA-F]{2}[:-][0-9a-fA-F]{2}[:-][0-9a-fA-F]{2}");
      Matcher matcher = pattern.matcher(address);
      if (matcher.matches()) {
        return true;
      }
    }

    return false;
  }

  /**
   * Checks run in order: address saved, adapter enabled, then connected. The first failure decides
   * the reason shown to the user.
   */
  public static
    boolean isPrinterReady()
  {
    String printerReason = null;

    if (!hasPrinter()) {
      AppLogger.logDebug("!App.hasPrinter()");

      printerReason = getString(R.string.printer_not_paired);
    }

    // Each later check runs only while no earlier one has set a reason, so the first failure wins.
    if( null == printerReason ) {
      if (!bluetoothManager.adapter.isEnabled()) {
        AppLogger.logDebug("!BTooth.isBTEnabled()");

        printerReason = getString(R.string.printer_bluetooth_disabled);
      }
    }

    if( null == printerReason ) {
      if(!bluetoothManager.isConnected()) {
        AppLogger.logDebug("!BTooth.isBTConnected()");

        Set<BluetoothDevice> bondedDevices = bluetoothManager.adapter.getBondedDevices();
        // A null or empty bonded set means the printer is not paired; with devices bonded a
        // reconnect is started as well as the error being shown.
        boolean paired = bondedDevices != null && !bondedDevices.isEmpty();
        if (!paired) {
          AppLogger.showError(getString(R.string.printer_not_paired));
        } else {
          AppLogger.showError(getString(R.string.printer_not_connected));

          connectPrinter("isPrinterReady");
        }

        // This branch shows its own reason and returns, skipping the common one below.
        return false;
      }
    }

    if( null == printerReason ) {
      return true;
    }

    AppLogger.showError(printerReason);

    return false;
  }

  //----------------------------------------------------------------------
  
  public static
    String getProfileImagePath()
  {
    // Returns the base dir plus "/pic/image_profile.jpg" without creating the file. File.mkdir
    // makes only the last folder, so the base dir must exist and its result is not checked.
    StringBuilder builder = new StringBuilder();

    String resFolder = AppUtils.getBaseDir() + "/pic";

    File directory = new File(resFolder);
    if (!directory.exists()) {
      directory.mkdir();
    }

    String filename = "image_profile.jpg";

    builder.append(resFolder);
    String filepath = builder.append(File.separator).append(filename).toString();
    
    return filepath;
  }

  public static
    void sendBatteryStatus()
  {
    // Sends an APP_BATTERY event built from the current values held by Power.
    UMap event = new UMap("APP_BATTERY");

    event.set("level", Power.batteryLevel);
    event.set("charging", Power.powerConnected);
    event.set("charging_type", Power.plugType);

    AppUtils.sendToServer(event.data);
  }

  //----------------------------------------------------------------------
  
  public static
    String getServerIp()
  {
    String value = DatabaseHelper.getMemoValue("server_ip");
    // A missing or empty memo falls back to AppUtils.getDefaultServerIp with a fixed numeric
    // argument.
    if( null == value || value.isEmpty() ) {
      value = AppUtils.getDefaultServerIp(Long.parseLong("2429568434"));
    }

    return value;
  }


  //-------------------------------------------------------------
  
  public static
    String getString(@StringRes int id)
  {
    // Uses currentActivity, so init must have set it before any call.
    return currentActivity.getString(id);
  }

  // ---------------------------------------------------------------------------

  public static
    void savePendingCrash(
        String message,
        String exceptionClass,
        String exceptionMethod,
        String exceptionFile,
        int exceptionLine,
        String traceText,
        String deviceId,
        int vendedorId,
        int empresaId
    )
  {
    try {
      Context context = appContext;
      if (context == null) {
        return;
      }

      // The fixed keys hold a single record, so a later crash replaces an unsent one. commit
      // writes synchronously, so the data is stored before the method returns.
      context.getSharedPreferences("vuxy_pending_crash", Context.MODE_PRIVATE)
          .edit()
          .putString("message", message)
          .putString("class", exceptionClass)
          .putString("method", exceptionMethod)
          .putString("file", exceptionFile)
          .putInt("line", exceptionLine)
          .putString("trace", traceText)
          .putString("device_id", deviceId)
          .putInt("vendedor_id", vendedorId)
          .putInt("empresa_id", empresaId)
          .commit();
    } catch (Throwable ignored) {}
  }

  public static
    void sendPendingCrash()
  {
    try {
      // Uploading waits until the service reports a network and a connection; the record stays
      // stored until then.
      if (!ServiceManager.networkAvailable || !ServiceManager.connected) {
        return;
      }

      Context context = appContext;
      if (context == null) {
        return;
      }

      SharedPreferences prefs = context.getSharedPreferences("vuxy_pending_crash", Context.MODE_PRIVATE);
      // The message key marks that a record exists; without it nothing is sent.
      if (!prefs.contains("message")) {
        return;
      }

      UMap event = new UMap("APP_LOG");

      event.set("type", "ERROR");
      event.set("tag", "auto_pending");
      event.set("msg", prefs.getString("message", ""));
      event.set("class", prefs.getString("class", ""));
      event.set("method", prefs.getString("method", ""));
      event.set("file", prefs.getString("file", ""));
      // Missing fields read back as empty strings, -1 for the line and 0 for the ids, matching
      // what reportCrash stores when data is absent.
      event.set("line", prefs.getInt("line", -1));
      event.set("trace", prefs.getString("trace", ""));
      event.set("dev_id", prefs.getString("device_id", ""));
      event.set("vendedor_id", prefs.getInt("vendedor_id", 0));
      event.set("empresa_id", prefs.getInt("empresa_id", 0));

      boolean sent = AppUtils.sendToServer(event.data);
      // Clearing only after a successful send keeps the record for the next call when sending
      // fails.
      if (sent) {
        prefs.edit().clear().apply();
      }

    } catch (Throwable e) {
      Log.e("VuxyCrash", "No fue posible enviar el crash pendiente", e);
    }
  }

  //----------------------------------------------------------------------

  public static
    ServerClock timeState;

  public static
    void resetTime()
  {
    // initCore returns at once when appContext is also null, so timeState can still be null here
    // and is checked again.
    if(timeState == null) {
      initCore(appContext);
    }

    if(timeState == null) {
      Log.e("VuxyCrash", "App.timeReset(): Time no inicializado");
      return;
    }

    {
      String sync_base_ts = DatabaseHelper.getMemoValue("APP_BASE_TIME");
      // A missing memo counts as 0. A stored value that is not numeric makes Long.parseLong throw.
      if( null == sync_base_ts ) {
        sync_base_ts = "0";
      }
      String sync_local_ts = DatabaseHelper.getMemoValue("APP_SYNC_TIME");
      if( null == sync_local_ts ) {
        sync_local_ts = "0";
      }

      long serverTimeBase = Long.parseLong(sync_base_ts);
      long elapsedBase = Long.parseLong(sync_local_ts);

      timeState.serverTimeBase = serverTimeBase;
      timeState.elapsedBase = elapsedBase;
    }

  } // resetTime
  
  //----------------------------------------------------------------------

  // 1: foreground, 2: background, 0: otherwise
  public static
    int getAppImportance(Context context)
  {
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List< ActivityManager.RunningAppProcessInfo > procInfos = am.getRunningAppProcesses();

    // The first process listing this package with foreground or background importance decides the
    // result; any other importance keeps the search going.
    for (ActivityManager.RunningAppProcessInfo procInfo : procInfos) {
      for (String procName : procInfo.pkgList) {
        if (procName.equals(context.getPackageName())){
          switch(procInfo.importance) {
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND:
              return 1;
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND:
              return 2;
          }
        }
      }
    }

    return 0;
  }

  //----------------------------------------------------------------------

  public static AppCompatActivity currentActivity;

  /**
   * Name of the page on screen: "intro", "login" or "vender" (the sales screen). Despite the name,
   * it holds no printer address.
   */
  public static
    String printerAddress;

  /** Keeps the main activity as the host of the dialogs that need a fragment manager. */
  public static
    void attach(FragmentActivity activity)
  {
    AppHelper.activity = activity;
  }

  /**
   * Guards the check and set of printerConnecting and printerAttempt in connectPrinter.
   */
  public final static
    Object printerLock = new Object();

  /**
   * Printer connection used by isPrinterReady, connectPrinter and disconnectAll.
   */
  public static
    BluetoothPrinter bluetoothManager;

  /**
   * True from the moment connectPrinter starts a connect, so later calls are ignored while it
   * stays set; this method does not clear it.
   */
  public volatile static
    boolean printerConnecting = false;

  /**
   * Reset to false each time a new connect attempt starts.
   */
  public volatile static
    boolean printerFailed = false;

  /**
   * Counts attempts; each connect records its own number, for example 3 on the third call that
   * gets past the checks.
   */
  public volatile static
    int printerAttempt = 0;
  

  public static
    void connectPrinter(final String reason)
  {
    if( null == bluetoothManager ) {
      AppLogger.logWarn("printerConnect("+reason+") -> bluetooth == null");
      return;
    }

    if( !AppHelper.hasPrinter() ) {
      AppLogger.logDebug("printerConnect("+reason+") -> sin printer vinculado");
      return;
    }

    // A quick check avoids querying the adapter while a connect is already running.
    synchronized (printerLock) {
      if (printerConnecting) {
        AppLogger.logDebug("printerConnect("+reason+") ignorado: ya conectando");
        return;
      }
    }

    if (bluetoothManager.isConnected()) {
      AppLogger.logDebug("printerConnect("+reason+") ignorado: ya conectado");
      return;
    }

    final int attempt;

    // Checked again under the lock because another thread may have started a connect since the
    // first check; the check and the set happen together, so only one caller proceeds.
    synchronized (printerLock) {
      if (printerConnecting) {
        AppLogger.logDebug("printerConnect("+reason+") ignorado: ya conectando");
        return;
      }
      printerConnecting = true;
      printerFailed = false;
      printerAttempt += 1;
      attempt = printerAttempt;
    }

    AppLogger.logDebug("printerConnect("+reason+") -> connect("+CompatUtils.getStringPref("printer", null)+")");
    bluetoothManager.connect(CompatUtils.getStringPref("printer", null));

    // The retry task gets the reason and this attempt's number and runs 15000 ms later on the main
    // thread; with no main handler no retry is scheduled.
    Handler handler = mainHandler;
    if( null != handler ) {
      handler.postDelayed(new PrinterRetryTask(reason, attempt), 15000L);
    }

  } // connectPrinter

  public static
    void showPrintFailed(String action, Runnable action1)
  {
    // The action text is formatted into the printer_print_failed string, and the Runnable is
    // passed on unchanged.
    showPrintFailedDialog(
        AppUtils.getStringRes(R.string.printer_print_failed_title),
        currentActivity.getString(R.string.printer_print_failed, action),
        action1
    );
  } // showPrintFailed

  public static
    void showPrintFailedDialog(
        final String title,
        final String message,
        final Runnable action
    )
  {
    final Activity activity = currentActivity;
    // Without a current activity the dialog is dropped and only its message is logged.
    if( null == activity ) {
      AppLogger.logWarn("printerFailedDialog() sin activity: " + message);
      return;
    }

    activity.runOnUiThread(new PrintFailedTask(title, message, action));
  } // showPrintFailedDialog

  //------------------------------------------------------------------------

  public static
    boolean deleteRecursive(File fileOrDirectory)
  {
    if (fileOrDirectory == null) {
      return false;
    }

    // Deletes depth-first: children first, then the folder itself. The first child that fails to
    // delete stops the walk and returns false, leaving the rest in place.
    if (fileOrDirectory.isDirectory()) {
      final String[] list = fileOrDirectory.list();

      for (int i = 0; i < list.length; i++) {
        File f = new File(fileOrDirectory, list[i]);

        boolean previous = deleteRecursive(f);
        if (!previous) {
          return false;
        }
      }

      return fileOrDirectory.delete();

    } else if (fileOrDirectory.isFile()) {
      return fileOrDirectory.delete();

    } else {
      // A null path, or one that is neither folder nor file (for example one that does not exist),
      // gives false.
      return false;
    }
  }

  //------------------------------------------------------------------------

  public static
    void disconnectAll()
  {
    final BluetoothPrinter printer = bluetoothManager;
    if( null != printer ) {
      printer.stop();
      printer.connectThread.interrupt();

      // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
      // that case is ignored so the shutdown goes on.
      try {
        printer.context.unregisterReceiver(printer.stateReceiver);
      } catch (IllegalArgumentException error) {
        // receiver was not registered
      }

      BluetoothSocket socket = printer.socket;
      if( null != socket ) {
        try {
          socket.close();
        } catch (IOException error) {
          // ignore
        }
      }
    }

    SocketClient socketClient = AppUtils.socketClient;
    if( null != socketClient ) {
      socketClient.disconnect();
      // Cleared so later code sees no open socket client.
      AppUtils.socketClient = null;
    }

    //-----------------------------------------------------

    if( ServiceManager.bound )
    {
      // if we have received the service, and hence registered with it, then
      // now is the time to unregister.
      if( null != ServiceManager.serviceMessenger )
      {
        try
        {
          // 2: unregister client
          Message msg = Message.obtain(null, 2);
          //
          ServiceManager.serviceMessenger.send(msg);
        }
        catch( RemoteException ex )
        {
          AppLogger.logError("doUnbindService.RemoteException");
        }
      }

      // Detach our existing connection.
      if( (null != ServiceManager.appContext) && (null != ServiceManager.connection) )
      {
        try {
          ServiceManager.appContext.unbindService(ServiceManager.connection);
        } catch (Exception error) {
          //
        }
      }

      // The unregister message is sent before unbinding because the messenger is cleared right
      // after.
      ServiceManager.bound = false;
      AppLogger.logInfo("Unbinding.");

    }

    ServiceManager.serviceMessenger = null;

    try {
      if( null != ServiceManager.serviceBinder ) {
        ServiceManager.serviceBinder.unlinkToDeath(ServiceManager.deathListener, 0);
      }
      
    } catch (Exception error) {
      // ignore
    }

    // These resets hold even when the service was not bound. networkAvailable and connected become
    // false, so sendPendingCrash skips sending until the service reports them again.
    ServiceManager.serviceBinder = null;
    ServiceManager.connected = false;
    ServiceManager.networkAvailable = false;

  } // disconnectAll

  //------------------------------------------------------------------------

  public static
    void restartApp()
  {
    // Printer, socket and service are released before the new task starts.
    disconnectAll();

    final Context context = appContext;
    final Intent intent =
        context
            .getPackageManager()
            .getLaunchIntentForPackage(context.getPackageName());

    // makeRestartActivityTask clears the task and starts the launcher activity fresh; the process
    // then exits with status 0 right after queuing it.
    final ComponentName componentName = intent.getComponent();
    final Intent mainIntent = Intent.makeRestartActivityTask(componentName);

    context.startActivity(mainIntent);

    Runtime.getRuntime().exit(0);
  }

} // AppHelper
