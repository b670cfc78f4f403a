/*
 * Gson type token for a string-to-string map, used for the general payments.
 */
package com.renvinor.app.pagosp;

import com.google.gson.reflect.TypeToken;
import java.util.Map;

class StringMapTypeToken extends TypeToken<Map<String, String>> {}
