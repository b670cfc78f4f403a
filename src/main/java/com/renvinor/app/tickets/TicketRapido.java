/*
 * Creates a quick sale from a play type, an optional number, an amount and a set of lotteries.
 * These are collected through chained dialogs into static fields and sent as one APP_RAPIDA
 * request. Par skips the number step, while decimal and terminal ask for a number first.
 * crearResult loads the returned plays into the sales screen, opening that page first when it is
 * not active.
 */
package com.renvinor.app.tickets;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.renvinor.app.R;
import com.renvinor.app.dialog.InputDialog;
import com.renvinor.app.helper.App;
import com.renvinor.app.helper.Co;
import com.renvinor.app.helper.Filter;
import com.renvinor.app.helper.Notify;
import com.renvinor.app.helper.Response;
import com.renvinor.app.loterias.Loteria;
import com.renvinor.app.loterias.Loterias;
import com.renvinor.app.util.Loading;
import com.renvinor.app.util.UMap;
import com.renvinor.app.ventas.VentaFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class TicketRapido {
    /**
     * Holds what the lottery dialog returned; it is cleared and refilled on each confirmed choice,
     * then sent as JSON.
     */
    public static List loterias_id = new ArrayList<>();
    public static String element;
    public static double monto_selected;
    public static String op_selected;


    public static void start() {
        String[] items = {"Par", "Decimal", "Terminal"};
        InputDialog.list(items, (item, position) -> {

            switch (position) {
                case 0:
                    op_selected = "par";
                    // Only par resets element; decimal and terminal overwrite it in setElement
                    // before the amount step.
                    element = null;
                    break;
                case 1:
                    op_selected = "decimal";
                    break;
                case 2:
                    op_selected = "terminal";
                    break;
            }
            if (position == 1)
                setElement(Co.get(R.string.decimal));
            else if (position == 2)
                setElement(Co.get(R.string.terminal));
            else
                setValue();
        });
    }

    public static void setElement(String text) {
        InputDialog.number(new InputDialog.InputCallback() {
            @Override
            public void onDone(String element) {
                TicketRapido.element = Filter.number(element);
                setValue();
            }
        }, text);
    }

    public static void setValue() {
        InputDialog.monto(monto -> {
            monto_selected = monto;
            selectLoterias();
        }, null);
    }

    public static void selectLoterias() {
        List<Loteria> loterias = Loterias.getListOpen();
        List<Loteria> loterias2 = new ArrayList<>();
        // A lottery is offered when any one of the four checks holds and skipped only when all
        // four are false.
        for (Loteria loteria : loterias) {
            if (!loteria.isDominicana() && !loteria.isBorlette() && !loteria.isNicaragua() && !loteria.isGuatemala())
                continue;
            loterias2.add(loteria);
        }

        // With no matching open lottery, the flow ends with an error before any dialog opens.
        if (loterias2.size() == 0) {
            Notify.error(Co.get(R.string.loterias_cerradas_text));
            return;
        }
        InputDialog.loteria(new InputDialog.MultipleChoiceCallback() {
            @Override
            public void onDone(List selected) {
                // An empty choice reopens the dialog; cancelling ends the flow without sending.
                if (selected.isEmpty()) {
                    Notify.error(Co.get(R.string.select_loteria));
                    selectLoterias();
                } else {
                    loterias_id.clear();
                    loterias_id.addAll(selected);
                    crear();
                }
            }

            @Override
            public void onCancel() {

            }
        }, loterias2, null);
    }

    public static void crear() {
        Gson gson = new Gson();
        UMap map = new UMap("APP_RAPIDA");
        map.set("loterias", gson.toJson(loterias_id));
        // The amount is sent as String.valueOf text, for example 25.0 for 25; element stays null
        // for par.
        map.set("monto", String.valueOf(monto_selected));
        map.set("element", element);
        map.set("op", op_selected);
        map.sending();
    }

    public static void crearResult(Response r) {
        Loading.stop();
        if (r.isSuccess()) {


            // Opens the sales page if needed and re-runs with the same response every 200 ms until
            // that page is active, then loads the plays.
            if (!App.isActivePage("vender")) {
                VentaFragment.open();
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    crearResult(r);
                }, 200);
            } else
                VentaFragment.home.reloadExternal(r.getJugadasHolder(), false);


        } else if (r.hasMessage()) {
            r.showDialogError();
        }
    }
}
