package com.renvinor.app.helper;

import java.util.List;
import java.util.Map;

/**
 * Fixes the type argument Map<String, List<String>> in the supertype's generic signature.
 */
class StringListMapType extends n3.a_2<Map<String, List<String>>> {
}
