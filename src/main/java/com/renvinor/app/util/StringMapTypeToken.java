package com.renvinor.app.util;

import java.util.Map;

/**
 * Subclassing keeps Map<String, String> in the superclass signature despite erasure.
 */
class StringMapTypeToken extends n3.a_2<Map<String, String>> {
    public StringMapTypeToken() {}
}
