package com.renvinor.app.server;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;

import androidx.core.content.FileProvider;

import com.draronor.progress.FMProgress;
import com.renvinor.app.R;
import com.renvinor.app.db.Cache;
import com.renvinor.app.helper.App;
import com.renvinor.app.helper.Co;
import com.renvinor.app.helper.Notify;
import com.renvinor.app.helper.Theme;
import com.renvinor.app.icons.Icon;
import com.renvinor.app.util.Log;
import com.renvinor.app.util.Path;
import com.renvinor.app.util.UMap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public abstract class Update {
    public static boolean kiosk = false;
    public static Socket socket = null;
    public static OutputStream out;
    public static InputStream in;
    public static FMProgress hud;
    public static AlertDialog dialog;

    public static void confirm() {
        if(dialog != null && dialog.isShowing()) return;
        App.activity().runOnUiThread(() -> {
            AlertDialog.Builder dialog = new AlertDialog.Builder(App.activity());
            dialog.setTitle(R.string.update_confirm);
            dialog.setPositiveButton(R.string.acceptar, (dialogInterface, i) -> init());
            dialog.setNegativeButton(R.string.cancel, null);
            Update.dialog = dialog.create();
            Update.dialog.show();
        });
    }

    public static void init() {
        UMap rq = new UMap("APP_UPDATE");
        rq.set("_vid", Cache.getVendedorId());
        rq.set("_eid", Cache.getEmpresaId());
        if(kiosk) rq.set("kiosk", 1);
        String data = rq.toJson();
        download(data);
    }

    public static void withIcon(Icon icon) {
        UMap rq = new UMap("APP_UPDATE");
        rq.set("icon", icon.name);
        rq.set("_vid", Cache.getVendedorId());
        rq.set("_eid", Cache.getEmpresaId());
        String data = rq.toJson();
        download(data);
    }

    public static void download(final String data) {
        if (!Net.isNetConnected()) {
            Notify.dialogConnectionError();
            return;
        }

        startProgress();
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        new Thread(new Runnable() {
            @Override
            public void run() {
                File attachment = new File(new File(Path.app()), "vttl.apk");
                FileOutputStream fos = null;
                boolean ok = false;
                try {
                    SSLSocket tls = (SSLSocket) SSLSocketFactory.getDefault().createSocket(App.getIp(), App.getPortUpdate());
                    SSLParameters params = tls.getSSLParameters();
                    params.setEndpointIdentificationAlgorithm("HTTPS");
                    tls.setSSLParameters(params);
                    socket = tls;
                    in = socket.getInputStream();
                    out = socket.getOutputStream();

                    fos = new FileOutputStream(attachment);
                    BufferedOutputStream bos = new BufferedOutputStream(fos);

                    // Assumed APK size, used only to estimate progress
                    int totalBytes = 7 * 1000 * 1000;
                    byte[] aByte = new byte[100 * 1000];
                    int bytes_read = 0;
                    int totalBytesDownload = 0;
                    out.write((Encoder.pack(data)+"|").getBytes());

                    out.flush();
                    while ((bytes_read = in.read(aByte)) > -1) {
                        totalBytesDownload += bytes_read;
                        bos.write(aByte, 0, bytes_read);

                        int downloadProgress = (int) ((double) totalBytesDownload / (double) totalBytes * 100);

                        updateProgress(downloadProgress);
                    }

                    bos.flush();
                    bos.close();
                    fos.close();
                    ok = true;

                } catch (UnknownHostException e) {
                    Log.d("UnknownHostException");
                } catch (FileNotFoundException e) {
                    Log.d("FileNotFoundException");
                } catch (IOException e) {
                    Log.d("IOException");
                } finally {
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e3) {
                        Log.d("IOException");
                    }

                    try {
                        if (socket != null) socket.close();
                    } catch (IOException e2) {
                        Log.d("IOException");
                    } finally {
                        stopProgress();
                        if (ok) openDownloadedAttachment(attachment);
                        else App.activity().runOnUiThread(() -> Notify.error(Co.get(R.string.update_bad_apk)));
                    }

                }
            }
        }).start();
    }

    public static void openDownloadedAttachment(final File fileApk) {
        App.activity().runOnUiThread(() -> {
            File apkfile = new File(fileApk.getAbsolutePath());
            if (!apkfile.exists()) {
                Notify.error(Co.get(R.string.update_bad_apk));
                return;
            }

            Uri apkUri = FileProvider.getUriForFile(App.activity(), "com.renvinor.app.fileprovider", apkfile);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
            App.activity().startActivity(intent);
        });
    }

    public static void startProgress() {
        App.activity().runOnUiThread(() -> hud = FMProgress
            .create(App.activity())
            .setStyle(FMProgress.Style.BAR_DETERMINATE)
            .setBackgroundColor(Theme.getColor())
            .setMaxProgress(100)
            .setCancellable(false)
            .show());
    }

    public static void stopProgress() {
        App.activity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hud.dismiss();
            }
        });
    }

    public static void updateProgress(int progress) {
        App.activity().runOnUiThread(() -> hud.setProgress(progress));
    }
}
