/*
 * Shows a dialog that lists the numbers played on a chosen date, optionally narrowed to one
 * lottery and one play type, along with totals. request sends an APP_NUMEROS message through
 * Server, and the reply arrives through Server.numerosCallback, which onCreateView points at
 * onResult and onDestroy clears. onResult refills the shared Numeros list, writes the totals and
 * calls draw, which reorders the list and refreshes the adapter. The spinner listeners only start
 * a new request once the first reply has set started, and the pull-refresh indicator stays on
 * while a request is pending.
 */
package com.renvinor.app.numeros;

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

import com.renvinor.app.BaseDialogFragment;
import com.renvinor.app.R;
import com.renvinor.app.helper.App;
import com.renvinor.app.helper.Response;
import com.renvinor.app.helper.Theme;
import com.renvinor.app.jugadas.Combinacion;
import com.renvinor.app.jugadas.Combinaciones;
import com.renvinor.app.loterias.Loteria;
import com.renvinor.app.loterias.Loterias;
import com.renvinor.app.model.Empresa;
import com.renvinor.app.server.Server;
import com.renvinor.app.util.Log;
import com.renvinor.app.util.UI;
import com.renvinor.app.util.UMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NumerosFragment extends BaseDialogFragment {

    public RecyclerView recyclerView;
    public NumeroAdapter adapter;
    public ImageButton btn_reload;

    public SwipeRefreshLayout swipe_refresh;
    public EditText input_fecha;
    public TextView total_jugadas;
    public TextView total_premios;
    public TextView total_monto;
    public Spinner loterias_spn;
    public Spinner combinaciones_spn;
    public ArrayAdapter loterias_adapter;
    public ArrayAdapter combinaciones_adapter;
    public List<Loteria> loterias;
    public List<Combinacion> combinaciones;
    public List<String> loterias_list;
    public List<String> combinaciones_list;
    public Loteria loteria_selected;
    public Combinacion combinacion_selected;
    /**
     * Stays false until the first reply arrives, so the spinners' first selection during setup
     * does not fire a request alongside the one sent at the end of onViewCreated.
     */
    public boolean started = false;

    public static void open() {
        NumerosFragment fragment = new NumerosFragment();
        fragment.show(App.activity().getSupportFragmentManager(), fragment.getTag());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        layout = inflater.inflate(R.layout.numeros_fragment, container, false);
        layout.findViewById(R.id.lyt_parent).setBackgroundColor(Theme.getColor());

        // Registered here, before onViewCreated sends the first request, so the reply has a
        // receiver; onDestroy removes it.
        Server.numerosCallback = this::onResult;
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Empties rows left in the shared list from an earlier opening before the first draw.
        Numeros.clear();
        // Must run before the spinner adapters are built below, since they wrap loterias_list and
        // combinaciones_list.
        makeSpinnerList();

        layout.findViewById(R.id.btn_close).setOnClickListener(v -> {
            dismiss();
        });

        layout.findViewById(R.id.btn_reload).setOnClickListener(v -> {
            request();
        });

        total_monto = layout.findViewById(R.id.total_monto);
        total_jugadas = layout.findViewById(R.id.total_jugadas);
        total_premios = layout.findViewById(R.id.total_premios);

        loterias_spn = layout.findViewById(R.id.spn_loteria);
        loterias_adapter = new ArrayAdapter<>(App.activity(), android.R.layout.simple_spinner_item, loterias_list);
        loterias_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        loterias_spn.setAdapter(loterias_adapter);

        loterias_spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                // Position 0 is the "-" entry added by makeSpinnerList and means no lottery
                // filter. Other positions are shifted by one, so position 3 maps to
                // loterias.get(2).
                if (position == 0) {
                    loteria_selected = null;
                } else {
                    loteria_selected = loterias.get(position - 1);
                }
                if (started) {
                    request();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        combinaciones_spn = layout.findViewById(R.id.spn_combinacion);
        combinaciones_adapter = new ArrayAdapter<>(App.activity(), android.R.layout.simple_spinner_item, combinaciones_list);
        combinaciones_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        combinaciones_spn.setAdapter(combinaciones_adapter);

        combinaciones_spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                // Uses the same mapping as the lottery spinner: position 0 clears the play-type
                // filter.
                if (position == 0) {
                    combinacion_selected = null;
                } else {
                    combinacion_selected = combinaciones.get(position - 1);
                }
                if (started) {
                    request();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // The same button got a listener earlier; this replaces it with the same action.
        btn_reload = layout.findViewById(R.id.btn_reload);
        btn_reload.setOnClickListener(v -> request());

        input_fecha = layout.findViewById(R.id.fecha);
        // TYPE_NULL blocks typed input, so the date changes only through the listener below, which
        // reloads by clicking the reload button once a date is picked.
        input_fecha.setInputType(InputType.TYPE_NULL);

        UI.inputDateListener(input_fecha, date -> btn_reload.callOnClick());

        adapter = new NumeroAdapter();
        recyclerView = layout.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.setOnClickListener(new NumeroAdapter.OnClickListener() {
        });

        // on pull refresh swipe refresh
        swipe_refresh = layout.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh.setColorSchemeColors(Theme.getColor());
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                request();
            }
        });

        // The first load goes out with no lottery or play-type filter and with whatever text the
        // date field holds.
        request();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Server.numerosCallback = null;
    }

    public void pullRefresh(boolean r) {
        if (r) {
            // Posted to the view's queue so the indicator is set after pending layout work.
            swipe_refresh.post(() -> swipe_refresh.setRefreshing(true));
        } else {
            // Hides the indicator half a second later on the main thread, so even a fast reply
            // shows it briefly.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                swipe_refresh.setRefreshing(false);
            }, 500);
        }
    }

    public void makeSpinnerList() {

        // The names are rebuilt from Loterias and Combinaciones on each call, with "-" at index 0,
        // so each real entry sits one position later than in loterias and combinaciones.
        loterias = Loterias.getListEnabled();
        loterias_list = new ArrayList<>();
        loterias_list.add("-");
        for (Loteria l : loterias) {
            loterias_list.add(l.getNombre());
        }

        combinaciones = Combinaciones.getList();
        combinaciones_list = new ArrayList<>();
        combinaciones_list.add("-");
        for (Combinacion co : combinaciones) {
            combinaciones_list.add(co.getNombre());
        }
    }

    public void draw() {
        Log.d("draw():" + Numeros.size());
        // reorder must run before the refresh, because the adapter reads Numeros directly and
        // needs the header rows in place.
        Numeros.reorder();
        adapter.notifyChange();
    }

    public void request() {
        pullRefresh(true);
        // When Server.canSend is false, nothing is sent and the indicator is hidden again, since
        // no callback will arrive.
        if (Server.canSend()) {
            UMap map = new UMap("APP_NUMEROS");
            if (loteria_selected != null) {
                map.set("loteria_id", loteria_selected.getId());
            }
            if (combinacion_selected != null) {
                map.set("combinacion", combinacion_selected.getCombinacion());
            }
            // The date is always sent as the field's text, even when that text is empty.
            map.set("fecha", input_fecha.getText().toString());
            map.send();
        } else {
            pullRefresh(false);
        }
    }

    public void onResult(Response res) {

        pullRefresh(false);
        // Set even on a failed reply, which turns on the spinners' automatic requests.
        started = true;

        if (res.isSuccess()) {

            Numeros.clear();

            // Each entry needs n, c, m and p. m and p are parsed as doubles, so a missing value
            // throws NullPointerException and a non-numeric one throws NumberFormatException.
            for (Map<String, String> item : res.listMap("numeros")) {
                Numeros.add(new Numero(
                        item.get("n"),
                        item.get("c"),
                        Double.parseDouble(item.get("m")),
                        Double.parseDouble(item.get("p"))
                ));
            }

            // Totals are shown as the server sends them, prefixed with the company currency,
            // rather than summed from the rows.
            total_jugadas.setText(res.get("tjugadas"));
            total_monto.setText(Empresa.moneda() + " " + res.get("tmonto"));
            total_premios.setText(Empresa.moneda() + " " + res.get("tpremio"));

            draw();

        } else {
            // On failure, the previous list and totals stay on screen.
            res.showError();
        }
    }
}
