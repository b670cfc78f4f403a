/*
 * Feeds a RecyclerView in one of two modes fixed by the constructor. Mode 0, from the no-argument
 * constructor, reads the shared BetRegistry.bets list: header entries use CombinationViewHolder
 * and bet entries use NumberViewHolder. Mode 1, from the list constructor, shows DrawResultItem
 * rows in a normal, Panama or Argentina layout. getItemViewType decides the type,
 * onCreateViewHolder maps it to a holder class, and onBindViewHolder recognises that class with
 * instanceof. In mode 0 the rows shown depend on ResultsPresenter having grouped BetRegistry.bets
 * before it calls notifyDataSetChanged.
 */
package app.results;

import android.view.ViewGroup;
import android.view.View;
import android.widget.TextView;

import android.view.LayoutInflater;
import androidx.recyclerview.widget.RecyclerView;

import com.renvinor.app.R;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.loterias.Lottery;
import com.renvinor.app.loterias.LotteryRegistry;
import com.renvinor.app.model.AppConfig;

import app.tls.AppLogger;
import app.tls.AppState;

import draws.ArgentinaDrawViewHolder;
import draws.DrawItemViewHolder;
import draws.DrawResultItem;
import draws.PanamaDrawViewHolder;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
 * Mode 0 lists the bets of BetRegistry, mode 1 lists draw results.
 */
