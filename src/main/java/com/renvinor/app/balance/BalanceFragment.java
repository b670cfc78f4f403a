/*
 * Shows a balance summary for one date as a dialog, fetched from the server and laid out as totals
 * plus expandable detail lists. open() shows the dialog. onCreateView registers onResult as the
 * static Server.balanceCallback. onViewCreated binds every view, wires reload, date entry and
 * pull-to-refresh to request(), then sends the first request. request() sends an "APP_BALANCE"
 * message carrying the date. The reply reaches onResult through the callback; onResult loads the
 * static CuadreData fields, writes the totals and rebuilds each detail list. onDestroy clears the
 * callback.
 */
package com.renvinor.app.balance;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renvinor.app.BaseDialogFragment;
import com.renvinor.app.R;
import com.renvinor.app.cuadre.CuadreData;
import com.renvinor.app.helper.App;
import com.renvinor.app.helper.Response;
import com.renvinor.app.helper.Theme;
import com.renvinor.app.helper.ViewAnimation;
import com.renvinor.app.model.Empresa;
import com.renvinor.app.server.Server;
import com.renvinor.app.util.SwipeDetector;
import com.renvinor.app.util.UI;
import com.renvinor.app.util.UMap;
import com.renvinor.app.util.Util;

import java.util.List;
import java.util.Map;

/**
 * A dialog fragment whose views are held in public fields, bound once in onViewCreated and
 * rewritten on every successful response.
 */
public class BalanceFragment extends BaseDialogFragment {
    /**
     * Root view inflated in onCreateView; every findViewById lookup in this class goes through it.
     */
    public View layout;
    /**
     * Used only as the parent when inflating detail rows, so their layout params resolve; rows are
     * inflated with attachToRoot false and added to the expand containers instead.
     */
    public LinearLayout parent;
    /**
     * Its text is read on each request and sent as "fecha", so whatever is typed here decides
     * which day is fetched.
     */
    public EditText et_fecha;

    public TextView pagos;
    public TextView cobros;
    public TextView ventas;
    public TextView premios;
    public TextView balance;
    public TextView subtotal;
    public TextView inicial;
    public TextView resultado;
    /**
     * Header copy of the balance; onResult writes it with the same currency-prefixed text as
     * balance.
     */
    public TextView balance_box;

    public TextView comision;
    public TextView txv_recargas_v;
    public TextView txv_recargas_c;
    public LinearLayout lyt_recargas_v;
    public LinearLayout lyt_recargas_c;

    /**
     * Starts hidden and is shown only when the response sets CuadreData.has_credito.
     */
    public CardView credito_card;
    public TextView credito;
    public TextView credito_disponible;

    /**
     * Each ticket row is hidden unless its "total" in the response is greater than zero.
     */
    public TextView txv_ticketswin;
    public TextView txv_ticketspaid;
    public TextView txv_ticketsvoid;
    public TextView txv_ticketsunpaid;
    public LinearLayout lyt_ticketswin;
    public LinearLayout lyt_ticketspaid;
    public LinearLayout lyt_ticketsvoid;
    public LinearLayout lyt_ticketsunpaid;

    public SwipeRefreshLayout swipe_refresh;

    /**
     * Each toggle button's rotation doubles as its section's expanded flag; see toggleArrow.
     */
    public ImageButton bt_toggle_ventas;
    public ImageButton bt_toggle_premios;
    public ImageButton bt_toggle_pagos;
    public ImageButton bt_toggle_cobros;
    public ImageButton bt_toggle_gastos;
    public ImageButton bt_toggle_comision;
    public LinearLayout lyt_expand_ventas;
    public LinearLayout lyt_expand_premios;
    public LinearLayout lyt_expand_pagos;
    public LinearLayout lyt_expand_cobros;
    public LinearLayout lyt_expand_gastos;
    public LinearLayout lyt_expand_comision;

    /**
     * Wraps the whole payments section, which is hidden entirely when there are no payments,
     * unlike the other sections, where only the toggle button is hidden.
     */
    public LinearLayout lyt_pagos;

    public TextView tv_comision_pagada;
    public View v_comision_divisor;
    public LinearLayout lyt_comision_pagada;

    public View v_gastos;
    public TextView tv_gastos;
    public LinearLayout lyt_gastos;

