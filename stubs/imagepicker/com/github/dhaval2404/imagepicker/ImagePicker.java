/*
 * Stand-in for the image picker library (com.github.dhaval2404:imagepicker), which Maven Central doesn't serve
 * (README: "Stand-ins"). Only what the app calls: ImagePicker.with(activity).crop().compress(kb)
 * .maxResultSize(w, h).start(requestCode). The picked image comes back to the activity's onActivityResult as a
 * file URI (RESULT_OK), or resultCode 64 with the extra "extra.error".
 */
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;

public final class ImagePicker {

    public static final int RESULT_ERROR = 64;
    public static final String EXTRA_ERROR = "extra.error";

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static final class Builder {
        private final Activity activity;
        private boolean crop;
        private int maxSizeKb;
        private int maxWidth;
        private int maxHeight;

        Builder(Activity activity) {
            this.activity = activity;
        }

        /** Crops the picked image to a centred square. */
        public Builder crop() {
            crop = true;
            return this;
        }

        /** Lowers the JPEG quality until the file is under {@code kb} kilobytes. */
        public Builder compress(int kb) {
            maxSizeKb = kb;
            return this;
        }

        public Builder maxResultSize(int width, int height) {
            maxWidth = width;
            maxHeight = height;
            return this;
        }

        public void start(int requestCode) {
            Intent intent = new Intent(activity, ImagePickerActivity.class)
                    .putExtra("crop", crop)
                    .putExtra("max_size_kb", maxSizeKb)
                    .putExtra("max_width", maxWidth)
                    .putExtra("max_height", maxHeight);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
