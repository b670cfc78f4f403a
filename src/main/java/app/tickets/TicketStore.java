/*
 * Static ticket list shared process-wide; TicketsFragment clears and filters it.
 */
package app.tickets;

import java.util.ArrayList;

public abstract class TicketStore {
	public static final ArrayList tickets = new ArrayList<>();
}
