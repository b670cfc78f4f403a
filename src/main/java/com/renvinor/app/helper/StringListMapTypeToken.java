/*
 * Captures Map<String, List<String>> as a Gson TypeToken, keeping the generic type past erasure.
 */
package com.renvinor.app.helper;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

class StringListMapTypeToken extends TypeToken<Map<String, List<String>>> {}
