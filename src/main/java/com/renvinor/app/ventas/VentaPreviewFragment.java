/*
 * Full-screen dialog that shows a list of Bet rows through a SalesAdapter and offers bulk actions
 * on the selected ones. The backdrop, the edit button and each action row are wired to
 * ActionClickListener instances, each with its own action code, and showEndView collapses the
 * action card back into the edit button. Moving bets to other lotteries goes through
 * SaleSelectionCallback, which rewrites JugadaStore and refreshes this adapter; amount edits and
 * deletions open dialogs with MultiCallback or SalesDialogCallback.
 */
package com.renvinor.app.ventas;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.view.ViewCompat;
import androidx.transition.TransitionManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.transition.MaterialContainerTransform;
import com.renvinor.app.R;
import com.renvinor.app.widget.MovableFloatingActionButton;

import app.dialogs.DialogManager;
import app.dialogs2.FullScreenDialogFragment;
import app.dialogs2.MultiCallback;
import app.ticket.Bet;
import app.ticket.JugadaStore;
import app.tls.AppState;
import app.ui.listeners.MultiTargetListener;
import utils.AppUtils;

import java.util.ArrayList;

public class VentaPreviewFragment extends FullScreenDialogFragment
{
    public static final int DEFAULT_MODE = 0;

    public MovableFloatingActionButton fabEdit;
    public LinearLayout lytCombine;
    public SalesAdapter adapter;
    public CoordinatorLayout coordinatorParent;
    public RecyclerView recyclerView;
    public View cardEndView;
    public View backDrop;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.rootView = inflater.inflate(R.layout.venta_fragment_preview, container, false);
        this.rootView
            .findViewById(R.id.lyt_parent)
            .setBackgroundColor(AppState.getThemeColor());
        this.dismissOnBack = false;
        this.salesHandler = new ClearSelectionCallback(this);


        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Runs after onCreateView, so rootView is already inflated and the views are looked up
        // from it rather than from the view argument.
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.jugadas_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SalesAdapter(recyclerView, 3);
        recyclerView.setAdapter(adapter);
        // Loads the plays, sorted by number, as the sale screen's list does.
        adapter.sortItems();
        adapter.listener = new MultiTargetListener(24, this);
        coordinatorParent = (CoordinatorLayout) rootView.findViewById(R.id.lyt_parent);
        cardEndView = rootView.findViewById(R.id.card_endview);

        /* ACCION PARA MOSTRAR/OCULTAR MENU CUANDO SE TOCA LA SOMBRA DE FONDO */
        backDrop = rootView.findViewById(R.id.back_drop);
        backDrop.setOnClickListener(new ActionClickListener(this, 0));

        /* ACCION AL PRESIONAR EL BOTON DE EDITAR */
        fabEdit = (MovableFloatingActionButton) rootView.findViewById(R.id.fab_edit);
        fabEdit.setOnClickListener(new ActionClickListener(this, 1));
        AppState.setupFab(fabEdit);
        ViewCompat.setTransitionName(fabEdit, String.valueOf(fabEdit.getId()));

        /* ACCION PARA BORRAR JUGADA */
        rootView.findViewById(R.id.lyt_remove).setOnClickListener(new ActionClickListener(this, 2));

        /* ACCION PARA EL MONTO DE LAS JUGADAS SELECCIONADAS  */
        rootView.findViewById(R.id.lyt_monto).setOnClickListener(new ActionClickListener(this, 3));

        /* ACCION PARA COMBINAR JUGADAS SELECCIONADAS  */
        lytCombine = (LinearLayout) rootView.findViewById(R.id.lyt_combine);
        lytCombine.setOnClickListener(new ActionClickListener(this, 4));

        /* ACCION PARA COPIAR JUGADAS SELECCIONADAS */
        rootView.findViewById(R.id.lyt_copy).setOnClickListener(new ActionClickListener(this, 5));

        /* ACCION PARA SELECCIONAR TODO */
        rootView.findViewById(R.id.lyt_select_all).setOnClickListener(new ActionClickListener(this, 6));

