/*
 * Binds a list of Sorteo objects to a RecyclerView using three row layouts: a general one, one for
 * Panama draws and one for Argentina draws. getItemViewType reads each draw's is_argentina and
 * is_panama flags, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the
 * row after recognising its holder by class. The general row shows the lottery logo or its
 * abbreviation and splits the numbers into up to four boxes according to the lottery type. Those
 * boxes are green for today's draws and blue otherwise. The list is kept by reference, so callers
 * change it and then call notifyChanged.
 */
package com.renvinor.app.sorteos;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.renvinor.app.R;
import com.renvinor.app.helper.App;
import com.renvinor.app.loterias.Loteria;
import com.renvinor.app.loterias.Loterias;
import com.renvinor.app.util.Log;

import java.util.Arrays;
import java.util.List;

public class SorteosAdapter extends RecyclerView.Adapter {

    /**
     * Holds Sorteo objects: the raw List is cast to Sorteo on every read, so an element of any
     * other type throws ClassCastException.
     */
    public List items;

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; they must
     * stay distinct for each layout to be chosen.
     */
    public int VIEW_NORMAL = 0;
    public int VIEW_PANAMA = 1;
    public int VIEW_ARGENTINA = 2;

    /**
     * Holds the general row: a logo with a letter fallback, the lottery name and four number
     * boxes, of which the binder shows between one and four.
     */
    public class OriginalViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout lyt_nologo;
        public ImageView logo;
        public TextView logo_letter;
        public TextView loteria;
        public TextView numero1;
        public TextView numero2;
        public TextView numero3;
        public TextView numero4;

