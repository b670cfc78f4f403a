package app.results;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renvinor.app.R;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.loterias.Lottery;
import com.renvinor.app.loterias.LotteryRegistry;
import com.renvinor.app.util.UMap;

import java.util.ArrayList;
import java.util.Collections;

import app.dialogs2.FullScreenDialogFragment;
import app.ticket.CodeName;
import app.ticket.GameCodes;
import app.tls.AppState;
import utils.AppUtils;

/**
 * Full-screen list of the numbers played on a date (APP_NUMEROS), grouped by game, with optional
 * lottery and game filters. ResultsPresenter fills it from the reply.
 */
public class DrawFragment extends FullScreenDialogFragment
        implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemSelectedListener {

    public ImageButton confirmButton;
    public EditText dateInput;
    public TextView playsText;
    public TextView amountText;
    public TextView prizeText;
    public SwipeRefreshLayout swipeRefresh;
    public Spinner lotterySpinner;
    public Spinner gameSpinner;
    public ResultsAdapter resultsAdapter;
    /** Set by the first reply; until then the spinners' first selection sends no request. */
    public boolean loaded;
    public final ArrayList<Lottery> lotteries = new ArrayList<>();
    public final ArrayList<CodeName> games = new ArrayList<>();

    public static void open() {
        DrawFragment fragment = new DrawFragment();
        fragment.show(AppHelper.currentActivity.getSupportFragmentManager(), fragment.getTag());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.numeros_fragment, container, false);
        rootView.findViewById(R.id.lyt_parent).setBackgroundColor(AppState.getThemeColor());
        // Registered before the first request; cleared in onDestroy.
        AppUtils.numerosCallback = new ResultsPresenter(this);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The list is static, so rows of an earlier opening are dropped first.
        BetRegistry.bets.clear();
        rootView.findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());
        confirmButton = rootView.findViewById(R.id.btn_reload);
        confirmButton.setOnClickListener(v -> loadNumbers());

        playsText = rootView.findViewById(R.id.total_jugadas);
        amountText = rootView.findViewById(R.id.total_monto);
        prizeText = rootView.findViewById(R.id.total_premios);

        // Entry 0 "-" means no filter on each spinner.
        ArrayList<String> lotteryNames = new ArrayList<>();
        lotteryNames.add("-");
        lotteries.addAll(LotteryRegistry.lotteries.values());
        Collections.sort(lotteries);
        for (Lottery lottery : lotteries) lotteryNames.add(lottery.name);
        ArrayList<String> gameNames = new ArrayList<>();
        gameNames.add("-");
        games.addAll(GameCodes.getAllGames());
        for (CodeName game : games) gameNames.add(game.name);
        lotterySpinner = setupSpinner(R.id.spn_loteria, lotteryNames);
        gameSpinner = setupSpinner(R.id.spn_combinacion, gameNames);

        dateInput = rootView.findViewById(R.id.fecha);
        // No keyboard: the date changes only through the picker, which reloads the list.
        dateInput.setInputType(InputType.TYPE_NULL);
        AppUtils.setupDatePicker(dateInput, new ResultsPresenter(this));

        resultsAdapter = new ResultsAdapter();
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(resultsAdapter);

        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setColorSchemeColors(AppState.getThemeColor());
        swipeRefresh.setOnRefreshListener(this);

        loadNumbers();
    }

    private Spinner setupSpinner(int id, ArrayList<String> names) {
        Spinner spinner = rootView.findViewById(id);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
        return spinner;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (loaded) loadNumbers();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public final void onRefresh() {
        loadNumbers();
    }

    /** Shows the refresh spinner at once; hides it 500 ms later so a fast reply still shows it. */
    public final void setLoading(boolean loading) {
        if (loading) {
            swipeRefresh.post(() -> swipeRefresh.setRefreshing(true));
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(() -> swipeRefresh.setRefreshing(false), 500L);
        }
    }

    public final void loadNumbers() {
        setLoading(true);
        if (AppUtils.canSendRequest()) {
            UMap request = new UMap("APP_NUMEROS");
            int lottery = lotterySpinner.getSelectedItemPosition();
            if (lottery > 0) request.set("loteria_id", lotteries.get(lottery - 1).id);
            int game = gameSpinner.getSelectedItemPosition();
            if (game > 0) request.set("combinacion", games.get(game - 1).code);
            request.set("fecha", dateInput.getText().toString());
            request.send();
        } else {
            setLoading(false);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        AppUtils.numerosCallback = null;
    }
}
