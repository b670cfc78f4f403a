/*
 * Shows a dialog listing payment amounts fetched from the server, grouped under header rows.
 * onCreateView registers onResult as Server.pagospCallback and onDestroy clears it, so replies
 * reach this fragment only while it exists. request sends an APP_PAGOS_PREMIOS message when the
 * server allows it and starts the refresh spinner. onResult rebuilds the shared items list, stops
 * the spinner and notifies the adapter. Reloads come from the reload button and the swipe gesture,
 * and one also runs as soon as the view is created.
 */
package com.renvinor.app.pagosp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvinor.app.BaseDialogFragment;
import com.renvinor.app.R;
import com.renvinor.app.helper.App;
import com.renvinor.app.helper.Response;
import com.renvinor.app.helper.Theme;
import com.renvinor.app.server.Server;
import com.renvinor.app.util.UMap;
import com.renvinor.app.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PagospFragment extends BaseDialogFragment {

    public RecyclerView recyclerView;
    public List items;
    public PagospAdapter adapter;
    public LinearLayout layout;
    public ImageButton btn_reload;
    public SwipeRefreshLayout swipe_refresh;

    static public void open() {
        PagospFragment dialog = new PagospFragment();
        dialog.show(App.activity().getSupportFragmentManager(), dialog.getTag());
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        layout = (LinearLayout) inflater.inflate(R.layout.pagosp_fragment, container, false);
        layout.findViewById(R.id.lyt_parent).setBackgroundColor(Theme.getColor());
        // Registered before onViewCreated calls request, so the first reply already has a
        // receiver.
        Server.pagospCallback = this::onResult;
        return layout;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        // The same list object is handed to the adapter below, so onResult fills it in place
        // instead of replacing it.
        items = new ArrayList();

        layout.findViewById(R.id.btn_close).setOnClickListener((v) -> dismiss());

        btn_reload = (ImageButton) layout.findViewById(R.id.btn_reload);
        btn_reload.setOnClickListener((v) -> request());

        swipe_refresh = layout.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh.setColorSchemeColors(Theme.getColor());
        swipe_refresh.setOnRefreshListener(() -> { request(); });

        adapter = new PagospAdapter(items);

        recyclerView = (RecyclerView) layout.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        
        recyclerView.setAdapter(adapter);
        // Initial load. It must run after the adapter and swipe_refresh are set up, because
        // pullRefresh and onResult both use them.
        request();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static callback keeps a later reply from reaching this destroyed fragment.
        Server.pagospCallback = null;
    }

    public void pullRefresh(final boolean swipe) {
        if (swipe) {
            // Showing is posted to the view's queue. Hiding waits 500 ms on the main thread, so
            // even a fast reply leaves the spinner visible briefly.
            swipe_refresh.post(() -> swipe_refresh.setRefreshing(true));
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(() -> swipe_refresh.setRefreshing(false), 500);
        }
    }

    public void request() {
        // When Server.canSend() is false, nothing is sent and the spinner is not started.
        if (Server.canSend()) {
            pullRefresh(true);
            UMap map = new UMap("APP_PAGOS_PREMIOS");
            map.send();
        }
    }

    public void onResult(final Response res) {
        pullRefresh(false);
        // Rows are cleared on both success and failure, so an error leaves an empty list rather
        // than stale rows.
        items.clear();
        if (res.isSuccess()) {
            String str = res.objString("g");
            Map<String, String> list = new Gson().fromJson(str, new TypeToken<Map<String, String>>() {}.getType());
            // The General header is added only when field g has at least one entry. Each entry
            // becomes a body row of key and value, in the order the Gson map yields them.
            if (list.size() > 0) {
                items.add(new PagospItem(0, "General", ""));
                for (Map.Entry<String, String> entry : list.entrySet()) {
                    items.add(new PagospItem(1, entry.getKey(), entry.getValue()));
                }
            }
            try {
                str = res.objString("l");
                // Field l is a JSON array of groups. Each group has a name and a pago string that
                // is itself a JSON object of key to value. For example, two groups of three
                // entries each give 2 headers and 6 body rows.
                JSONArray array = new JSONArray(str);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    String name = obj.getString("name");
                    String pago = obj.getString("pago");
                    Map<String, String> list2 = new Gson().fromJson(pago, new TypeToken<Map<String, String>>() {}.getType());
                    items.add(new PagospItem(0, name, ""));
                    for (Map.Entry<String, String> entry : list2.entrySet()) {
                        items.add(new PagospItem(1, entry.getKey(), entry.getValue()));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            adapter.notifyChange();
        } else {
            adapter.notifyChange();
            res.showError();
        }
    }
}
