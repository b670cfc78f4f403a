package com.draronor.util;

import java.util.List;
import java.util.Map;

/**
 * The named subclass keeps List<Map<String,String>> recorded in its generic superclass signature.
 */
class MapListToken extends n3.a_2<List<Map<String,String>>> {
    public MapListToken() {}
}
