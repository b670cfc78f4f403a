/*
 * Captures the generic type List<Icon> as a Gson TypeToken, which erasure would otherwise lose.
 */
package com.renvinor.app.helper;

import com.google.gson.reflect.TypeToken;
import com.renvinor.app.icons.Icon;

import java.util.List;

class IconListTypeToken extends TypeToken<List<Icon>> {}
