/*
 * Gson type token for deserialising a JSON object into string pairs.
 */
package com.renvinor.app.model;

import com.google.gson.reflect.TypeToken;
import java.util.Map;

class StringMapType extends TypeToken<Map<String, String>> {
    public StringMapType() {}
}
