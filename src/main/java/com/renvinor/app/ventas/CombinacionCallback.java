/*
 * Two-outcome callback: onDone delivers a raw, untyped List, while onCancel carries no data.
 */
package com.renvinor.app.ventas;

import java.util.List;

public interface CombinacionCallback {
  void onDone(List combinaciones);
  void onCancel();
}
