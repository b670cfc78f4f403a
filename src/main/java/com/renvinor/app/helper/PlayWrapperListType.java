/*
 * Gson TypeToken that fixes List<RawBet> for getPlays before wrapping them.
 */
package com.renvinor.app.helper;

import com.google.gson.reflect.TypeToken;
import java.util.List;

import app.ticket.RawBet;

class PlayWrapperListType extends TypeToken<List<RawBet>> {
}
