/*
 * Shows the daily balance as a full-screen dialog and requests its figures from the server for the
 * date typed in the date field. onCreateView inflates the layout into rootView4 and registers a
 * BalanceRefreshListener in AppUtils.balanceListener. onViewCreated then looks up every view into
 * public fields, wires the close, reload, date, pull and section-toggle listeners, and calls
 * loadBalance. loadBalance sends the request and starts the refresh indicator.
 * BalanceRefreshListener.updateBalance later writes the response into the same public fields, so
 * those fields are state shared by both classes and are usable only after onViewCreated.
 */
package app.balance;

import com.renvinor.app.util.UMap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dialogs2.FullScreenDialogFragment;
import app.listeners.AnimationCallbackListener;
import app.tls.AppState;
import utils.AppUtils;

import com.renvinor.app.R;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.helper.SizeAnimation;
import com.renvinor.app.util.GestureTouchListener;

/**
 * Fields are public because the listener, runnable and callback classes in this package read and
 * write them directly; each stays null until onViewCreated fills it.
 */
public class BalanceFragment extends FullScreenDialogFragment {
    public LinearLayout expandComisionLayout;
    public LinearLayout expandPremiosLayout;
    public LinearLayout expandCobrosLayout;
    public LinearLayout recargasCLayout;
    public LinearLayout recargasVLayout;
    public LinearLayout gastosLayout;
    public LinearLayout comisionPagadaLayout;
    public LinearLayout pagosLayout;
    public LinearLayout expandVentasLayout;
    public LinearLayout parentLayout;
    public LinearLayout ticketsPaidLayout;
    public LinearLayout ticketsVoidLayout;
    public LinearLayout ticketsWinLayout;
    public LinearLayout ticketsUnpaidLayout;
    public LinearLayout expandGastosLayout;
    public LinearLayout expandPagosLayout;
    public CardView creditCard;
    public ImageButton toggleVentasButton;
    public ImageButton toggleComisionButton;
    public ImageButton togglePagosButton;
    public ImageButton toggleCobrosButton;
    public ImageButton toggleGastosButton;
    public ImageButton togglePremiosButton;
    public View rootView4;
    public TextView balanceTotalText;
    public TextView ventasText;
    public TextView premiosText;
    public TextView comisionPagadaText;
    public TextView comisionText;
    public TextView resultadoText;
    public TextView pagosText;
    public TextView gastosText;
    public TextView balanceText;
    public TextView recargasVText;
    public TextView recargasCText;
    public TextView ticketsWinText;
    public TextView ticketsPaidText;
    public TextView ticketsVoidText;
    public TextView ticketsUnpaidText;
    public TextView creditoText;
    public TextView creditoDisponibleText;
    public TextView inicialText;
    public TextView subtotalText;
    public TextView cobrosText;
    public EditText dateInput;
    public SwipeRefreshLayout refreshLayout;
    public View comisionDivisorView;
    public View gastosDivisorView;

    public static final int defaultCode = 0;

