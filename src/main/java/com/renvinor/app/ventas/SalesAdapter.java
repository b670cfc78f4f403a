/*
 * Shows sale bets in a RecyclerView and reorders them, using one of several layouts picked by the
 * mode given at construction. The mode decides which rows onCreateViewHolder inflates and which
 * branch onBindViewHolder runs, so the two must agree. Modes 0 and 2 mix bet rows with lottery
 * header rows, split by comparing the item type with the inherited viewType; other modes use one
 * bet layout. Selection lives in the inherited selectedPositions, and each bind attaches fresh
 * click handlers carrying the adapter, bet, position and a code. sortItems rebuilds items from the
 * adapter itself in mode 0, or from JugadaStore otherwise.
 */
package com.renvinor.app.ventas;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import app.printer.ClickDispatcher;
import app.ticket.Bet;
import app.ticket.JugadaStore;
import app.tls.AppState;
import app.tickets.TicketLongClickListener;

import com.renvinor.app.R;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.helper.CompatUtils;
import com.renvinor.app.loterias.Lottery;
import com.renvinor.app.loterias.LotteryRegistry;
import com.renvinor.app.model.AppConfig;

import java.util.ArrayList;
import java.util.Collections;

public final class SalesAdapter extends SelectableVentaAdapter {
    /**
     * Layout mode: 0, 1, 2, or any other value, which uses the venta_item_jugada_numero layout.
     */
    public final int viewType2;

    public SalesAdapter(RecyclerView recyclerView, int mode) {
        super(recyclerView);
        viewType2 = mode;
    }

