/*
 * Gson TypeToken that fixes a list of string lists for getNestedList.
 */
package com.renvinor.app.helper;

import com.google.gson.reflect.TypeToken;
import java.util.List;

class NestedStringListType extends TypeToken<List<List<String>>> {
}
