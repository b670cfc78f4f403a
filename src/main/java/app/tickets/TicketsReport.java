package app.tickets;

import java.util.List;

/** What the tickets report prints: the date title, the tickets and the lottery filter. */
public final class TicketsReport {
    public final String title;
    public final List tickets;
    public final String lotteryCode;

    public TicketsReport(String title, List tickets, String lotteryCode) {
        this.title = title;
        this.tickets = tickets;
        this.lotteryCode = lotteryCode;
    }
}
