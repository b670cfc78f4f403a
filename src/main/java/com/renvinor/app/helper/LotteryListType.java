/*
 * Gson TypeToken that fixes List<LotteryDto> for reading the "loterias" array.
 */
package com.renvinor.app.helper;

import com.google.gson.reflect.TypeToken;
import java.util.List;

import com.renvinor.app.loterias.LotteryDto;

class LotteryListType extends TypeToken<List<LotteryDto>> {
}
