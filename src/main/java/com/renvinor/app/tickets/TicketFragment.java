/*
 * Shows a dialog listing the tickets for a chosen date, with a type filter, a detail view per
 * ticket, printing of winners and PDF sharing. request() sends APP_TICKETS with the date, and the
 * answer comes back through Server.ticketsCallback as onResult. onResult refills the shared
 * Tickets store and calls draw(). draw() copies the tickets that pass filter_type into items, the
 * list the adapter holds, so both the spinner and a new response redraw that one list. The static
 * server callbacks are set to null in onDestroy, releasing their references to this fragment.
 */
package com.renvinor.app.tickets;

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
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.draronor.util.FMToast;
import com.renvinor.app.BaseDialogFragment;
import com.renvinor.app.R;
import com.renvinor.app.callbacks.SimpleCallback;
import com.renvinor.app.helper.App;
import com.renvinor.app.helper.Co;
import com.renvinor.app.helper.Response;
import com.renvinor.app.helper.Theme;
import com.renvinor.app.jugadas.JugadasFragment;
import com.renvinor.app.model.Empresa;
import com.renvinor.app.printer.PrinterTickets;
import com.renvinor.app.printer.PrinterTicketsPDF;
import com.renvinor.app.server.Server;
import com.renvinor.app.util.Loading;
import com.renvinor.app.util.Log;
import com.renvinor.app.util.UI;
import com.renvinor.app.util.UMap;
import com.renvinor.app.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class TicketFragment extends BaseDialogFragment {

    /**
     * Date string returned as dt by the last successful response, passed to the printer next to
     * the typed date.
     */
    public String fecha_request;
    public RecyclerView recyclerView;
    public TicketAdapter adapter;
    public List<Ticket> items = new ArrayList<>();
    public EditText input_fecha;
    public ImageButton btn_reload, btn_print, btn_share;
    public SwipeRefreshLayout swipe_refresh;
    public Spinner spinner_type;
    /**
     * Filter keys kept index-aligned with the labels in ticket_types_ops, so one spinner position
     * indexes both lists.
     */
    public List types_values;
    public List ticket_types_ops;
    public ArrayAdapter ticket_type_adapter;
    /**
     * Active filter key; all lets every ticket through draw().
     */
    public String filter_type = "all";
    public String filter_contact;
    public LinearLayout layout;
    public SimpleCallback voidCallback, payCallback;

    public static void open() {
        TicketFragment fragment = new TicketFragment();
        fragment.show(App.activity().getSupportFragmentManager(), fragment.getTag());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        layout = (LinearLayout) inflater.inflate(R.layout.tickets_fragment, container, false);
        layout.findViewById(R.id.lyt_parent).setBackgroundColor(Theme.getColor());
        // Registered here, before onViewCreated sends the first request, so that request's answer
        // reaches onResult.
        Server.ticketsCallback = this::onResult;
        voidCallback = () -> adapter.notifyChanged();
        payCallback = () -> adapter.notifyChanged();
        return layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Empties the shared store first, so a draw() fired by the spinner's initial selection
        // shows no tickets from an earlier opening.
        Tickets.clear();
        // Must run before the spinner adapter below is built, since it creates the label and key
        // lists the adapter and listener read.
        makeSpinnerMenu();
        layout.findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());

        btn_reload = layout.findViewById(R.id.btn_reload);
        btn_reload.setOnClickListener(view1 -> request());

        btn_print = layout.findViewById(R.id.btn_printer);
        btn_print.setOnClickListener(view1 -> print());
        btn_share = layout.findViewById(R.id.btn_share);
        btn_share.setOnClickListener(view1 -> share());
        if (Empresa.isDemo())
            btn_share.setVisibility(View.GONE);
        swipe_refresh = layout.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh.setColorSchemeColors(
                Theme.getColor());
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                request();
            }
        });
        spinner_type = (Spinner) layout.findViewById(R.id.spinner_type);

        ticket_type_adapter = new ArrayAdapter(App.activity(), android.R.layout.simple_spinner_item, ticket_types_ops);
        ticket_type_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_type.setAdapter(ticket_type_adapter);
        spinner_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                // The position indexes the parallel key list; for example, position 1 gives
                // premiados. The contact filter is reset whenever the type changes.
                filter_type = (String) types_values.get(position);
                filter_contact = null;
                draw();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        input_fecha = (EditText) layout.findViewById(R.id.fecha);
        // TYPE_NULL keeps the keyboard closed; the date is picked through the listener, and
        // picking one reloads by clicking the reload button.
        input_fecha.setInputType(InputType.TYPE_NULL);
        UI.inputDateListener(input_fecha, date -> btn_reload.callOnClick());

        // The adapter is given the items list itself, which is why draw() clears and refills it in
        // place instead of replacing it.
        adapter = new TicketAdapter(App.activity(), items);
        recyclerView = (RecyclerView) layout.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        recyclerView.setAdapter(adapter);

        adapter.setOnClickListener(new TicketAdapter.OnClickListener() {
            @Override
            public void onItemClick(View view, Ticket obj, int pos) {
                // While any row is selected, a tap toggles that row's selection; otherwise it
                // opens the ticket's plays.
                if (adapter.getSelectedItemCount() > 0)
                    enableActionMode(pos);
                else
                    viewTicket(obj);
            }

            @Override
            public void onItemLongClick(View view, Ticket obj, int pos) {
            }
        });
        request();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        voidCallback = null;
        payCallback = null;
        Server.ticketsCallback = null;
        Server.jugadasCallback = null;
    }

    /**
     * Showing the indicator is posted to the view's queue, while hiding it waits 500 ms on the
     * main thread, so even an instant answer leaves it visible briefly.
     */
    public final void pullRefresh(boolean status) {
        if (status)
            swipe_refresh.post(() -> {
                swipe_refresh.setRefreshing(status);
            });
        else
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                swipe_refresh.setRefreshing(false);
            }, 500);
    }

    public final void viewTicket(Ticket ticket) {
        // The shared plays callback is replaced on each call, so only the most recent request is
        // handled here; Loading.stop() runs on both success and failure.
        Server.jugadasCallback = response -> {
            Loading.stop();
            if (response.isSuccess())
                openTicket(ticket, response.getJugadas());
            else
                response.showDialogError();
        };
        UMap map = new UMap("APP_TICKETJUGADAS");
        map.set("ticket", ticket.getNumero());
        map.sending();
    }

    public final void openTicket(Ticket ticket, List jugadas) {
        JugadasFragment fragment = new JugadasFragment();
        fragment.setTicket(ticket);
        fragment.setJugadas(jugadas);
        fragment.setSimpleCallback(() -> adapter.notifyChanged());
        // Copying from the detail view hands the plays to the main screen and closes this list.
        fragment.setCopyCallback(jugadas1 -> {
            App.main().onCopyResult(jugadas1);
            dismiss();
        });
        fragment.show(App.activity().getSupportFragmentManager(), fragment.getTag());
    }


    /**
     * Selection mode keeps no state of its own: entering it just toggles the tapped row.
     */
    public final void enableActionMode(int position) {
        toggleSelection(position);
    }

    public final void toggleSelection(int position) {
        adapter.toggleSelection(position);
        int count = adapter.getSelectedItemCount();
        Log.d("seleccionados:" + count);
    }

    public void makeSpinnerMenu() {

        types_values = new ArrayList<>();
        types_values.add("all");

        ticket_types_ops = new ArrayList<>();
        ticket_types_ops.add(Co.get(R.string.all));
        ticket_types_ops.add(Co.get(R.string.premiados));
        types_values.add("premiados");


        // Demo companies stop after two entries (all, premiados); the others get five.
        if (Empresa.isDemo()) return;

        ticket_types_ops.add(Co.get(R.string.pagados));
        types_values.add("paid");

        ticket_types_ops.add(Co.get(R.string.nopagados));
        types_values.add("unpaid");

        ticket_types_ops.add(Co.get(R.string.pendientes));
        types_values.add("pendientes");


    }

    /**
     * Rebuilds the list from the whole store each time. pendientes keeps pending tickets,
     * premiados keeps winners, paid keeps paid winners and unpaid keeps unpaid winners; all, or
     * any other key, keeps everything. For example, an unpaid winner passes premiados and unpaid
     * but is dropped by paid.
     */
    public void draw() {
        List<Ticket> items_new = new ArrayList<>();
        for (Ticket ticket : Tickets.getAll()) {

            if ("pendientes".equals(filter_type) && !ticket.isPendiente())
                continue;
            if ("premiados".equals(filter_type) && !ticket.isGanador())
                continue;
            if ("paid".equals(filter_type)) {
                if (!ticket.isGanador()) continue;
                if (!ticket.isPagado()) continue;
            }
            if ("unpaid".equals(filter_type)) {
                if (!ticket.isGanador()) continue;
                if (ticket.isPagado()) continue;
            }

            items_new.add(ticket);
        }
        // Cleared and refilled in place because the adapter holds this same list object.
        items.clear();
        items.addAll(items_new);

        adapter.notifyChanged();
    }

    public void request() {
        pullRefresh(true);
        // When sending is not possible no request goes out, so the indicator is hidden here
        // instead of in onResult.
        if (Server.canSend()) {
            UMap map = new UMap("APP_TICKETS");
            map.set("fecha", input_fecha.getText().toString());
            map.send();
        } else
            pullRefresh(false);
    }

    public void onResult(Response res) {
        pullRefresh(false);
        if (res.isSuccess()) {
            // The server's dt value is kept for printing, apart from the date typed in the field.
            fecha_request = res.get("dt");
            Log.w("fecha_request:" + fecha_request);
            // The store is replaced, not merged, so each response fully defines what can be shown.
            Tickets.clear();
            for (TicketHolder h : res.getTickets())
                Tickets.add(new Ticket(h));
            draw();
        } else
            res.showError();
    }


    /**
     * Counts winners among the filtered items only; with none an error toast is shown, otherwise
     * the whole filtered list goes to the printer.
     */
    public void print() {
        if (!App.isPrinterReady()) return;
        int ganadores = 0;
        for (Ticket ticket : items)
            if (ticket.isGanador())
                ganadores++;
        if (ganadores == 0)
            FMToast.iconError(App.activity(), "No " + Co.get(R.string.ticketes_ganadores));
        else
            new PrinterTickets(
                    input_fecha.getText().toString().trim(),
                    items, fecha_request).print();
    }

    /**
     * Shares the filtered list as shown, without the winner check or the dt value that printing
     * uses.
     */
    public void share() {
        new PrinterTicketsPDF(input_fecha.getText().toString().trim(), items).share();
    }


}
