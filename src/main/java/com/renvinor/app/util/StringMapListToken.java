/*
 * Captures List<Map<String, String>> as a Gson TypeToken so the generic type survives erasure when
 * parsing.
 */
package com.renvinor.app.util;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

class StringMapListToken extends TypeToken<List<Map<String, String>>> {}
