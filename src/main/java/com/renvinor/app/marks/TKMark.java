/*
 * Holds one ticket mark as a name plus a packed image string; isValid unpacks that string back
 * into a bitmap, and save hands the record to DatabaseHelper.
 */
package com.renvinor.app.marks;

import android.graphics.Bitmap;

import app.database.DatabaseHelper;
import com.renvinor.app.server.Encoder;
import com.renvinor.app.util.ImageUtils;

public class TKMark {

    public int _id = 0;

    public String name;
    public String code;

    public boolean isValid() {
        Bitmap bitmap = this.getBitmap();
        return bitmap != null;
    }

    public Bitmap getBitmap() {
        return ImageUtils.stringToBitmap(Encoder.unpack(this.code));
    }

    public void save() {
        DatabaseHelper.saveTkmark(this);
    }

}
