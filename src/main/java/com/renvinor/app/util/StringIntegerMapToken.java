/*
 * Captures Map<String, Integer> as a Gson TypeToken so the generic type survives erasure when
 * parsing.
 */
package com.renvinor.app.util;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class StringIntegerMapToken extends TypeToken<Map<String, Integer>> {
    public StringIntegerMapToken() {}
}
