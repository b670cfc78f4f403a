/*
 * Gson type token for Map<String, String>, used by SalesTotals.loadSales.
 */
package com.renvinor.app.ventas;

import com.google.gson.reflect.TypeToken;
import java.util.Map;

class SalesMapTypeToken extends TypeToken<Map<String, String>> {
    public SalesMapTypeToken() {}
}
