/*
 * Full-screen dialog that lists payments in a RecyclerView, with pull-to-refresh, a close button
 * and a reload button. onCreateView inflates the layout and registers a global response listener.
 * onViewCreated wires the buttons, the refresh layout and the adapter, then starts the first load.
 * loadPayments sends the request and shows the spinner. The response listener later refills the
 * shared items list and hides the spinner through setRefreshingState.
 */
package com.renvinor.app.pagosp;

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

import com.renvinor.app.R;

import app.dialogs2.FullScreenDialogFragment;
import app.tls.AppState;

import divider.DividerItemDecoration;

import utils.AppUtils;

import java.util.ArrayList;

public class PaymentsFragment extends FullScreenDialogFragment {
    public static final int ZERO = 0;
    public ArrayList items;
    public PaymentAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public LinearLayout rootLayout;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The adapter and the response listener share this same list instance, so it must exist
        // before the adapter is built.
        items = new ArrayList();

        // Uses rootLayout from onCreateView rather than the view argument, so onCreateView must
        // have run first.
        rootLayout.findViewById(R.id.btn_close).setOnClickListener(new ActionClickListener(this, 0));
        ((ImageButton) rootLayout.findViewById(R.id.btn_reload)).setOnClickListener(new ActionClickListener(this, 1));

        refreshLayout = rootLayout.findViewById(R.id.swipe_refresh_layout);

        refreshLayout.setColorSchemeColors(AppState.getPrimaryColor());
        refreshLayout.setOnRefreshListener(new PaymentsResponseListener(this));

        adapter = new PaymentAdapter(items);

        recyclerView = rootLayout.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(requireActivity()));
        recyclerView.setAdapter(adapter);

        loadPayments();
    }

    public final void setRefreshingState(boolean state) {
        if (state) {
            // Showing the spinner is posted to the layout's queue. Hiding waits 500 ms on the main
            // thread, so even a quick response leaves the spinner visible briefly.
            refreshLayout.post(new RefreshRunnable(this, 0));
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(new RefreshRunnable(this, 1), 500);
        }
    }

    public final void loadPayments() {
        // Without a connection nothing is requested and the spinner a pull started is hidden.
        if (AppUtils.isConnected()) {
            setRefreshingState(true);
            // The request is only sent here; this method returns before any data arrives.
            new UMap("APP_PAGOS_PREMIOS").send();
        } else {
            setRefreshingState(false);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater p1, ViewGroup p2, Bundle p3) {
        rootLayout = (LinearLayout) p1.inflate(R.layout.pagosp_fragment, p2, false);
        rootLayout.findViewById(R.id.lyt_parent).setBackgroundColor(AppState.getPrimaryColor());
        // Registered globally so the payments response can reach this fragment. It is cleared
        // again in onDestroy().
        AppUtils.paymentsListener = new PaymentsResponseListener(this);
        return rootLayout;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cleared so that a later response cannot reach this destroyed fragment through the global
        // listener.
        AppUtils.paymentsListener = null;
    }
}
