/*
 * Supplies the app's theme color and applies colors as tints to views. showPallete lets the user
 * pick a color, which is stored in the session under "themecolor", reported to the server and
 * passed to a callback. getColor resolves the effective color. The lighter variants, the string
 * form and the plain tint helpers all derive from it, so a new pick shows up wherever they are
 * next called. The other helpers tint with fixed color resources from the current activity.
 */
package com.renvinor.app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;

import com.draronor.colorpicker.ColorItemShape;
import com.draronor.colorpicker.ColorPickerDialog;
import com.draronor.colorpicker.OnSelectColorListener;
import com.renvinor.app.R;
import com.renvinor.app.model.Empresa;
import com.renvinor.app.server.Server;
import com.renvinor.app.util.Log;
import com.renvinor.app.util.Util;

import java.util.HashMap;
import java.util.Map;

abstract public class Theme {

    public interface ChangeCallback{
        void onChange(int color);
    }

    public static boolean changed = false;
    /**
     * Kept static so the dialog's own cancel handler can reach the instance it must dismiss. Each
     * showPallete call replaces it.
     */
    public static ColorPickerDialog colorPickerDialog;


    public static void showPallete(Activity activity, ChangeCallback callback)
    {
        colorPickerDialog =
                new ColorPickerDialog.Builder(activity)
                        .setColors()
                        .setColumns(5)
                        .setColorItemShape(ColorItemShape.SQUARE)
                        .setOnSelectColorListener(new OnSelectColorListener() {
                            @Override
                            public void onColorSelected(int color, int position) {
                                // Saved before anything else, so getColor returns the new color
                                // even if sending or the callback fails.
                                Ses.set("themecolor", color);
                                String hexColor = Util.intToHexColor(color);
                                Log.w("new Color:"+hexColor);

                                Map<String, String> data = new HashMap<>();
                                data.put("action", "APP_THEME");
                                data.put("theme", hexColor);
                                // Notifies the server with an APP_THEME action carrying the color
                                // as the hex string from Util.intToHexColor.
                                Server.send(data);

                                // Runs last, after the color is stored, so the callback can read
                                // it back through getColor.
                                callback.onChange(color);
                            }

                            @Override
                            public void cancel() {
                                // Only cancel dismisses explicitly. Selecting a color does not
                                // call dismissDialog here.
                                colorPickerDialog.dismissDialog();
                            }
                        })
                        .build();
        colorPickerDialog.show();
    }

    public static boolean hasColor(){
        return Ses.has("themecolor");
    }

    /**
     * The color is chosen in a fixed order: a valid demo company always gets #272727 and ignores
     * any saved pick; otherwise the saved session color is used; otherwise the default #2F4FE3.
     */
    public static int getColor(){
        if(Empresa.isValid() && Empresa.isDemo()) {
            return Color.parseColor("#272727");
        }
        if(hasColor()){
            return Ses.getInt("themecolor");
        }
        return Color.parseColor("#2F4FE3");
    }

    public static String getColorStr(){
        // Formats as eight hex digits including alpha, e.g. default 0xFF2F4FE3 gives "#FF2F4FE3",
        // not the six-digit form.
        return String.format("#%08X", getColor());
    }

    /**
     * Overload that takes a color resource ID, not a color value, and resolves it against the
     * current activity.
     */
    public static int getColor(int color) {
        return ContextCompat.getColor(App.activity(), color);
    }

    public static int colorBtnDelete() {
        return getColor(R.color.red_btn_bg_color);
    }

    /**
     * These three apply Util.lighter to the theme color with factors 0.7, 0.8 and 0.9, so they
     * track any change to getColor.
     */
    public static int getColorLightLow(){
        return Util.lighter(getColor(), 0.7f);
    }
    public static int getColorLight(){
        return Util.lighter(getColor(), 0.8f);
    }

    public static int getColorLightHigh(){
        return Util.lighter(getColor(), 0.9f);
    }

    /**
     * Uses a very small factor (0.03), so the toolbar stays close to the base theme color.
     */
    public static int getToolBarColor(){
        return Util.lighter(getColor(), 0.03f);
    }

    public static ColorStateList getColorStateList(){
        return ColorStateList.valueOf(Theme.getColor());
    }

    public static int getStatusBarLogin(Context context) {
        return ContextCompat.getColor(context, R.color.white);
    }

    /**
     * Sets the background tint. The tintSrc methods instead tint an ImageView's image.
     */
    public static void tint(View et) {
        ViewCompat.setBackgroundTintList(et,
                ColorStateList.valueOf(Theme.getColor()));
    }

    /**
     * Here color must be a resource ID. It is resolved through ContextCompat before tinting.
     */
    public static void tint(View view, int color) {
        ViewCompat.setBackgroundTintList(view,
                ColorStateList.valueOf(ContextCompat.getColor(App.activity(), color)));
    }
    public static void tintSrc(ImageView img) {
        ImageViewCompat.setImageTintList(img,
                ColorStateList.valueOf(Theme.getColor()));
    }

    public static void tintPrimary(View et) {
        ViewCompat.setBackgroundTintList(et,
                ColorStateList.valueOf(ContextCompat.getColor(App.activity(), R.color.custom_primary)));
    }

    public static void tintSrcPrimary(ImageView img) {
        ImageViewCompat.setImageTintList(img,
                ColorStateList.valueOf(ContextCompat.getColor(App.activity(), R.color.custom_primary)));
    }

    public static void tintSrcSecondary(ImageView img) {
        ImageViewCompat.setImageTintList(img,
                ColorStateList.valueOf(ContextCompat.getColor(App.activity(), R.color.custom_secondary)));
    }

    public static void tintSrcSuccess(ImageView img) {
        ImageViewCompat.setImageTintList(img,
                ColorStateList.valueOf(ContextCompat.getColor(App.activity(), R.color.custom_success)));
    }
    public static void tintSrcInfo(ImageView img) {
        ImageViewCompat.setImageTintList(img,
                ColorStateList.valueOf(ContextCompat.getColor(App.activity(), R.color.custom_info)));
    }
    public static void tintSrcDark(ImageView img) {
        ImageViewCompat.setImageTintList(img,
                ColorStateList.valueOf(ContextCompat.getColor(App.activity(), R.color.custom_dark)));
    }
    public static void tintSrcLight(ImageView img) {
        ImageViewCompat.setImageTintList(img,
                ColorStateList.valueOf(ContextCompat.getColor(App.activity(), R.color.custom_light)));
    }


}
