/*
 * Callback that signals an operation finished, without passing any result data.
 */
package com.renvinor.app.callbacks;

public interface SimpleCallback {
    void onResult();
}
