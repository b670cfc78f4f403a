/*
 * Turns one chosen numerologia entry into plays through a chain of dialogs: a row tap stores its
 * numbers and calls setJugadas, which leads to setMontos, then selectLoterias, then checkResult,
 * each step opening the next from its callback. The fields numeros, combinaciones and loterias_id
 * carry the choices between steps. When DB.getNumerologiaItems() is empty a sync request is sent,
 * and its reply arrives through Server.numerologiaCallback, registered in onCreateView and cleared
 * in onDestroy.
 */
package com.renvinor.app.numerologia;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvinor.app.BaseDialogFragment;
import com.renvinor.app.R;
import com.renvinor.app.db.DB;
import com.renvinor.app.dialog.InputDialog;
import com.renvinor.app.helper.App;
import com.renvinor.app.helper.Co;
import com.renvinor.app.helper.Notify;
import com.renvinor.app.helper.Response;
import com.renvinor.app.helper.Theme;
import com.renvinor.app.jugadas.Combinacion;
import com.renvinor.app.jugadas.Combinaciones;
import com.renvinor.app.jugadas.Jugada;
import com.renvinor.app.jugadas.Jugadas;
import com.renvinor.app.loterias.Loteria;
import com.renvinor.app.loterias.Loterias;
import com.renvinor.app.model.Empresa;
import com.renvinor.app.server.Server;
import com.renvinor.app.util.Loading;
import com.renvinor.app.util.Permute;
import com.renvinor.app.util.UMap;
import com.renvinor.app.util.Util;
import com.renvinor.app.widget.LineItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dialog flow: pick a braridor entry, choose plays, set an amount for each play, pick lotteries,
 * then add the resulting jugadas.
 */
public class NumerologiaDialogFragment extends BaseDialogFragment {

