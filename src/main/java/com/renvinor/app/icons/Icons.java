/*
 * Keeps the local icon table in step with the server and shows it in a picker. check asks the
 * server for the icon list only when the table is empty; update receives names, downloads each one
 * not yet stored, re-encodes it and saves it as an Icon. The dialog half shares two static fields:
 * dialogInit builds the Dialog and its adapter, and dialogShow needs it to have run first.
 */
package com.renvinor.app.icons;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.draronor.alert.FMAlert;
import com.renvinor.app.R;
import app.database.DatabaseHelper;
import handlers.DialogHandler;
import com.renvinor.app.server.DownloadTCP;
import com.renvinor.app.server.Encoder;
import com.renvinor.app.util.ImageUtils;
import com.renvinor.app.util.Log;
import com.renvinor.app.util.UMap;
import utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

abstract public class Icons {

    public static IconsAdapter adapter;
    public static Dialog dialog;

    // Solicitar los iconos si no existen
    public static void check()
    {
        // A table holding even one icon never triggers a request here.
        if (isEmpty()) request();
    }

    // Verificar si existen los iconos
    public static boolean isEmpty()
    {
        List<Icon> icons  = DatabaseHelper.getAllIcons();
        return icons.isEmpty();
    }

    // Solicitar lista de iconos
    public static void request()
    {
        Log.w("Icons.request()");
        UMap params = new UMap("APP_APP_ICONOS");
        // Without a connected socket client the request is dropped, not queued, so check has to be
        // called again later.
        if (AppUtils.socketClient != null && AppUtils.socketClient.connected) params.sendW();
    }

    // Descargar y guardar los iconos que faltan
    public static void update(List icons)
    {
        if (icons==null || icons.isEmpty()) return;
        for (Object item : icons) {
            // Every element must be a String name; anything else throws ClassCastException.
            String name = (String) item;
            // Names already stored are skipped, so repeat calls only download the gaps.
            if (DatabaseHelper.findIcon(name) != null) {
                continue;
            }
            DownloadTCP.icon(name, (icon)->{
                if (icon.isFile() && icon.length() > 0) {
                    Bitmap bitmap = ImageUtils.getBitmap(icon);
                    Icon modelo = new Icon();
                    modelo.name = name;
                    // Stored as Encoder.pack of the bitmap text, the reverse of the path in
                    // Icon.getBitmap.
                    modelo.code = Encoder.pack(ImageUtils.bitmapToString(bitmap));
                    modelo.save();
                }
                // The downloaded file is deleted whether or not an icon was saved from it.
                icon.delete();
            });
        }
    }

    ////////////////
    // DIALOG UI //
    //////////////
    public static void dialogInit(Context context)
    {
        dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_iconos);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        // El adaptador de iconos
        List<Icon> icons = new ArrayList<>(DatabaseHelper.getAllIcons());
        // Built from a copy of the stored icons, so icons saved later only show after dialogInit
        // runs again.
        adapter = new IconsAdapter(icons);
        // A tap asks before the app icon is changed (ClickDispatcher kind 4).
        adapter.listener = new DialogHandler(17);

        // La lista de iconos
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    public static void dialogShow()
    {
        // dialog is null until dialogInit runs; the isShowing check keeps repeat calls from
        // showing it twice.
        if (!dialog.isShowing()) dialog.show();
    }
}
