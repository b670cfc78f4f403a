package com.renvinor.app.loterias;

import com.google.gson.reflect.TypeToken;

import java.util.List;

// tipo usado para desserializar uma lista
class LotteryListType extends TypeToken<List<Object>> {
    public LotteryListType() {}
}
