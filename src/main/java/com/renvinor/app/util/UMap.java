package com.renvinor.app.util;

import app.network2.ServiceManager;

import com.google.gson.Gson;
import com.renvinor.app.helper.AppHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request for the app's server: a JSON object whose "action" key names the request, followed by
 * the keys set on it. Built from a map, it only reads that map (get/has).
 * The JSON text goes to NetService, which writes it on the server socket.
 */
public final class UMap {

    public final Map data;

    public UMap(String action) {
        data = new LinkedHashMap<>();
        data.put("action", action);
    }

    public UMap(Map data) {
        this.data = data;
    }

    public void set(String key, Object value) {
        data.put(key, value);
    }

    public String get(String key) {
        Object value = data.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public boolean has(String key) {
        return data.containsKey(key);
    }

    public String toJson() {
        return new Gson().toJson(data);
    }

    /** Hands the request to NetService. True when the server socket is connected. */
    public boolean send() {
        ServiceManager.sendEvent(toJson());
        return ServiceManager.connected;
    }

    /** Like send, but only while connected, and shows the progress dialog that the reply closes. */
    public boolean sending() {
        if (!ServiceManager.connected) return false;
        AppHelper.currentActivity.runOnUiThread(new ShowProgressTask(false));
        ServiceManager.sendEvent(toJson());
        return true;
    }

    /** Background requests (icons, marks, ping): sent without a progress dialog. */
    public boolean sendW() {
        return send();
    }
}
