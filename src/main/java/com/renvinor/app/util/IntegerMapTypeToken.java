package com.renvinor.app.util;

import java.util.Map;

/**
 * Subclassing keeps Map<String, Integer> in the superclass signature despite erasure.
 */
class IntegerMapTypeToken extends n3.a_2<Map<String, Integer>> {
    public IntegerMapTypeToken() {}
}
