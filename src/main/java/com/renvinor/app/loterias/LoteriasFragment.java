/*
 * Full-screen dialog that lists lotteries in a RecyclerView, with pull-to-refresh and close and
 * reload buttons. onCreateView inflates the layout into rootView2 and registers a
 * LoteriasRefreshListener in AppUtils.refreshListener. onViewCreated then seeds the list from
 * LotteryRegistry, wires the controls and starts a reload. The lotteries list is shared with the
 * adapter and with LoteriasRefreshListener.loadLotteries, which refills it in place.
 */
package com.renvinor.app.loterias;

import com.renvinor.app.util.UMap;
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

import app.dialogs2.FullScreenDialogFragment;
import app.tls.AppState;
import com.renvinor.app.R;
import divider.DividerItemDecoration;
import utils.AppUtils;

import java.util.ArrayList;

public class LoteriasFragment extends FullScreenDialogFragment {

    public static final int INITIAL_VALUE = 0;

    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView recyclerView;

    public LotteryAdapter adapter;
    public LinearLayout rootView2;

    /**
     * Final, so the adapter always points at this same list; reloads replace its contents, never
     * the list object.
     */
    public final ArrayList<Lottery> lotteries = new ArrayList<>();

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        ArrayList list = new ArrayList<>();
        // Shows the registry's cached lotteries at once, before the reload below gets a reply.
        list.addAll(LotteryRegistry.lotteries.values());
        lotteries.addAll(list);

        // rootView2 is the view onCreateView returned, so it is already set when this runs.
        final View dialog = rootView2;

        dialog.findViewById(R.id.btn_close).setOnClickListener(new LoteriasClickListener(this, 0));
        ((ImageButton) dialog.findViewById(R.id.btn_reload)).setOnClickListener(new LoteriasClickListener(this, 1));

        swipeRefresh = dialog.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setColorSchemeColors(AppState.getPrimaryColor());
        // A pull gesture calls onRefresh(), which runs reloadLotteries.
        swipeRefresh.setOnRefreshListener(new LoteriasRefreshListener(this));

        // adapter
        adapter = new LotteryAdapter(lotteries);

        recyclerView = dialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(requireContext()));
        recyclerView.setAdapter(adapter);

        // reload list
        reloadLotteries();
    }

    public final void setRefreshingState(boolean refreshing) {
        if (refreshing) {
            // Turning the spinner on goes through the view's own queue, while turning it off waits
            // 500 ms on the main thread.
            swipeRefresh.post(new RefreshRunnable(this, 0));
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(new RefreshRunnable(this, 1), 500L);
        }
    }

    public final void reloadLotteries() {
        setRefreshingState(true);

        // A logged-out user sees the spinner shown and then cleared 500 ms later, and no request
        // is sent.
        if (AppUtils.isLoggedIn()) {
            new UMap("APP_LOTERIAS").send();
        } else {
            setRefreshingState(false);
        }
    }

    // overrides

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {
        // Kept in a field because onViewCreated looks up all its widgets through it.
        rootView2 = (LinearLayout) inflater.inflate(R.layout.loterias_fragment, parent, false);
        final View dialog = rootView2;
        dialog.findViewById(R.id.lyt_parent).setBackgroundColor(AppState.getPrimaryColor());

        // Cleared again in onDestroyView(). The listener holds a reference to this fragment, so set and clear
        // must stay paired.
        AppUtils.refreshListener = new LoteriasRefreshListener(this);

        return dialog;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        AppUtils.refreshListener = null;
    }
}
