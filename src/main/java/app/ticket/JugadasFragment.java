package app.ticket;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import utils.AppUtils;
import app.dialogs.DialogManager;
import z4.PrinterService;
import app.printing.TicketPrinter;
import app.network2.ServiceManager;
import app.tickets.Ticket;
import app.tickets.TicketFetchCallback;
import app.tls.AppLogger;
import app.tls.AppState;

import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.helper.ServerClock;
import com.renvinor.app.model.AppConfig;
import com.renvinor.app.model.Seller;
import com.renvinor.app.util.GestureTouchListener;
import com.renvinor.app.ventas.SalesAdapter;
import com.renvinor.app.ventas.VentaFragment;

import divider.DividerItemDecoration;

import app.dialogs2.FullScreenDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Full-screen view of one ticket's plays. Whether the void, print and share buttons appear depends
 * on the ticket status and on configured time windows.
 */
public class JugadasFragment extends FullScreenDialogFragment {
    public static final int DEFAULT_MODE = 0;
    public ImageButton voidButton;
    public PrinterService printerHelper;
    public TicketFetchCallback primaryCallback, secondaryCallback;
    public SalesAdapter salesAdapter;
    public RecyclerView recyclerView;
    public Ticket ticket;
    public List items;
    public ImageButton printButton;
    public ImageButton whatsappButton;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        this.rootView.findViewById(com.renvinor.app.R.id.btn_close).setOnClickListener(new ActionClickListener(this, 0));
        this.rootView.findViewById(com.renvinor.app.R.id.btn_copy).setOnClickListener(new ActionClickListener(this, 1));
        this.printButton = (ImageButton) this.rootView.findViewById(com.renvinor.app.R.id.btn_print);
        this.printButton.setOnClickListener(new ActionClickListener(this, 2));
        this.whatsappButton = (ImageButton) this.rootView.findViewById(com.renvinor.app.R.id.btn_ws);
        this.whatsappButton.setOnClickListener(new ActionClickListener(this, 3));
        this.voidButton = (ImageButton) this.rootView.findViewById(com.renvinor.app.R.id.btn_void);
        this.voidButton.setOnClickListener(new ActionClickListener(this, 4));
        this.recyclerView = (RecyclerView) this.rootView.findViewById(com.renvinor.app.R.id.recyclerView);
        // orientación vertical
        this.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        this.recyclerView.addItemDecoration(new DividerItemDecoration(requireContext()));
        this.salesAdapter = new SalesAdapter(this.recyclerView, 0);
        this.recyclerView.setAdapter(this.salesAdapter);
        Context context = requireContext();
        new GestureTouchListener(context, this.rootView, new CopyListener(this, 0));
        Context listContext = requireContext();
        new GestureTouchListener(listContext, this.recyclerView, new CopyListener(this, 1));

        // Anular: solo tickets activos y dentro de los minutos configurados (0 = sin límite)
        boolean canVoid = false;
        // Both timestamps are cut to whole seconds before subtracting. With voidMinutes = 5 the
        // limit is 300 s, so a ticket 299 s old shows the button and one 300 s old does not. Only
        // status 1 qualifies.
        if (this.ticket.status == 1) {
            int voidSeconds = AppConfig.instance.cancelTime > 0 ? AppConfig.instance.cancelTime * 60 : 0;
            if (voidSeconds != 0) {
                long elapsed = ServerClock.parseUtcMillis(AppHelper.timeState.getCurrentDateTime()) / 1000L
                        - ServerClock.parseUtcMillis(this.ticket.date) / 1000L;
                canVoid = voidSeconds > elapsed;
            } else {
                canVoid = true;
            }
        }
        AppUtils.setVisible(this.voidButton, canVoid);

        // Reimprimir: solo tickets activos y dentro de los minutos configurados
        boolean canPrint = false;
        if (this.ticket.status == 1) {
            // A zero or negative printMinutes hides reprinting entirely, unlike voiding, where
            // zero removes the limit.
            int printSeconds = AppConfig.instance.reprint > 0 ? AppConfig.instance.reprint * 60 : 0;
            if (printSeconds > 0) {
                long elapsed = ServerClock.parseUtcMillis(AppHelper.timeState.getCurrentDateTime()) / 1000L
                        - ServerClock.parseUtcMillis(this.ticket.date) / 1000L;
                canPrint = printSeconds > elapsed;
            }
        }
        AppUtils.setVisible(this.printButton, canPrint);

