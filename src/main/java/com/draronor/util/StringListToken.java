/*
 * Subclassing TypeToken keeps List<String> past type erasure, and parseStringList passes its
 * getType() to Gson.fromJson.
 */
package com.draronor.util;

import java.util.List;

class StringListToken extends com.google.gson.reflect.TypeToken<List<String>> {
    public StringListToken() {}
}
