package app.http;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.renvinor.app.helper.AppHelper;

import java.util.Map;

import app.adapter.BackgroundTask;
import app.network2.ServiceCallback;

/**
 * One HTTP request to the top-up backend. BackgroundTask kind 8 sends it off the UI thread (a
 * form-encoded POST with vid and token added, or a GET when method is 0) and kind 9 hands the reply
 * back on the caller's thread.
 */
public final class HttpPostRequest {

    /** 0 sends a GET; any other value a form-encoded POST. */
    public int method = 1;
    public final String url;
    public final Map<String, String> data;
    public final ServiceCallback callback;

    public HttpPostRequest(String url, Map data, ServiceCallback callback) {
        this.url = serverUrl(url);
        this.data = data;
        this.callback = callback;
    }

    /** The hosts written in the calls stand for the app's server: the host comes from its setting. */
    public static String serverUrl(String url) {
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon().encodedAuthority(AppHelper.getServerIp());
        return builder.build().toString();
    }

    /** Tells the callback the request starts, then sends it on a worker thread. */
    public void execute() {
        callback.onServiceUnbound();
        new Thread(new BackgroundTask(this, 8, new Handler(Looper.getMainLooper()))).start();
    }
}