        public OriginalViewHolder(View view) {
            super(view);
            lyt_nologo = (RelativeLayout) view.findViewById(R.id.lyt_nologo);
            logo = (ImageView) view.findViewById(R.id.logo);
            logo_letter = (TextView) view.findViewById(R.id.logo_letter);
            loteria = (TextView) view.findViewById(R.id.loteria);
            numero1 = (TextView) view.findViewById(R.id.numero1);
            numero2 = (TextView) view.findViewById(R.id.numero2);
            numero3 = (TextView) view.findViewById(R.id.numero3);
            numero4 = (TextView) view.findViewById(R.id.numero4);
        }

    }

    /* Panama */

    public class PanamaViewHolder extends RecyclerView.ViewHolder {

        /**
         * Panama rows have the same logo views as the general row but exactly three number boxes,
         * and the binder always shows all three.
         */
        public RelativeLayout lyt_nologo;
        public ImageView logo;
        public TextView logo_letter;
        public TextView loteria;
        public TextView numero1;
        public TextView numero2;
        public TextView numero3;

        public PanamaViewHolder(View view) {
            super(view);
            lyt_nologo = (RelativeLayout) view.findViewById(R.id.lyt_nologo);
            logo = (ImageView) view.findViewById(R.id.logo);
            logo_letter = (TextView) view.findViewById(R.id.logo_letter);
            loteria = (TextView) view.findViewById(R.id.loteria);
            numero1 = (TextView) view.findViewById(R.id.numero1);
            numero2 = (TextView) view.findViewById(R.id.numero2);
            numero3 = (TextView) view.findViewById(R.id.numero3);
        }

    }


    /* Argentina */

    public class ArgentinaViewHolder extends RecyclerView.ViewHolder {

        /**
         * Argentina rows have no logo, only the lottery name and twenty buttons, pr01 to pr20,
         * which are filled in order from the dot-separated primera.
         */
        public TextView loteria;
        public MaterialButton pr01;
        public MaterialButton pr02;
        public MaterialButton pr03;
        public MaterialButton pr04;
        public MaterialButton pr05;
        public MaterialButton pr06;
        public MaterialButton pr07;
        public MaterialButton pr08;
        public MaterialButton pr09;
        public MaterialButton pr10;
        public MaterialButton pr11;
        public MaterialButton pr12;
        public MaterialButton pr13;
        public MaterialButton pr14;
        public MaterialButton pr15;
        public MaterialButton pr16;
        public MaterialButton pr17;
        public MaterialButton pr18;
        public MaterialButton pr19;
        public MaterialButton pr20;


        public ArgentinaViewHolder(View view) {
            super(view);

            loteria = (TextView) view.findViewById(R.id.loteria);
            pr01 = (MaterialButton) view.findViewById(R.id.pr01);
            pr02 = (MaterialButton) view.findViewById(R.id.pr02);
            pr03 = (MaterialButton) view.findViewById(R.id.pr03);
            pr04 = (MaterialButton) view.findViewById(R.id.pr04);
            pr05 = (MaterialButton) view.findViewById(R.id.pr05);
            pr06 = (MaterialButton) view.findViewById(R.id.pr06);
            pr07 = (MaterialButton) view.findViewById(R.id.pr07);
            pr08 = (MaterialButton) view.findViewById(R.id.pr08);
            pr09 = (MaterialButton) view.findViewById(R.id.pr09);
            pr10 = (MaterialButton) view.findViewById(R.id.pr10);
            pr11 = (MaterialButton) view.findViewById(R.id.pr11);
            pr12 = (MaterialButton) view.findViewById(R.id.pr12);
            pr13 = (MaterialButton) view.findViewById(R.id.pr13);
            pr14 = (MaterialButton) view.findViewById(R.id.pr14);
            pr15 = (MaterialButton) view.findViewById(R.id.pr15);
            pr16 = (MaterialButton) view.findViewById(R.id.pr16);
            pr17 = (MaterialButton) view.findViewById(R.id.pr17);
            pr18 = (MaterialButton) view.findViewById(R.id.pr18);
            pr19 = (MaterialButton) view.findViewById(R.id.pr19);
            pr20 = (MaterialButton) view.findViewById(R.id.pr20);

        }

    }


    /**
     * Keeps the caller's list itself, not a copy, so later edits to that list appear after a
     * notify call.
     */
    public SorteosAdapter(List items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // Any viewType other than the Panama or Argentina code falls through to the general
        // layout. Inflating with attachToRoot false leaves RecyclerView to attach the row itself.
        if(viewType == VIEW_PANAMA) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sorteo_item_panama, parent, false);
            holder = new PanamaViewHolder(view);
        }
        else if(viewType == VIEW_ARGENTINA) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sorteo_item_argentina, parent, false);
            holder = new ArgentinaViewHolder(view);
        }
        else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sorteo_item, parent, false);
            holder = new OriginalViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are reused across positions, so each branch below sets every view it relies on
        // instead of trusting the state left by a previous draw.
        Sorteo sorteo = (Sorteo)items.get(position);

        if (holder instanceof OriginalViewHolder) {

            OriginalViewHolder view = (OriginalViewHolder) holder;

            Loteria loteria = Loterias.get(sorteo.getLoteriaId());

            // Without a bitmap the abbreviation shows over lyt_nologo; with one, the letter is
            // hidden and cleared. Both branches set the image and both visibilities so that a
            // reused row never shows the previous lottery's logo.
            if(loteria.bitmap == null) {
                view.logo.setImageDrawable(null);
                view.lyt_nologo.setVisibility(View.VISIBLE);
                view.logo_letter.setVisibility(View.VISIBLE);
                view.logo_letter.setText(loteria.getAbreviado());
            }
            else {
                view.lyt_nologo.setVisibility(View.GONE);
                view.logo_letter.setVisibility(View.GONE);
                view.logo_letter.setText("");
                view.logo.setImageBitmap(loteria.bitmap);
            }

            // The lottery type decides how many boxes show and how the numbers are cut. The checks
            // run in this order, so a lottery that matches several types gets the first matching
            // layout.
            if(loteria.isDominicana()) {
                view.numero1.setText(sorteo.getPrimera());
                view.numero2.setText(sorteo.getSegunda());
                view.numero3.setText(sorteo.getTercera());
                view.numero1.setVisibility(View.VISIBLE);
                view.numero2.setVisibility(View.VISIBLE);
                view.numero3.setVisibility(View.VISIBLE);
                view.numero4.setVisibility(View.GONE);
            }
            else if(loteria.isSpale()) {
                view.numero1.setText(sorteo.getPrimera());
                view.numero2.setText(sorteo.getSegunda());
                view.numero1.setVisibility(View.VISIBLE);
                view.numero2.setVisibility(View.VISIBLE);
                view.numero3.setVisibility(View.GONE);
                view.numero4.setVisibility(View.GONE);
            }
            else if(loteria.isPick2()) {
                view.numero1.setText(sorteo.getPrimera());
                view.numero1.setVisibility(View.VISIBLE);
                view.numero2.setVisibility(View.GONE);
                view.numero3.setVisibility(View.GONE);
                view.numero4.setVisibility(View.GONE);
            }
            else if(loteria.isNicaragua() || loteria.isGuatemala()) {
                // primera needs at least two characters, or substring throws
                // StringIndexOutOfBoundsException; "47" shows as "4" and "7".
                String numero1 = sorteo.getPrimera().substring(0, 1);
                String numero2 = sorteo.getPrimera().substring(1, 2);
                view.numero1.setText(numero1);
                view.numero2.setText(numero2);
                view.numero1.setVisibility(View.VISIBLE);
                view.numero2.setVisibility(View.VISIBLE);
                view.numero3.setVisibility(View.GONE);
                view.numero4.setVisibility(View.GONE);
            }
            else if(loteria.isPick3()) {
                // primera needs at least three characters: "385" shows as "3", "8" and "5".
                String numero1 = sorteo.getPrimera().substring(0, 1);
                String numero2 = sorteo.getPrimera().substring(1, 2);
                String numero3 = sorteo.getPrimera().substring(2, 3);
                view.numero1.setText(numero1);
                view.numero2.setText(numero2);
                view.numero3.setText(numero3);
                view.numero1.setVisibility(View.VISIBLE);
                view.numero2.setVisibility(View.VISIBLE);
                view.numero3.setVisibility(View.VISIBLE);
                view.numero4.setVisibility(View.GONE);
            }
            else if(loteria.isBorlette() || loteria.isAmericana()) {
                // primera needs at least three characters and segunda at least four: primera "123"
                // with segunda "4567" shows as "1", "23", "45" and "67".
                String numero1 = sorteo.getPrimera().substring(0, 1);
                String numero2 = sorteo.getPrimera().substring(1, 3);
                String numero3 = sorteo.getSegunda().substring(0, 2);
                String numero4 = sorteo.getSegunda().substring(2, 4);

                view.numero1.setText(numero1);
                view.numero2.setText(numero2);
                view.numero3.setText(numero3);
                view.numero4.setText(numero4);
                view.numero1.setVisibility(View.VISIBLE);
                view.numero2.setVisibility(View.VISIBLE);
                view.numero3.setVisibility(View.VISIBLE);
                view.numero4.setVisibility(View.VISIBLE);
            }


            // A draw counts as today's when fecha equals App.time().dia() as a string, so both
            // must use the same date format. All four boxes get a background, including a hidden
            // numero4.
            if(App.time().dia().equals(sorteo.getFecha())) {
                view.numero1.setBackgroundResource(R.drawable.shape_rounded_green);
                view.numero2.setBackgroundResource(R.drawable.shape_rounded_green);
                view.numero3.setBackgroundResource(R.drawable.shape_rounded_green);
                view.numero4.setBackgroundResource(R.drawable.shape_rounded_green);
            }
            else {
                view.numero1.setBackgroundResource(R.drawable.shape_rounded_blue);
                view.numero2.setBackgroundResource(R.drawable.shape_rounded_blue);
                view.numero3.setBackgroundResource(R.drawable.shape_rounded_blue);
                view.numero4.setBackgroundResource(R.drawable.shape_rounded_blue);
            }

            view.loteria.setText(loteria.getNombre());
        }


        else if (holder instanceof PanamaViewHolder) {

            PanamaViewHolder view = (PanamaViewHolder)holder;

            // Uses the same logo fallback as the general row, because Panama holders are reused
            // too.
            Loteria loteria = Loterias.get(sorteo.getLoteriaId());

            if(loteria.bitmap == null) {
                view.logo.setImageDrawable(null);
                view.lyt_nologo.setVisibility(View.VISIBLE);
                view.logo_letter.setVisibility(View.VISIBLE);
                view.logo_letter.setText(loteria.getAbreviado());
            }
            else {
                view.lyt_nologo.setVisibility(View.GONE);
                view.logo_letter.setVisibility(View.GONE);
                view.logo_letter.setText("");
                view.logo.setImageBitmap(loteria.bitmap);
            }


            view.loteria.setText(sorteo.getLoteria().getNombre());
            // Empty numbers still appear, as blank boxes, because all three boxes are made
            // visible.
            view.numero1.setText(sorteo.getPrimera());
            view.numero2.setText(sorteo.getSegunda());
            view.numero3.setText(sorteo.getTercera());
            view.numero1.setVisibility(View.VISIBLE);
            view.numero2.setVisibility(View.VISIBLE);
            view.numero3.setVisibility(View.VISIBLE);

        }

        else if (holder instanceof ArgentinaViewHolder) {

            ArgentinaViewHolder view = (ArgentinaViewHolder)holder;

            view.loteria.setText(sorteo.getLoteria().getNombre());

            String numero = sorteo.getPrimera();
            Log.w("numerossss:" + numero);

            // split takes a regex, so the dot is escaped to split on a literal period. The list
            // needs at least twenty parts or get throws IndexOutOfBoundsException, and parts past
            // the twentieth are not shown. split also drops trailing empty parts, so "1.2." yields
            // only two.
            List<String> ns = Arrays.asList(numero.split("\\."));
            view.pr01.setText(ns.get(0));
            view.pr02.setText(ns.get(1));
            view.pr03.setText(ns.get(2));
            view.pr04.setText(ns.get(3));
            view.pr05.setText(ns.get(4));
            view.pr06.setText(ns.get(5));
            view.pr07.setText(ns.get(6));
            view.pr08.setText(ns.get(7));
            view.pr09.setText(ns.get(8));
            view.pr10.setText(ns.get(9));
            view.pr11.setText(ns.get(10));
            view.pr12.setText(ns.get(11));
            view.pr13.setText(ns.get(12));
            view.pr14.setText(ns.get(13));
            view.pr15.setText(ns.get(14));
            view.pr16.setText(ns.get(15));
            view.pr17.setText(ns.get(16));
            view.pr18.setText(ns.get(17));
            view.pr19.setText(ns.get(18));
            view.pr20.setText(ns.get(19));



        }

    }


    @Override
    public int getItemCount() {
        // Counts the shared list directly, so the count changes as soon as the caller edits the
        // list, even before notifyChanged.
        return items.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Argentina is tested before Panama, so a draw with both flags set gets the Argentina
        // layout.
        if(((Sorteo)items.get(position)).is_argentina) {
            return VIEW_ARGENTINA;
        }
        else  if(((Sorteo)items.get(position)).is_panama) {
            return VIEW_PANAMA;
        }
        else {
            return VIEW_NORMAL;
        }
    }


    /**
     * Signals that the whole data set changed, so RecyclerView rebinds every visible row.
     */
    public void notifyChanged() {
        notifyDataSetChanged();
    }

}