    /**
     * Binds the row at position from items, reading selection from selectedPositions. Each mode's
     * branch expects the holder types that onCreateViewHolder makes for that mode.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SparseBooleanArray sparseBooleanArray = selectedPositions;
        ArrayList items = this.items;
        int mode = viewType2;
        // Mode 0 background: orange_50 for special bets, white otherwise.
        int whiteColor = R.color.white;
        int highlightColor = R.color.orange_50;
        int status;
        switch (mode) {
            case 0: {
                Bet bet = (Bet) items.get(position);
                if (viewHolder instanceof JugadaViewHolder) {
                    JugadaViewHolder jugadaViewHolder = (JugadaViewHolder) viewHolder;
                    String gameName = bet.getGameName();
                    jugadaViewHolder.combinacionView.setText(gameName);
                    jugadaViewHolder.numeroView.setText(bet.getFormattedNumber());
                    String maskedAmount = bet.getMaskedAmount();
                    TextView textView = jugadaViewHolder.montoView;
                    // The first bind stores the view's original color list in its tag, and every
                    // later bind restores it. A recycled row that once showed the status 2 success
                    // color therefore starts again from its original colors.
                    if (textView.getTag() == null) {
                        textView.setTag(textView.getTextColors());
                    }
                    textView.setTextColor((ColorStateList) textView.getTag());
                    textView.setText(maskedAmount);
                    if (!bet.isSpecial()) {
                        highlightColor = whiteColor;
                    }
                    jugadaViewHolder.parentLayout.setBackgroundResource(highlightColor);
                    boolean isDemo = AppConfig.isDemo();
                    ImageView imageView = jugadaViewHolder.statusIcon;
                    status = bet.status;
                    // In demo the status icon is hidden. A status 2 bet still shows its prize
                    // label under the amount, but keeps the restored text color.
                    if (isDemo) {
                        imageView.setVisibility(View.GONE);
                        if (status == 2) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(bet.getMaskedAmount());
                            sb.append("\n(");
                            sb.append(bet.getPrizeLabel());
                            sb.append(")");
                            textView.setText(sb.toString());
                        }
                    } else {
                        // Outside demo the icon follows status: 0 block, 1 clock tinted
                        // custom_dark, 2 check with the amount in custom_success, 3 close. Any
                        // other status leaves icon and tint as the recycled view last had them.
                        switch (status) {
                            case 0:
                                imageView.setImageResource(R.drawable.ico_block);
                                AppState.markFailure(imageView);
                                break;
                            case 1:
                                imageView.setImageResource(R.drawable.ico_clock);
                                ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(ContextCompat.getColor(AppHelper.currentActivity, R.color.custom_dark)));
                                break;
                            case 2:
                                // For amount text A and prize label L, the row shows A on one line
                                // and (L) below it.
                                StringBuilder sb2 = new StringBuilder();
                                sb2.append(bet.getMaskedAmount());
                                sb2.append("\n(");
                                sb2.append(bet.getPrizeLabel());
                                sb2.append(")");
                                textView.setText(sb2.toString());
                                Context appContext = AppHelper.appContext;
                                textView.setTextColor(ContextCompat.getColor(appContext, R.color.custom_success));
                                imageView.setImageResource(R.drawable.ico_check);
                                AppState.markSuccess(imageView);
                                break;
                            case 3:
                                imageView.setImageResource(R.drawable.ico_close);
                                AppState.markFailure(imageView);
                                break;
                        }
                    }
                } else {
                    // A holder that is not a JugadaViewHolder is a header row made from the
                    // loteria layout. It shows the name of the lottery found by the bet's gameId.
                    LoteriaViewHolder loteriaViewHolder = (LoteriaViewHolder) viewHolder;
                    loteriaViewHolder.loteriaText.setText(LotteryRegistry.getById(bet.gameId).name);
                }
                break;
            }
            case 1: {
                Bet bet2 = (Bet) items.get(position);
                // Rows are bound only when the bet's enabled flag is false and the holder is a
                // VentaItemViewHolder; otherwise the recycled view keeps its old content.
                if (!bet2.enabled && (viewHolder instanceof VentaItemViewHolder)) {
                    VentaItemViewHolder ventaItemViewHolder = (VentaItemViewHolder) viewHolder;
                    String name = LotteryRegistry.getById(bet2.gameId).name;
                    ventaItemViewHolder.combinacionView.setText(name);
                    ventaItemViewHolder.numeroView.setText(bet2.getFormattedNumber());
                    ventaItemViewHolder.montoView.setText(bet2.getMaskedAmount());
                    // The activated state mirrors whether position is selected, and is set before
                    // the inherited bindSelection runs.
                    ventaItemViewHolder.parentLayout.setActivated(sparseBooleanArray.get(position, false));
                    // The codes passed differ by mode. ClickDispatcher gets 7 here and 8 in the
                    // default branch. TicketLongClickListener gets 1, 2 or 3 in mode 1, mode 2 and
                    // other modes.
                    ventaItemViewHolder.parentLayout.setOnClickListener(new ClickDispatcher(this, bet2, position, 7));
                    ventaItemViewHolder.parentLayout.setOnLongClickListener(new TicketLongClickListener(this, bet2, position, 1));
                    bindSelection(ventaItemViewHolder, position);
                    // Background precedence: orange_50 marks a special bet only while unselected,
                    // and a zero quantity sets custom_warning last, overriding both. A selected
                    // special bet with quantity 0 ends on custom_warning; an unselected special
                    // one with quantity 2 ends on orange_50.
                    if (!sparseBooleanArray.get(position, false) && bet2.isSpecial()) {
                        ventaItemViewHolder.parentLayout.setBackgroundResource(R.color.orange_50);
                    }
                    if (bet2.quantity == 0) {
                        ventaItemViewHolder.parentLayout.setBackgroundResource(R.color.custom_warning);
                    }
                }
                break;
            }
            case 2: {
                Bet bet3 = (Bet) items.get(position);
                // Mode 2 binds bet rows whatever their enabled flag, since its list comes from the
                // grouping in sortItems.
                if (viewHolder instanceof VentaItemViewHolder) {
                    VentaItemViewHolder ventaItemViewHolder2 = (VentaItemViewHolder) viewHolder;
                    String gameName2 = bet3.getGameName();
                    ventaItemViewHolder2.combinacionView.setText(gameName2);
                    ventaItemViewHolder2.numeroView.setText(bet3.getFormattedNumber());
                    ventaItemViewHolder2.montoView.setText(bet3.getMaskedAmount());
                    ventaItemViewHolder2.parentLayout.setActivated(sparseBooleanArray.get(position, false));
                    // ItemClickListener gets code 0 for bet rows and code 1 for the header rows
                    // below.
                    ventaItemViewHolder2.parentLayout.setOnClickListener(new ItemClickListener(this, bet3, position, 0));
                    ventaItemViewHolder2.parentLayout.setOnLongClickListener(new TicketLongClickListener(this, bet3, position, 2));
                    bindSelection(ventaItemViewHolder2, position);
                    if (!sparseBooleanArray.get(position, false) && bet3.isSpecial()) {
                        ventaItemViewHolder2.parentLayout.setBackgroundResource(R.color.orange_50);
                    }
                    if (bet3.quantity == 0) {
                        ventaItemViewHolder2.parentLayout.setBackgroundResource(R.color.custom_warning);
                    }
                } else {
                    // Mode 2 header rows are LoteriaViewHolder2 and get a click listener, unlike
                    // mode 0 headers.
                    LoteriaViewHolder2 loteriaViewHolder2 = (LoteriaViewHolder2) viewHolder;
                    loteriaViewHolder2.loteriaView.setText(LotteryRegistry.getById(bet3.gameId).name);
                    loteriaViewHolder2.parentLayout.setOnClickListener(new ItemClickListener(this, bet3, position, 1));
                }
                break;
            }
            default: {
                Bet bet4 = (Bet) items.get(position);
                // Same binding as mode 1, with ClickDispatcher code 8 and long-click code 3.
                if (!bet4.enabled && (viewHolder instanceof VentaItemViewHolder)) {
                    VentaItemViewHolder ventaItemViewHolder3 = (VentaItemViewHolder) viewHolder;
                    String name2 = LotteryRegistry.getById(bet4.gameId).name;
                    ventaItemViewHolder3.combinacionView.setText(name2);
                    ventaItemViewHolder3.numeroView.setText(bet4.getFormattedNumber());
                    ventaItemViewHolder3.montoView.setText(bet4.getMaskedAmount());
                    ventaItemViewHolder3.parentLayout.setActivated(sparseBooleanArray.get(position, false));
                    ventaItemViewHolder3.parentLayout.setOnClickListener(new ClickDispatcher(this, bet4, position, 8));
                    ventaItemViewHolder3.parentLayout.setOnLongClickListener(new TicketLongClickListener(this, bet4, position, 3));
                    bindSelection(ventaItemViewHolder3, position);
                    if (!sparseBooleanArray.get(position, false) && bet4.isSpecial()) {
                        ventaItemViewHolder3.parentLayout.setBackgroundResource(R.color.orange_50);
                    }
                    if (bet4.quantity == 0) {
                        ventaItemViewHolder3.parentLayout.setBackgroundResource(R.color.custom_warning);
                    }
                }
                break;
            }
        }
    }

    /**
     * Inflates the row layout for the adapter's mode. In modes 0 and 2, itemType is compared with
     * the inherited viewType to tell bet rows from header rows.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int itemType) {
        int mode = viewType2;
        int betViewType = viewType;
        if (mode == 0) {
            RecyclerView.ViewHolder jugadaViewHolder;
            if (itemType == betViewType) {
                View inflate = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.jugadas_item_jugada, recyclerView, false);
                jugadaViewHolder = new JugadaViewHolder(inflate);
            } else {
                View inflate = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.jugadas_item_loteria, recyclerView, false);
                // Header rows take the section background color from AppState.
                inflate.setBackgroundColor(AppState.getSectionBackgroundColor());
                jugadaViewHolder = new LoteriaViewHolder(inflate);
            }
            return jugadaViewHolder;
        } else if (mode == 1) {
            // Mode 1 inflates the same bet layout for every itemType.
            View inflate2 = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.venta_item_jugada_digitado, recyclerView, false);
            return new VentaItemViewHolder(inflate2);
        } else if (mode == 2) {
            RecyclerView.ViewHolder ventaItemViewHolder2;
            if (itemType == betViewType) {
                View inflate2 = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.venta_item_jugada_loteria, recyclerView, false);
                ventaItemViewHolder2 = new VentaItemViewHolder(inflate2);
            } else {
                View inflate2 = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.venta_item_loteria, recyclerView, false);
                inflate2.setBackgroundColor(AppState.getSectionBackgroundColor());
                ventaItemViewHolder2 = new LoteriaViewHolder2(inflate2);
            }
            return ventaItemViewHolder2;
        } else {
            // Any mode other than 0, 1 or 2 uses the venta_item_jugada_numero layout for every
            // item.
            View inflate3 = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.venta_item_jugada_numero, recyclerView, false);
            return new VentaItemViewHolder(inflate3);
        }
    }

    /**
     * Reorders the list for the adapter's mode and refreshes the view. Mode 0 works on the
     * adapter's own items and leaves JugadaStore untouched. Modes 1, 2 and others rebuild from
     * JugadaStore and pass the result back through loadJugadas, so store and adapter hold the same
     * order.
     */
    public final void sortItems() {
        ArrayList items = this.items;
        int mode = viewType2;
        RecyclerView recyclerView = this.recyclerView;
        switch (mode) {
            case 0: {
                // The jsort preference picks mode 0's order, defaulting to 1. A value of 1 groups
                // by lottery, 0 keeps the current order and only refreshes, and any other value
                // sorts items by Bet's natural order.
                int intPref = CompatUtils.getIntPref("jsort", 1);
                if (intPref == 1) {
                    // Group the bets under one header row per lottery
                    ArrayList bets = new ArrayList();
                    ArrayList lotteryIds = new ArrayList();
                    // First pass collects distinct gameIds in first-seen order, plus every bet
                    // whose enabled flag is false. Entries with enabled set are not carried into
                    // the rebuilt list.
                    for (int i = 0; i < items.size(); i++) {
                        Bet bet = (Bet) items.get(i);
                        int gameId = bet.gameId;
                        if (!lotteryIds.contains(Integer.valueOf(gameId))) {
                            lotteryIds.add(Integer.valueOf(gameId));
                        }
                        if (!bet.enabled) {
                            bets.add(bet);
                        }
                    }
                    ArrayList lotteries = new ArrayList();
                    // Only lotteries with at least one such bet get a header. If items hold bets
                    // with enabled false for lotteries 7 and 4, and only enabled entries for 9,
                    // lotteries 7 and 4 are kept and 9 is dropped.
                    for (int k = 0; k < lotteryIds.size(); k++) {
                        int intValue = ((Integer) lotteryIds.get(k)).intValue();
                        boolean hasBets = false;
                        for (int i = 0; i < items.size(); i++) {
                            Bet bet2 = (Bet) items.get(i);
                            if (!bet2.enabled && bet2.gameId == intValue) {
                                hasBets = true;
                            }
                        }
                        if (hasBets) {
                            lotteries.add(LotteryRegistry.getById(intValue));
                        }
                    }
                    // Lotteries and bets are ordered by their own compareTo. Headers follow
                    // Lottery's order, and bets within a lottery follow Bet's order.
                    Collections.sort(lotteries);
                    Collections.sort(bets);
                    ArrayList grouped = new ArrayList();
                    for (Object next : lotteries) {
                        Lottery lottery = (Lottery) next;
                        // A header row is a Bet built from the lottery id alone, followed by that
                        // lottery's bets. For sorted lotteries A and B the list reads: header A,
                        // A's bets, header B, B's bets.
                        grouped.add(new Bet(lottery.id));
                        for (Object next2 : bets) {
                            Bet bet3 = (Bet) next2;
                            if (bet3.gameId == lottery.id) {
                                grouped.add(bet3);
                            }
                        }
                    }
                    // items is refilled in place because onBindViewHolder reads this same list
                    // object.
                    items.clear();
                    items.addAll(grouped);
                    // This branch never scrolls, while the other branches scroll to 0.
                    notifyDataSetChanged();
                    return;
                } else if (intPref == 0) {
                    // The order is kept as is; only the display is refreshed and scrolled to the
                    // top.
                    notifyDataSetChanged();
                    recyclerView.scrollToPosition(0);
                    return;
                } else {
                    Collections.sort(items);
                    notifyDataSetChanged();
                    recyclerView.scrollToPosition(0);
                    return;
                }
            }
            case 1:
                items.clear();
                // Mode 1 copies the active bets of the store and writes them back, so header rows
                // left by mode 2 go and store indexes match the adapter positions.
                items.addAll(JugadaStore.getActive());
                // The same list is passed back to JugadaStore.loadJugadas.
                JugadaStore.loadJugadas(items);
                notifyDataSetChanged();
                // Mode 1 scrolls to the last row instead of the top.
                recyclerView.scrollToPosition(items.size() - 1);
                return;
            case 2: {
                // Same grouping, taken from the store and written back to it
                ArrayList bets = new ArrayList();
                ArrayList lotteryIds = new ArrayList();
                // Mode 2 repeats mode 0's grouping, reading bets from JugadaStore by index rather
                // than from items.
                for (int i = 0; i < JugadaStore.size(); i++) {
                    Bet bet4 = JugadaStore.getJugada(i);
                    int gameId = bet4.gameId;
                    if (!lotteryIds.contains(Integer.valueOf(gameId))) {
                        lotteryIds.add(Integer.valueOf(gameId));
                    }
                    if (!bet4.enabled) {
                        bets.add(bet4);
                    }
                }
                ArrayList lotteries = new ArrayList();
                for (int k = 0; k < lotteryIds.size(); k++) {
                    int intValue2 = ((Integer) lotteryIds.get(k)).intValue();
                    boolean hasBets = false;
                    for (int i = 0; i < JugadaStore.size(); i++) {
                        Bet jugada = JugadaStore.getJugada(i);
                        if (!jugada.enabled && jugada.gameId == intValue2) {
                            hasBets = true;
                        }
                    }
                    if (hasBets) {
                        lotteries.add(LotteryRegistry.getById(intValue2));
                    }
                }
                Collections.sort(lotteries);
                Collections.sort(bets);
                ArrayList grouped = new ArrayList();
                for (Object next3 : lotteries) {
                    Lottery lottery = (Lottery) next3;
                    grouped.add(new Bet(lottery.id));
                    for (Object next4 : bets) {
                        Bet bet5 = (Bet) next4;
                        if (bet5.gameId == lottery.id) {
                            grouped.add(bet5);
                        }
                    }
                }
                items.clear();
                items.addAll(grouped);
                // The grouped list, header rows included, goes to JugadaStore.loadJugadas, so the
                // store receives the headers too.
                JugadaStore.loadJugadas(grouped);
                notifyDataSetChanged();
                recyclerView.scrollToPosition(0);
                return;
            }
            default:
                // Other modes: the store's active bets, sorted by Bet's natural order, replace
                // items and are passed back to the store.
                items.clear();
                items.addAll(JugadaStore.getActive());
                Collections.sort(items);
                JugadaStore.loadJugadas(items);
                notifyDataSetChanged();
                recyclerView.scrollToPosition(0);
                return;
        }
    }
}
