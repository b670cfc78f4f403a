/*
 * Handles the sale screen's callbacks, with kind choosing the role of each instance. onConfirm
 * runs confirmed actions on JugadaStore: undo (4), delete selected (3) or clear all (other).
 * onVentaCallback processes server replies. APP_JUGADAS adds the validated plays and shows any
 * bono. APP_VENTA prints or shares the registered ticket and resets the sale, and its failures
 * move focus or mark the rejected play. The remaining methods save the list sort order and choose
 * the WhatsApp format before submitting the ticket.
 */
package com.renvinor.app.ventas;

import com.draronor.alert.FMAlert;
import com.renvinor.app.R;
import com.renvinor.app.helper.ApiResponse;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.helper.CompatUtils;
import com.renvinor.app.model.AppConfig;

import app.tls.AppLogger;
import app.tls.AppState;
import app.dialogs.DialogManager;
import app.dialogs.IndexListener;
import app.dialogs.LoginCallback;
import app.dialogs.OptionListener;
import app.dialogs.ViewTarget;
import app.printing.TicketPrinter;
import app.printing.TicketShare;
import app.ticket.Bet;
import app.ticket.JugadaStore;
import utils.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class VentaListener implements FMAlert.OnSweetClickListener, IndexListener, LoginCallback, OptionListener {
     public final int kind; public final VentaFragment fragment;public VentaListener(VentaFragment fragment, int kind ){this.kind=kind;this.fragment=fragment;}
    @Override
    public final void onConfirm() {
        int z = this.kind; VentaFragment fragment = this.fragment;
        switch (z) {
            case 4:
                // Undo: historial holds saved snapshots, newest last. The newest is dropped and
                // the one before it is loaded, so [A, B, C] loads B, and with one snapshot left
                // the list becomes empty. At least one snapshot must exist, since remove(size - 1)
                // throws on an empty list.
                ArrayList history = JugadaStore.historial;
                history.remove(history.size() - 1); // eliminar el último elemento
                JugadaStore.loadJugadas(!history.isEmpty() ? (List) history.get(history.size() - 1) : new ArrayList<>());
                fragment.refreshTotals();
                break;
            case 3:
                // eliminar jugadas seleccionadas
                fragment.hideEndCard();
                // The selected keys are the row positions toggled in VentaItemListener.
                JugadaStore.removePositions(fragment.jugadasAdapter.getSelectedKeys());
                fragment.refreshTotals();
                break;
            default:

                // Limpiar jugadas
                fragment.totalBonoView.setText("");
                // The snapshot is taken after the list and inputs are emptied, so the saved state
                // is the empty one.
                JugadaStore.jugadas.clear();
                fragment.clearInput(true);
                JugadaStore.saveSnapshot(); // Guardar estado limpio
                fragment.refreshTotals();
                break;

        }
    }

    /**
     * Called with each server reply. A null reply, or a CONNECT or APP_CONNECT reply, reaches
     * loadingStop at the end, while every other branch returns before it.
     */
    public final void onVentaCallback(ApiResponse r) {
                VentaFragment fragment = this.fragment;
                AppLogger.logError("VentaFragment.ventaCallback");
                if (r != null) {
                    switch (r.getAction()) {
                        case "CONNECT":
                        case "APP_CONNECT":
                            fragment.isLoading = false;
                            break;
                        //////////////////////////////////////////////////////////
                        // ACTION : APP_JUGADAS
                        //////////////////////////////////////////////////////////
                        case "APP_JUGADAS":
                            // Loading is stopped before success is checked, so it ends on both
                            // outcomes.
                            fragment.isLoading = false;
                            fragment.loadingStop();
                            if (r.success) {
                                fragment.clearInput(false);
                                fragment.totalBonoView.setText("");
                                // monto stays -1 unless a bono with mode 1 or 2 arrives, and only
                                // then is the total label replaced below. Mode 1 subtracts the
                                // consumed bono and mode 2 the available one, and both show the
                                // available bono. For example, a total of 500 with 120 consumed in
                                // mode 1 shows 380.
                                double monto = -1;
                                if (r.getInt("bono") == 1) { //apareció un bono
                                    int bono_modo = r.getInt("bono_modo");
                                    r.getInt("bono_tipo");
                                    r.getDouble("bono_generado");
                                    double bono_consumido = r.getDouble("bono_consumido");
                                    double bono_disponible = r.getDouble("bono_disponible");
                                    if (bono_modo == 1) {
                                        monto = bono_consumido;
                                        fragment.totalBonoView.setText(AppUtils.formatAmount(bono_disponible));
                                    } else if (bono_modo == 2) {
                                        monto = bono_disponible;
                                        fragment.totalBonoView.setText(AppUtils.formatAmount(bono_disponible));
                                    }
                                }
                                // agrega las jugadas validas hasta que una no se pueda agregar
                                Iterator it = VentaJugadas.jugadasValidas.iterator();
                                while (it.hasNext() && JugadaStore.addJugada((Bet) it.next())) {
                                }
                                JugadaStore.saveSnapshot();
                                fragment.refreshTotals();
                                // The amount to pay, once the new plays are in: total minus the bono.
                                if (monto >= 0) fragment.totalMontoView.setText(AppUtils.formatAmount(JugadaStore.total() - monto));
                                return;
                            }
                            // On failure, the reply's type field says which input was wrong, and
                            // focus goes there before the message is shown. Any other type moves
                            // no focus.
                            String type = r.getString("type");
                            if (type != null) {
                                switch (type) {
                                    case "jugada":
                                        fragment.numeroInput.requestFocus();
                                        break;
                                    case "monto":
                                        fragment.valorInput.requestFocus();
                                        break;
                                }
                            }
                            r.showMessage();
                            return;
                        //////////////////////////////////////////////////////////
                        // ACTION : APP_VENTA
                        //////////////////////////////////////////////////////////
                        case "APP_VENTA":
                            AppUtils.hideKeyboard();
                            if (r.success) {
                                fragment.clearInput(true);
                                AppState.ticketDate = AppUtils.getConfigValue(18);
                                ApiResponse ticket = r.getObject("data");
                                // The store is reloaded from the plays the server registered, so
                                // the grouping below and the printed or shared ticket follow the
                                // reply rather than the local list.
                                JugadaStore.loadJugadas(ticket.getPlays());
                                AppState.ticketMark = ticket.getString("mark");

                                if ("printer".equals(ticket.getString("tipo"))) {
                                    ArrayList grouped = JugadaStore.groupByLottery();
                                    // A false return from print opens the retry prompt right away
                                    // with kind 0. Otherwise the outcome arrives later in
                                    // TicketPrintCallback, also with kind 0.
                                    if (!new TicketPrinter(ticket, grouped).print(new TicketPrintCallback(fragment, ticket, grouped, 0))) {
                                        AppHelper.showPrintFailed(ticket.getString("ticket"), new PrintRetryTask(fragment, ticket, grouped, 0)); // reintenta
                                    }
                                } else if ("whatsapp".equals(ticket.getString("tipo"))) {
                                    if (ticket.getInt("printer") == 2) {
                                        new TicketShare(ticket, JugadaStore.groupByLottery(), 1).shareTicket();
                                    } else {
                                        new TicketShare(ticket, JugadaStore.groupByLottery(), 0).shareTicket();
                                    }
                                }
                                // Clearing happens only after the grouped plays were handed to the
                                // printer or share. It also empties the undo history, so the next
                                // sale starts with nothing to undo.
                                JugadaStore.jugadas.clear();
                                JugadaStore.historial.clear();
                                // The next ticket gets its own uuid.
                                AppState.code = AppUtils.generateCode(18);
                                fragment.refreshTotals();
                                fragment.totalBonoView.setText("");
                                SalesTotals.loadSales(ticket.json.get("resumen"));
                                return;
                            }
                            // A positive jid names the play the server rejected. The first adapter
                            // item with that seq gets quantity 0, and the list is re-sorted. When
                            // no item matches, the list is still re-sorted, unchanged.
                            int jid = r.getInt("jid");
                            if (jid > 0) {
                                // marca la jugada rechazada y reordena la lista
                                SalesAdapter adapter = fragment.jugadasAdapter;
                                int i = 0;
                                while (true) {
                                    if (i < adapter.items.size()) {
                                        Bet j = adapter.items.get(i);
                                        if (j.seq == jid) {
                                            j.quantity = 0;
                                            break;
                                        }
                                        i++;
                                    } else {
                                        break;
                                    }
                                }
                                fragment.jugadasAdapter.sortItems();
                            }
                            r.showMessage();
                            return;
                        //////////////////////////////////////////////////////////
                        default:
                            return;
                    }

                }
                fragment.loadingStop();
            }

    @Override
    public final void onIndexSelected(int position) {
        VentaFragment fragment = this.fragment;
        // The chosen position is stored as the sort order under jsort, and the list is rebuilt to
        // apply it.
        CompatUtils.putIntPref("jsort", position);// Guardar orden
        AppLogger.showToast(AppUtils.getString(R.string.date_updated));
        fragment.setupJugadasList(); // Actualizar lista
    }
    /**
     * Used by the IMG/PDF menu built in onClick: position 0 (IMG) submits with mode 1, and any
     * other position (PDF) with mode 2.
     */
    @Override
    public final void onOptionSelected(ViewTarget target, int i) {
            VentaFragment fragment = this.fragment;
            fragment.submitTicket("whatsapp", i == 0 ? 1 : 2);
        }

    @Override
    public final void onClick(FMAlert sweetAlertDialog) {

                VentaFragment fragment = this.fragment;
                sweetAlertDialog.dismissWithAnimation();
                // Demo mode always submits mode 1. Otherwise SETTING_WHATSAPP_TYPE, default 2,
                // decides: 0 asks for IMG or PDF, 2 submits mode 2, and any other value, such as
                // 1, falls through to mode 1.
                if (!AppConfig.isDemo()) {
                    if (CompatUtils.getIntPref("SETTING_WHATSAPP_TYPE", 2) == 0) {
                        ArrayList<ViewTarget> list = new ArrayList<>();
                        list.add(new ViewTarget("IMG", R.drawable.ico_photo));
                        list.add(new ViewTarget("PDF", R.drawable.ico_pdf));
                        DialogManager.showOptionList(new VentaListener(fragment, 5), list);
                        return;
                    } else if (2 == CompatUtils.getIntPref("SETTING_WHATSAPP_TYPE", 2)) {
                        fragment.submitTicket("whatsapp", 2);
                        return;
                    }

                }
                fragment.submitTicket("whatsapp", 1);
    }
}
