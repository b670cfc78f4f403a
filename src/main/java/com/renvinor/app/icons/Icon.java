/*
 * Stores one icon's name and packed image text; getBitmap reverses the packing with Encoder.unpack
 * and ImageUtils, and save hands the object to DatabaseHelper.saveIcon.
 */
package com.renvinor.app.icons;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;
import app.database.DatabaseHelper;
import com.renvinor.app.server.Encoder;
import com.renvinor.app.util.ImageUtils;

public class Icon {

    @SerializedName("name")
    public String  name;
    public String  code;

    public int     _id = 0;
    public boolean is_section = false;

    public Icon() {}

    public Bitmap getBitmap()
    {
        String encode64 = Encoder.unpack(code);
        return ImageUtils.stringToBitmap(encode64);
    }

    public void save()
    {
        DatabaseHelper.saveIcon(this);
    }
}
