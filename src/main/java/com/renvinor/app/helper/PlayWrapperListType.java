package com.renvinor.app.helper;

import java.util.List;

import app.ticket.RawBet;

/**
 * Fixes List<RawBet> for getPlays, which wraps each element in a Bet.
 */
class PlayWrapperListType extends n3.a_2<List<RawBet>> {
}
