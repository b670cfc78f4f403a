/*
 * Callback for bind and unbind changes and for each server response.
 */
package app.network2;

import com.renvinor.app.helper.ApiResponse;

public interface ServiceCallback {
  void onServiceBound();
  void onServiceUnbound();
  void onMessage(ApiResponse response);
}
