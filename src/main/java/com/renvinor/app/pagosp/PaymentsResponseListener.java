/*
 * Reloads payments on a pull-to-refresh and turns a payments response into the fragment's flat
 * list of header and body items. handleResponse first clears the list. It then adds a General
 * header followed by the entries of map g. For each object of array l it adds a header named by
 * name, followed by the entries of that object's pago map. Finally it notifies the adapter.
 */
package com.renvinor.app.pagosp;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.renvinor.app.helper.ApiResponse;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentsResponseListener implements SwipeRefreshLayout.OnRefreshListener {

    public final PaymentsFragment fragment;

    public PaymentsResponseListener(PaymentsFragment f) {
        fragment = f;
    }

    @Override
    public final void onRefresh() {
        fragment.loadPayments();
    }

    public final void handleResponse(ApiResponse response) {
        fragment.setRefreshingState(false);
        // Cleared even on failure, so a failed reply leaves an empty list rather than stale rows.
        fragment.items.clear();
        if (response.success) {

            // premios generales
            String values = response.getRawString("g");
            Type type = new StringMapTypeToken().getType();
            Map<String, String> map = (Map<String, String>) new Gson().fromJson(values, type);
            // An empty general map adds no General header at all.
            if (map.size() > 0) {
                fragment.items.add(new PaymentItem(0, "General", ""));
                for (Map.Entry<String, String> o : map.entrySet()) {
                    fragment.items.add(new PaymentItem(1, o.getKey(), o.getValue()));
                }
            }

            try {
                String data = response.getRawString("l");
                JSONArray jsonArray = new JSONArray(data);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String name = jsonObject.getString("name");
                    String pago = jsonObject.getString("pago");

                    values = pago;
                    type = new MapTypeToken().getType();
                    map = (Map<String, String>) new Gson().fromJson(values, type);
                    fragment.items.add(new PaymentItem(0, name, ""));
                    for (Map.Entry<String, String> o : map.entrySet()) {
                        fragment.items.add(new PaymentItem(1, o.getKey(), o.getValue()));
                    }
                }
            } catch (JSONException e) {
                // A malformed array stops parsing at that point; rows already added stay and are
                // still shown.
                e.printStackTrace();
            }
            fragment.adapter.notifyDataSetChanged();
        } else {
            // Notifying here shows the list emptied by the clear above before the message is
            // reported.
            fragment.adapter.notifyDataSetChanged();
            response.reportMessage();
        }
    }
}
