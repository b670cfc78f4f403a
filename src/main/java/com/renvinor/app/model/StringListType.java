/*
 * Gson type token for deserialising a JSON array into strings.
 */
package com.renvinor.app.model;

import com.google.gson.reflect.TypeToken;
import java.util.List;

class StringListType extends TypeToken<List<String>> {
    public StringListType() {}
}
