package com.renvinor.app.helper;

import java.util.List;

import app.ticket.RawBet;

/**
 * Fixes List<RawBet> for getRawPlays reading "jugadas".
 */
class PlayListType extends n3.a_2<List<RawBet>> {
}
