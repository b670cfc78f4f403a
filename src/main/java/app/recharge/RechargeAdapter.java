/*
 * Feeds a RecyclerView in one of two forms, chosen by the constructor's mode: mode 0 shows
 * recharge report rows built from RechargeRecord items, and any other mode shows a grid of
 * ProviderItem icons. onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder casts the holder and the list item by the same mode, so the mode and the item
 * type must agree. Each bind attaches a fresh click listener that carries the adapter and the row
 * position. The owner may store a listener in itemClickListener after construction.
 */
package app.recharge;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.braridor.RowClickListener;
import app.printer.ClickDispatcher;
import app.tls.AppState;

import com.renvinor.app.R;

import java.util.List;

public final class RechargeAdapter extends RecyclerView.Adapter {

    public final int mode;
    /**
     * Raw list whose element type depends on mode: items.get(position) is cast to RechargeRecord
     * in mode 0 and to ProviderItem otherwise, so a mismatched element throws ClassCastException
     * at bind time.
     */
    public final List items;
    /**
     * Assigned by owners such as RechargeProviderDialog after construction, not in the
     * constructor; it is typed Object, so any callback type can be stored.
     */
    public Object itemClickListener;

    public RechargeAdapter(int form, List items) {
        this.mode = form;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout and holder picked here must match the casts in onBindViewHolder, which
        // switches on the same mode.
        switch (mode) {
            case 0 -> {
                 View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recarga_reporte_item, parent, false);
                return new ReportViewHolder(view);
            }
            default -> {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recarga_provider_row, parent, false);
                return new ProviderViewHolder(view);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (mode) {
            case 0 -> {
                ReportViewHolder itemViewHolder = (ReportViewHolder) holder;
                RechargeRecord rechargeRecord = (RechargeRecord) items.get(position);
                String type = AppState.getTypeLabel(rechargeRecord.type, rechargeRecord.provider);
                itemViewHolder.typeText.setText(type);
                // The amount text joins amount and number with " | ", e.g. amount 150 and number
                // 12345 give "150 | 12345".
                itemViewHolder.amountText.setText(rechargeRecord.amount + " | " + rechargeRecord.number);
                itemViewHolder.dateText.setText(rechargeRecord.date);

                int imgId;
                // Records typed "seguro" always get the crash icon and skip the provider lookup;
                // the comparison is called on the literal, so a null type falls through to the
                // provider branch.
                if ("seguro".equals(rechargeRecord.type)) {
                    imgId = R.drawable.ico_car_crash;
                } else {
                    String providerType = rechargeRecord.provider;

                    // The icon is chosen in two steps: the provider key maps to an integer id
                    // here, then the id maps to a drawable below. Matching is exact and
                    // case-sensitive, so a key not listed keeps -1. A null provider throws
                    // NullPointerException, because a switch on a null String does.
                    int id = -1;
                    switch(providerType) {
                        case "starcable": id = 0; break;
                        case "MiQuinte": id = 1; break;
                        case "Ceb_pre": id = 2; break;
                        case "Natcom": id = 3; break;
                        case "Orange": id = 4; break;
                        case "edeeste": id = 5; break;
                        case "coraavega": id = 6; break;
                        case "altice": id = 7; break;
                        case "PasoRapido": id = 8; break;
                        case "edesur": id = 9; break;
                        case "Edenorte_pre": id = 10; break;
                        case "wind_paquetes": id = 11; break;
                        case "altice_postpago": id = 12; break;
                        case "coraaplata": id = 13; break;
                        case "DigiCel": id = 14; break;
                        case "Cepm_pre": id = 15; break;
                        case "Juancito": id = 16; break;
                        case "coraasan": id = 17; break;
                        case "ceb": id = 18; break;
                        case "Viva": id = 19; break;
                        case "asdn": id = 20; break;
                        case "cepm": id = 21; break;
                        case "viva": id = 22; break;
                        case "wind": id = 23; break;
                        case "Claro": id = 24; break;
                        case "aster": id = 25; break;
                        case "caasd": id = 26; break;
                        case "claro": id = 27; break;
                        case "inapa": id = 28; break;
                        case "luz_y_fuerza": id = 29; break;
                        case "coaarom": id = 30; break;
                        case "claro_postpago": id = 31; break;
                        case "Edesur_pre": id = 32; break;
                        case "edenorte": id = 33; break;
                        case "digicel": id = 34; break;
                        case "viva_postpago": id = 35; break;
                    }

                    // Several ids share one drawable, e.g. 19, 22 and 35 all give the same icon,
                    // as do 24, 27 and 31. Only id 26 and the unmatched -1 reach default, so an
                    // unknown key shows the same icon as the key with id 26.
                    imgId = switch (id) {
                        case 0 -> R.drawable.provider_starcable;
                        case 1 -> R.drawable.provider_miquinte;
                        case 2 -> R.drawable.provider_ceb_pre;
                        case 3 -> R.drawable.provider_natcom;
                        case 4, 7, 12 -> R.drawable.provider_altice;
                        case 5 -> R.drawable.provider_edeeste;
                        case 6 -> R.drawable.provider_coraavega;
                        case 8 -> R.drawable.provider_pasorapido;
                        case 9 -> R.drawable.provider_edesur;
                        case 10 -> R.drawable.provider_edenorte_pre;
                        case 11 -> R.drawable.provider_wind_paquetes;
                        case 13 -> R.drawable.provider_coraaplata;
                        case 14, 34 -> R.drawable.provider_digicel;
                        case 15 -> R.drawable.provider_cepm_pre;
                        case 16 -> R.drawable.provider_juancito;
                        case 17 -> R.drawable.provider_coraasan;
                        case 18 -> R.drawable.provider_ceb;
                        case 19, 22, 35 -> R.drawable.provider_viva;
                        case 20 -> R.drawable.provider_asdn;
                        case 21 -> R.drawable.provider_cepm;
                        case 23 -> R.drawable.provider_wind;
                        case 24, 27, 31 -> R.drawable.provider_claro;
                        case 25 -> R.drawable.provider_aster;
                        case 28 -> R.drawable.provider_inapa;
                        case 29 -> R.drawable.provider_luz_y_fuerza;
                        case 30 -> R.drawable.provider_coaarom;
                        case 32 -> R.drawable.provider_edesur_pre;
                        case 33 -> R.drawable.provider_edenorte;
                        default -> R.drawable.provider_caasd;
                    };
                }

                itemViewHolder.providerImage.setImageResource(imgId);

                // A new listener on each bind captures the current position, so a recycled holder
                // reports the row it now shows and not an earlier one.
                RowClickListener onClickListener = new RowClickListener(this, position, 1);
                itemViewHolder.parentLayout.setOnClickListener(onClickListener);
            }
            default -> {
                ProviderViewHolder categoryViewHolder = (ProviderViewHolder) holder;
                ProviderItem providerItem = (ProviderItem) items.get(position);
                categoryViewHolder.icon.setImageResource(providerItem.iconResId);

                // The provider grid's listener carries the bound ProviderItem as well as its
                // position.
                ClickDispatcher clickListener = new ClickDispatcher(this, providerItem, position, 5);
                categoryViewHolder.parentLayout.setOnClickListener(clickListener);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count is the list size in every mode.
        switch (mode) {
            case 0 -> {
                return items.size();
            }
        }
        return items.size();
    }

}
