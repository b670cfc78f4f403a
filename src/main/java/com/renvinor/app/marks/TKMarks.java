/*
 * Keeps the locally stored ticket marks in step with the server. check asks the server for the
 * mark list when the local table is empty. update downloads each named mark that is missing or
 * whose stored image no longer decodes, and stores it packed through TKMark.
 */
package com.renvinor.app.marks;

import android.graphics.Bitmap;

import app.database.DatabaseHelper;
import com.renvinor.app.server.DownloadTCP;
import com.renvinor.app.server.Encoder;
import com.renvinor.app.server.Server;
import com.renvinor.app.util.ImageUtils;
import com.renvinor.app.util.Log;
import com.renvinor.app.util.UMap;

import java.util.Iterator;
import java.util.List;

public abstract class TKMarks {

    public static void check() {
        if(TKMarks.isEmpty()) {
            request();
        }
    }

    public static boolean isEmpty() {
        List<TKMark> icons = DatabaseHelper.getAllTkmarks();
        return icons.isEmpty();
    }

    /**
     * The request is sent only while Server.socw is connected; otherwise it is dropped with no
     * retry.
     */
    public static void request() {
        Log.w("TKMarks.request()");
        UMap umap = new UMap("APP_TICKET_ICONOS");
        if(Server.socw.isConnected()) {
            umap.sendW();
        }
    }

    public static String getMarkRandom() {
        List<TKMark> marks = DatabaseHelper.getAllTkmarks();
        if(marks.isEmpty()) {
            return null;
        }
        return null;
    }

    public static void update(List marks) {

        if(marks == null || marks.isEmpty()) {
            return;
        }

        Iterator it = marks.iterator();
        while(it.hasNext()) {
            // Each list element must be a String name; any other type fails this cast.
            String mark = (String) it.next();
            TKMark tk = DatabaseHelper.findTkmark(mark);
            if(tk != null && tk.isValid()) {
                continue;
            }
            DownloadTCP.tkmark(mark, file -> {
                if(file.isFile() && file.length() > 0) {
                    Bitmap bm = ImageUtils.getBitmap(file);
                    // Looked up again inside the callback so that an existing but undecodable
                    // record is overwritten instead of a second one being created.
                    TKMark mark_ = DatabaseHelper.findTkmark(mark);
                    if(mark_ == null) {
                        mark_ = new TKMark();
                        mark_.name = mark;
                    }
                    mark_.code = Encoder.pack(ImageUtils.bitmapToString(bm));
                    mark_.save();
                }
                file.delete();
            });
        }

    }

}
