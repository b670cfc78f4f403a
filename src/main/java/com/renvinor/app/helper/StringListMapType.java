/*
 * Gson TypeToken that fixes a map from strings to string lists.
 */
package com.renvinor.app.helper;

import com.google.gson.reflect.TypeToken;
import java.util.List;
import java.util.Map;

class StringListMapType extends TypeToken<Map<String, List<String>>> {
}
