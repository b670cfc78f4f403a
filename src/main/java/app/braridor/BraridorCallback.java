/*
 * Handles a finished request for the fragment: it refreshes app data and then posts PostedTask
 * kind 18 to the current activity, so the follow-up runs on the UI thread.
 */
package app.braridor;

import app.dialogs2.PostedTask;
import com.renvinor.app.helper.ApiResponse;
import com.renvinor.app.helper.AppHelper;

import utils.AppUtils;

public final class BraridorCallback {
    public final BraridorFragment fragment;

    public BraridorCallback(BraridorFragment f) {
        fragment = f;
    }

    public final void onResult(ApiResponse response) {
        BraridorFragment fragment = this.fragment;
        fragment.getClass();
        AppUtils.refreshData();
        AppHelper.currentActivity.runOnUiThread(new PostedTask(18, fragment));
    }
}
