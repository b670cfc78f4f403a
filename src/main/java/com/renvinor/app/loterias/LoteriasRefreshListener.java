/*
 * Connects pull-to-refresh and the lottery API reply to LoteriasFragment. A pull triggers a
 * reload, and loadLotteries turns the reply into sorted Lottery entries. It writes straight into
 * the fragment's lotteries list, which the adapter also holds, so clearing it, refilling it and
 * then calling notifyDataSetChanged redraws the rows.
 */
package com.renvinor.app.loterias;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renvinor.app.helper.ApiResponse;

import java.util.ArrayList;
import java.util.Collections;

public final class LoteriasRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final LoteriasFragment fragment;

    public LoteriasRefreshListener(LoteriasFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        fragment.reloadLotteries();
    }

    /** Rebuilds the lottery list from the API response. */
    public final void loadLotteries(ApiResponse r) {
        // Stops the spinner first, whether or not the reply succeeded.
        fragment.setRefreshingState(false);
        if (r.success) {
            ArrayList<Lottery> lottos = fragment.lotteries;
            // Cleared before the refill, so a successful reply with no lotteries leaves the dialog
            // empty rather than showing the old entries.
            lottos.clear();
            for (LotteryDto lot : r.getLotteries()) {
                Lottery l = new Lottery();
                l.id = lot.id;
                l.name = lot.name;
                l.iconFile = lot.icon;
                l.format = lot.format;
                l.status = lot.status;
                l.option1 = lot.option1;
                l.option2 = lot.option2;
                l.option3 = lot.option3;
                l.option4 = lot.option4;
                l.option5 = lot.option5;
                l.option6 = lot.option6;
                l.option7 = lot.option7;
                l.number1 = lot.number1;
                l.number2 = lot.number2;
                l.number3 = lot.number3;
                l.number4 = lot.number4;
                l.number5 = lot.number5;
                l.number6 = lot.number6;
                l.number7 = lot.number7;
                l.loadIcon();
                lottos.add(l);
            }
            // Sorts by Lottery's natural ordering, so rows do not keep the reply's order.
            Collections.sort(lottos);
            fragment.adapter.notifyDataSetChanged();
        } else {
            // On failure the list and adapter are left untouched, and only the message is
            // reported.
            r.reportMessage();
        }
    }
}
