/*
 * Gson TypeToken that fixes List<String> for reading the "iconos" array.
 */
package com.renvinor.app.helper;

import com.google.gson.reflect.TypeToken;
import java.util.List;

class StringListType extends TypeToken<List<String>> {
}
