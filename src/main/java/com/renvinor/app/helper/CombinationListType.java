package com.renvinor.app.helper;

import java.util.List;

import app.ticket.RawRecord;

/**
 * Fixes List<RawRecord> for reading the "combinaciones" array.
 */
class CombinationListType extends n3.a_2<List<RawRecord>> {
}