    /**
     * Shows a new dialog on the fragment manager of AppHelper.currentActivity, so that activity
     * must be set and able to host fragments. A fragment that has not been added has no tag, so
     * getTag() returns null here and the dialog is shown without one.
     */
    public static void openBalance() {
        BalanceFragment balanceFragment = new BalanceFragment();
        balanceFragment.show(AppHelper.currentActivity.getSupportFragmentManager(), balanceFragment.getTag());
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // rootView4 is assigned in onCreateView, which Android calls before onViewCreated; every
        // lookup below depends on it.
        this.parentLayout = (LinearLayout) this.rootView4.findViewById(R.id.lyt_parent);
        // BalanceButtonListener decodes code 0 as close and code 1 as reload.
        this.rootView4.findViewById(R.id.btn_close).setOnClickListener(new BalanceButtonListener(this, 0));
        this.rootView4.findViewById(R.id.btn_reload).setOnClickListener(new BalanceButtonListener(this, 1));
        EditText dateEditText = (EditText) this.rootView4.findViewById(R.id.fecha);
        this.dateInput = dateEditText;
        // The date field is given a BalanceRefreshListener as its callback, whose onDateSelected
        // calls loadBalance. The field's text is what loadBalance later sends.
        AppUtils.setupDateInput(dateEditText, new BalanceRefreshListener(this));
        // All five divider lines take the same divider colour from AppState.
        this.rootView4.findViewById(R.id.v_line1).setBackgroundColor(AppState.dividerColor());
        this.rootView4.findViewById(R.id.v_line2).setBackgroundColor(AppState.dividerColor());
        this.rootView4.findViewById(R.id.v_line3).setBackgroundColor(AppState.dividerColor());
        this.rootView4.findViewById(R.id.v_line4).setBackgroundColor(AppState.dividerColor());
        this.rootView4.findViewById(R.id.v_line5).setBackgroundColor(AppState.dividerColor());
        this.comisionPagadaText = (TextView) this.rootView4.findViewById(R.id.tv_comision_pagada);
        this.comisionDivisorView = this.rootView4.findViewById(R.id.v_comision_divisor);
        this.comisionPagadaLayout = (LinearLayout) this.rootView4.findViewById(R.id.lyt_comision_pagada);
        this.gastosDivisorView = this.rootView4.findViewById(R.id.v_gastos);
        this.gastosText = (TextView) this.rootView4.findViewById(R.id.tv_gastos);
        this.gastosLayout = (LinearLayout) this.rootView4.findViewById(R.id.lyt_gastos);
        this.balanceTotalText = (TextView) this.rootView4.findViewById(R.id.txv_balance);
        this.creditCard = (CardView) this.rootView4.findViewById(R.id.credito_card);
        this.creditoText = (TextView) this.rootView4.findViewById(R.id.txv_credito);
        this.creditoDisponibleText = (TextView) this.rootView4.findViewById(R.id.txv_credito_disponible);
        // The credit card starts hidden; updateBalance later shows or hides it from the
        // has_credito flag of a successful response.
        this.creditCard.setVisibility(View.GONE);
        this.ventasText = (TextView) this.rootView4.findViewById(R.id.tv_ventas);
        this.premiosText = (TextView) this.rootView4.findViewById(R.id.tv_premios);
        this.comisionText = (TextView) this.rootView4.findViewById(R.id.comision);
        this.resultadoText = (TextView) this.rootView4.findViewById(R.id.resultado);
        this.pagosText = (TextView) this.rootView4.findViewById(R.id.tv_pagos);
        this.inicialText = (TextView) this.rootView4.findViewById(R.id.tv_inicial);
        this.subtotalText = (TextView) this.rootView4.findViewById(R.id.subtotal);
        this.cobrosText = (TextView) this.rootView4.findViewById(R.id.tv_cobros);
        this.balanceText = (TextView) this.rootView4.findViewById(R.id.balance);
        this.recargasVText = (TextView) this.rootView4.findViewById(R.id.txv_recargas_v);
        this.recargasCText = (TextView) this.rootView4.findViewById(R.id.txv_recargas_c);
        this.recargasVLayout = (LinearLayout) this.rootView4.findViewById(R.id.lyt_recargas_v);
        this.recargasCLayout = (LinearLayout) this.rootView4.findViewById(R.id.lyt_recargas_c);
        this.ticketsWinText = (TextView) this.rootView4.findViewById(R.id.txv_ticketswin);
        this.ticketsPaidText = (TextView) this.rootView4.findViewById(R.id.txv_ticketspaid);
        this.ticketsVoidText = (TextView) this.rootView4.findViewById(R.id.txv_ticketsvoid);
        this.ticketsUnpaidText = (TextView) this.rootView4.findViewById(R.id.txv_ticketsunpaid);
        this.ticketsWinLayout = (LinearLayout) this.rootView4.findViewById(R.id.lyt_ticketswin);
        this.ticketsPaidLayout = (LinearLayout) this.rootView4.findViewById(R.id.lyt_ticketspaid);
        this.ticketsVoidLayout = (LinearLayout) this.rootView4.findViewById(R.id.lyt_ticketsvoid);
        this.ticketsUnpaidLayout = (LinearLayout) this.rootView4.findViewById(R.id.lyt_ticketsunpaid);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) this.rootView4.findViewById(R.id.swipe_refresh_layout);
        this.refreshLayout = swipeRefreshLayout;
        // The spinner uses the primary colour, and a pull calls loadBalance through
        // BalanceRefreshListener.onRefresh.
        swipeRefreshLayout.setColorSchemeColors(AppState.primaryColor());
        this.refreshLayout.setOnRefreshListener(new BalanceRefreshListener(this));
        ImageButton ventasButton = (ImageButton) this.rootView4.findViewById(R.id.bt_toggle_ventas);
        this.toggleVentasButton = ventasButton;
        this.expandVentasLayout = (LinearLayout) this.rootView4.findViewById(R.id.lyt_expand_ventas);
        // Codes 0 to 5 select ventas, premios, comision, pagos, cobros and gastos in
        // SectionToggleListener. The clicked button itself is passed to toggleSection as the view
        // to rotate.
        ventasButton.setOnClickListener(new SectionToggleListener(this, 0));
        ImageButton premiosButton = (ImageButton) this.rootView4.findViewById(R.id.bt_toggle_premios);
        this.togglePremiosButton = premiosButton;
        this.expandPremiosLayout = (LinearLayout) this.rootView4.findViewById(R.id.lyt_expand_premios);
        premiosButton.setOnClickListener(new SectionToggleListener(this, 1));
        ImageButton comisionButton = (ImageButton) this.rootView4.findViewById(R.id.bt_toggle_comision);
        this.toggleComisionButton = comisionButton;
        this.expandComisionLayout = (LinearLayout) this.rootView4.findViewById(R.id.lyt_expand_comision);
        comisionButton.setOnClickListener(new SectionToggleListener(this, 2));
        // pagosLayout is the whole pagos row, which updateBalance hides when there are no payment
        // entries; for the other list sections only the toggle button is hidden.
        this.pagosLayout = (LinearLayout) this.rootView4.findViewById(R.id.lyt_pagos);
        ImageButton pagosButton = (ImageButton) this.rootView4.findViewById(R.id.bt_toggle_pagos);
        this.togglePagosButton = pagosButton;
        this.expandPagosLayout = (LinearLayout) this.rootView4.findViewById(R.id.lyt_expand_pagos);
        pagosButton.setOnClickListener(new SectionToggleListener(this, 3));
        ImageButton cobrosButton = (ImageButton) this.rootView4.findViewById(R.id.bt_toggle_cobros);
        this.toggleCobrosButton = cobrosButton;
        this.expandCobrosLayout = (LinearLayout) this.rootView4.findViewById(R.id.lyt_expand_cobros);
        cobrosButton.setOnClickListener(new SectionToggleListener(this, 4));
        ImageButton gastosButton = (ImageButton) this.rootView4.findViewById(R.id.bt_toggle_gastos);
        this.toggleGastosButton = gastosButton;
        this.expandGastosLayout = (LinearLayout) this.rootView4.findViewById(R.id.lyt_expand_gastos);
        gastosButton.setOnClickListener(new SectionToggleListener(this, 5));
        // This must come last: loadBalance reads dateInput and setRefreshing uses refreshLayout,
        // both assigned above, so an earlier call would throw a NullPointerException.
        loadBalance();
    }

    // Shows the refresh indicator at once, hides it after a short delay
    public final void setRefreshing(boolean z) {
        // true posts through refreshLayout, so the spinner change runs on the UI thread's queue.
        // false waits 500 ms on the main looper first, so a reply handled after 100 ms still keeps
        // the spinner visible for another 500 ms.
        if (z) {
            this.refreshLayout.post(new BalanceRefreshRunnable(this, 0));
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(new BalanceRefreshRunnable(this, 1), 500L);
        }
    }

    public final void loadBalance() {
        // The date is read as raw text at call time. No parsing or validation is done before it is
        // sent under the key fecha.
        String date = this.dateInput.getText().toString();
        // When offline nothing is requested and the indicator a pull started is hidden, so the
        // screen keeps its last values.
        if (AppUtils.isOnline()) {
            setRefreshing(true);
            // Nothing from send() is used here. The screen changes only when updateBalance is
            // given a response, and that call also stops the spinner.
            UMap request = new UMap("APP_BALANCE");
            request.set("fecha", date);
            request.send();
        } else {
            setRefreshing(false);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // With attachToRoot false the inflated layout is returned unattached; the dialog framework
        // adds the returned view itself.
        View view = layoutInflater.inflate(R.layout.balance_fragment, viewGroup, false);
        this.rootView4 = view;
        view.findViewById(R.id.lyt_parent).setBackgroundColor(AppState.primaryColor());
        // This static field keeps a listener that refers to this fragment; onDestroy sets it back
        // to null.
        AppUtils.balanceListener = new BalanceRefreshListener(this);
        // Swipe gestures over the refresh layout are routed to BalanceLoadCallback; the
        // GestureTouchListener object itself is not kept in a field.
        new GestureTouchListener(requireContext(), this.rootView4.findViewById(R.id.swipe_refresh_layout), new BalanceLoadCallback(this));
        return this.rootView4;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clearing after super.onDestroy drops the static reference to this fragment that
        // onCreateView stored.
        AppUtils.balanceListener = null;
    }

    // Rotates the toggle button and expands or collapses the given section
    public static void toggleSection(final BalanceFragment fragment, final View view, final LinearLayout targetLayout) {
        // Direction comes from the button's current rotation. Exactly 0 degrees counts as
        // collapsed and expands. Any other angle collapses, including one caught mid-animation
        // such as 90.
        float rotation = view.getRotation();
        boolean z = true;
        if (rotation != 0.0f) {
            z = false;
        }
        ViewPropertyAnimator viewPropertyAnimatorAnimate = view.animate().setDuration(200L);
        if (z) {
            // The arrow turns over 200 ms, ending at 180 degrees when opening and back at 0 when
            // closing.
            viewPropertyAnimatorAnimate.rotation(180.0f);
        } else {
            viewPropertyAnimatorAnimate.rotation(0.0f);
        }
        if (z) {
            BalanceLoadCallback loadCallback = new BalanceLoadCallback(fragment);
            // Measuring first gives the content height. The height is then forced to 0 and the
            // layout made visible, so the animation grows it from nothing.
            targetLayout.measure(-1, -2);
            int targetHeight = targetLayout.getMeasuredHeight();
            targetLayout.getLayoutParams().height = 0;
            targetLayout.setVisibility(View.VISIBLE);

            final SizeAnimation slideDown = new SizeAnimation(targetLayout, targetHeight, 0);
            // The duration in ms equals the height in dp. For example, 300 px at density 2.0 gives
            // 150 ms, so taller sections take longer.
            slideDown.setDuration((int) (targetHeight / targetLayout.getContext().getResources().getDisplayMetrics().density));

            targetLayout.startAnimation(slideDown);
            slideDown.setAnimationListener(new AnimationCallbackListener(2, loadCallback));
            targetLayout.startAnimation(slideDown);
        } else {
            // This uses the height from the last measure or layout pass; no new measure is taken
            // before collapsing.
            int targetHeight = targetLayout.getMeasuredHeight();
            final SizeAnimation slideUp = new SizeAnimation(targetLayout, targetHeight, 1);
            slideUp.setDuration((int) (targetHeight / targetLayout.getContext().getResources().getDisplayMetrics().density));
            targetLayout.startAnimation(slideUp);
        }
    }
}
