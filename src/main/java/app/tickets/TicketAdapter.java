/*
 * Binds Ticket objects from a caller-supplied list into rows inflated from ticket_item_inbox,
 * building the masked number, an amount-and-status line, date and time texts and status-dependent
 * icons and colours. Row selection lives in selectedItems, keyed by adapter position:
 * TicketLongClickListener toggles entries when listener is set and asks for a rebind, and
 * onBindViewHolder turns each entry into the activated state and the checked layout. Taps go to a
 * ClickDispatcher and long clicks to a TicketLongClickListener created at each bind. Demo mode,
 * read from AppConfig, changes the number format and the colour and icon scheme.
 */
package app.tickets;

import android.view.LayoutInflater;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import app.printer.ClickDispatcher;
import app.tls.AppState;
import utils.AppUtils;

import com.renvinor.app.R;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.model.AppConfig;

import java.util.ArrayList;
import java.util.List;

public final class TicketAdapter extends RecyclerView.Adapter {

    /**
     * Selected positions map to true; a deselected position is deleted rather than stored as
     * false, so the array only ever holds selected rows.
     */
    public final SparseBooleanArray selectedItems;
    /**
     * Stored by reference, so rows reflect changes the owner makes to the same list once a notify
     * call rebinds them.
     */
    public final List tickets;
    public final Context context;
    /**
     * Set from outside; while it is null, long clicks on rows are not handled and no selection
     * starts.
     */
    public RefreshCallback listener = null;
    /**
     * Holds the last long-clicked position until that row is rebound, when onBindViewHolder resets
     * it to NO_POSITION.
     */
    public int selectedPosition = RecyclerView.NO_POSITION;

    public TicketAdapter(Context ctx, ArrayList tickets) {
        this.context = ctx;
        this.tickets = tickets;
        this.selectedItems = new SparseBooleanArray();
    }

