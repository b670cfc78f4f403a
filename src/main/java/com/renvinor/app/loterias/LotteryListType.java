package com.renvinor.app.loterias;

import reflect.GenericType;

import java.util.List;

// tipo usado para desserializar uma lista
class LotteryListType extends GenericType<List<Object>> {
    public LotteryListType() {}
}
