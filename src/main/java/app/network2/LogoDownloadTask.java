/*
 * Downloads a server file in the background into a logos folder under the app storage directory,
 * then logs the outcome on the main thread. doInBackground returns true only when the whole body
 * was copied; a malformed URL or any I/O failure returns false. onPostExecute logs success or
 * failure only when type.id is 28.
 */
package app.network2;

import android.os.AsyncTask;

import app.tls.AppLogger;

import app.barcode.BarcodeWriter;
import app.http.HttpPostRequest;

import utils.AppUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public final class LogoDownloadTask extends AsyncTask<Void, Void, Boolean> {
    public final String url;
    public File file;
    public final String folder;
    public final String fileName;
    public final BarcodeWriter type;

    public LogoDownloadTask(String url, String fileName, BarcodeWriter type) {
        this.url = url;
        // The folder is fixed and only the file name varies, so a second download with the same
        // name overwrites the earlier file.
        this.folder = "logos";
        this.fileName = fileName;
        this.type = type;
    }

    @Override
    public final Boolean doInBackground(Void... params) {
        try {
            // The host written here stands for the app's server, as in HttpPostRequest.
            URL url = new URL(HttpPostRequest.serverUrl("https://server.example" + this.url));

            // This first connection is used only to read the reported length for the log; the
            // bytes are fetched again through url.openStream() below.
            URLConnection conexion = url.openConnection();
            conexion.connect();

            // might be -1: server did not report the length
            int fileLength = conexion.getContentLength();

            File baseDirectory = new File(AppUtils.getStorageDir(), folder);

            // mkdir creates one level only; if the storage directory itself is missing, opening
            // the output stream fails and the task returns false.
            if (!baseDirectory.exists())
                baseDirectory.mkdir();

            file = new File(baseDirectory, fileName);

            // download the file
            OutputStream output = new FileOutputStream(file);

            // Both streams are closed when the copy ends or fails; copying 1024 bytes at a time
            // keeps memory use flat whatever the file size.
            try (output; InputStream input = new BufferedInputStream(url.openStream(), 8192)) {
                byte[] data = new byte[1024];
                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
            } catch (IOException e) {
                // A partial file would pass for the logo, which is then never downloaded again.
                file.delete();
                throw e;
            }

            AppLogger.debug("file_length: " + fileLength);

            return true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public final void onPostExecute(Boolean result) {
        BarcodeWriter callback = type;
        if (result) {
            switch (callback.id) {
                case 28: {
                    AppLogger.info("downloadLogoBanca() SUCCESS");
                    break;
                }
            }
        } else {
            switch (callback.id) {
                case 28: {
                    AppLogger.info("downloadLogoBanca() FAILED");
                    break;
                }
            }
        }
        super.onPostExecute(result);
    }
}
