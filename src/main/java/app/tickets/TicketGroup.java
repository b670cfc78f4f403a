/*
 * Mutable count and running total kept under a fixed label.
 */
package app.tickets;

public final class TicketGroup {
	public final String label;
	public int count = 0;
	public double total = 0D;

	public TicketGroup(String label) {
		this.label = label;
	}
}
