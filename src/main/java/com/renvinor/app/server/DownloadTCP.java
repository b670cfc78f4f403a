package com.renvinor.app.server;

import com.google.gson.Gson;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import app.network2.FileDownloadListener;
import utils.AppUtils;

/**
 * Downloads an image file through a request on the server's file socket (AppUtils.postToFile):
 * app icons and ticket marks into a file the caller reads and then deletes (lottery icons are
 * fetched by LotteryRegistry). The listener gets the file on the main thread.
 */
public final class DownloadTCP {

    private DownloadTCP() {
    }

    public static void icon(String name, FileDownloadListener listener) {
        request("APP_DOWNLOAD_ICON", name, new File(AppUtils.getStorageDir(), "icon_" + name), listener);
    }

    public static void tkmark(String name, FileDownloadListener listener) {
        request("APP_DOWNLOAD_TKMARK", name, new File(AppUtils.getStorageDir(), "tkmark_" + name), listener);
    }

    private static void request(String action, String name, File file, FileDownloadListener listener) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("action", action);
        map.put("name", name);
        AppUtils.postToFile(file, new Gson().toJson(map), listener);
    }
}
