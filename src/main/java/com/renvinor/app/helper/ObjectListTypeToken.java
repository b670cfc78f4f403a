/*
 * Captures List<Object> as a Gson TypeToken, keeping the generic type past erasure.
 */
package com.renvinor.app.helper;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class ObjectListTypeToken extends TypeToken<List<Object>> {}
