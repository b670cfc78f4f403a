package com.draronor.util;

import java.util.List;

/**
 * The named subclass keeps List<String> recorded in its generic superclass signature.
 */
class StringListToken extends n3.a_2<List<String>> {
    public StringListToken() {}
}
