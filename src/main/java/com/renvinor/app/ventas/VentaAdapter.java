/*
 * Adapter with two fixed modes chosen by the constructor: mode 0 shows CodeName combinations with
 * check marks, and mode 1 shows Lottery rows with name, countdown, draw time and either an icon or
 * a letter badge. Each row's activated state and check visuals follow selectedPositions, which
 * toggleSelection flips one position at a time. Every bound row gets a new ClickDispatcher
 * carrying this adapter, the item and its position. lastPosition remembers the most recently
 * toggled row until that row is bound again.
 */
package com.renvinor.app.ventas;

import android.view.LayoutInflater;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import app.printer.ClickDispatcher;
import app.tls.AppState;
import app.ticket.CodeName;
import com.draronor.util.StringUtil;
import com.renvinor.app.R;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.helper.ServerClock;
import com.renvinor.app.loterias.Lottery;

import java.util.ArrayList;
import java.util.List;

// Adapter for the combinations list (type 0) and the lotteries list (type 1)
public final class VentaAdapter extends RecyclerView.Adapter
 {

    /**
     * Position last passed to toggleSelection, or -1; onBindViewHolder resets it to -1 when that
     * row is rebound.
     */
    public int lastPosition;
    public VentaMarker listener;

    /**
     * 0 for combinations, 1 for lotteries; fixed per instance and used instead of RecyclerView's
     * per-row view type.
     */
    public final int viewType;

    /**
     * In mode 0 this is the very list given to the constructor, so changes made here also show in
     * the caller's list.
     */
    public final List items;

    /**
     * Holds only selected positions mapped to true; toggleSelection deletes a key on deselect so
     * size() equals the selected count.
     */
    public final SparseBooleanArray selectedPositions;

    @Override
    public final int getItemCount()
    {
        int size;
        switch (viewType) { // both switch cases do the same
            case 0:
                size = items.size();
                break;
            default:
                size = items.size();
                break;
        }
        return size;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        SparseBooleanArray positions = this.selectedPositions;

        int viewType = this.viewType;
        List items = this.items;

        switch (viewType) {
            case 0:

                CombinacionViewHolder combinacionViewHolder = (CombinacionViewHolder) holder;

                final CodeName codeName = (CodeName) items.get(position);
                String name = codeName.name;
                combinacionViewHolder.combinacionView.setText(name);

                // The same lookup drives both the activated background and the check images, so
                // they agree for a row.
                boolean selected = positions.get(position, false);
                View parentLayout = combinacionViewHolder.parentLayout;
                parentLayout.setActivated(selected);
                // A new listener is set on each bind because recycled holders change position and
                // the captured position must match the row.
                parentLayout.setOnClickListener(new ClickDispatcher(this, codeName, position, 9));

                boolean selected2 = positions.get(position, false);
                ImageView image1 = combinacionViewHolder.checkImage2;
                ImageView image2 = combinacionViewHolder.checkImage;
                // Selected: the main check takes the theme tint and the second check shows;
                // otherwise the main check gets the light color and the second check hides.
                if (selected2) {
                    AppState.applyCheckTint(image2);
                    image1.setVisibility(View.VISIBLE);
                } else {
                    ImageViewCompat.setImageTintList(image2, ColorStateList.valueOf(ContextCompat.getColor(AppHelper.currentActivity, R.color.custom_light)));
                    image1.setVisibility(View.GONE);
                }
                // Both switch arms set -1, so the row just toggled is cleared from lastPosition in
                // either mode.
                if (lastPosition == position) {
                    switch (viewType) {
                        case 0:
                            lastPosition = -1;
                        default:
                            lastPosition = -1;
                    }
                }
                break;

            default:

                VentaViewHolder lotteryViewHolder = (VentaViewHolder) holder;

                Lottery lottery= (Lottery) items.get(position);
                String name2 = lottery.name;
                lotteryViewHolder.numero.setText(name2);

                // The value is divided by 60000 with integer truncation to get whole minutes, e.g.
                // 659999 gives 10 and the danger color, 900000 gives 15 and the warning color.
                long mills = AppHelper.timeState.getMinutesUntil(lottery.currentNumber());
                long minutes = mills / 60000L;
                int color;
                // Up to 10 minutes is danger, up to 30 warning, beyond that dark; a negative value
                // also falls in danger.
                if (minutes <= 10L) {
                    color = ContextCompat.getColor(AppHelper.currentActivity, R.color.custom_danger);
                } else if (minutes <= 30L) {
                    color = ContextCompat.getColor(AppHelper.currentActivity, R.color.custom_warning);
                } else {
                    color = ContextCompat.getColor(AppHelper.currentActivity, R.color.custom_dark);
                }

                TextView monto = lotteryViewHolder.monto;
                monto.setTextColor(color);

                monto.setText(lottery.formatTimeRemaining()); // draw time i.e. 12m 50s
                String time =  ServerClock.formatTime12h(lottery.currentNumber());
                lotteryViewHolder.hora.setText(time);

                String name3 = lottery.name;
                String text = name3;
                int noneValue = StringUtil.NONE;
                // The badge shows the first two characters in upper case; a one-character name is
                // used whole and an empty one leaves the badge blank.
                if (name3.length() >= 2) {
                    text = name3.substring(0, 2);
                }
                String upperCase = text.toUpperCase();
                lotteryViewHolder.logoLetter.setText(upperCase);

                Bitmap  bitmap = lottery.icon;
                // With an icon the letter badge and its background are hidden; without one the
                // image is cleared so a recycled holder does not keep a previous lottery's icon.
                if (bitmap != null) {
                    lotteryViewHolder.logo.setImageBitmap(bitmap);
                    View bg = lotteryViewHolder.logoBg;
                    bg.setVisibility(View.GONE);
                    lotteryViewHolder.logoLetter.setVisibility(View.GONE);
                } else {
                    lotteryViewHolder.logo.setImageDrawable(null);
                    View bg = lotteryViewHolder.logoBg;
                    bg.setVisibility(View.VISIBLE);
                    lotteryViewHolder.logoLetter.setVisibility(View.VISIBLE);
                }

                boolean selected4 = positions.get(position, false);
                View lytParent = lotteryViewHolder.lytParent;
                lytParent.setActivated(selected4);
                lytParent.setOnClickListener(new ClickDispatcher(this, lottery, position, 10));

                AppState.applyCheckTint(lotteryViewHolder.imageChecked);

                boolean selected3 = positions.get(position, false);
                View lytLogo = lotteryViewHolder.lytLogo;
                View lytChecked = lotteryViewHolder.lytChecked;
                // lytLogo is reassigned to lytChecked when selected, so the single
                // setVisibility(VISIBLE) below shows whichever layout should appear while the
                // other was just hidden.
                if (selected3) {
                    lytLogo.setVisibility(View.GONE);
                    lytLogo = lytChecked;
                } else {
                    lytChecked.setVisibility(View.GONE);
                }
                lytLogo.setVisibility(View.VISIBLE);

                if (lastPosition == position) {
                    switch (viewType) {
                        case 0:
                            lastPosition = -1;
                        default:
                            lastPosition = -1;
                    }
                }
            break;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The switch reads the adapter's mode, not the viewType argument, so every row in one
        // adapter inflates the same layout.
        switch (this.viewType) {
            case 0:
                holder = new CombinacionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.venta_combinacion_item, parent, false));
                break;
            default:
                holder = new VentaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.venta_loteria_item, parent, false));
        }
        return holder;
    }

    public final void clearSelection() {
        SparseBooleanArray positions = this.selectedPositions;

        switch (viewType) {
            case 0:
                positions.clear();
                notifyDataSetChanged();
                break;
            default:
                positions.clear();
                notifyDataSetChanged();
                break;
        }
    }



    /**
     * Expects mode 0, where items are CodeName; returns the selected combinations in ascending
     * position order, e.g. selections at 3 and 0 give items 0 then 3.
     */
    public final ArrayList getSelectedAmounts() {
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < selectedPositions.size(); i++) {
            arrayList.add((CodeName) items.get(selectedPositions.keyAt(i)));
        }
        return arrayList;
    }


    /**
     * Replaces the contents in place, keeping the same list object; only mode 1 calls
     * notifyDataSetChanged here, so in mode 0 the caller has to refresh the view.
     */
    public final void setItems(List list) {
        List items = this.items;
        switch (viewType) {
            case 0:
                items.clear();
                items.addAll(list);
                break;
            default:
                items.clear();
                items.addAll(list);
                notifyDataSetChanged();
                break;
        }
    }


    /**
     * Flips one position: a selected position is deleted, an unselected one is put as true, and
     * only that row is rebound; toggling 2 twice leaves the array as it started.
     */
    public final void toggleSelection(int position) {
        SparseBooleanArray positions = this.selectedPositions;

        switch (viewType) {
            case 0:
                lastPosition = position;
                if (positions.get(position, false)) {
                    positions.delete(position);
                } else {
                    positions.put(position, true);
                }
                notifyItemChanged(position);
                break;
            default:
                lastPosition = position;
                if (positions.get(position, false)) {
                    positions.delete(position);
                } else {
                    positions.put(position, true);
                }
                notifyItemChanged(position);
                break;
        }
    }

    // constructor for the combinations list
    public VentaAdapter(ArrayList<CodeName> list) {
        this.viewType = 0;
        this.listener = null;
        this.lastPosition = -1;
        this.items = list;
        this.selectedPositions = new SparseBooleanArray();
    }

    // constructor for the lotteries list
    public VentaAdapter() {
        this.viewType = 1;
        this.listener = null;
        this.lastPosition = -1;
        // Starts empty; rows appear once setItems fills the list and notifies.
        this.items = new ArrayList<>();
        this.selectedPositions = new SparseBooleanArray();
    }

}
