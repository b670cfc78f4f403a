/*
 * Reacts to taps and selections in the fragment's play list and to the lottery picker. A tap opens
 * the lottery menu for an enabled play, toggles selection when a selection is already active, or
 * else opens the single-play menu. onItemSelected toggles the same selection state. Selection
 * lives in the adapter's selectedPositions, and the edit button is shown only while the adapter
 * counts at least one selected position. Picking lotteries stores their ids on the fragment, then
 * either moves input focus or adds the plays. In demo mode the lottery menu and selection toggling
 * are skipped.
 */
package com.renvinor.app.ventas;

import android.util.SparseBooleanArray;
import android.view.View;

import com.renvinor.app.R;
import com.renvinor.app.model.AppConfig;

import app.dialogs.DialogManager;
import app.dialogs.LotteryListener;
import app.dialogs.ViewTarget;
import z4.PrinterService;
import app.ui.sheet.AppCallbacks;
import app.ticket.Bet;
import app.ticket.JugadaStore;
import utils.AppUtils;

import java.util.ArrayList;

public final class VentaItemListener implements OnItemActionListener, PrinterService, LotteryListener {
        public final VentaFragment fragment;
        public VentaItemListener(VentaFragment fragment) {
            this.fragment=fragment;
        }

        @Override
        public final void onClear() {
            return;
        }


        @Override
        public final void onItemClick(int position, Bet item) {
            VentaFragment fragment = this.fragment;
            if (item.enabled) {
                if (AppConfig.isDemo()) {
                } else {
                    // The item is read again from the adapter at the given position.
                    // JugadaMenuListener gets kind 0, so its later onConfirm deletes only this
                    // play and not the whole lottery.
                    Bet jugada = fragment.jugadasAdapter.getItem(position);
                    ArrayList<ViewTarget> list = new ArrayList<>();
                    list.add(new ViewTarget(AppUtils.getString(R.string.edit_montos), R.drawable.ico_money));
                    list.add(new ViewTarget(AppUtils.getString(R.string.edit_loteria), R.drawable.ico_discover_tune));
                    list.add(new ViewTarget(AppUtils.getString(R.string.delete_loteria), R.drawable.ico_close));
                    DialogManager.showOptionList(new JugadaMenuListener(fragment, jugada, 0), list);
                }
            } else if (fragment.jugadasAdapter.getSelectedCount() > 0) {
                if (AppConfig.isDemo()) {
                } else {
                    SalesAdapter adapter = fragment.jugadasAdapter;
                    // pendingIndex keeps the last toggled row. A checked position is deleted from
                    // the array rather than being set to false.
                    adapter.pendingIndex = position;
                    SparseBooleanArray selected = adapter.selectedPositions;
                    if (selected.get(position, false)) {
                        selected.delete(position);
                    } else {
                        selected.put(position, true);
                    }
                    adapter.notifyItemChanged(position);
                    if (fragment.jugadasAdapter.getSelectedCount() > 0) {
                        fragment.editFab.setVisibility(View.VISIBLE);
                    } else {
                        fragment.editFab.setVisibility(View.GONE);
                    }
                }
            } else {
                ArrayList<ViewTarget> list2 = new ArrayList<>();
                list2.add(new ViewTarget(AppUtils.getString(R.string.delete_jugada), R.drawable.ico_close));
                list2.add(new ViewTarget(AppUtils.getString(R.string.edit_monto), R.drawable.ico_money));
                list2.add(new ViewTarget(AppUtils.getString(R.string.edit_numero), R.drawable.ico_tag));
                list2.add(new ViewTarget(AppUtils.getString(R.string.edit_loteria), R.drawable.ico_discover_tune));
                DialogManager.showOptionList(new AppCallbacks(position, fragment), list2);
            }
        }

        @Override
        public final void onItemsChanged(ArrayList arrayList) {
            VentaFragment fragment = this.fragment;
            fragment.loteriaIds.clear();
            fragment.loteriaIds.addAll(arrayList);
            // With lotteries chosen, an empty number field takes focus. When number and amount are
            // both filled, the plays are added at once; otherwise the amount field takes focus.
            // The label is refreshed even when the choice is empty.
            if (!fragment.loteriaIds.isEmpty()) {
                if (fragment.numeroInput.getText().toString().isEmpty()) {
                    fragment.numeroInput.requestFocus();
                } else if (!fragment.valorInput.getText().toString().isEmpty()) {
                    fragment.addJugadas();
                } else {
                    fragment.valorInput.requestFocus();
                }
            }
            fragment.updateLoteriaLabel();
        }

        @Override
        public final void cancel() {
            // cancel saves a snapshot and refreshes totals, leaving the chosen lottery ids as they
            // are.
            JugadaStore.saveSnapshot();
            fragment.refreshTotals();
        }

        /**
         * Same toggle as a tap on a disabled play during a selection, but it can also start a
         * selection when none exists yet.
         */
        @Override
        public final void onItemSelected(int position) {
            if (AppConfig.isDemo()) {
                return;
            }
            VentaFragment fragment = this.fragment;
            SalesAdapter adapter = fragment.jugadasAdapter;
            adapter.pendingIndex = position;
            SparseBooleanArray selected = adapter.selectedPositions;
            if (selected.get(position, false)) {
                selected.delete(position);
            } else {
                selected.put(position, true);
            }
            adapter.notifyItemChanged(position);
            if (fragment.jugadasAdapter.getSelectedCount() > 0) {
                fragment.editFab.setVisibility(View.VISIBLE);
            } else {
                fragment.editFab.setVisibility(View.GONE);
            }
        }
    }
