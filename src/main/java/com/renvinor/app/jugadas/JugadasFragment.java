/*
 * Shows the plays of one ticket in a dialog and lets the user close, copy, reprint, resend or void
 * it. The caller sets the ticket, plays and callbacks before the view is built, because
 * onViewCreated reads them to toggle buttons and fill the adapter. onCreateView installs static
 * handlers on Server for void and pay results, and onDestroy clears them; a successful result
 * updates the ticket and notifies simpleCallback. Every copy path ends in copyFinal, which hands
 * the adapter's non-bonus plays to copyCallback, possibly after moving them to other lotteries or
 * giving them new amounts per combination.
 */
package com.renvinor.app.jugadas;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvinor.app.BaseDialogFragment;
import com.renvinor.app.R;
import com.renvinor.app.callbacks.JugadasCallback;
import com.renvinor.app.callbacks.SimpleCallback;
import com.renvinor.app.dialog.InputDialog;
import com.renvinor.app.dialog.ListItem;
import com.renvinor.app.helper.App;
import com.renvinor.app.helper.Co;
import com.renvinor.app.helper.Ses;
import com.renvinor.app.helper.Theme;
import com.renvinor.app.loterias.Loteria;
import com.renvinor.app.loterias.Loterias;
import com.renvinor.app.model.Empresa;
import com.renvinor.app.printer.PrinterTicket;
import com.renvinor.app.printer.PrinterTicketIMG;
import com.renvinor.app.printer.PrinterTicketPDF;
import com.renvinor.app.server.Net;
import com.renvinor.app.server.Server;
import com.renvinor.app.tickets.Ticket;
import com.renvinor.app.tickets.TicketAnular;
import com.renvinor.app.util.Loading;
import com.renvinor.app.util.Log;
import com.renvinor.app.util.SwipeDetector;
import com.renvinor.app.util.UI;
import com.renvinor.app.ventas.JugadasAdapter;
import com.renvinor.app.ventas.VentaAdapterBase;
import com.renvinor.app.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JugadasFragment extends BaseDialogFragment {

  public VentaAdapterBase adapter;
  public RecyclerView recyclerView;

  public SimpleCallback simpleCallback;
  public JugadasCallback copyCallback;

  public Ticket ticket;
  public List jugadas;

  public ImageButton btn_print, btn_void, btn_ws;

  public JugadasFragment() {}

  public void setSimpleCallback(SimpleCallback callback) {
    this.simpleCallback = callback;
  }

  public void setCopyCallback(JugadasCallback callback) {
    this.copyCallback = callback;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    layout = inflater.inflate(R.layout.jugadas_fragment, container, false);

    layout
      .findViewById(R.id.lyt_parent)
      .setBackgroundColor( Theme.getColor() );
  
    // Each new view replaces any earlier handler, since the field is static. On success, estatus
    // is set to 0 only when simpleCallback exists, and the dialog closes either way. A failure
    // carrying "request" gets an info dialog instead of an error.
    Server.voidCallback = res -> {
      Loading.stop();
      if(res.isSuccess()) {
        res.showSuccess();
        if(simpleCallback != null) {
          this.ticket.estatus = 0;
          simpleCallback.onResult();
        }
        this.dismiss();
      } else {
        if(res.has("request")) {
          res.showDialogInfo();
        } else {
          res.showError();
        }
      }
    };
    // The handler clears itself first, so it fires once per assignment. A failure whose msg is
    // "pagado" still shows the winning-ticket dialog, as for a success.
    Server.payCallback = response -> {
      Server.payCallback = null;
      Loading.stop();
      if(response.isSuccess()) {
        response.showSuccess();
        if(simpleCallback != null) {
          this.ticket.pagado = 1;
          simpleCallback.onResult();
        }
        InputDialog.ticketGanador(response);
      } else if(response.get("msg").equals("pagado")) {
        InputDialog.ticketGanador(response);
      } else {
        response.showError();
      }
    };
    return layout;
  }

  @Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
    super.onViewCreated(v, savedInstanceState);
    layout
      .findViewById(R.id.btn_close)
      .setOnClickListener( view -> dismiss() );
  
    layout
      .findViewById(R.id.btn_copy)
      .setOnClickListener( view -> copy() );

    btn_print = layout.findViewById(R.id.btn_print);
    btn_print.setOnClickListener( view -> {
      new PrinterTicket(ticket, jugadas, true).print();
    });

    btn_ws = layout.findViewById(R.id.btn_ws);
    // Demo companies always send an image; otherwise a SETTING_WHATSAPP_TYPE of 2 sends a PDF and
    // any other value an image. The adapter's current items are sent, and a copy flow may already
    // have replaced them.
    btn_ws.setOnClickListener( view -> {
      if(Empresa.isDemo()) {
        new PrinterTicketIMG(ticket, this.adapter.getItems()).send();
      } else {
        int PRINTER_WS_TYPE = Ses.getInt("SETTING_WHATSAPP_TYPE");
        if(2 == PRINTER_WS_TYPE) {
          new PrinterTicketPDF(ticket, adapter.getItems()).send();
        } else {
          new PrinterTicketIMG(ticket, this.adapter.getItems()).send();
        }
      }
    });

    btn_void = layout.findViewById(R.id.btn_void);
    // The void request runs only after the user confirms. Its result arrives through
    // Server.voidCallback, set in onCreateView.
    btn_void.setOnClickListener( v1 -> InputDialog.confirm( getActivity(),
    () -> {
      TicketAnular.anular( ticket.getNumero() );
    },
    Co.get(R.string.ticket_anular_confirm),
    null,
    Co.get(R.string.delete_confirm_yes) ) );

    recyclerView = layout.findViewById(R.id.recyclerView);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
    adapter = new JugadasAdapter(recyclerView);
    recyclerView.setAdapter(adapter);

    // A right swipe on either the root layout or the list closes the dialog; the other directions
    // do nothing.
    SwipeDetector swd = new SwipeDetector(getContext(), layout, new SwipeDetector.SwipeListener() {
      @Override
      public void swipeTop() {

      }

      @Override
      public void swipeLeft() {

      }

      @Override
      public void swipeBottom() {

      }

      @Override
      public void swipeRight() {
        dismiss();
      }
    });

    SwipeDetector swd2 = new SwipeDetector(getContext(), recyclerView, new SwipeDetector.SwipeListener() {
      @Override
      public void swipeTop() {

      }

      @Override
      public void swipeLeft() {

      }

      @Override
      public void swipeBottom() {

      }

      @Override
      public void swipeRight() {
        dismiss();
      }
    });

    // This needs the buttons found above and a non-null ticket, so it must run after the
    // findViewById calls.
    checkMenuIcons();
    adapter.setItems( this.jugadas );
    adapter.reload();
  }

  @Override
  public void onDestroy(){
    super.onDestroy();
    // Clearing the static handlers means a response arriving later does not act on this destroyed
    // fragment.
    Server.payCallback = null;
    Server.voidCallback = null;
  }

  public void setTicket(Ticket ticket) {
    this.ticket = ticket;
  }

  public void setJugadas(List jugadas) {
    this.jugadas = jugadas;
  }

  /**
   * Demo companies copy right away. Otherwise, the third option, changing the lottery, is offered
   * only when all plays share exactly one format, so position 2 can only be chosen in that case.
   */
  public final void copy() {
    if(Empresa.isDemo()) {
      copyFinal();
      return;
    }
    List<ListItem> items = new ArrayList<>();
    items.add(new ListItem(App.getString(R.string.copy_same)));
    items.add(new ListItem(App.getString(R.string.copy_change_monto)));
    if (Jugadas.countFormatos(this.jugadas) == 1) {
      items.add(new ListItem(App.getString(R.string.copy_change_loteria)));
    }
    InputDialog.list(items, (item, position) -> {
      switch (position) {
        case 0:
          copyFinal();
          break;
        case 1:
          copySetMonto();
          break;
        case 2:
          copySelectLottery();
          break;
      }
    });
  }

  /**
   * copyCallback must be set before any copy path runs. It receives the non-bonus plays currently
   * held by the adapter.
   */
  public final void copyFinal() {
    copyCallback.onResult(adapter.getJugadasNoBono());
    this.dismiss();
  }

  public final void copySelectLottery() {
    Log.w("JugadasActivity.copySelectLottery()");
    // Taking the first format is enough, because copy offers this path only when countFormatos is
    // 1.
    final String formato = (String) Jugadas.getFormatos(this.jugadas).get(0);
    List<Loteria> loterias = Loterias.getListOpenByFormato(formato);
    InputDialog.loteria(
      new InputDialog.MultipleChoiceCallback() {
        @Override
        public void onCancel() {}
  
        @Override
        public void onDone( List<Integer> ids ) {
          Log.w("ids len: " + ids.size());
          if(ids.size() > 0) {
            // Plays are deduplicated by getJID2, keeping the first. Each selected lottery then
            // gets one new play per unique entry: 3 unique plays and 2 lotteries give 6 plays.
            // Their order follows HashMap iteration, not the original list.
            Map<String,Jugada> jugadasNew = new HashMap<>();
  
            for(Jugada item : (List<Jugada>) adapter.getJugadasNoBono()) {
              String jugada_id = item.getJID2();
              if(!jugadasNew.containsKey(jugada_id)) {
                jugadasNew.put(jugada_id, item);
              }
            }
            List<Jugada> jugadasCopy = new ArrayList<>();
            for(int loteria_id : ids) {
              for(String jid : jugadasNew.keySet()) {
                Jugada item = jugadasNew.get(jid);
                jugadasCopy.add(new Jugada(loteria_id, item.numero, item.monto, item.combinacion, item.bono));
              }
            }
            // Replacing the adapter items makes copyFinal and copySetMonto, offered next, work on
            // the retargeted plays.
            adapter.setItems(jugadasCopy);
            adapter.reload();
            final String[] items = new String[] {
              Co.get(R.string.copy_make),
              Co.get(R.string.copy_change_monto)
            };
            InputDialog.list(items, (listItem, position) -> {
              switch(position) {
                case 0:
                  copyFinal();
                  break;
                case 1:
                  copySetMonto();
                  break;
              }
            });
          }
        }
      },
      loterias,
      null
    );
  }

  public final void copySetMonto() {
    Log.d("copySetMonto()");
    // A value of -1 marks a combination whose amount has not been entered yet. Each distinct
    // combinacion gets one entry, whatever the number of plays using it.
    final Map<String,Double> combinaciones = new HashMap<>();
    for(Jugada j : (List<Jugada>) adapter.getJugadasNoBono()) {
      if(!combinaciones.containsKey(j.combinacion)) {
        combinaciones.put(j.combinacion, -1D);
      }
    }
    checkMontos(combinaciones);
  }

  // Asks for the amount of each pending combination in turn, then applies them and copies
  public final void checkMontos(final Map<String,Double> combinaciones) {
    // Each call asks only for the first pending entry, and the dialog callback calls this method
    // again, so with combinations A and B the user sees two dialogs before the copy. An entered
    // amount below zero leaves the entry pending, so it is asked again; zero is accepted.
    String co_pendiente = null;
    for(String key : combinaciones.keySet()) {
      if(combinaciones.get(key) < 0) {
        co_pendiente = key;
        break;
      }
    }
    if(co_pendiente != null) {
      final String combinacion = co_pendiente;
      InputDialog.monto(monto -> {
        combinaciones.put(combinacion, monto);
        checkMontos(combinaciones);
      }, Combinaciones.getNombre(combinacion));
    } else {
      // Every combinacion here has an entry, because the map was built from the same adapter list.
      // Unboxing a missing one would throw.
      List<Jugada> jugadas = adapter.getJugadasNoBono();
      for(Jugada jugada: jugadas) {
        double monto = combinaciones.get(jugada.combinacion);
        jugada.setMonto(monto);
      }
      copyFinal();
    }
  }

  /**
   * The void and print buttons follow the ticket's permissions; the resend button also needs a
   * network connection.
   */
  public void checkMenuIcons() {
    UI.toggle(btn_void, ticket.canAnular());
    UI.toggle(btn_print, ticket.canReimprimir());
    UI.toggle(btn_ws, ticket.canReenviar() && Net.isConnected());
  }
}
