/*
 * Gson TypeToken that fixes List<Object> for untyped JSON arrays.
 */
package com.renvinor.app.helper;

import com.google.gson.reflect.TypeToken;
import java.util.List;

class ObjectListType extends TypeToken<List<Object>> {
}
