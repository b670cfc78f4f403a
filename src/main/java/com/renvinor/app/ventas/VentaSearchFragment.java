/*
 * Shows the current sale's jugadas as a list of lottery header rows and play rows, and lets the
 * user edit them either one at a time or as a selection. A tap on a lottery row opens that
 * lottery's options. A tap on a play row opens its options, or toggles its selection when a
 * selection already exists, and a long press always toggles selection. Selected rows are handled
 * through a floating button whose menu applies delete, amount, lottery, copy and combine actions.
 * Every change goes through the static Jugadas store and then refreshes the adapter. Whether the
 * menu is open is read from the visibility of endView, and the button is shown only while rows are
 * selected.
 */
package com.renvinor.app.ventas;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvinor.app.BaseDialogFragment;
import com.renvinor.app.R;
import com.renvinor.app.dialog.InputDialog;
import com.renvinor.app.dialog.ListIconItem;
import com.renvinor.app.helper.Co;
import com.renvinor.app.helper.Notify;
import com.renvinor.app.helper.Theme;
import com.renvinor.app.jugadas.Jugada;
import com.renvinor.app.jugadas.Jugadas;
import com.renvinor.app.loterias.Loteria;
import com.renvinor.app.loterias.Loterias;
import com.renvinor.app.model.Vendedor;
import com.renvinor.app.tickets.TicketCombinar;
import com.renvinor.app.util.UI;
import com.renvinor.app.widget.MovableFloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class VentaSearchFragment extends BaseDialogFragment {

    public View endView;
    public View back_drop;
    public MovableFloatingActionButton fab_edit;
    public LinearLayout lyt_combine;
    public RecyclerView recyclerView;
    public VentaAdapterNumero adapter;
    public CoordinatorLayout root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inherited layout field is set here and reused by onViewCreated and
        // initComponentJugadasEdit, so those must run after this method.
        layout = inflater.inflate(R.layout.venta_fragment_preview, container, false);
        layout.findViewById(R.id.lyt_parent).setBackgroundColor(Theme.getColor());

        // With canClose false the dialog stays open on back. Each back press undoes one layer: it
        // closes the open menu, then it clears the selection, and only a press with neither sets
        // canClose.
        canClose = false;
        onBackPressedCallback = () -> {
            if (isOpenMenuDialog()) {
                closeMenuDialog();
                return;
            }
            // This uses the adapter created in onViewCreated, so the callback depends on the view
            // having been built.
            if (adapter.countSelectedItems() > 0) {
                clearSelections();
                return;
            }
            canClose = true;
        };
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = layout.findViewById(R.id.jugadas_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new VentaAdapterNumero(recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnClickListener(new VentaAdapterBase.OnClickListener() {
            @Override
            public void onItemClick(View view, Jugada j, int position) {
                if (j.isLoteria()) {
                    itemLoteriaClicked(position);
                } else {
                    // While any row is selected, a tap on a play row extends or shrinks the
                    // selection instead of opening its options. Lottery rows still open their own
                    // menu.
                    if (adapter.countSelectedItems() > 0) {
                        toggleSelectionJugadasEdit(position);
                    } else {
                        itemJugadaClicked(position);
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, Jugada obj, int pos) {
                toggleSelectionJugadasEdit(pos);
            }
        });
        initComponentJugadasEdit();
    }

    public void initComponentJugadasEdit() {
        root = layout.findViewById(R.id.lyt_parent);
        endView = layout.findViewById(R.id.card_endview);
        back_drop = layout.findViewById(R.id.back_drop);
        // Tapping the backdrop behind the open menu closes the menu but keeps the selection.
        back_drop.setOnClickListener(v -> {
            closeMenuDialog();
        });
        fab_edit = layout.findViewById(R.id.fab_edit);
        fab_edit.setOnClickListener(v -> {
            showMenuDialog();
        });
        Theme.tint(fab_edit);
        ViewCompat.setTransitionName(fab_edit, String.valueOf(fab_edit.getId()));

        layout.findViewById(R.id.lyt_remove).setOnClickListener(v -> {
            closeMenuDialog();
            removeSelections();
        });
        layout.findViewById(R.id.lyt_monto).setOnClickListener(v -> {
            closeMenuDialog();
            editMontos(adapter.getSelectedItems());
        });
        lyt_combine = layout.findViewById(R.id.lyt_combine);
        lyt_combine.setOnClickListener(v -> {
            closeMenuDialog();
            // Combinar
            TicketCombinar.startBuild(adapter.getSelectedItems());
        });
        layout.findViewById(R.id.lyt_copy).setOnClickListener(v -> {
            closeMenuDialog();
            copyGetLoterias();
        });

        // Select all leaves the menu open, so the user can pick an action right after it.
        layout.findViewById(R.id.lyt_select_all).setOnClickListener(v -> {
            adapter.selectAll();
        });
        layout.findViewById(R.id.lyt_lottery_edit).setOnClickListener(v -> {
            closeMenuDialog();
            editLoterias(adapter.getSelectedItems());
        });
        // Clearing first means the selection is already empty when closeMenuDialog checks its
        // count.
        layout.findViewById(R.id.lyt_cancel).setOnClickListener(v -> {
            clearSelections();
            closeMenuDialog();
        });
    }

    // Opciones de Edicion
    public void toggleSelectionJugadasEdit(int position) {
        // The edit button follows the selection: it appears with the first selected row and hides
        // when the last one is deselected.
        adapter.toggleSelection(position);
        if (adapter.countSelectedItems() > 0) {
            showEditButton();
        } else {
            hideEditButton();
        }
    }

    public void clearSelections() {
        adapter.clearSelections();
        hideEditButton();
    }

    public void removeSelections() {
        // With nothing selected no dialog is shown. The rows are deleted only when the user
        // confirms. The selection is cleared afterwards because its positions no longer match the
        // list.
        if (adapter.countSelectedItems() > 0) {
            InputDialog.confirm(() -> {
                closeMenuDialog();
                Jugadas.clearPositions(adapter.getSelectedItemsPosition(), false);
                clearSelections();
            },
            Co.get(R.string.confirm),
            Co.get(R.string.delete_jugadas_selection_confirm),
            Co.get(R.string.delete_confirm_yes));
        }
    }

    public void copyGetLoterias() {
        // The selection is read before the dialog opens, so the callback copies the rows that were
        // selected at that moment.
        List<Jugada> jugadas = adapter.getSelectedItems();
        InputDialog.loteria(new InputDialog.MultipleChoiceCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onDone(List ids) {
                // Every chosen lottery is combined with every selected jugada. For example, 2
                // lotteries and 3 jugadas give up to 6 copies that keep numero, monto, combinacion
                // and bono. Copies that already exist are skipped, and the originals stay where
                // they are.
                for(Object loteria_id : ids){
                    for(Jugada j : jugadas){
                        Jugada jugada = new Jugada((int)loteria_id, j.numero, j.monto, j.combinacion, j.bono);
                        if (!Jugadas.existe(jugada)) {
                            Jugadas.add(jugada);
                        }
                    }
                }
                adapter.reload();
                clearSelections();
            }
        }, null, null);
    }

    // Opciones por Item
    public void itemJugadaClicked(int position) {
        List<ListIconItem> options = new ArrayList<>();
        options.add(new ListIconItem(Co.get(R.string.delete_jugada), R.drawable.ico_close));
        options.add(new ListIconItem(Co.get(R.string.edit_monto), R.drawable.ico_money));
        options.add(new ListIconItem(Co.get(R.string.edit_numero), R.drawable.ico_tag));
        options.add(new ListIconItem(Co.get(R.string.edit_loteria), R.drawable.ico_discover_tune));

        // The dialog index follows the order in which the options were added: 0 delete, 1 amount,
        // 2 number, 3 lottery.
        InputDialog.listIcon((item, pos) -> {
            if (pos == 0) {
                removeItem(position);
            } else if (pos == 1) {
                editMonto(position);
            } else if (pos == 2) {
                editNumero(position);
            } else if (pos == 3) {
                editLoteria(position);
            }
        }, options);
    }

    public void itemLoteriaClicked(int position) {
        List<ListIconItem> options = new ArrayList<>();
        options.add(new ListIconItem(Co.get(R.string.edit_montos), R.drawable.ico_money));
        options.add(new ListIconItem(Co.get(R.string.edit_loteria), R.drawable.ico_discover_tune));
        options.add(new ListIconItem(Co.get(R.string.delete_loteria), R.drawable.ico_close));

        // This menu uses a different order from the play menu: 0 amounts, 1 lottery, 2 delete.
        // Option 1 edits the lottery of every jugada that belongs to this lottery.
        InputDialog.listIcon((item, pos) -> {
            if (pos == 0) {
                editMonto(position);
            } else if (pos == 1) {
                Jugada jugada = Jugadas.get(position);
                editLoterias(Jugadas.getByLoteria(jugada.loteria));
            } else if (pos == 2) {
                removeItem(position);
            }
        }, options);
    }

    // Opciones de Edicion de Montos
    public void editMonto(int position) {
        // A lottery header row applies the new amount to all jugadas of that lottery. A play row
        // changes only itself.
        Jugada jugada = adapter.getItem(position);
        List<Jugada> items = new ArrayList<>();
        if (jugada.isLoteria()) {
            items = Jugadas.getByLoteria(jugada.loteria);
        } else {
            items.add(jugada);
        }
        editMontos(items);
    }

    public void editMontos(List jugadas) {
        // An empty list opens no dialog.
        if (jugadas.size() == 0) {
            return;
        }
        InputDialog.monto(monto -> {
            // An amount of zero or less is ignored. The amounts are changed on the existing
            // objects, so notifyChange is used instead of reload.
            if (monto > 0) {
                for(Object item : jugadas){
                    Jugada jugada = (Jugada) item;
                    jugada.setMonto(monto);
                }
                adapter.notifyChange();
            }
        }, null);
    }

    // Opciones de Edicion de Numero
    public void editNumero(int position) {
        Jugada jugada = Jugadas.get(position);
        InputDialog.number(new InputDialog.InputCallback() {

            @Override
            public void onDone(String numeroNew) {
                // Empty input, or input equal to the current number, changes nothing.
                if(numeroNew.isEmpty() || numeroNew.equals(jugada.getNumero())){
                    return;
                }
                // The number is checked against the jugada's combinacion. A clone with the new
                // number tests whether the rename would duplicate an existing jugada. If it would,
                // the original is removed and history is saved. For example, with 12 and 34 in one
                // lottery, renaming 12 to 34 leaves only 34. If not, the jugada is renamed in
                // place.
                if(Jugadas.isValid(jugada.getCombinacion(), numeroNew)){
                    Jugada clon = Jugadas.clonar(jugada);
                    clon.setNumero(numeroNew);
                    if (Jugadas.existe(clon)) {
                        Jugadas.remove(position);
                        Jugadas.saveHistory();
                    } else {
                        jugada.setNumero(numeroNew);
                    }
                    adapter.notifyChange();
                } else {
                    Notify.dialogError(Co.get(R.string.invalid_jugada));
                }
            }
        }, null);
    }

    // Opciones Comunes
    public void removeItem(int position) {
        Jugada jugada = Jugadas.get(position);
        // A lottery header row deletes every jugada of that lottery after confirmation. A play row
        // deletes only itself.
        if (jugada.isLoteria()) {
            InputDialog.confirm(() -> {
                Jugadas.removeLoteria(jugada.loteria);
                adapter.reload();
            },
            Co.get(R.string.confirm),
            Co.get(R.string.delete_jugadas_loteria_confirm),
            Co.get(R.string.delete_confirm_yes));
        } else {
            InputDialog.confirm(() -> {
                Jugadas.remove(position);
                adapter.reload();
            },
            Co.get(R.string.confirm),
            Co.get(R.string.delete_jugada_confirm),
            Co.get(R.string.delete_confirm_yes));
        }
    }

    public void editLoteria(int jugada_position) {
        Jugada jugada = Jugadas.get(jugada_position);
        // The dialog starts with the current lottery checked and lists only open lotteries that
        // share its format.
        List<Integer> selected_ids = new ArrayList<>();
        selected_ids.add(jugada.getLoteriaId());
        Loteria loteria = Loterias.get(jugada.getLoteriaId());
        List<Loteria> loterias = Loterias.getListOpenByFormato(loteria.getFormato());

        InputDialog.loteria(new InputDialog.MultipleChoiceCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onDone(List ids) {
                if (ids.size() > 0) {
                    // The first chosen id moves this jugada in place, or removes it when that
                    // lottery already holds the same jugada. Each further id adds a copy, and the
                    // existe check skips the lottery the jugada now belongs to.
                    int nueva_loteria = (int) ids.get(0);
                    Jugada movida = new Jugada(nueva_loteria, jugada.numero, jugada.monto, jugada.combinacion, jugada.bono);
                    if (nueva_loteria != jugada.loteria && Jugadas.existe(movida)) {
                        Jugadas.remove(jugada_position);
                    } else {
                        jugada.loteria = nueva_loteria;
                    }
                    if (ids.size() > 1) {
                        for(Object loteria_id : ids){
                            Jugada j = new Jugada((int)loteria_id, jugada.numero, jugada.monto, jugada.combinacion, jugada.bono);
                            if (!Jugadas.existe(j)) {
                                Jugadas.add(j);
                            }
                        }
                    }
                    adapter.reload();
                }
            }
        }, loterias, selected_ids);
    }

    public void editLoterias(List jugadas) {
        // Each lottery that the given jugadas belong to is preselected once, even when several
        // jugadas share it.
        List<Integer> selected_ids = new ArrayList<>();
        for(Object item : jugadas){
            Jugada jugada = (Jugada) item;
            if (!selected_ids.contains(jugada.loteria)) {
                selected_ids.add(jugada.loteria);
            }
        }
        InputDialog.loteria(new InputDialog.MultipleChoiceCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onDone(List ids) {
                if (ids.size() > 0) {
                    // The originals are removed first and then re-added as copies for each chosen
                    // lottery. A lottery left checked keeps the jugadas, and an unchecked one
                    // loses them. For example, jugadas in A moved to B and C end up only in B and
                    // C. With no lottery chosen, nothing is removed.
                    Jugadas.remove(jugadas);

                    for(Object loteria_id : ids){
                        for(Object item : jugadas){
                            Jugada j = (Jugada) item;
                            Jugada jugada = new Jugada((int)loteria_id,     j.numero, j.monto, j.combinacion, j.bono);
                            if (!Jugadas.existe(jugada)) {
                                Jugadas.add(jugada);
                            }
                        }
                    }
                    clearSelections();
                    adapter.reload();
                }
            }
        }, null, selected_ids);
    }

    // action edit button
    public void showMenuDialog() {
        // Combine is offered only when the seller may mix plays and at least 4 rows are selected.
        UI.toggle(lyt_combine, Vendedor.canMezclar() && adapter.countSelectedItems() > 3);
        UI.showMenuDialog(fab_edit, endView, back_drop, root);
    }

    public void closeMenuDialog() {
        // Closing an already closed menu does nothing.
        if (!isOpenMenuDialog()) return;
        UI.closeMenuDialog(fab_edit, endView, back_drop, root);

        // The edit button stays visible while a selection remains, so more actions can follow.
        if (adapter.countSelectedItems() == 0) {
            hideEditButton();
        }
    }

    // hide edit button
    public void hideEditButton() {
        fab_edit.setVisibility(View.GONE);
    }

    // show edit button
    public void showEditButton() {
        fab_edit.setVisibility(View.VISIBLE);
    }

    public boolean isOpenMenuDialog() {
        // The menu counts as open exactly while endView is visible, and back handling and
        // closeMenuDialog both rely on this.
        return endView.getVisibility() == View.VISIBLE;
    }
}
