/*
 * String helpers that strip input down to digits or to amount characters before parsing.
 */
package com.renvinor.app.helper;

import android.widget.EditText;

public abstract class Filter{
    public static String number(String value){
        return value.replaceAll("[^\\d]", "");
    }
    public static String number(EditText edt){
        return number(edt.getText().toString());
    }
    /**
     * Keeps digits, dots and minus signs, so "$1,250.50" becomes "1250.50".
     */
    public static String monto(String value){
        return value.replaceAll("[^\\d.-]","");
    }
    /**
     * Throws NumberFormatException when the filtered text is still not a number, for example
     * "1.2.3".
     */
    public static double getDouble(String value){
        return Double.parseDouble(monto(value));
    }

    public  static boolean isEmpty(String num){
        return num == null || num.length() == 0;
    }
}
