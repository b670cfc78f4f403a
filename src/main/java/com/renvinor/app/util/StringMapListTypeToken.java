/*
 * Gson type token for List<Map<String, String>>, a JSON array of objects.
 */
package com.renvinor.app.util;

import com.google.gson.reflect.TypeToken;
import java.util.List;
import java.util.Map;

class StringMapListTypeToken extends TypeToken<List<Map<String, String>>> {
}
