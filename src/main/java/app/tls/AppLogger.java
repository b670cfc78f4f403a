package app.tls;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;

import androidx.core.content.FileProvider;

import com.draronor.progress.FMProgress;

import com.renvinor.app.R;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.helper.CompatUtils;
import com.renvinor.app.util.Log;
import com.renvinor.app.util.UMap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import app.dialogs2.MessageTask;
import app.dialogs2.UiTask;
import app.network2.ProgressUpdater;
import app.network2.ServiceManager;
import utils.AppUtils;

/**
 * The app's log and its messages to the user: toasts and alerts (MessageTask), the server and
 * connection error dialogs (UiTask 10 and 11), the self-update over the update socket, and the
 * bank logo file kept under the pref "logob".
 */
public abstract class AppLogger
{
  public static
    Dialog serverErrorDialog;

  public static
    Dialog connectionErrorDialog;

  public static
    AlertDialog updateDialog;

  /** The update download's progress dialog, built by UiTask 16. */
  public static
    FMProgress progressDialog;

  /** Set up by NetClient on its first notification; the counter gives each one its own id. */
  public static
    NotificationManager notificationManager;

  public static
    int notificationCounter = 0;

  //------------------------------------------------------------------------
  //-------- LOG

  public static
    void log(String msg)
  {
    Log.w(msg);
  }

  public static
    void debug(String msg)
  {
    Log.d(msg);
  }

  public static
    void info(String msg)
  {
    Log.i(msg);
  }

  public static
    void warn(String msg)
  {
    Log.w(msg);
  }

  public static
    void error(String msg)
  {
    Log.e(msg);
  }

  public static
    void trace(String msg)
  {
    Log.d(msg);
  }

  public static
    void logStep(String msg)
  {
    Log.d(msg);
  }

  public static
    void trackEvent(String name)
  {
    Log.i(name);
  }

  public static
    void logDebug(String msg)
  {
    Log.d(msg);
  }

  public static
    void logInfo(String msg)
  {
    Log.i(msg);
  }

  public static
    void logWarn(String msg)
  {
    Log.w(msg);
  }

  public static
    void logError(String msg)
  {
    Log.e(msg);
  }

  public static
    void logError(Throwable throwable)
  {
    Log.printStackTrace(throwable);
  }

  public static
    void logException(Throwable throwable)
  {
    Log.printStackTrace(throwable);
  }

  //------------------------------------------------------------------------
  //-------- MENSAJES

  /**
   * Posted on the main looper, so any thread may call. MessageTask types: 2 red toast, 3 blue
   * toast, 5 green toast, 4 error alert, 6 (default) info alert.
   */
  public static
    void postMessage(String msg, int type)
  {
    new Handler(Looper.getMainLooper()).post(new MessageTask(msg, type));
  }

  public static
    void toast(String msg)
  {
    postMessage(msg, 3);
  }

  public static
    void showToast(String msg)
  {
    postMessage(msg, 3);
  }

  public static
    void toastMessage(String msg)
  {
    postMessage(msg, 3);
  }

  public static
    void show(String msg)
  {
    postMessage(msg, 2);
  }

  public static
    void showError(String msg)
  {
    postMessage(msg, 2);
  }

  public static
    void reportMessage(String msg)
  {
    postMessage(msg, 2);
  }

  public static
    void showSuccess(String msg)
  {
    postMessage(msg, 5);
  }

  public static
    void showWarning(String msg)
  {
    postMessage(msg, 4);
  }

  public static
    void showMessage(String msg)
  {
    postMessage(msg, 6);
  }

  public static
    void showAlert(Activity activity, String msg)
  {
    activity.runOnUiThread(new MessageTask(msg, 6));
  }

  /** No network on the device: the connection error dialog. */
  public static
    void showNoNetwork()
  {
    AppHelper.currentActivity.runOnUiThread(new UiTask(11));
  }

  public static
    void logNoNetwork()
  {
    showNoNetwork();
  }

  /** Network up but the server socket down: the server error dialog. */
  public static
    void showNotConnected()
  {
    AppHelper.currentActivity.runOnUiThread(new UiTask(10));
  }

  public static
    void showOffline()
  {
    showNotConnected();
  }

  public static
    void logOffline()
  {
    showNotConnected();
  }

  public static
    float dpToPx(Context context, float dp)
  {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
  }

  //------------------------------------------------------------------------
  //-------- ACTUALIZACION

  /**
   * Port of the update socket. The tree names no number for it: the main socket is 12000 and the
   * worker socket 12002.
   */
  public final static
    int UPDATE_PORT = 12001;

