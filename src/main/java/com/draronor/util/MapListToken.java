/*
 * Captures the generic type List<Map<String,String>> at runtime, so getType() can tell Gson what
 * to deserialize into.
 */
package com.draronor.util;

import java.util.List;
import java.util.Map;

class MapListToken extends com.google.gson.reflect.TypeToken<List<Map<String,String>>> {
    public MapListToken() {}
}
