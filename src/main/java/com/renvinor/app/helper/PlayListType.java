/*
 * Gson TypeToken that fixes List<RawBet> for getRawPlays.
 */
package com.renvinor.app.helper;

import com.google.gson.reflect.TypeToken;
import java.util.List;

import app.ticket.RawBet;

class PlayListType extends TypeToken<List<RawBet>> {
}
