package com.draronor.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import app.tls.AppLogger;

import java.lang.reflect.Type;
import java.util.List;

public abstract class JsonUtil {

    public static final Gson gson = new Gson();


    /**
     * Returns null, not an empty list, when parsing throws JsonParseException, so callers must null-check.
     */
    public static List parseStringList(String jsonList) {
        try {
            Type type = new StringListToken().getType();
            return gson.fromJson(jsonList, type);
        }
        catch (JsonParseException jse) {
            AppLogger.log("jsonArrayToStringList: " + jse.getMessage());
            return null;
        }
    }
}