    /**
     * Static entry point that shows a new instance through the support fragment manager of
     * App.activity().
     */
    public static void open() {
        BalanceFragment f = new BalanceFragment();
        f.show(App.activity().getSupportFragmentManager(), f.getTag());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        layout = inflater.inflate(R.layout.balance_fragment, container, false);

        layout.findViewById(R.id.lyt_parent).setBackgroundColor(Theme.getColor());

        // Set here, before onViewCreated sends the first request, so that its reply is routed to
        // this instance; because the field is static, the most recently created fragment receives
        // the replies.
        Server.balanceCallback = this::onResult;

        // Only a right swipe does anything, and it dismisses the dialog; the other directions are
        // left empty.
        new SwipeDetector(getContext(), layout.findViewById(R.id.swipe_refresh_layout), new SwipeDetector.SwipeListener() {
            @Override
            public void swipeTop() { }
            @Override
            public void swipeRight() { dismiss(); }
            @Override
            public void swipeLeft() { }
            @Override
            public void swipeBottom() { }
        });

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        parent = layout.findViewById(R.id.lyt_parent);

        layout.findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());

        // Reload, date change and pull-to-refresh all go through request(), so each of them
        // refetches the date currently in et_fecha.
        layout.findViewById(R.id.btn_reload).setOnClickListener(v -> request());

        et_fecha = layout.findViewById(R.id.fecha);
        UI.inputDateListener(et_fecha, date -> request());

        // The five divider lines take the light variant of the theme color, while the root
        // background uses the full color.
        layout.findViewById(R.id.v_line1).setBackgroundColor(Theme.getColorLight());
        layout.findViewById(R.id.v_line2).setBackgroundColor(Theme.getColorLight());
        layout.findViewById(R.id.v_line3).setBackgroundColor(Theme.getColorLight());
        layout.findViewById(R.id.v_line4).setBackgroundColor(Theme.getColorLight());
        layout.findViewById(R.id.v_line5).setBackgroundColor(Theme.getColorLight());

        tv_comision_pagada = layout.findViewById(R.id.tv_comision_pagada);
        v_comision_divisor = layout.findViewById(R.id.v_comision_divisor);
        lyt_comision_pagada = layout.findViewById(R.id.lyt_comision_pagada);

        v_gastos = layout.findViewById(R.id.v_gastos);
        tv_gastos = layout.findViewById(R.id.tv_gastos);
        lyt_gastos = layout.findViewById(R.id.lyt_gastos);

        balance_box = layout.findViewById(R.id.txv_balance);

        credito_card = layout.findViewById(R.id.credito_card);
        credito = layout.findViewById(R.id.txv_credito);
        credito_disponible = layout.findViewById(R.id.txv_credito_disponible);
        // Hidden until a response says credit applies, so no stale or empty credit figures show
        // before the first reply.
        credito_card.setVisibility(View.GONE);

        ventas = layout.findViewById(R.id.tv_ventas);
        premios = layout.findViewById(R.id.tv_premios);
        comision = layout.findViewById(R.id.comision);
        resultado = layout.findViewById(R.id.resultado);
        pagos = layout.findViewById(R.id.tv_pagos);
        inicial = layout.findViewById(R.id.tv_inicial);
        subtotal = layout.findViewById(R.id.subtotal);
        cobros = layout.findViewById(R.id.tv_cobros);
        balance = layout.findViewById(R.id.balance);

        txv_recargas_v = layout.findViewById(R.id.txv_recargas_v);
        txv_recargas_c = layout.findViewById(R.id.txv_recargas_c);
        lyt_recargas_v = layout.findViewById(R.id.lyt_recargas_v);
        lyt_recargas_c = layout.findViewById(R.id.lyt_recargas_c);

        txv_ticketswin = layout.findViewById(R.id.txv_ticketswin);
        txv_ticketspaid = layout.findViewById(R.id.txv_ticketspaid);
        txv_ticketsvoid = layout.findViewById(R.id.txv_ticketsvoid);
        txv_ticketsunpaid = layout.findViewById(R.id.txv_ticketsunpaid);
        lyt_ticketswin = layout.findViewById(R.id.lyt_ticketswin);
        lyt_ticketspaid = layout.findViewById(R.id.lyt_ticketspaid);
        lyt_ticketsvoid = layout.findViewById(R.id.lyt_ticketsvoid);
        lyt_ticketsunpaid = layout.findViewById(R.id.lyt_ticketsunpaid);

        swipe_refresh = layout.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh.setColorSchemeColors(Theme.getColor());
        // The pull gesture starts the spinner itself, so request() must stop it when nothing is
        // sent.
        swipe_refresh.setOnRefreshListener(this::request);