  /** Asks to confirm the update (UiTask 15); accepting runs startUpdate. */
  public static
    void downloadUpdate()
  {
    if( null != updateDialog && updateDialog.isShowing() ) {
      return;
    }
    AppHelper.currentActivity.runOnUiThread(new UiTask(15));
  }

  public static
    void showLogs()
  {
    downloadUpdate();
  }

  public static
    void exportLogs()
  {
    downloadUpdate();
  }

  public static
    void startUpdate()
  {
    UMap event = new UMap("APP_UPDATE");
    event.set("_vid", AppUtils.getVendedorId());
    event.set("_eid", AppUtils.getEmpresaId());
    post(event.toJson());
  }

  /**
   * Sends the request on the update socket and saves what the server answers as the APK, with the
   * progress dialog up, then opens the installer.
   */
  public static
    void post(String data)
  {
    if( !ServiceManager.networkAvailable ) {
      showNoNetwork();
      return;
    }

    AppHelper.currentActivity.runOnUiThread(new UiTask(16));
    new Thread(new UpdateTask(data, 0)).start();
  }

  /** 0 downloads on a worker thread; 1 closes the progress and opens the APK on the UI thread. */
  public final static class UpdateTask implements Runnable
  {
    public final String data;
    public final int kind;

    public UpdateTask(String data, int kind)
    {
      this.data = data;
      this.kind = kind;
    }

    @Override
    public final void run()
    {
      final File apk = new File(AppUtils.getStorageDir(), "vttl.apk");

      if( 1 == kind ) {
        if( null != progressDialog ) {
          progressDialog.dismiss();
        }
        if( !apk.exists() ) {
          showError(AppHelper.getString(R.string.update_bad_apk));
          return;
        }
        Activity activity = AppHelper.currentActivity;
        Uri apkUri = FileProvider.getUriForFile(activity, "com.renvinor.app.fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
        activity.startActivity(intent);
        return;
      }

      Socket socket = null;
      BufferedOutputStream bos = null;
      try {
        socket = AppUtils.openTlsSocket(UPDATE_PORT);
        InputStream in = socket.getInputStream();
        OutputStream out = socket.getOutputStream();
        out.write((AppUtils.escapeMessage(data) + "|").getBytes());
        out.flush();

        bos = new BufferedOutputStream(new FileOutputStream(apk));
        // The size is not sent, so the progress is counted against an assumed 7 MB.
        int totalBytes = 7 * 1000 * 1000;
        int downloaded = 0;
        byte[] buffer = new byte[100 * 1000];
        int read;
        while ((read = in.read(buffer)) > -1) {
          bos.write(buffer, 0, read);
          downloaded += read;
          AppHelper.currentActivity.runOnUiThread(
              new ProgressUpdater((int) ((double) downloaded / totalBytes * 100)));
        }
        bos.flush();
        bos.close();

      } catch (IOException e) {
        logException(e);
        // A partial download is not installed: kind 1 then reports the missing file.
        try {
          if( null != bos ) {
            bos.close();
          }
        } catch (IOException ignored) {
        }
        apk.delete();
      } finally {
        try {
          if( null != socket ) {
            socket.close();
          }
        } catch (IOException e) {
          logException(e);
        }
        AppHelper.currentActivity.runOnUiThread(new UpdateTask(data, 1));
      }
    }
  }

  //------------------------------------------------------------------------
  //-------- LOGO DE LA BANCA

  /** The logo's file name, as the server gave it in the memo "logob". */
  public static
    boolean hasLogob()
  {
    return null != CompatUtils.getStringPref("logob", null);
  }

  /** Check hasLogob first: without the pref the name is null. */
  public static
    File logobFile()
  {
    return new File(new File(AppUtils.getStorageDir(), "logos"), CompatUtils.getStringPref("logob", null));
  }

  public static
    boolean logobFileExists()
  {
    return logobFile().exists();
  }

  public static
    boolean isLogoEnabled()
  {
    return hasLogob();
  }

  public static
    boolean isLogoReady()
  {
    return logobFileExists();
  }

  public static
    boolean hasLogoFile()
  {
    return logobFileExists();
  }

  public static
    File getLogoFile()
  {
    return logobFile();
  }

  public static
    boolean isCacheReady()
  {
    return hasLogob();
  }

  public static
    boolean isCacheValid()
  {
    return logobFileExists();
  }

  public static
    File getCacheFile()
  {
    return logobFile();
  }

} // AppLogger
