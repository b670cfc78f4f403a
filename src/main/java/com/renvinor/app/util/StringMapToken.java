/*
 * Captures Map<String, String> as a Gson TypeToken so the generic type survives erasure when
 * parsing.
 */
package com.renvinor.app.util;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class StringMapToken extends TypeToken<Map<String,String>> {
    public StringMapToken() {}
}