        // Each section pairs a toggle button with the container it expands; the button's rotation
        // decides the direction through toggleSection.
        bt_toggle_ventas = (ImageButton) layout.findViewById(R.id.bt_toggle_ventas);
        lyt_expand_ventas = (LinearLayout) layout.findViewById(R.id.lyt_expand_ventas);
        bt_toggle_ventas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSection(view, lyt_expand_ventas);
            }
        });

        bt_toggle_premios = (ImageButton) layout.findViewById(R.id.bt_toggle_premios);
        lyt_expand_premios = (LinearLayout) layout.findViewById(R.id.lyt_expand_premios);
        bt_toggle_premios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSection(view, lyt_expand_premios);
            }
        });

        bt_toggle_comision = (ImageButton) layout.findViewById(R.id.bt_toggle_comision);
        lyt_expand_comision = (LinearLayout) layout.findViewById(R.id.lyt_expand_comision);
        bt_toggle_comision.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSection(view, lyt_expand_comision);
            }
        });

        lyt_pagos = (LinearLayout) layout.findViewById(R.id.lyt_pagos);
        bt_toggle_pagos = (ImageButton) layout.findViewById(R.id.bt_toggle_pagos);
        lyt_expand_pagos = (LinearLayout) layout.findViewById(R.id.lyt_expand_pagos);
        bt_toggle_pagos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSection(view, lyt_expand_pagos);
            }
        });

        bt_toggle_cobros = (ImageButton) layout.findViewById(R.id.bt_toggle_cobros);
        lyt_expand_cobros = (LinearLayout) layout.findViewById(R.id.lyt_expand_cobros);
        bt_toggle_cobros.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSection(view, lyt_expand_cobros);
            }
        });

        bt_toggle_gastos = (ImageButton) layout.findViewById(R.id.bt_toggle_gastos);
        lyt_expand_gastos = (LinearLayout) layout.findViewById(R.id.lyt_expand_gastos);
        bt_toggle_gastos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSection(view, lyt_expand_gastos);
            }
        });

        // Sent last, because onResult writes to the fields bound above and would fail on any that
        // were still null.
        this.request();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the callback stops later replies from writing into views of a destroyed
        // fragment.
        Server.balanceCallback = null;
    }

    /**
     * Expands when toggleArrow reports the arrow has just turned to 180 degrees, and collapses
     * otherwise; the expand listener has nothing to do on finish.
     */
    public final void toggleSection(View bt, View lyt) {
        boolean show = toggleArrow(bt);
        if (show) {
            ViewAnimation.expand(lyt, new ViewAnimation.AnimListener() {
                @Override
                public void onFinish() {
                }
            });
        } else {
            ViewAnimation.collapse(lyt);
        }
    }

    public boolean toggleArrow(View view) {
        // The check is an exact comparison with 0, so a tap during the 200 ms animation sees an
        // in-between angle, for example 90, and collapses while turning the arrow back to 0. At
        // rest, the sequence 0 then 180 then 0 returns true, false, true.
        if (view.getRotation() == 0) {
            view.animate().setDuration(200).rotation(180);
            return true;
        } else {
            view.animate().setDuration(200).rotation(0);
            return false;
        }
    }

    /**
     * Showing is posted to the view's queue so it applies after pending layout. Hiding is delayed
     * 500 ms on the main looper, so even an instant reply leaves the spinner visible briefly.
     */
    public void pullRefresh(boolean refresh) {
        if (refresh) {
            swipe_refresh.post(() -> swipe_refresh.setRefreshing(true));
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                swipe_refresh.setRefreshing(false);
            },500);
        }
    }

    /**
     * The date is read as raw text, with no check, and sent as entered.
     */
    public void request() {
        String fecha = et_fecha.getText().toString();

        // When the server cannot send, only the spinner is stopped; nothing is queued, and the
        // shown figures stay as they were.
        if (Server.canSend()) {
            pullRefresh(true);

            // The message type "APP_BALANCE" with the "fecha" field is what the server answers
            // through Server.balanceCallback.
            UMap map = new UMap("APP_BALANCE");
            map.set("fecha", fecha);
            map.send();
        } else {
            swipe_refresh.setRefreshing(false);
        }
    }

    public void onResult(Response res) {
        // The spinner is stopped first, on both success and failure.
        pullRefresh(false);

        if (res.isSuccess()) {
            // Loads the static CuadreData fields that every total below reads, so it must run
            // before them.
            CuadreData.fill(res);

            // The balance is shown twice, in the header box and in the breakdown, each time
            // prefixed with Empresa.moneda() and a space.
            balance_box.setText(Empresa.moneda() + " " + CuadreData.balance);

            ventas.setText(CuadreData.ventas);
            premios.setText(CuadreData.premios);
            comision.setText(CuadreData.comision);
            resultado.setText(CuadreData.resultado);
            pagos.setText(CuadreData.pagos);
            inicial.setText(CuadreData.inicial);
            subtotal.setText(CuadreData.subtotal);
            tv_gastos.setText(CuadreData.gastos);
            cobros.setText(CuadreData.cobros);
            balance.setText(Empresa.moneda() + " " + CuadreData.balance);

            credito.setText(Empresa.moneda() + " " + CuadreData.credito);
            credito_disponible.setText(Empresa.moneda() + " " + CuadreData.credito_disponible);
            // The credit values are written even when the card ends up hidden.
            credito_card.setVisibility(Util.booleanToVisibility(CuadreData.has_credito));


            // "recargas" is a nested object parsed as its own Response with amounts "v" and "c".
            // Each row is shown only for an amount above zero: 25.5 shows a row with Util.money
            // formatting, while 0.0 hides it.
            Response reres = new Response(res.objString("recargas"));
            double monto = reres.getDouble("v");
            txv_recargas_v.setText(Util.money(monto));
            lyt_recargas_v.setVisibility(Util.booleanToVisibility(monto > 0));
            monto = reres.getDouble("c");
            txv_recargas_c.setText(Util.money(monto));
            lyt_recargas_c.setVisibility(Util.booleanToVisibility(monto > 0));

            // The four ticket groups follow the same pattern, each read from its own nested
            // object's "total".
            reres = new Response(res.objString("ticketswin"));
            monto = reres.getDouble("total");
            txv_ticketswin.setText(Util.money(monto));
            lyt_ticketswin.setVisibility(Util.booleanToVisibility(monto > 0));

            reres = new Response(res.objString("ticketsvoid"));
            monto = reres.getDouble("total");
            txv_ticketsvoid.setText(Util.money(monto));
            lyt_ticketsvoid.setVisibility(Util.booleanToVisibility(monto > 0));

            reres = new Response(res.objString("ticketspaid"));
            monto = reres.getDouble("total");
            txv_ticketspaid.setText(Util.money(monto));
            lyt_ticketspaid.setVisibility(Util.booleanToVisibility(monto > 0));

            reres = new Response(res.objString("ticketsunpaid"));
            monto = reres.getDouble("total");
            txv_ticketsunpaid.setText(Util.money(monto));
            lyt_ticketsunpaid.setVisibility(Util.booleanToVisibility(monto > 0));


            // Old rows are removed before rebuilding, so repeated requests do not stack duplicate
            // rows.
            lyt_expand_ventas.removeAllViews();
            List<Map<String, String>> mapItems;

            // Each map supplies "fecha" for the label and "ventas" for the amount; an empty list
            // hides the toggle button, but the container keeps whatever open or closed state it
            // had.
            mapItems = res.listMap("ventas_data");
            if (!mapItems.isEmpty()) {
                bt_toggle_ventas.setVisibility(View.VISIBLE);
                for (Map<String, String> n : mapItems) {
                    View v = LayoutInflater.from(App.context()).inflate(R.layout.balance_item_two_columns, parent, false);
                    ((TextView) v.findViewById(R.id.tv_nombre)).setText(n.get("fecha"));
                    ((TextView) v.findViewById(R.id.tv_monto)).setText(n.get("ventas"));
                    lyt_expand_ventas.addView(v);
                }
            } else {
                bt_toggle_ventas.setVisibility(View.GONE);
            }

            lyt_expand_premios.removeAllViews();
            List<Map<String, String>> mapItemsPremios;

            // Prize amounts per date come from the same sales data; zero entries are skipped
            mapItemsPremios = res.listMap("ventas_data");
            // The button is shown whenever "ventas_data" has rows, even if every premios value is
            // skipped below, which leaves the expanded section empty.
            if (!mapItemsPremios.isEmpty()) {
                bt_toggle_premios.setVisibility(View.VISIBLE);
                for (Map<String, String> n : mapItemsPremios) {
                    // The skip is an exact string match, so a value like "0" or "0.0" still gets a
                    // row.
                    if ("0.00".equals(n.get("premios"))) continue;

                    View v = LayoutInflater.from(App.context()).inflate(R.layout.balance_item_two_columns, parent, false);
                    ((TextView) v.findViewById(R.id.tv_nombre)).setText(n.get("fecha"));
                    ((TextView) v.findViewById(R.id.tv_monto)).setText(n.get("premios"));
                    lyt_expand_premios.addView(v);
                }
            } else {
                bt_toggle_premios.setVisibility(View.GONE);
            }


            lyt_expand_pagos.removeAllViews();
            List<List<String>> listItems;

            // Rows here are positional lists: index 0 is the label and index 1 the amount, so each
            // row needs at least two entries.
            listItems = res.listList("pagos_data");
            if (!listItems.isEmpty()) {
                lyt_pagos.setVisibility(View.VISIBLE);
                for (List<String> n : listItems) {
                    View v = LayoutInflater.from(App.context()).inflate(R.layout.balance_item_two_columns, parent, false);
                    ((TextView) v.findViewById(R.id.tv_nombre)).setText(n.get(0));
                    ((TextView) v.findViewById(R.id.tv_monto)).setText(n.get(1));
                    lyt_expand_pagos.addView(v);
                }
            } else {
                lyt_pagos.setVisibility(View.GONE);
            }

            lyt_expand_cobros.removeAllViews();
            // Same row format as payments, but an empty list hides only the toggle button, not the
            // surrounding section.
            listItems = res.listList("cobros_data");
            if (!listItems.isEmpty()) {
                bt_toggle_cobros.setVisibility(View.VISIBLE);
                for (List<String> n : listItems) {
                    View v = LayoutInflater.from(App.context()).inflate(R.layout.balance_item_two_columns, parent, false);
                    ((TextView) v.findViewById(R.id.tv_nombre)).setText(n.get(0));
                    ((TextView) v.findViewById(R.id.tv_monto)).setText(n.get(1));
                    lyt_expand_cobros.addView(v);
                }
            } else {
                bt_toggle_cobros.setVisibility(View.GONE);
            }

            // Always written from CuadreData, but its row is visible only when "comision_data" has
            // entries.
            tv_comision_pagada.setText(CuadreData.comision_pagada);
            lyt_expand_comision.removeAllViews();
            listItems = res.listList("comision_data");
            if (!listItems.isEmpty()) {
                // The divider, the paid-commission row and the toggle button are shown or hidden
                // together.
                v_comision_divisor.setVisibility(View.VISIBLE);
                lyt_comision_pagada.setVisibility(View.VISIBLE);
                bt_toggle_comision.setVisibility(View.VISIBLE);
                for (List<String> n : listItems) {
                    View v = LayoutInflater.from(App.context()).inflate(R.layout.balance_item_two_columns, parent, false);
                    ((TextView) v.findViewById(R.id.tv_nombre)).setText(n.get(0));
                    ((TextView) v.findViewById(R.id.tv_monto)).setText(n.get(1));
                    lyt_expand_comision.addView(v);
                }
            } else {
                v_comision_divisor.setVisibility(View.GONE);
                lyt_comision_pagada.setVisibility(View.GONE);
                bt_toggle_comision.setVisibility(View.GONE);
            }

            // tv_gastos already holds CuadreData.gastos from above; this block only controls
            // whether the expenses section and its rows appear.
            lyt_expand_gastos.removeAllViews();
            listItems = res.listList("gastos_data");
            if (!listItems.isEmpty()) {
                v_gastos.setVisibility(View.VISIBLE);
                lyt_gastos.setVisibility(View.VISIBLE);
                bt_toggle_gastos.setVisibility(View.VISIBLE);
                for (List<String> n : listItems) {
                    View v = LayoutInflater.from(App.context()).inflate(R.layout.balance_item_two_columns, parent, false);
                    ((TextView) v.findViewById(R.id.tv_nombre)).setText(n.get(0));
                    ((TextView) v.findViewById(R.id.tv_monto)).setText(n.get(1));
                    lyt_expand_gastos.addView(v);
                }
            } else {
                v_gastos.setVisibility(View.GONE);
                lyt_gastos.setVisibility(View.GONE);
                bt_toggle_gastos.setVisibility(View.GONE);
            }

        } else {
            // On failure, the error is shown, and every view keeps the values from the last
            // successful reply.
            res.showError();
        }
    }
}
