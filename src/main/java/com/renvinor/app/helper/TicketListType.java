/*
 * Gson TypeToken that fixes List<TicketRecord> for reading the "tickets" array.
 */
package com.renvinor.app.helper;

import com.google.gson.reflect.TypeToken;
import java.util.List;

import app.tickets.TicketRecord;

class TicketListType extends TypeToken<List<TicketRecord>> {
}
