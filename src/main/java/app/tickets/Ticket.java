/*
 * Holds one ticket row for display and reporting, built either from a TicketRecord received in a
 * fetch or from explicit values; status, printed, prize and lotteryName stay mutable while the
 * identifying fields are final.
 */
package app.tickets;

import utils.AppUtils;

public final class Ticket {

    public final double amount;
    public String lotteryName;
    public final int channel;
    public final String date;
    public int status;
    public final String number;
    public int printed;
    public double prize = 0;
    public final int drawId;

    /**
     * Field names differ from the record: plays becomes drawId, saleType becomes channel, paid
     * becomes printed and mark becomes lotteryName.
     */
    public Ticket(TicketRecord t) {
        this.amount = t.amount;
        this.number = t.number;
        prize = t.prize;
        drawId = t.plays;
        date = t.createdAt;
        channel = t.saleType;
        status = t.status;
        printed = t.paid;
        lotteryName = t.mark;
    }

    /**
     * This form sets no lotteryName, so it stays null.
     */
    public Ticket(String number, String date, int channel, int drawId, int status, int printed, double amount, double prize) {
        this.channel = channel;
        this.date = date;
        this.amount = amount;
        this.prize = prize;
        this.number =  number;
        this.printed = printed;
        this.status = status;
        this.drawId = drawId;
    }

    // Groups the ticket number in blocks of four separated by dashes
    public String formatNumber() {
        String n = number;
        // The whole number is grouped here; TicketAdapter uses this only in demo mode and
        // otherwise drops the first eight characters.
        return AppUtils.join("-", AppUtils.chunk(n, 4));
    }

}
