/*
 * Gson TypeToken that fixes a string-to-string map for getSummary.
 */
package com.renvinor.app.helper;

import com.google.gson.reflect.TypeToken;
import java.util.Map;

class StringMapType extends TypeToken<Map<String, String>> {
}
