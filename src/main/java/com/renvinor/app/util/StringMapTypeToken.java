/*
 * Gson type token carrying the generic type Map<String, String>.
 */
package com.renvinor.app.util;

import com.google.gson.reflect.TypeToken;
import java.util.Map;

class StringMapTypeToken extends TypeToken<Map<String, String>> {
    public StringMapTypeToken() {}
}
