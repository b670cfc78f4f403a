/*
 * Receives refresh triggers for the balance dialog and writes a server response into it.
 * Pull-to-refresh and date selection both call BalanceFragment.loadBalance. updateBalance takes
 * the parsed reply, stops the spinner, copies the headline figures into static AppUtils fields and
 * then into the fragment's text views, and rebuilds the expandable detail lists. It reads and
 * writes the fragment's public view fields directly, so it can run only after onViewCreated has
 * filled them. Because it changes views, it must run on the main thread.
 */
package app.balance;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.callback.Callback;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import utils.AppUtils;

import com.renvinor.app.R;
import com.renvinor.app.helper.ApiResponse;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.model.AppConfig;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class BalanceRefreshListener implements Callback, SwipeRefreshLayout.OnRefreshListener {
    public final BalanceFragment fragment;

    public BalanceRefreshListener(BalanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        this.fragment.loadBalance();
    }

    /**
     * This is the callback passed to AppUtils.setupDateInput. Like a pull, it reloads using
     * whatever text the date field holds at that moment.
     */
    @Override
    public final void onDateSelected() {
        this.fragment.loadBalance();
    }

    // Fills the balance screen with the server response
    public final void updateBalance(final ApiResponse apiResponse) {
        final BalanceFragment fragment = this.fragment;
        // The spinner is stopped before the success check, so it is also hidden 500 ms later when
        // the request fails.
        fragment.setRefreshing(false);
        // On failure ApiResponse reports the message, and every view keeps the values of the last
        // successful load.
        if (!apiResponse.success) {
            apiResponse.reportMessage();
            return;
        }
        apiResponse.getString("fecha");
        // The figures are stored as strings in static AppUtils fields before they are displayed,
        // so those values outlive this fragment.
        AppUtils.ventas = apiResponse.getString("ventas");
        AppUtils.premios = apiResponse.getString("premios");
        AppUtils.comision = apiResponse.getString("comision");
        AppUtils.comisionPagada = apiResponse.getString("comision_pagada");
        AppUtils.resultado = apiResponse.getString("resultado");
        AppUtils.pagos = apiResponse.getString("pagos");
        AppUtils.inicial = apiResponse.getString("inicial");
        AppUtils.subtotal = apiResponse.getString("subtotal");
        AppUtils.gastos = apiResponse.getString("gastos");
        AppUtils.cobros = apiResponse.getString("cobros");
        AppUtils.balance = apiResponse.getString("balance");
        AppUtils.credito = apiResponse.getString("credito");
        AppUtils.creditoDisponible = apiResponse.getString("credito_disponible");
        apiResponse.getBoolean("has_data");
        apiResponse.getBoolean("has_comision");
        apiResponse.getBoolean("has_gasto");
        apiResponse.getBoolean("has_abonos");
        apiResponse.getBoolean("has_cobros");
        apiResponse.getBoolean("has_pagos");
        apiResponse.getBoolean("has_abonos");
        apiResponse.getBoolean("has_prestamo");
        AppUtils.hasCredito = apiResponse.getBoolean("has_credito");
        // The total is the currency symbol, one space and the server's balance text; for example,
        // symbol $ and balance 1,250.00 give "$ 1,250.00". No number formatting is applied, and
        // balanceText below receives the same string.
        TextView textView = fragment.balanceTotalText;
        StringBuilder sb = new StringBuilder();
        sb.append(AppConfig.getCurrencySymbol());
        sb.append(" ");
        sb.append(AppUtils.balance);
        textView.setText(sb.toString());
        TextView materialTextView = fragment.ventasText;
        materialTextView.setText(AppUtils.ventas);
        TextView materialTextView2 = fragment.premiosText;
        materialTextView2.setText(AppUtils.premios);
        TextView materialTextView3 = fragment.comisionText;
        materialTextView3.setText(AppUtils.comision);
        TextView resProm = fragment.resultadoText;
        resProm.setText(AppUtils.resultado);
        TextView resPagosT = fragment.pagosText;
        resPagosT.setText(AppUtils.pagos);
        TextView materialTextView4 = fragment.inicialText;
        materialTextView4.setText(AppUtils.inicial);
        TextView materialTextView5 = fragment.subtotalText;
        materialTextView5.setText(AppUtils.subtotal);
        TextView materialTextView6 = fragment.gastosText;
        materialTextView6.setText(AppUtils.gastos);
        TextView materialTextView7 = fragment.cobrosText;
        materialTextView7.setText(AppUtils.cobros);
        TextView materialTextView8 = fragment.balanceText;
        StringBuilder payResultado = new StringBuilder();
        payResultado.append(AppConfig.getCurrencySymbol());
        payResultado.append(" ");
        payResultado.append(AppUtils.balance);
        materialTextView8.setText(payResultado.toString());
        // Credit and available credit use the same prefix format and are written even when the
        // card stays hidden.
        TextView creditoLbl = fragment.creditoText;
        StringBuilder creditoLbl2 = new StringBuilder();
        creditoLbl2.append(AppConfig.getCurrencySymbol());
        creditoLbl2.append(" ");
        creditoLbl2.append(AppUtils.credito);
        creditoLbl.setText(creditoLbl2.toString());
        TextView materialTextView10 = fragment.creditoDisponibleText;
        StringBuilder creditoDisponibleLbl = new StringBuilder();
        creditoDisponibleLbl.append(AppConfig.getCurrencySymbol());
        creditoDisponibleLbl.append(" ");
        creditoDisponibleLbl.append(AppUtils.creditoDisponible);
        materialTextView10.setText(creditoDisponibleLbl.toString());
        // The card's visibility follows has_credito only, whatever the credit amounts are.
        fragment.creditCard.setVisibility(AppUtils.visibilityOf(AppUtils.hasCredito));
        // recargas is a nested object. Its raw text is parsed into a second ApiResponse so that v
        // and c can be read as doubles.
        final ApiResponse apiResponseRecargas = new ApiResponse(apiResponse.getRawString("recargas"));
        double v = apiResponseRecargas.getDouble("v");
        fragment.recargasVText.setText(AppUtils.formatAmount(v));
        // A row is shown only for a strictly positive amount. 0.0 or a negative value passes false
        // to visibilityOf, while the formatted text is still set.
        fragment.recargasVLayout.setVisibility(AppUtils.visibilityOf(v > 0.0d));
        double c = apiResponseRecargas.getDouble("c");
        fragment.recargasCText.setText(AppUtils.formatAmount(c));
        fragment.recargasCLayout.setVisibility(AppUtils.visibilityOf(c > 0.0d));
        // Each ticket group is its own nested object and only its total is read; the same
        // positive-only rule decides whether its row is visible.
        double winAmountApi = new ApiResponse(apiResponse.getRawString("ticketswin")).getDouble("total");
        fragment.ticketsWinText.setText(AppUtils.formatAmount(winAmountApi));
        fragment.ticketsWinLayout.setVisibility(AppUtils.visibilityOf(winAmountApi > 0.0d));
        double voidAmountApi = new ApiResponse(apiResponse.getRawString("ticketsvoid")).getDouble("total");
        fragment.ticketsVoidText.setText(AppUtils.formatAmount(voidAmountApi));
        fragment.ticketsVoidLayout.setVisibility(AppUtils.visibilityOf(voidAmountApi > 0.0d));
        double paidAmountApi = new ApiResponse(apiResponse.getRawString("ticketspaid")).getDouble("total");
        fragment.ticketsPaidText.setText(AppUtils.formatAmount(paidAmountApi));
        fragment.ticketsPaidLayout.setVisibility(AppUtils.visibilityOf(paidAmountApi > 0.0d));
        double unPaidAmountApi = new ApiResponse(apiResponse.getRawString("ticketsunpaid")).getDouble("total");
        fragment.ticketsUnpaidText.setText(AppUtils.formatAmount(unPaidAmountApi));
        fragment.ticketsUnpaidLayout.setVisibility(AppUtils.visibilityOf(unPaidAmountApi > 0.0d));
        // Each section clears its container before adding rows, so a reload replaces the old rows
        // instead of appending to them.
        fragment.expandVentasLayout.removeAllViews();
        // Each entry is a map whose fecha and ventas values are cast to CharSequence, so they must
        // be strings. Rows are inflated with parentLayout only for layout parameters, attachToRoot
        // false, and then added to the section.
        List ventaDataApi = apiResponse.getMapList("ventas_data");
        if (!ventaDataApi.isEmpty()) {
            fragment.toggleVentasButton.setVisibility(View.VISIBLE);
            Iterator listIterator2 = ventaDataApi.iterator();
            while (listIterator2.hasNext()) {
                final Map dataMap = (Map) listIterator2.next();
                final View rowLayout = LayoutInflater.from(AppHelper.appContext).inflate(R.layout.balance_item_two_columns, fragment.parentLayout, false);
                TextView textPagosLbl = (TextView) rowLayout.findViewById(R.id.tv_nombre);
                textPagosLbl.setText((CharSequence) dataMap.get("fecha"));
                TextView pendienteCobrarTitulo = (TextView) rowLayout.findViewById(R.id.tv_monto);
                pendienteCobrarTitulo.setText((CharSequence) dataMap.get("ventas"));
                fragment.expandVentasLayout.addView(rowLayout);
            }
        } else {
            // With no entries only the toggle is hidden; the cleared container stays in place,
            // empty.
            fragment.toggleVentasButton.setVisibility(View.GONE);
        }
        fragment.expandPremiosLayout.removeAllViews();
        // Prize rows come from the same ventas_data entries, reading each day's premios value.
        List premiosDataApiList = apiResponse.getMapList("ventas_data");
        if (!premiosDataApiList.isEmpty()) {
            // The toggle is shown whenever the list has entries, even if every day is skipped
            // below and the section ends up empty.
            fragment.togglePremiosButton.setVisibility(View.VISIBLE);
            Iterator lisMontoIterator2 = premiosDataApiList.iterator();
            while (lisMontoIterator2.hasNext()) {
                final Map datMap = (Map) lisMontoIterator2.next();
                Object premiosEntry = datMap.get("premios");
                // Days without prizes are skipped
                boolean localeCommission = "0.00".equals(premiosEntry);
                // The test is an exact string compare against "0.00", so "0" or "0.0" still
                // produce a row, as does any value that is not a String.
                if (!localeCommission) {
                    final View prizeLayoutView = LayoutInflater.from(AppHelper.appContext).inflate(R.layout.balance_item_two_columns, fragment.parentLayout, false);
                    TextView paidPrizesTitle = (TextView) prizeLayoutView.findViewById(R.id.tv_nombre);
                    paidPrizesTitle.setText((CharSequence) datMap.get("fecha"));
                    TextView paidPrizesAmount = (TextView) prizeLayoutView.findViewById(R.id.tv_monto);
                    paidPrizesAmount.setText((CharSequence) datMap.get("premios"));
                    fragment.expandPremiosLayout.addView(prizeLayoutView);
                }
            }
        } else {
            fragment.togglePremiosButton.setVisibility(View.GONE);
        }
        fragment.expandPagosLayout.removeAllViews();
        // Payments arrive as a list of lists. Index 0 is the label and index 1 the amount, both
        // cast to CharSequence, so each inner list needs at least two string elements.
        List pagosDataApiList = apiResponse.getNestedList("pagos_data");
        if (!pagosDataApiList.isEmpty()) {
            fragment.pagosLayout.setVisibility(View.VISIBLE);
            for (Iterator lisPayIterator2 = pagosDataApiList.iterator(); lisPayIterator2.hasNext();) {
                final List dataList = (List) lisPayIterator2.next();
                final View stakeLayoutView = LayoutInflater.from(AppHelper.appContext).inflate(R.layout.balance_item_two_columns, fragment.parentLayout, false);
                TextView stakeLabel = (TextView) stakeLayoutView.findViewById(R.id.tv_nombre);
                stakeLabel.setText((CharSequence) dataList.get(0));
                TextView stakeAmount = (TextView) stakeLayoutView.findViewById(R.id.tv_monto);
                stakeAmount.setText((CharSequence) dataList.get(1));
                fragment.expandPagosLayout.addView(stakeLayoutView);
            }
        } else {
            // Unlike the ventas, premios and cobros sections, an empty list here hides the whole
            // pagos row and not just its toggle.
            fragment.pagosLayout.setVisibility(View.GONE);
        }
        fragment.expandCobrosLayout.removeAllViews();
        List cobrosDataList = apiResponse.getNestedList("cobros_data");
        if (!cobrosDataList.isEmpty()) {
            fragment.toggleCobrosButton.setVisibility(View.VISIBLE);
            for (Iterator lisCollIterator2 = cobrosDataList.iterator(); lisCollIterator2.hasNext();) {
                final List dataList2 = (List) lisCollIterator2.next();
                final View collectionLabel = LayoutInflater.from(AppHelper.appContext).inflate(R.layout.balance_item_two_columns, fragment.parentLayout, false);
                TextView collectionT = (TextView) collectionLabel.findViewById(R.id.tv_nombre);
                collectionT.setText((CharSequence) dataList2.get(0));
                TextView textCollection = (TextView) collectionLabel.findViewById(R.id.tv_monto);
                TextView montoCollection = textCollection;
                montoCollection.setText((CharSequence) dataList2.get(1));
                fragment.expandCobrosLayout.addView(collectionLabel);
            }
        } else {
            // For cobros, as for ventas, an empty list hides only the toggle.
            fragment.toggleCobrosButton.setVisibility(View.GONE);
        }
        // Paid commission is set before the list check, so its text is updated even when its row
        // is hidden below.
        fragment.comisionPagadaText.setText(AppUtils.comisionPagada);
        fragment.expandComisionLayout.removeAllViews();
        List comiDataList = apiResponse.getNestedList("comision_data");
        if (!comiDataList.isEmpty()) {
            fragment.comisionDivisorView.setVisibility(View.VISIBLE);
            fragment.comisionPagadaLayout.setVisibility(View.VISIBLE);
            fragment.toggleComisionButton.setVisibility(View.VISIBLE);
            Iterator subSisIterator = comiDataList.iterator();
            while (subSisIterator.hasNext()) {
                final List dataListFinal = (List) subSisIterator.next();
                final View subsystemRow = LayoutInflater.from(AppHelper.appContext).inflate(R.layout.balance_item_two_columns, fragment.parentLayout, false);
                TextView subSisButton = (TextView) subsystemRow.findViewById(R.id.tv_nombre);
                subSisButton.setText((CharSequence) dataListFinal.get(0));
                TextView subSisamount = (TextView) subsystemRow.findViewById(R.id.tv_monto);
                subSisamount.setText((CharSequence) dataListFinal.get(1));
                fragment.expandComisionLayout.addView(subsystemRow);
            }
        } else {
            // With no commission entries the divider, the paid-commission row and the toggle are
            // hidden together.
            fragment.comisionDivisorView.setVisibility(View.GONE);
            fragment.comisionPagadaLayout.setVisibility(View.GONE);
            fragment.toggleComisionButton.setVisibility(View.GONE);
        }
        fragment.expandGastosLayout.removeAllViews();
        List gastosDataList = apiResponse.getNestedList("gastos_data");
        if (!gastosDataList.isEmpty()) {
            fragment.gastosDivisorView.setVisibility(View.VISIBLE);
            fragment.gastosLayout.setVisibility(View.VISIBLE);
            fragment.toggleGastosButton.setVisibility(View.VISIBLE);
            for (Iterator listGastosIterator2 = gastosDataList.iterator(); listGastosIterator2.hasNext();) {
                final List dataList3 = (List) listGastosIterator2.next();
                final View expensesRowLayout = LayoutInflater.from(AppHelper.appContext).inflate(R.layout.balance_item_two_columns, fragment.parentLayout, false);
                TextView buttonGastosIterator2 = (TextView) expensesRowLayout.findViewById(R.id.tv_nombre);
                buttonGastosIterator2.setText((CharSequence) dataList3.get(0));
                TextView balanceExpensesLabel = (TextView) expensesRowLayout.findViewById(R.id.tv_monto);
                TextView expensesFinal = balanceExpensesLabel;
                expensesFinal.setText((CharSequence) dataList3.get(1));
                fragment.expandGastosLayout.addView(expensesRowLayout);
            }
        } else {
            // With no expense entries the divider, the gastos row and its toggle are hidden
            // together.
            fragment.gastosDivisorView.setVisibility(View.GONE);
            fragment.gastosLayout.setVisibility(View.GONE);
            fragment.toggleGastosButton.setVisibility(View.GONE);
        }
    }
}