        /* ACCION PARA EDITAR LOTERIA DE LAS JUGADAS SELECCIONADAS */
        rootView.findViewById(R.id.lyt_lottery_edit).setOnClickListener(new ActionClickListener(this, 7));

        /* ACCION PARA CANCELAR SELECCION */
        rootView.findViewById(R.id.lyt_cancel).setOnClickListener(new ActionClickListener(this, 8));
    }

    /**
     * Acts only while the end card is visible: it morphs the card back into the edit button over
     * 500 ms with a cross fade drawn on the coordinator, then shows the button, makes the card
     * invisible and removes the backdrop. If nothing is selected the button is hidden again, so
     * the morph ends with no visible button.
     */
    public final void showEndView()
    {
        if (cardEndView.getVisibility() == View.VISIBLE) {
            FloatingActionButton view = fabEdit;
            View view2 = cardEndView;
            View view3 = backDrop;
            CoordinatorLayout parent = coordinatorParent;
            MaterialContainerTransform transform = new MaterialContainerTransform();
            transform.setFadeMode(MaterialContainerTransform.FADE_MODE_CROSS);

            int id = parent.getId();
            transform.setDrawingViewId(id);
            transform.setDuration(500L);
            transform.setStartView(view2);
            transform.setEndView(view);
            transform.addTarget(view);
            // beginDelayedTransition has to run before the visibility changes below so that the
            // transform animates between the card and the button.
            TransitionManager.beginDelayedTransition(parent, transform);

            view.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the card's space in the layout, while the backdrop is set GONE.
            view2.setVisibility(View.INVISIBLE);
            view3.setVisibility(View.GONE);
            if (adapter.getSelectedCount() == 0) {
                fabEdit.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Collects each distinct gameId once, in first-seen order, e.g. bets on games 5, 7, 5 give [5,
     * 7], and opens the lottery picker with them. The type-1 SaleSelectionCallback then moves
     * these bets to whichever lotteries are picked.
     */
    public final void loadLoteriaIds(ArrayList<Bet> bets)
    {
        ArrayList<Integer> lotteryIDS = new ArrayList<>();
        for (Bet bet : bets) {
            if (!lotteryIDS.contains(bet.gameId)) {
                lotteryIDS.add(bet.gameId);
            }
        }
        DialogManager.showLotteryPicker(new SaleSelectionCallback(this, bets,1), null, lotteryIDS);
    }

    /**
     * Builds the bets an edit applies to: for an enabled bet every active bet of the same lottery
     * from JugadaStore, otherwise just the tapped bet. The amount dialog opens only when that list
     * is not empty, e.g. an enabled bet whose lottery has no active bets shows nothing.
     */
    public final void confirmDeleteAt(int position)
    {
        Bet bet = adapter.getItem(position);
        ArrayList arrayList = new ArrayList();
        if (bet.enabled) {
            arrayList = JugadaStore.getActiveByLottery(bet.gameId);
        } else {
            arrayList.add(bet);
        }
        if (arrayList.size() != 0) {
            DialogManager.showAmountInput(new MultiCallback(this, 9, arrayList), null);
        }
    }

    public final void askDelete(int position)
    {
        // The bet is read from JugadaStore by position, not from the adapter as in
        // confirmDeleteAt.
        Bet bet = JugadaStore.getJugada(position);
        // An enabled bet gets the lottery-wide confirmation message and a MultiCallback carrying
        // the bet; any other bet gets the single-play message and a SalesDialogCallback with its
        // position.
        if (bet.enabled) {

            DialogManager.showDefaultAlert(new MultiCallback(this, 10, bet),
                AppUtils.getStringRes(R.string.confirm),
                AppUtils.getStringRes(R.string.delete_jugadas_loteria_confirm),
                AppUtils.getStringRes(R.string.delete_confirm_yes)
            );
        } else {
            DialogManager.showDefaultAlert(
                new SalesDialogCallback(this, position, 2),
                AppUtils.getStringRes(R.string.confirm),
                AppUtils.getStringRes(R.string.delete_jugada_confirm),
                AppUtils.getStringRes(R.string.delete_confirm_yes)
            );
        }
    }
}