        // Compartir: requiere permiso en la configuración y en el vendedor
        boolean canShare = false;
        if (this.ticket.status == 1 && AppConfig.instance.whatsapp == 1 && Seller.INSTANCE.whatsapp == 1) {
            // A zero shareMinutes hides sharing, as with printing. The button also needs WhatsApp
            // to be both available and enabled.
            int shareSeconds = AppConfig.instance.resend > 0 ? AppConfig.instance.resend * 60 : 0;
            if (shareSeconds > 0) {
                long elapsed = ServerClock.parseUtcMillis(AppHelper.timeState.getCurrentDateTime()) / 1000L
                        - ServerClock.parseUtcMillis(this.ticket.date) / 1000L;
                canShare = shareSeconds > elapsed;
            }
        }
        AppUtils.setVisible(this.whatsappButton, canShare && ServiceManager.networkAvailable && ServiceManager.connected);

        // The adapter's rows are replaced in place, so the list shows exactly this.items.
        ArrayList adapterItems = this.salesAdapter.items;
        adapterItems.clear();
        adapterItems.addAll(this.items);
        this.salesAdapter.sortItems();
    }

    // Pide el monto de cada clave pendiente (valor negativo); cuando no quedan, lo aplica a las jugadas
    public final void applyMontos(Map map) {
        // Takes the first key with a negative amount, so each call shows at most one dialog. The
        // order of the prompts follows the map's iteration order.
        String pendingKey = null;
        for (Object key : map.keySet()) {
            if ((Double) map.get(key) < 0.0) {
                pendingKey = (String) key;
                break;
            }
        }
        if (pendingKey != null) {
            DialogManager.showAmountInput(new RechargeDialog(this, map, pendingKey), GameCodes.getDisplayName(pendingKey));
        } else {
            // Each play gets the amount stored for its key, so items that share a key get
            // the same amount.
            for (Bet item : salesAdapter.getSelectableItems()) {
                item.amount = (Double) map.get(item.game);
            }
            finishCopy();
        }
    }

    /**
     * Adds the plays (bono plays left out) to the current sale under a new 18-character ticket id and refreshes
     * the sale screen. It then dismisses the parent dialog first and this one second.
     */
    public final void finishCopy() {
        TicketFetchCallback ticketPresenter = primaryCallback;
        ArrayList list = salesAdapter.getSelectableItems();
        DialogFragment parentDialog = ticketPresenter.fragment;
        VentaFragment ventaFragment = VentaFragment.instance;
        AppState.currentTicketId = AppUtils.generateId(18);
        for (Object bet : list) if (!JugadaStore.addJugada((Bet) bet)) break;
        JugadaStore.saveSnapshot();
        ventaFragment.refreshTotals();
        parentDialog.dismiss();
        dismiss();
    }

    /**
     * Builds one pending entry per distinct key, so a repeated key is asked only once. A ticket
     * with no plays skips the prompts and copies at once.
     */
    public final void copySetMonto() {
        AppLogger.log("copySetMonto()");
        HashMap map = new HashMap<>();
        for (Bet item : salesAdapter.getSelectableItems()) {
            if (!map.containsKey(item.game)) {
                // -1.0 marks the key as still needing an amount, because applyMontos treats any
                // negative value as pending.
                map.put(item.game, -1.0);
            }
        }
        applyMontos(map);
    }

    public final void printTicket() {
        // When print returns false, the print-failed dialog offers a retry that runs the callback.
        if (!new TicketPrinter(ticket, items).print(new TicketCallback(this, 2))) {
            AppHelper.showPrintFailed(ticket.number, new DeferredRefresh(this, 0));
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        rootView = inflater.inflate(com.renvinor.app.R.layout.jugadas_fragment, group, false);
        rootView.findViewById(com.renvinor.app.R.id.lyt_parent).setBackgroundColor(AppState.backgroundColor());
        // These static listeners reference this fragment, and onDestroyView clears both so they do not outlive
        // it.
        AppUtils.primaryListener = new TicketCallback(this, 0);
        AppUtils.secondaryListener = new TicketCallback(this, 1);
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        AppUtils.secondaryListener = null;
        AppUtils.primaryListener = null;
    }
}
