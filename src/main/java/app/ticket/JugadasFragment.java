package app.ticket;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.n_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppUtils;
import app.dialogs.DialogManager;
import app.printer.PrinterService;
import app.printing.TicketPrinter;
import app.share.WhatsAppStatus;
import app.tickets.Ticket;
import app.tickets.TicketPresenter;
import app.tls.AppLogger;
import app.tls.AppState;

import com.renvinor.app.MainActivity;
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
    public TicketPresenter presenter;
    public SalesAdapter salesAdapter;
    public RecyclerView recyclerView;
    public Ticket ticket;
    public List items;
    public ImageButton printButton;
    public ImageButton whatsappButton;

    @Override
    public final void J(View view) {
        this.rootView.findViewById(com.renvinor.app.R.id.btn_close).setOnClickListener(new ButtonClickListener(this, 0));
        this.rootView.findViewById(com.renvinor.app.R.id.btn_copy).setOnClickListener(new ButtonClickListener(this, 1));
        this.printButton = (ImageButton) this.rootView.findViewById(com.renvinor.app.R.id.btn_print);
        this.printButton.setOnClickListener(new ButtonClickListener(this, 2));
        this.whatsappButton = (ImageButton) this.rootView.findViewById(com.renvinor.app.R.id.btn_ws);
        this.whatsappButton.setOnClickListener(new ButtonClickListener(this, 3));
        this.voidButton = (ImageButton) this.rootView.findViewById(com.renvinor.app.R.id.btn_void);
        this.voidButton.setOnClickListener(new ButtonClickListener(this, 4));
        this.recyclerView = (RecyclerView) this.rootView.findViewById(com.renvinor.app.R.id.recyclerView);
        g();
        // 1 = orientación vertical
        this.recyclerView.setLayoutManager(new LinearLayoutManager(1));
        this.recyclerView.j(new DividerItemDecoration(g()));
        this.salesAdapter = new SalesAdapter(this.recyclerView, 0);
        this.recyclerView.setAdapter(this.salesAdapter);
        Context context = k();
        new GestureTouchListener(context, this.rootView, new GestureCallback(this, 0));
        Context listContext = k();
        new GestureTouchListener(listContext, this.recyclerView, new GestureCallback(this, 1));

        // Anular: solo tickets activos y dentro de los minutos configurados (0 = sin límite)
        boolean canVoid = false;
        // Both timestamps are cut to whole seconds before subtracting. With voidMinutes = 5 the
        // limit is 300 s, so a ticket 299 s old shows the button and one 300 s old does not. Only
        // status 1 qualifies.
        if (this.ticket.status == 1) {
            int voidSeconds = AppConfig.current.voidMinutes > 0 ? AppConfig.current.voidMinutes * 60 : 0;
            if (voidSeconds != 0) {
                long elapsed = ServerClock.toMillis(AppHelper.clock.now()) / 1000L
                        - ServerClock.toMillis(this.ticket.date) / 1000L;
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
            int printSeconds = AppConfig.current.printMinutes > 0 ? AppConfig.current.printMinutes * 60 : 0;
            if (printSeconds > 0) {
                long elapsed = ServerClock.toMillis(AppHelper.clock.now()) / 1000L
                        - ServerClock.toMillis(this.ticket.date) / 1000L;
                canPrint = printSeconds > elapsed;
            }
        }
        AppUtils.setVisible(this.printButton, canPrint);

        // Compartir: requiere permiso en la configuración y en el vendedor
        boolean canShare = false;
        if (this.ticket.status == 1 && AppConfig.current.shareEnabled == 1 && Seller.current.shareEnabled == 1) {
            // A zero shareMinutes hides sharing, as with printing. The button also needs WhatsApp
            // to be both available and enabled.
            int shareSeconds = AppConfig.current.shareMinutes > 0 ? AppConfig.current.shareMinutes * 60 : 0;
            if (shareSeconds > 0) {
                long elapsed = ServerClock.toMillis(AppHelper.clock.now()) / 1000L
                        - ServerClock.toMillis(this.ticket.date) / 1000L;
                canShare = shareSeconds > elapsed;
            }
        }
        AppUtils.setVisible(this.whatsappButton, canShare && WhatsAppStatus.available && WhatsAppStatus.enabled);

        // The adapter's rows are replaced in place, so the list shows exactly this.items.
        ArrayList adapterItems = this.salesAdapter.items;
        adapterItems.clear();
        adapterItems.addAll(this.items);
        this.salesAdapter.r();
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
            DialogManager.askAmount(new MontoInputCallback(this, map, pendingKey), TicketLabels.labelFor(pendingKey));
        } else {
            // Each selected item gets the amount stored for its key, so items that share a key get
            // the same amount.
            for (JugadaItem item : (ArrayList<JugadaItem>) salesAdapter.getSelectedItems()) {
                item.monto = (Double) map.get(item.key);
            }
            finishCopy();
        }
    }

    /**
     * Adds the selected plays to the current sale under a new 18-character ticket id and refreshes
     * the sale screen. It then dismisses the parent dialog first and this one second.
     */
    public final void finishCopy() {
        TicketPresenter ticketPresenter = presenter;
        ArrayList list = salesAdapter.getSelectedItems();
        n_2 parentDialog = ticketPresenter.parentDialog;
        VentaFragment ventaFragment = ((MainActivity) AppHelper.activity).ventaFragment;
        AppState.currentTicketId = AppUtils.generateId(18);
        CurrentSale.addJugadas(list);
        CurrentSale.update();
        ventaFragment.reload();
        parentDialog.T(false, false);
        T(false, false);
    }

    /**
     * Builds one pending entry per distinct key, so a repeated key is asked only once. An empty
     * selection skips the prompts and copies at once.
     */
    public final void copySetMonto() {
        AppLogger.log("copySetMonto()");
        HashMap map = new HashMap<>();
        for (JugadaItem item : (ArrayList<JugadaItem>) salesAdapter.getSelectedItems()) {
            if (!map.containsKey(item.key)) {
                // -1.0 marks the key as still needing an amount, because applyMontos treats any
                // negative value as pending.
                map.put(item.key, -1.0);
            }
        }
        applyMontos(map);
    }

    public final void printTicket() {
        // When print returns false, the ticket is loaded again by its number and the callback
        // takes over.
        if (!new TicketPrinter(ticket, items).print(new JugadasCallback(this, 2))) {
            AppHelper.loadTicket(ticket.getNumber(), new TicketActionCallback(this, 0));
        }
    }

    @Override
    public final View y(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        rootView = inflater.inflate(com.renvinor.app.R.layout.jugadas_fragment, group, false);
        rootView.findViewById(com.renvinor.app.R.id.lyt_parent).setBackgroundColor(AppState.backgroundColor());
        // These static listeners reference this fragment, and z clears both so they do not outlive
        // it.
        AppUtils.primaryListener = new JugadasCallback(this, 0);
        AppUtils.secondaryListener = new JugadasCallback(this, 1);
        return rootView;
    }

    @Override
    public final void z() {
        H = true;
        AppUtils.secondaryListener = null;
        AppUtils.primaryListener = null;
    }
}
