/*
 * Gson TypeToken that fixes List<RawRecord> for reading the combinations array.
 */
package com.renvinor.app.helper;

import com.google.gson.reflect.TypeToken;
import java.util.List;

import app.ticket.RawRecord;

class CombinationListType extends TypeToken<List<RawRecord>> {
}
