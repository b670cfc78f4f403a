/*
 * Holds static references to the sales summary text views and fills them from a JSON object.
 * init() must run with the layout view before anything is shown, because until then draw() does
 * nothing. load() parses the data into a string map kept in the static map field, then calls
 * draw(). draw() posts the text updates to the UI thread and colours the result by its sign.
 */
package com.renvinor.app.ventas;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.renvinor.app.R$color;
import com.renvinor.app.R$id;
import com.renvinor.app.helper.App;
import com.renvinor.app.helper.Filter;
import com.renvinor.app.model.Empresa;
import com.renvinor.app.util.Util;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public abstract class VentaResumenHome {

    public static TextView txv_ventas, txv_premios, txv_comision, txv_resultado, txv_pendiente;
    /**
     * This map holds the last loaded summary and is reused by draw() whenever it runs, so it
     * redraws the most recent data.
     */
    public static Map map          = new HashMap();

    public static LinearLayout lyt_resumen_comision;

    public static void init(View v){

        txv_ventas      = v.findViewById(R$id.txv_resumen_ventas);
        txv_premios     = v.findViewById(R$id.txv_resumen_premios);
        txv_comision    = v.findViewById(R$id.txv_resumen_comision);
        txv_resultado   = v.findViewById(R$id.txv_resumen_resultado);
        txv_pendiente   = v.findViewById(R$id.txv_resumen_pendiente);

        lyt_resumen_comision = v.findViewById(R$id.lyt_resumen_comision);
    }

    public static void load(JsonElement data){
        Type type = new TypeToken<Map<String, String>>(){}.getType();
        // The data is parsed as string keys mapping to string values, and a missing key leaves
        // that TextView's text null.
        map = new Gson().fromJson(data, type);

        draw();
    }

    public static void draw() {
        // txv_ventas serves as the marker that init() has run, and the other views are assumed to
        // be bound along with it.
        if(txv_ventas == null) return;

        // The update is posted to the UI thread, so load() can be called from a background thread.
        App.activity().runOnUiThread(() -> {
            txv_ventas.setText((String)map.get("ventas"));
            txv_premios.setText((String)map.get("premios"));
            txv_comision.setText((String)map.get("comision"));
            txv_pendiente.setText((String)map.get("pendientes"));

            // Only the resultado value gets the currency prefix from Empresa.moneda(), and the
            // other totals show the raw strings.
            txv_resultado.setText(Empresa.moneda() + " " +(String)map.get("resultado"));

            // The sign of the parsed resultado chooses the colour: negative uses danger, positive
            // uses success, and zero uses dark.
            double result = Filter.getDouble((String)map.get("resultado"));
            if(result < 0) {
                txv_resultado.setTextColor(Util.getColor(R$color.custom_danger, App.context()));
            } else if(result > 0) {
                txv_resultado.setTextColor(Util.getColor(R$color.custom_success, App.context()));
            } else {
                txv_resultado.setTextColor(Util.getColor(R$color.custom_dark, App.context()));
            }
        });
    }

}
