package com.renvinor.app.helper;

import java.util.List;
import java.util.Map;

/**
 * Fixes List<Map<String, String>> for getMapList.
 */
class MapListType extends n3.a_2<List<Map<String, String>>> {
}
