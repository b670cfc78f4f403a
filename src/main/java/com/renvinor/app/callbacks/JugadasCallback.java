/*
 * Callback that receives an untyped list of jugadas as its result.
 */
package com.renvinor.app.callbacks;

import java.util.List;

public interface JugadasCallback {
    void onResult(List jugadas);
}
