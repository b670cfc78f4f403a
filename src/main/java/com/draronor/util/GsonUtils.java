/*
 * Keeps one shared Gson instance for two jobs: parsing a JSON array into a list of strings, and
 * checking whether a string parses as JSON. Both methods catch JsonParseException. The list parser
 * then logs and returns null, and the checker returns false.
 */
package com.draronor.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import app.tls.AppLogger;

import java.lang.reflect.Type;
import java.util.List;

public abstract class GsonUtils {

    public static final Gson gson = new Gson();

    @SuppressWarnings("Convert2Diamond")
    public static List toStringList(String jsonArrayString) {
        try {
            // The anonymous TypeToken subclass keeps the List<String> generic type at runtime, so
            // Gson builds String elements.
            Type type = new TypeToken<List<String>>(){}.getType();
            List<String> data = gson.fromJson(jsonArrayString, type);

            return data;
        }
        catch (JsonParseException exception)  {
            AppLogger.log("jsonArrayToStringList: " + exception.getMessage());
            return null;
        }
    }

    public static boolean isValidJson(String str) {
        try {
            gson.fromJson(str, JsonElement.class);
            return true;
        }
        catch (JsonParseException exception) {
            return false;
        }
    }
}
