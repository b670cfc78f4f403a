package com.renvinor.app.helper;

import java.util.Map;

/**
 * Fixes Map<String, String> for reading the "resumen" object.
 */
class StringMapType extends n3.a_2<Map<String, String>> {
}
