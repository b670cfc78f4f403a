/*
 * Carries the generic type List<Object> so Gson can read such lists.
 */
package com.renvinor.app.loterias;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class LoteriaListToken extends TypeToken<List<Object>> {

    public LoteriaListToken() {
    }
}
