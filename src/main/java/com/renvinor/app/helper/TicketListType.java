package com.renvinor.app.helper;

import java.util.List;

import app.tickets.TicketRecord;

/**
 * Fixes List<TicketRecord> for reading the "tickets" array.
 */
class TicketListType extends n3.a_2<List<TicketRecord>> {
}
