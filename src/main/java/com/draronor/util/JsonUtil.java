package com.draronor.util;

import com.google.gson.k_2;
import com.google.gson.q;

import app.tls.AppLogger;

import java.lang.reflect.Type;
import java.util.List;

public abstract class JsonUtil {

    public static final k_2 gson = new k_2();


    /**
     * Returns null, not an empty list, when parsing throws q, so callers must null-check.
     */
    public static List parseStringList(String jsonList) {
        try {
            Type type = new StringListToken().b;
            return gson.d(jsonList, new n3.a_2<List<String>>(type));
        }
        catch (q jse) {
            AppLogger.log("jsonArrayToStringList: " + jse.getMessage());
            return null;
        }
    }
}