    public View layout;
    public NumerologiaAdapter adapter;
    public RecyclerView recyclerView;
    public EditText edt_search;
    /**
     * Numbers of the tapped entry, as returned by NumerologiaItem.getNumeros; checkResult passes
     * them to Permute.create.
     */
    public List<String> numeros = new ArrayList();
    public List<Integer> loterias_id = new ArrayList();
    /**
     * Combination code to amount; -1 marks a combination whose amount has not been entered yet.
     * Entries stay across taps within the same dialog.
     */
    public Map<String, Double> combinaciones = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.numerologia_dialog, container, false);
        layout.findViewById(R.id.lyt_parent).setBackgroundColor(Theme.getColor());
        // Registered before onViewCreated calls request, so the reply to the sync sent from there
        // has a receiver.
        Server.numerologiaCallback = this::onResult;
        return layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        layout.findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());
        layout.findViewById(R.id.btn_close2).setOnClickListener(v -> dismiss());
        ((TextView) layout.findViewById(R.id.txv_title)).setText(Empresa.getNumerologiaName());
        recyclerView = (RecyclerView) layout.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(App.activity()));
        recyclerView.addItemDecoration(new LineItemDecoration(App.activity(), LinearLayout.VERTICAL));
        recyclerView.setHasFixedSize(true);
        adapter = new NumerologiaAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnClickListener((view1, obj, pos) -> {
            numeros = obj.getNumeros();
            setJugadas();
        });

        edt_search = (EditText) layout.findViewById(R.id.edt_search);
        edt_search.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is lower-cased here because NumerologiaAdapter.filter compares it
                // against lower-cased names without converting it.
                adapter.filter(edt_search.getText().toString().toLowerCase());
            }
            public void afterTextChanged(Editable s) {}
        });

        request();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the callback keeps later replies from reaching this destroyed fragment and its
        // adapter.
        Server.numerologiaCallback = null;
    }

    /**
     * Two-length combinations are always offered; four-length ones only when the entry has at
     * least two numbers. An empty selection shows an error and reopens the picker. New codes enter
     * the map with -1, while codes already present keep their amount.
     */
    public final void setJugadas() {
        List<Combinacion> combinaciones = new ArrayList<>();
        combinaciones.addAll(Combinaciones.getListByLen(2));
        if (numeros.size() >= 2) {
            combinaciones.addAll(Combinaciones.getListByLen(4));
        }
        InputDialog.combinaciones(new InputDialog.CombinacionCallback() {
            public void onDone(List<Combinacion> output) {
                if (output.size() == 0) {
                    Notify.error(Co.get(R.string.select_jugada));
                    setJugadas();
                } else {
                    for (Combinacion co : output) {
                        if (!NumerologiaDialogFragment.this.combinaciones.containsKey(co.getCombinacion())) {
                            NumerologiaDialogFragment.this.combinaciones.put(co.getCombinacion(), -1D);
                        }
                    }
                    setMontos();
                }
            }
            public void onCancel() {}
        }, combinaciones);
    }

    /**
     * Picks a code whose amount is still below zero (the last one in HashMap iteration order),
     * asks for its amount, stores it and calls itself again. Two pending codes give two amount
     * dialogs, then selectLoterias; an entered amount below zero leaves that code pending.
     */
    public final void setMontos() {
        String _co = null;
        for (String co : combinaciones.keySet()) {
            if (combinaciones.get(co) < 0) {
                _co = co;
            }
        }
        if (_co == null) {
            selectLoterias();
        } else {
            String co = _co;
            InputDialog.monto(m -> {
                combinaciones.put(co, m);
                setMontos();
            }, Combinaciones.getNombre(co));
        }
    }

    /**
     * Offers only open lotteries supporting at least one chosen combination; the break stops a
     * lottery being added once per matching code. With none, an error is shown and the flow stops;
     * an empty choice shows an error and reopens the list.
     */
    public final void selectLoterias() {
        List<Loteria> loterias = Loterias.getListOpen();
        List<Loteria> _loterias = new ArrayList<>();
        for (Loteria loteria : loterias) {
            for (String co : combinaciones.keySet()) {
                if (loteria.hasCombinacion(co)) {
                    _loterias.add(loteria);
                    break;
                }
            }
        }
        if (_loterias.size() == 0) {
            Notify.error(Co.get(R.string.loterias_cerradas_text));
            return;
        }
        InputDialog.loteria(new InputDialog.MultipleChoiceCallback() {
            public void onDone(List<Integer> output) {
                if (output.size() == 0) {
                    Notify.error(Co.get(R.string.select_loteria));
                    selectLoterias();
                } else {
                    loterias_id = output;
                    checkResult();
                }
            }
            public void onCancel() {}
        }, _loterias, null);
    }

    public final void checkResult() {
        List<Jugada> jugadas_new = new ArrayList<>();
        // Every chosen lottery is paired with every chosen combination it supports, and each
        // pairing adds one Jugada per distinct number string.
        for (int loteria_id:loterias_id) {
            Loteria loteria = Loterias.get(loteria_id);
            for (String combinacion:combinaciones.keySet()) {
                double monto = combinaciones.get(combinacion);
                if (loteria.hasCombinacion(combinacion)) {
                    int len = Combinaciones.getLenMin(combinacion);
                    // This reads the field numeros: the local list of the same name is declared
                    // only on the next line.
                    List<List<String>> combinados = Permute.create(numeros, len);
                    List<String> numeros = new ArrayList<>();
                    for (List<String> jug:combinados) {
                        String n = Util.join(jug);
                        // PLE, SPL and MAR use Util.sortJoin instead of Util.join, so groups that
                        // sortJoin turns into the same string become one play through the contains
                        // check below.
                        if ("PLE".equals(combinacion) || "SPL".equals(combinacion) || "MAR".equals(combinacion)) {
                            n = Util.sortJoin(jug);
                        }
                        if (!numeros.contains(n)) {
                            numeros.add(n);
                        }
                    }

                    for (int i = 0; i < numeros.size(); i++) {
                        jugadas_new.add(new Jugada(loteria_id, numeros.get(i), monto, combinacion));
                    }
                }
            }
        }

        // Plays for which Jugadas.existe is true are skipped before the dialog closes.
        for(Jugada jugada:jugadas_new) {
            if (!Jugadas.existe(jugada)) {
                Jugadas.add(jugada);
            }
        }
        closeDialog();
    }

    /**
     * Uses stored entries when there are any; otherwise calls requestSync.
     */
    public void request() {
        List<NumerologiaItem> items = DB.getNumerologiaItems();
        if (items.size() > 0) {
            adapter.loadItems();
        } else {
            requestSync();
        }
    }

    public void requestSync() {
        // Nothing is sent when Server.canSend() is false, so no reply will trigger onResult.
        if (Server.canSend()) {
            UMap map = new UMap("APP_NUMEROLOGIA");
            map.sending();
        }
    }

    /**
     * Called through Server.numerologiaCallback; the adapter reload is posted to the UI thread
     * because RecyclerView updates must run there.
     */
    public void onResult(Response res) {
        Loading.stop();
        App.activity().runOnUiThread(() -> adapter.loadItems());
    }
}