    @Override
    public int getItemCount() {
        return this.tickets.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TicketViewHolder holder = (TicketViewHolder) viewHolder;
        int textColor;
        String status;
        // Positions index straight into tickets, which must hold Ticket instances or the cast
        // throws.
        Ticket ticket = (Ticket)this.tickets.get(position);
        boolean isDemo = AppConfig.isDemo();
        String str = "..";
        String numberText;
        // Outside demo mode the first eight characters are dropped and ".. " is prefixed; a number
        // of eight characters or fewer is shown whole.
        if (isDemo) {
            numberText = ticket.formatNumber();
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(str);
            sb.append(" ");
            // For example 1234567890123456 becomes ".. 9012-3456", while 12345678 is kept whole
            // and grouped as "1234-5678" because the test is strictly greater than eight.
            sb.append(AppUtils.join("-", AppUtils.chunk(ticket.number.length() > 8 ? ticket.number.substring(8) : ticket.number, 4)));
            numberText = sb.toString();
        }
        holder.numberView.setText(numberText);
        Context ctx = this.context;
        // These first colours are replaced below for statuses 0 to 3; for any other status they
        // are what the row keeps.
        if (ticket.status == 2) {
            holder.numberView.setTextColor(ContextCompat.getColor(ctx, R.color.custom_success));
            textColor = ContextCompat.getColor(ctx, R.color.custom_success);
        } else {
            holder.numberView.setTextColor(ContextCompat.getColor(ctx, R.color.black));
            textColor = ContextCompat.getColor(ctx, R.color.custom_dark);
        }
        holder.amountView.setTextColor(textColor);
        StringBuilder sb2 = new StringBuilder();
        sb2.append(AppUtils.formatAmount(ticket.amount));
        sb2.append(" - ");
        int statusCode = ticket.status;
        int stringRes;
        String val;
        // The status label follows the amount: amount 10, status 2 and prize 500 give
        // formatAmount(10), " - ", the ticket_estatus_ganador text, then " ($", formatAmount(500)
        // and ")"; statuses 0 and 3 add their own labels and any other value falls back to
        // ticket_estatus_pendiente.
        if (statusCode == 0) {
            stringRes = R.string.ticket_estatus_cancelado;
            val = AppUtils.getString(stringRes);
        } else if (statusCode == 2) {
            status = AppUtils.getString(R.string.ticket_estatus_ganador);
            StringBuilder sb3 = new StringBuilder();
            sb3.append(status);
            sb3.append(" ($");
            sb3.append(AppUtils.formatAmount(ticket.prize));
            sb3.append(")");
            status = sb3.toString();
            val = status;
        } else {
            if (statusCode == 3) {
                stringRes = R.string.ticket_estatus_perdedor;
            } else {
                stringRes = R.string.ticket_estatus_pendiente;
            }
            val = AppUtils.getString(stringRes);
        }
        sb2.append(val);
        status = sb2.toString();
        holder.amountView.setText(status);
        // The same stored date is converted twice, once with date and time and once with the time
        // alone.
        str = AppHelper.timeState.convertDateFormat(ticket.date, "dd/MM/yyyy h:mm a");
        holder.dateView.setText(str);
        str = AppHelper.timeState.convertDateFormat(ticket.date, "h:mm a");
        holder.timeView.setText(str);
        // Channel 1 shows ico_whatsapp; every other channel value shows ico_printer.
        if (ticket.channel == 1) {
            stringRes = R.drawable.ico_whatsapp;
        } else {
            stringRes = R.drawable.ico_printer;
        }
        holder.typeImage.setImageResource(stringRes);
        boolean isSelected = this.selectedItems.get(position, false);
        holder.parentView.setActivated(isSelected);
        // New listeners are made on every bind so they act on the ticket and position of the
        // latest bind.
        holder.parentView.setOnClickListener(new ClickDispatcher(this
                , ticket
                , position
                , 6));
        holder.parentView.setOnLongClickListener(new TicketLongClickListener(this
                , ticket
                , position
                , 0));
        AppState.applyCheckedTint(holder.checkedImage);
        boolean isSelected2 = this.selectedItems.get(position, false);
        RelativeLayout checkedLayout = holder.checkedLayout;
        RelativeLayout statusLayout = holder.statusLayout;
        // A selected row swaps the status layout for the checked layout; in both branches, binding
        // the row that was last long-clicked clears selectedPosition.
        if (isSelected2) {
            statusLayout.setVisibility(View.GONE);
            checkedLayout.setVisibility(View.VISIBLE);
            if (selectedPosition == position)
                selectedPosition = RecyclerView.NO_POSITION;

        } else {
            checkedLayout.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
            if (selectedPosition == position)
                selectedPosition = RecyclerView.NO_POSITION;

        }
        int textColor2, textColor3, color;
        // Demo mode hides both icons and only recolours text: status 2 uses custom_success, 1 uses
        // themeBlueGrey and returns after colouring the time, 3 and 0 use custom_secondary, and
        // any other status returns leaving the time text colour unchanged.
        if (AppConfig.isDemo()) {
            holder.statusImage.setVisibility(View.GONE);
            holder.typeImage.setVisibility(View.GONE);
            int statusCode2 = ticket.status;
            if (statusCode2 == 2) {
                holder.numberView.setTextColor(ContextCompat.getColor(ctx, R.color.custom_success));
                holder.amountView.setTextColor(ContextCompat.getColor(ctx, R.color.custom_success));
                color = ContextCompat.getColor(ctx, R.color.custom_success);
            } else if (statusCode2 == 1) {
                holder.numberView.setTextColor(ContextCompat.getColor(ctx, R.color.themeBlueGrey));
                holder.amountView.setTextColor(ContextCompat.getColor(ctx, R.color.themeBlueGrey));
                textColor3 = ContextCompat.getColor(ctx, R.color.themeBlueGrey);
                holder.timeView.setTextColor(textColor3);
                return;
            } else if (statusCode2 == 3 || statusCode2 == 0) {
                holder.numberView.setTextColor(ContextCompat.getColor(ctx, R.color.custom_secondary));
                holder.amountView.setTextColor(ContextCompat.getColor(ctx, R.color.custom_secondary));
                color = ContextCompat.getColor(ctx, R.color.custom_secondary);
            } else
                return;

        } else {
            int statusCode3 = ticket.status;
            // Outside demo mode a winner with printed equal to 1 gets ico_done_all with
            // custom_info on both icons and the text; an unprinted winner gets ico_done with the
            // success tint.
            if (statusCode3 == 2) {
                byte printed;
                if (ticket.printed == 1) {
                    printed = 1;
                } else printed = 0;

                if (printed != 0) {
                    holder.statusImage.setImageResource(R.drawable.ico_done_all);
                    Context current = AppHelper.currentActivity;
                    textColor2 = R.color.custom_info;
                    ImageViewCompat.setImageTintList(holder.statusImage,
                            ColorStateList.valueOf(
                                    ContextCompat.getColor(current, R.color.custom_info)));
                    ImageViewCompat.setImageTintList(holder.typeImage,
                            ColorStateList.valueOf(
                                    ContextCompat.getColor(AppHelper.currentActivity, R.color.custom_info)));
                } else {
                    holder.statusImage.setImageResource(R.drawable.ico_done);
                    AppState.applySuccessTint(holder.statusImage);
                    AppState.applySuccessTint(holder.typeImage);
                    textColor2 = R.color.custom_success;
                }
                holder.numberView.setTextColor(ContextCompat.getColor(ctx, textColor2));
                holder.amountView.setTextColor(ContextCompat.getColor(ctx, textColor2));
                color = ContextCompat.getColor(ctx, textColor2);
            } else {
                // Status 1 gets ico_clock and custom_primary for both icons and all three texts.
                if (statusCode3 == 1) {
                    holder.statusImage.setImageResource(R.drawable.ico_clock);
                    Context current = AppHelper.currentActivity;
                    textColor2 = R.color.custom_primary;
                    ImageViewCompat.setImageTintList(holder.statusImage,
                            ColorStateList.valueOf(
                                    ContextCompat.getColor(current, R.color.custom_primary)));
                    ImageViewCompat.setImageTintList(holder.typeImage,
                            ColorStateList.valueOf(
                                    ContextCompat.getColor(AppHelper.currentActivity, R.color.custom_primary)));

                    holder.numberView.setTextColor(ContextCompat.getColor(ctx, textColor2));
                    holder.amountView.setTextColor(ContextCompat.getColor(ctx, textColor2));
                    color = ContextCompat.getColor(ctx, textColor2);
                } else {
                    // Statuses 3 and 0 share the secondary tint and colours and differ only in the
                    // icon; any other status returns here, so the status image and time colour
                    // keep whatever this recycled row last showed.
                    if (statusCode3 == 3) {
                        holder.statusImage.setImageResource(R.drawable.ico_close);
                        if (AppConfig.isDemo()) {
                            holder.statusImage.setVisibility(View.GONE);
                        }
                    } else if (statusCode3 == 0) {
                        holder.statusImage.setImageResource(R.drawable.ico_block);
                    } else
                        return;
                    AppState.applySecondaryTint(holder.statusImage);
                    AppState.applySecondaryTint(holder.typeImage);

                    holder.numberView.setTextColor(ContextCompat.getColor(ctx, R.color.custom_secondary));
                    holder.amountView.setTextColor(ContextCompat.getColor(ctx, R.color.custom_secondary));
                    color = ContextCompat.getColor(ctx, R.color.custom_secondary);
                }
            }
        }
        // Shared last step for the branches that did not return early; it gives the time text the
        // colour chosen above.
        holder.timeView.setTextColor(color);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // attachToRoot is false because RecyclerView adds the row itself; passing the parent still
        // lets the row's layout parameters be resolved.
        return new TicketViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.ticket_item_inbox, parent, false));
    }
}
