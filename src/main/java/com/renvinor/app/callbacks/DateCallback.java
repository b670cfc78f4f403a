/*
 * Callback that receives a date string whenever it changes.
 */
package com.renvinor.app.callbacks;

public interface DateCallback {
    public void onChanged(String date);
}
