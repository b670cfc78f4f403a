/*
 * Runs the braridor betting dialog. onCreateView inflates the layout and registers a
 * BraridorCallback with AppUtils, and onViewCreated wires the close buttons, the list, the search
 * field and the first data load. The listeners share three fields: selectedNumbers from the tapped
 * row, bets from game code to amount, and selectedLotteryIds chosen last. SelectionCallback calls
 * back into openPlaySelector, requestPendingPrice and openLotteryPicker after each dialog, moving
 * the flow forward or reopening the same step.
 */
package app.braridor;

import app.ui.InputWatcher;
import com.renvinor.app.util.UMap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvinor.app.R;
import app.database.DatabaseHelper;
import app.dialogs.DialogManager;
import app.dialogs2.FullScreenDialogFragment;
import app.dialogs2.MultiCallback;
import com.renvinor.app.helper.ApiResponse;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.loterias.Lottery;
import com.renvinor.app.loterias.LotteryRegistry;
import com.renvinor.app.model.AppConfig;
import app.ticket.GameCodes;
import app.tls.AppLogger;
import app.tls.AppState;
import divider.ContextDividerDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import utils.AppUtils;

/**
 * Full-screen braridor picker. The flow runs from a row's numbers to play types, then an amount
 * per play, then lotteries, and ends with bets added to the store.
 */
public class BraridorFragment extends FullScreenDialogFragment {

    public EditText searchField;
    public RecyclerView recyclerView;
    public BraridorAdapter adapter;
    public View rootView3;

    public List selectedNumbers;
    public List selectedLotteryIds;
    /**
     * Values are Double; -1.0 marks a code that still needs an amount.
     */
    public final HashMap bets;
    public static final int NO_ACTION;

    public BraridorFragment() {
        this.selectedNumbers = (List) (new ArrayList());
        this.selectedLotteryIds = (List) (new ArrayList());
        this.bets = new HashMap();
    }

    /**
     * Keeps only the open lotteries that accept at least one chosen code; the break stops a
     * lottery from being added once per matching code. With no match it shows the closed-lotteries
     * message and opens no picker. Otherwise the picker reports back through SelectionCallback
     * mode 1.
     */
    public final void openLotteryPicker() {
        ArrayList lotteries = LotteryRegistry.getOpenLotteries();
        ArrayList openLotteries = new ArrayList();

        for (Lottery lot : (ArrayList<Lottery>) lotteries) {
            for (String code : (Set<String>) bets.keySet()) {
                if (lot.hasCombination(code)) {
                    openLotteries.add(lot);
                    break;
                }
            }
        }

        if (openLotteries.size() == 0) {
            AppLogger.show(AppUtils.getString(R.string.loterias_cerradas_text));
            return;
        }
        DialogManager.showLotteryPicker(new SelectionCallback(this, 1), openLotteries, null);
    }

    /**
     * Two-ball games are always offered, but four-ball games only when the row has two or more
     * numbers, because SelectionCallback turns a four-ball code into combinations of two numbers.
     */
    public final void openPlaySelector() {
        ArrayList games = new ArrayList();
        games.addAll(GameCodes.getGamesByBallCount(2));
        if (selectedNumbers.size() >= 2) {
            games.addAll(GameCodes.getGamesByBallCount(4));
        }

        // The listener goes into a static field before the dialog opens, so the selection comes
        // back to this fragment through SelectionCallback mode 0.
        DialogManager.itemsListener = new SelectionCallback(this, 0);
        DialogManager.combinacionesDialog.show();
        DialogManager.combinacionesAdapter.setItems(games);
    }

    /**
     * Picks a code whose amount is still negative; with several pending, the last one in the map's
     * iteration order is asked for. When none is left every play has an amount, so the flow moves
     * on to the lottery picker.
     */
    public final void requestPendingPrice() {
        HashMap pendingCode = bets;
        String pending = null;

        for (String next : (Set<String>) pendingCode.keySet()) {
            // Unboxing assumes every value is a non-null Double; a null value throws
            // NullPointerException.
            double it = (Double) pendingCode.get(next);
            if (it < 0.0D) {
                pending = next;
            }
        }

        if (pending == null) {
            openLotteryPicker();
        } else {
            DialogManager.showAmountInput(new MultiCallback(this, 1, pending), GameCodes.getDisplayName(pending));
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // rootView3 is set by onCreateView, which the framework runs before this method, so these
        // lookups find the inflated layout.
        rootView3.findViewById(R.id.btn_close).setOnClickListener(new DismissClickListener(this, 0));
        rootView3.findViewById(R.id.btn_close2).setOnClickListener(new DismissClickListener(this, 1));

        // The title is empty when no braridor config is present.
        String title = AppConfig.hasBraridor() ? new ApiResponse(AppConfig.instance.braridorJson).getString("name") : "";
        ((TextView) rootView3.findViewById(R.id.txv_title)).setText(title);

        recyclerView = rootView3.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.addItemDecoration(new ContextDividerDecoration(AppHelper.currentActivity));
        recyclerView.setHasFixedSize(true);

        adapter = new BraridorAdapter();
        recyclerView.setAdapter(adapter);
        // Setting listener after setAdapter works because rows read it only when tapped.
        adapter.listener = new BraridorCallback(this);

        searchField = rootView3.findViewById(R.id.edt_search);
        searchField.addTextChangedListener(new InputWatcher(4, this));

        // The adapter already loaded this list in its constructor; reloading it and notifying
        // redraws the rows. With no stored rows, a request is sent only when AppUtils reports that
        // a sync is needed.
        if (DatabaseHelper.getNumerologia().size() > 0) {
            BraridorAdapter current = adapter;
            current.items = DatabaseHelper.getNumerologia();
            current.notifyDataSetChanged();
        } else if (AppUtils.needsSync()) {
            new UMap("APP_NUMEROLOGIA").sending();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView3 = inflater.inflate(R.layout.numerologia_dialog, container, false);
        rootView3.findViewById(R.id.lyt_parent).setBackgroundColor(AppState.getHeaderColor());
        // Set while the view exists and cleared again in onDestroy(), so results arrive only while this
        // fragment is shown.
        AppUtils.numerologiaCallback = new BraridorCallback(this);
        return rootView3;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        AppUtils.numerologiaCallback = null;
    }

    static {
        NO_ACTION = 0;
    }
}
