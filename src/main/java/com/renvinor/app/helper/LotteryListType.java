package com.renvinor.app.helper;

import java.util.List;

import com.renvinor.app.loterias.LotteryDto;

/**
 * Fixes List<LotteryDto> for reading the "loterias" array.
 */
class LotteryListType extends n3.a_2<List<LotteryDto>> {
}
