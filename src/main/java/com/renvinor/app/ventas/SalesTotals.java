/*
 * Keeps static references to the totals text views and the last sales map read from JSON.
 * loadSales replaces the map, and refreshTotals asks the UI thread to redraw. The views are
 * assigned from outside this class; until totalText is set, refreshes do nothing.
 */
package com.renvinor.app.ventas;

import android.app.Activity;
import android.widget.TextView;

import app.dialogs2.UiTask;
import com.renvinor.app.helper.AppHelper;

import java.util.HashMap;
import java.util.Map;

public abstract class SalesTotals
{
    public static TextView totalText;
    public static TextView countText;
    public static TextView salesText;
    public static TextView paidText;
    public static TextView pendingText;
    public static Map salesMap = new HashMap();

    public static void refreshTotals()
    {
        // Nothing runs without totalText or a current activity; otherwise UiTask code 21 is posted
        // to that activity's UI thread.
        if (totalText != null) {
            Activity activity = AppHelper.currentActivity;
            if (activity != null) {
                activity.runOnUiThread(new UiTask(21));
            }
        }
    }

    public static void loadSales(com.google.gson.JsonElement jsonElement)
    {
        // A null or JsonNull element resets to an empty map, so salesMap is never left null.
        if (jsonElement == null || (jsonElement instanceof com.google.gson.JsonNull)) {
            salesMap = new HashMap();
            refreshTotals();
            return;
        }
        Map map = (Map) new com.google.gson.Gson().fromJson(jsonElement, new SalesMapTypeToken().getType());
        salesMap = map;
        if (map == null) {
            salesMap = new HashMap();
        }
        refreshTotals();
    }
}