public final class ResultsAdapter
extends RecyclerView.Adapter {
    /**
     * 0 selects the bet list; every method switches on this, and any other value takes the
     * draw-results path.
     */
    public final int mode;
    /**
     * In mode 1 the view type ids are 0 for normal, 1 for Panama and 2 for Argentina. The mode 0
     * paths compare against the literals 0 and 1 instead.
     */
    public final int normalViewType;
    public final int panamaViewType;
    /**
     * In mode 1 this is a List of DrawResultItem; mode 0 leaves it null and reads BetRegistry.bets
     * instead.
     */
    public Object items;
    public final int argentinaViewType;

    public ResultsAdapter() {
        super();
        this.mode = 0;
        this.normalViewType = 1;
        this.panamaViewType = 0;
        this.items = null;
        this.argentinaViewType = -1;
    }

    public ResultsAdapter(ArrayList items) {
        super();
        this.mode = 1;
        this.normalViewType = 0;
        this.panamaViewType = 1;
        this.argentinaViewType = 2;
        this.items = items;
    }

    // Item count
    @Override
    public final int getItemCount() {
        switch (this.mode) {
            case 0:
                // The count follows the shared registry, so it changes whenever ResultsPresenter
                // refills that list.
                return BetRegistry.bets.size();
            default:
                return ((List) this.items).size();
        }
    }

    // Item view type
    @Override
    public final int getItemViewType(int position) {
        switch (this.mode) {
            case 0: {
                ArrayList bets = BetRegistry.bets;
                BetEntry betEntry = bets.size() > position ? (BetEntry) bets.get(position) : null;
                // A header entry (active) maps to type 0 and a bet entry to type 1, matching the
                // branches of onCreateViewHolder.
                return !betEntry.active ? 1 : 0;
            }
            default:
                // The Argentina flag is tested first, so an item flagged both argentina and panama
                // gets the Argentina layout.
                return ((DrawResultItem) ((List) this.items).get(position)).argentina
                        ? this.argentinaViewType
                        : ((DrawResultItem) ((List) this.items).get(position)).panama ? this.panamaViewType : this.normalViewType;
        }
    }

    // Binds the item at the given position
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (this.mode) {
            case 0: {
                ArrayList bets = BetRegistry.bets;
                BetEntry betEntry = null;
                if (bets.size() > position) {
                    betEntry = (BetEntry) bets.get(position);
                }
                TextView textView;
                String text;
                // Only bet rows use NumberViewHolder; any other holder reaching this branch is
                // cast as the header CombinationViewHolder.
                if (holder instanceof NumberViewHolder) {
                    NumberViewHolder numberViewHolder = (NumberViewHolder) holder;
                    double amount;
                    // A positive aliasAmount divides the stored amount before formatting, so
                    // amount 50 with aliasAmount 2 shows 25. A value of zero or below shows the
                    // amount as stored.
                    if (AppConfig.instance.aliasAmount > 0.0) {
                        double rate = 1.0 / AppConfig.instance.aliasAmount;
                        amount = betEntry.amount * rate;
                    } else {
                        amount = betEntry.amount;
                    }
                    numberViewHolder.amountText.setText(AppUtils.formatMoney(amount));
                    String drawCode = betEntry.drawCode;
                    boolean paired;
                    // PLE, QNL and TRL, together with SPL, take the else branch below. There the
                    // number is reduced with AppUtils.takeLast(number, 2) and joined with "-"
                    // through AppUtils.concat.
                    switch (drawCode) {
                        case "PLE":
                        case "QNL":
                        case "TRL":
                            paired = true;
                            break;
                        default:
                            paired = false;
                            break;
                    }
                    String number = betEntry.number;
                    if (!paired && !"SPL".equals(drawCode)) {
                        boolean knownCode;
                        switch (drawCode) {
                            case "BOR":
                            case "L3B":
                            case "L3F":
                            case "L3K":
                            case "L42":
                            case "L43":
                            case "L44":
                            case "L4B":
                            case "L4F":
                            case "L4K":
                            case "L52":
                            case "L53":
                            case "L54":
                            case "LT3":
                            case "LT4":
                            case "LT5":
                            case "LT6":
                            case "MAR":
                                knownCode = true;
                                break;
                            default:
                                knownCode = false;
                                break;
                        }
                        // Of the codes listed above, only MAR is reformatted. Every other listed
                        // code, and any unlisted code, shows the number unchanged.
                        if (knownCode && "MAR".equals(drawCode)) {
                            number = AppUtils.concat("-", AppUtils.takeLast(number, 2));
                        }
                    } else {
                        number = AppUtils.concat("-", AppUtils.takeLast(number, 2));
                    }
                    numberViewHolder.numberText.setText(number);
                    textView = numberViewHolder.prizeText;
                    text = AppUtils.formatPrize(betEntry.prize);
                } else {
                    textView = ((CombinationViewHolder) holder).combinationText;
                    text = betEntry.drawCode;
                }
                // Both branches end here: bet rows receive the formatted prize, and header rows
                // receive drawCode.
                textView.setText(text);
                return;
            }
            default: {
                // In mode 1 the binding is chosen by holder class, which onCreateViewHolder
                // derived from the item's argentina and panama flags.
                DrawResultItem drawResultItem = (DrawResultItem) ((List) this.items).get(position);
                TextView textView;
                CharSequence text;
                if (holder instanceof DrawItemViewHolder) {
                    DrawItemViewHolder drawItemViewHolder = (DrawItemViewHolder) holder;
                    // Each bind looks up the icon, name and format by the item's lotteryId.
                    Lottery lottery = LotteryRegistry.getById(drawResultItem.lotteryId);
                    // Without an icon bitmap, the placeholder shows the first two letters of the
                    // name upper-cased, so "Example" becomes "EX"; a one-letter name is shown
                    // whole. Both branches set the icon, the placeholder and the label, so a
                    // recycled holder keeps nothing from its previous row.
                    if (lottery.icon == null) {
                        drawItemViewHolder.icon.setImageDrawable(null);
                        drawItemViewHolder.placeholder.setVisibility(View.VISIBLE);
                        TextView iconLabel = drawItemViewHolder.iconLabel;
                        iconLabel.setVisibility(View.VISIBLE);
                        String name = lottery.name;
                        iconLabel.setText((name.length() >= 2 ? name.substring(0, 2) : name).toUpperCase());
                    } else {
                        drawItemViewHolder.placeholder.setVisibility(View.GONE);
                        TextView iconLabel = drawItemViewHolder.iconLabel;
                        iconLabel.setVisibility(View.GONE);
                        iconLabel.setText("");
                        drawItemViewHolder.icon.setImageBitmap(lottery.icon);
                    }
                    // The format string decides how numbers, option1 and option2 fill the four
                    // slots, and slots that are not used are set gone.
                    boolean dominicana = "dominicana".equals(lottery.format);
                    String option1 = drawResultItem.option1;
                    String numbers = drawResultItem.numbers;
                    // For dominicana, numbers, option1 and option2 each fill one slot.
                    if (dominicana) {
                        drawItemViewHolder.number1.setText(numbers);
                        drawItemViewHolder.number2.setText(option1);
                        drawItemViewHolder.number3.setText(drawResultItem.option2);
                        drawItemViewHolder.number1.setVisibility(View.VISIBLE);
                        drawItemViewHolder.number2.setVisibility(View.VISIBLE);
                        drawItemViewHolder.number3.setVisibility(View.VISIBLE);
                        drawItemViewHolder.number4.setVisibility(View.GONE);
                    } else if ("spale".equals(lottery.format)) {
                        drawItemViewHolder.number1.setText(numbers);
                        drawItemViewHolder.number2.setText(option1);
                        drawItemViewHolder.number1.setVisibility(View.VISIBLE);
                        drawItemViewHolder.number2.setVisibility(View.VISIBLE);
                        drawItemViewHolder.number3.setVisibility(View.GONE);
                        drawItemViewHolder.number4.setVisibility(View.GONE);
                    } else if ("pick2".equals(lottery.format)) {
                        drawItemViewHolder.number1.setText(numbers);
                        drawItemViewHolder.number1.setVisibility(View.VISIBLE);
                        drawItemViewHolder.number2.setVisibility(View.GONE);
                        drawItemViewHolder.number3.setVisibility(View.GONE);
                        drawItemViewHolder.number4.setVisibility(View.GONE);
                    } else if (!"nicaragua".equals(lottery.format) && !"guatemala".equals(lottery.format)) {
                        // pick3 puts each of the first three characters in its own slot, so "472"
                        // shows 4, 7 and 2. A format matching none of the names here sets no slot
                        // text or visibility, so the slots keep what the holder showed before.
                        if ("pick3".equals(lottery.format)) {
                            String first = numbers.substring(0, 1);
                            String second = numbers.substring(1, 2);
                            String third = numbers.substring(2, 3);
                            drawItemViewHolder.number1.setText(first);
                            drawItemViewHolder.number2.setText(second);
                            drawItemViewHolder.number3.setText(third);
                            drawItemViewHolder.number1.setVisibility(View.VISIBLE);
                            drawItemViewHolder.number2.setVisibility(View.VISIBLE);
                            drawItemViewHolder.number3.setVisibility(View.VISIBLE);
                            drawItemViewHolder.number4.setVisibility(View.GONE);
                        } else if ("borlette".equals(lottery.format) || "americana".equals(lottery.format)) {
                            String first = numbers.substring(0, 1);
                            String second = numbers.substring(1, 3);
                            String third = option1.substring(0, 2);
                            String fourth = option1.substring(2, 4);
                            drawItemViewHolder.number1.setText(first);
                            drawItemViewHolder.number2.setText(second);
                            drawItemViewHolder.number3.setText(third);
                            drawItemViewHolder.number4.setText(fourth);
                            drawItemViewHolder.number1.setVisibility(View.VISIBLE);
                            drawItemViewHolder.number2.setVisibility(View.VISIBLE);
                            drawItemViewHolder.number3.setVisibility(View.VISIBLE);
                            drawItemViewHolder.number4.setVisibility(View.VISIBLE);
                        }
                    } else {
                        String first = numbers.substring(0, 1);
                        String second = numbers.substring(1, 2);
                        drawItemViewHolder.number1.setText(first);
                        drawItemViewHolder.number2.setText(second);
                        drawItemViewHolder.number1.setVisibility(View.VISIBLE);
                        drawItemViewHolder.number2.setVisibility(View.VISIBLE);
                        drawItemViewHolder.number3.setVisibility(View.GONE);
                        drawItemViewHolder.number4.setVisibility(View.GONE);
                    }
                    int background;
                    // Draws dated today (server clock) get the green background, and all others
                    // blue.
                    if (AppHelper.timeState.getCurrentDate().equals(drawResultItem.owner)) {
                        background = R.drawable.shape_rounded_green;
                    } else {
                        background = R.drawable.shape_rounded_blue;
                    }
                    // All four slots get the same background, including those set gone.
                    drawItemViewHolder.number1.setBackgroundResource(background);
                    drawItemViewHolder.number2.setBackgroundResource(background);
                    drawItemViewHolder.number3.setBackgroundResource(background);
                    drawItemViewHolder.number4.setBackgroundResource(background);
                    // The lottery name is written by the shared setText after the holder checks.
                    textView = drawItemViewHolder.lotteryName;
                    text = lottery.name;
                } else {
                    // The Panama row sets its own texts and returns early, so the shared setText
                    // below is reached only by the other two layouts.
                    if (holder instanceof PanamaDrawViewHolder) {
                        PanamaDrawViewHolder panamaDrawViewHolder = (PanamaDrawViewHolder) holder;
                        Lottery lottery = LotteryRegistry.getById(drawResultItem.lotteryId);
                        if (lottery.icon == null) {
                            panamaDrawViewHolder.icon.setImageDrawable(null);
                            panamaDrawViewHolder.placeholder.setVisibility(View.VISIBLE);
                            TextView iconLabel = panamaDrawViewHolder.iconLabel;
                            iconLabel.setVisibility(View.VISIBLE);
                            String name = lottery.name;
                            iconLabel.setText((name.length() >= 2 ? name.substring(0, 2) : name).toUpperCase());
                        } else {
                            panamaDrawViewHolder.placeholder.setVisibility(View.GONE);
                            TextView iconLabel = panamaDrawViewHolder.iconLabel;
                            iconLabel.setVisibility(View.GONE);
                            iconLabel.setText("");
                            panamaDrawViewHolder.icon.setImageBitmap(lottery.icon);
                        }
                        // The row title comes from the item's code name, not from the lottery
                        // name.
                        panamaDrawViewHolder.name.setText(drawResultItem.getCodeName().name);
                        TextView number1 = panamaDrawViewHolder.number1;
                        number1.setText(drawResultItem.numbers);
                        TextView number2 = panamaDrawViewHolder.number2;
                        number2.setText(drawResultItem.option1);
                        TextView number3 = panamaDrawViewHolder.number3;
                        number3.setText(drawResultItem.option2);
                        number1.setVisibility(View.VISIBLE);
                        number2.setVisibility(View.VISIBLE);
                        number3.setVisibility(View.VISIBLE);
                        return;
                    }
                    // A holder that is none of the three mode 1 types is left unbound.
                    if (!(holder instanceof ArgentinaDrawViewHolder)) {
                        return;
                    }
                    ArgentinaDrawViewHolder argentinaDrawViewHolder = (ArgentinaDrawViewHolder) holder;
                    argentinaDrawViewHolder.name.setText(drawResultItem.getCodeName().name);
                    String numbers = drawResultItem.numbers;
                    AppLogger.log("numerossss:" + numbers);
                    // The escaped dot makes split cut on literal dots. Parts 0 to 18 fill number1
                    // to number19 and part 19 becomes the footer, so at least 20 parts are needed
                    // or List.get throws. split drops trailing empty strings, so empty final
                    // fields shrink that count.
                    List parts = Arrays.asList(numbers.split("\\."));
                    argentinaDrawViewHolder.number1.setText((CharSequence) parts.get(0));
                    argentinaDrawViewHolder.number2.setText((CharSequence) parts.get(1));
                    argentinaDrawViewHolder.number3.setText((CharSequence) parts.get(2));
                    argentinaDrawViewHolder.number4.setText((CharSequence) parts.get(3));
                    argentinaDrawViewHolder.number5.setText((CharSequence) parts.get(4));
                    argentinaDrawViewHolder.number6.setText((CharSequence) parts.get(5));
                    argentinaDrawViewHolder.number7.setText((CharSequence) parts.get(6));
                    argentinaDrawViewHolder.number8.setText((CharSequence) parts.get(7));
                    argentinaDrawViewHolder.number9.setText((CharSequence) parts.get(8));
                    argentinaDrawViewHolder.number10.setText((CharSequence) parts.get(9));
                    argentinaDrawViewHolder.number11.setText((CharSequence) parts.get(10));
                    argentinaDrawViewHolder.number12.setText((CharSequence) parts.get(11));
                    argentinaDrawViewHolder.number13.setText((CharSequence) parts.get(12));
                    argentinaDrawViewHolder.number14.setText((CharSequence) parts.get(13));
                    argentinaDrawViewHolder.number15.setText((CharSequence) parts.get(14));
                    argentinaDrawViewHolder.number16.setText((CharSequence) parts.get(15));
                    argentinaDrawViewHolder.number17.setText((CharSequence) parts.get(16));
                    argentinaDrawViewHolder.number18.setText((CharSequence) parts.get(17));
                    argentinaDrawViewHolder.number19.setText((CharSequence) parts.get(18));
                    text = (CharSequence) parts.get(19);
                    textView = argentinaDrawViewHolder.footer;
                }
                // This is the shared final write: the lottery name for normal rows, or the
                // twentieth part for Argentina rows.
                textView.setText(text);
                return;
            }
        }
    }

    // Creates the view holder for the given view type
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup view, int viewType) {
        switch (this.mode) {
            case 0: {
                RecyclerView.ViewHolder holder;
                if (viewType == 1) {
                    // The parent is passed for layout params, but attachToRoot is false because
                    // RecyclerView attaches item views itself.
                    View itemView = LayoutInflater.from(view.getContext()).inflate(R.layout.numero_item_jugada, view, false);
                    holder = new NumberViewHolder(itemView);
                } else {
                    // Any view type other than 1 builds the header row, tinted with the theme
                    // color at creation time.
                    View itemView = LayoutInflater.from(view.getContext()).inflate(R.layout.numero_item_combinacion, view, false);
                    itemView.setBackgroundColor(AppState.getThemeColor());
                    holder = new CombinationViewHolder(itemView);
                }
                return holder;
            }
            default: {
                RecyclerView.ViewHolder holder;
                // Mode 1 compares against the view-type fields; an id that is neither Panama nor
                // Argentina falls back to the normal draw row.
                if (viewType == this.panamaViewType) {
                    View itemView = LayoutInflater.from(view.getContext()).inflate(R.layout.sorteo_item_panama, view, false);
                    holder = new PanamaDrawViewHolder(itemView);
                } else if (viewType == this.argentinaViewType) {
                    View itemView = LayoutInflater.from(view.getContext()).inflate(R.layout.sorteo_item_argentina, view, false);
                    holder = new ArgentinaDrawViewHolder(itemView);
                } else {
                    View itemView = LayoutInflater.from(view.getContext()).inflate(R.layout.sorteo_item, view, false);
                    holder = new DrawItemViewHolder(itemView);
                }
                return holder;
            }
        }
    }
}
