/*
 * Gson type token describing a map from string keys to string values.
 */
package com.renvinor.app.pagosp;

import com.google.gson.reflect.TypeToken;
import java.util.Map;

class MapTypeToken extends TypeToken<Map<String, String>> {
}
