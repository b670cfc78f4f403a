/*
 * Gson type token that carries the generic type Map<String, Integer> past erasure.
 */
package com.renvinor.app.util;

import com.google.gson.reflect.TypeToken;
import java.util.Map;

class IntegerMapTypeToken extends TypeToken<Map<String, Integer>> {
    public IntegerMapTypeToken() {}
}
