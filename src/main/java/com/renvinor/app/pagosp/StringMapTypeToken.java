package com.renvinor.app.pagosp;

import java.util.Map;

/**
 * Captures Map<String, String> as a runtime type for reading the general prize map.
 */
class StringMapTypeToken extends n3.a_2<Map<String, String>> {}
