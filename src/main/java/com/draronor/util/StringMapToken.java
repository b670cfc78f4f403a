/*
 * Captures Map<String,String> as a runtime Type through TypeToken's getType(), for use in Gson
 * deserialization.
 */
package com.draronor.util;

import java.util.Map;

class StringMapToken extends com.google.gson.reflect.TypeToken<Map<String,String>> {
    public StringMapToken() {}
}
