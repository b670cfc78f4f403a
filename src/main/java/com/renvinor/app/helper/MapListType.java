/*
 * Gson TypeToken that fixes a list of string-to-string maps for getMapList.
 */
package com.renvinor.app.helper;

import com.google.gson.reflect.TypeToken;
import java.util.List;
import java.util.Map;

class MapListType extends TypeToken<List<Map<String, String>>> {
}
