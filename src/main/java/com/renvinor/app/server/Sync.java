/*
 * Requests and applies a data sync for the seller. sync sends APP_SYNC with the seller id and
 * App.lastSync(), and Server.onResponse routes the reply to onSync. onSync reloads company, zone,
 * seller and lotteries, then stores the reply's datetime under LAST_SYNC.
 */
package com.renvinor.app.server;

import com.renvinor.app.db.Cache;
import com.renvinor.app.helper.App;
import com.renvinor.app.helper.Response;
import com.renvinor.app.helper.Zona;
import com.renvinor.app.loterias.Loterias;
import com.renvinor.app.model.Empresa;
import com.renvinor.app.model.Vendedor;
import com.renvinor.app.util.Log;
import com.renvinor.app.util.UMap;

public abstract class Sync {

    public static void sync() {
        Log.e("Sync.sync()");
        // Nothing is sent unless the seller is valid.
        if (!Vendedor.isValid()) return;
        UMap data = new UMap("APP_SYNC");
        data.set("vendedor_id", Vendedor.getId());
        data.set("last_sync", App.lastSync());
        data.send();
    }

    public static void onSync(Response res) {
        Empresa.load(res.getResponse("empresa"));
        Zona.update(res.getResponse("zona"));
        Vendedor.update(res.getResponse("vendedor"));

        Loterias.load(res.getLoterias());

        //save sync date
        String date_sync = res.get("datetime");
        Log.w("date_sync:"+date_sync);
        Cache.set("LAST_SYNC", date_sync);

        // Menu icons and options are refreshed only while the sales page is active.
        if (App.isActivePage("vender")) {
            App.main().setMenuCenterIcons();
            App.main().checkMenuOptions();
        }
    }

}
