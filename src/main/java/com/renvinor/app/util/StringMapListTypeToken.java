package com.renvinor.app.util;

import java.util.List;
import java.util.Map;

/**
 * Subclassing keeps the list-of-maps type in the superclass signature despite erasure.
 */
class StringMapListTypeToken extends n3.a_2<List<Map<String, String>>> {
}
