package com.renvinor.app.avatar;

import android.app.Activity;

import com.github.dhaval2404.imagepicker.ImagePicker;

public abstract class Avatar {

    /**
     * The result comes back to the activity under request code 11000.
     */
    public static void initFotoPicker(Activity activity) {
        ImagePicker.with(activity)
                .crop()	    			//Crop image
                .compress(1024)			//Final image size will be less than 1 MB
                .maxResultSize(1080, 1080)	//Final image resolution will be less than 1080 x 1080
                .start(11000);
    }
}
