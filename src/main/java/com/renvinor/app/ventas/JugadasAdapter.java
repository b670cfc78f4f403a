/*
 * Shows plays in a RecyclerView as two kinds of rows: lottery header rows and item rows with
 * combination, number, amount and a status icon. The base class routes each entry to a row type
 * through isLoteria, and this class inflates a matching holder for each type. reload reads the
 * session key "jsort" to pick an ordering, and each ordering rewrites or re-sorts the inherited
 * jugadas list in place before notifying. Grouping inserts header entries built from lottery ids,
 * and the number ordering strips them out again.
 */
package com.renvinor.app.ventas;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renvinor.app.R$color;
import com.renvinor.app.R$drawable;
import com.renvinor.app.R$id;
import com.renvinor.app.R$layout;
import com.renvinor.app.helper.App;
import com.renvinor.app.helper.Ses;
import com.renvinor.app.helper.Theme;
import com.renvinor.app.jugadas.Jugada;
import com.renvinor.app.loterias.Loteria;
import com.renvinor.app.loterias.Loterias;
import com.renvinor.app.model.Empresa;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JugadasAdapter extends VentaAdapterBase {

  public JugadasAdapter(RecyclerView view) {
    super(view);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder vh;
    View v;
    if (viewType == VIEW_ITEM) {
        v = LayoutInflater.from(parent.getContext()).inflate(R$layout.jugadas_item_jugada, parent, false);
        vh = new OriginalViewHolder(v);
    } else {
        v = LayoutInflater.from(parent.getContext()).inflate(R$layout.jugadas_item_loteria, parent, false);
        // The light theme color is applied once at inflation, so a recycled header row keeps it
        // and binding never has to set it again.
        v.setBackgroundColor(Theme.getColorLight());
        vh = new SectionViewHolder(v);
    }
    return vh;
  }

  /**
   * This shadows the base class's static SectionViewHolder and looks up only the lottery name
   * view, not lyt_parent.
   */
  public static class SectionViewHolder extends RecyclerView.ViewHolder {

    public TextView loteria;

    public SectionViewHolder(View v) {
        super(v);
        loteria = (TextView) v.findViewById(R$id.loteria);
    }
  }

  public class OriginalViewHolder extends RecyclerView.ViewHolder {

    public View lyt_parent;
    public TextView combinacion;
    public TextView numero;
    public TextView monto;
    public ImageView estatus;
    /**
     * Holds the amount text color the layout had when the row was inflated, so each bind can
     * restore it after a status-2 row painted it the success color.
     */
    public int montoColor;

    public OriginalViewHolder(View v) {
        super(v);
        lyt_parent = (View) v.findViewById(R$id.lyt_parent);
        combinacion = (TextView) v.findViewById(R$id.combinacion);
        numero = (TextView) v.findViewById(R$id.numero);
        monto = (TextView) v.findViewById(R$id.monto);
        // Read here, before any binding, so the value is the layout default and not a color left
        // over from an earlier bind.
        montoColor = monto.getCurrentTextColor();
        estatus = (ImageView) v.findViewById(R$id.estatus);
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    Jugada jugada = (Jugada) jugadas.get(position);

    if (holder instanceof OriginalViewHolder) {
        OriginalViewHolder view = (OriginalViewHolder) holder;

        view.combinacion.setText(jugada.getCombinacionStr());
        view.numero.setText(jugada.getNumeroStr());
        view.monto.setText(jugada.getMontoStr());
        // Reset on every bind; otherwise a recycled row that once showed a status-2 play would
        // keep the success color for any play.
        view.monto.setTextColor(view.montoColor);

        // Both branches set a background because rows are recycled and a bono row's orange would
        // otherwise carry over.
        if (jugada.isBono()) {
          view.lyt_parent.setBackgroundResource(R$color.orange_50);
        } else {
          view.lyt_parent.setBackgroundResource(R$color.white);
        }

        // In demo mode the status icon is hidden, but a status-2 play still gets its prize on a
        // second line, without the color change.
        if (Empresa.isDemo()) {
          view.estatus.setVisibility(View.GONE);
          if (jugada.getEstatus() == 2) {
              view.monto.setText(jugada.getMontoStr() + "\n(" + jugada.getPremioStr() + ")");
          }

        } else if (jugada.getEstatus() == 2) {

          view.monto.setText(jugada.getMontoStr() + "\n(" + jugada.getPremioStr() + ")");
          view.monto.setTextColor(ContextCompat.getColor(App.context(), R$color.custom_success));

          view.estatus.setImageResource(R$drawable.ico_check);
          Theme.tintSrcSuccess(view.estatus);

        } else if (jugada.getEstatus() == 1) {
          view.estatus.setImageResource(R$drawable.ico_clock);
          Theme.tintSrcDark(view.estatus);

        } else if (jugada.getEstatus() == 3) {

          view.estatus.setImageResource(R$drawable.ico_close);
          Theme.tintSrcSecondary(view.estatus);

        } else if (jugada.getEstatus() == 0) {
          view.estatus.setImageResource(R$drawable.ico_block);
          Theme.tintSrcSecondary(view.estatus);

        }

    } else {
        // Header rows display only the lottery name of their header entry.
        SectionViewHolder view = (SectionViewHolder) holder;
        view.loteria.setText(jugada.getLoteriaNombre());
    }
  }

  public void reload() {

    // A missing "jsort" defaults to 1, which groups by lottery; 0 keeps the stored order, and any
    // other value sorts by number.
    int sort = Ses.getInt("jsort", 1);

    if (sort == 1) {
        reloadLoteria();
    } else if (sort == 0) {
        reloadDigitado();
    } else {
        reloadNumero();
    }

  }

  /**
   * Keeps the current list order as it is and only refreshes the rows and scrolls back to the top.
   */
  public void reloadDigitado() {

    notifyChange();
    recyclerView.scrollToPosition(0);

  }

  /**
   * Builds a grouped list: header, plays of that lottery, next header, and so on. The first pass
   * collects distinct lottery ids in the order they are first seen and copies the non-header
   * plays. The second pass keeps only the ids that have at least one play.
   */
  public void reloadLoteria() {

    ArrayList<Jugada> jugadas_temp = new ArrayList<Jugada>();

    List<Integer> loterias_id = new ArrayList<Integer>();
    int loteria_id;
    Jugada j;
    boolean has_jugadas;

    for (int i = 0; i < jugadas.size();  i++) {

      j = (Jugada) jugadas.get(i);
      loteria_id = j.getLoteriaId();

      if (!loterias_id.contains(loteria_id)) {
        loterias_id.add(loteria_id);
      }

      // Header entries left from an earlier grouping are dropped here, so regrouping never
      // duplicates headers.
      if (!j.isLoteria()) {
        jugadas_temp.add(j);
      }
    }

    List<Loteria> loterias = new ArrayList<Loteria>();

    for (int i : loterias_id) {

      loteria_id = i;

      has_jugadas = false;

      for (int k = 0; k < jugadas.size();  k++) {
        j = (Jugada) jugadas.get(k);
        // Only non-header entries count, so a lottery that has just a leftover header gets no
        // section.
        if (!j.isLoteria() && j.loteria == loteria_id) {
          has_jugadas = true;
          break;
        }
      }

      if (has_jugadas) {
          // Each kept id is resolved to its Loteria object so the sections can be ordered by
          // Loteria's natural order.
          loterias.add(Loterias.get(loteria_id));
      }

    }

    Collections.sort(loterias);
    // The plays are sorted once before grouping; the filter below keeps that order inside each
    // section.
    Collections.sort(jugadas_temp);

    List<Jugada> jugadas_new = new ArrayList<Jugada>();

    // One section header per lottery, followed by its plays
    for (Loteria loteria : loterias) {
        // The header entry is built from the lottery id alone and precedes that lottery's plays.
        jugadas_new.add(new Jugada(loteria.getId()));
        for (Jugada jugada : jugadas_temp) {
          if (jugada.getLoteriaId() == loteria.getId()) {
            jugadas_new.add(jugada);
          }
        }
    }

    // The same list object is refilled rather than replaced, because the base class and its
    // callers hold this reference.
    jugadas.clear();
    jugadas.addAll(jugadas_new);

    notifyChange();

  }

  public void reloadNumero() {

    // Drops header rows, then sorts the backing list in place by Jugada's natural order.
    for (int i = jugadas.size() - 1; i >= 0; i--) {
      // Walking backwards means remove(i) never shifts an element that has not been checked yet.
      if (((Jugada) jugadas.get(i)).isLoteria()) {
        jugadas.remove(i);
      }
    }
    Collections.sort(jugadas);
    notifyChange();
    // Resorting can move any play, so the view returns to the first row.
    recyclerView.scrollToPosition(0);

  }

}
