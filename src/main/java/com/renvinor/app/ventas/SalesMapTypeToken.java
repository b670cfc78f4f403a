package com.renvinor.app.ventas;

import java.util.Map;

/**
 * Subclassing keeps Map<String, String> in the superclass signature despite erasure.
 */
class SalesMapTypeToken extends n3.a_2<Map<String, String>> {
    public SalesMapTypeToken() {}
}
