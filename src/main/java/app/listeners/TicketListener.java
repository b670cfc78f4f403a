package app.listeners;

/** Told when a ticket opened from the tickets list was voided or paid, so the list can redraw. */
public interface TicketListener {
    void onTicketUpdated();
}
