/*
 * One row of the bet list. The one-argument constructor builds a header row: active is true, there
 * is no number, and drawCode holds a label. The four-argument constructor builds a bet row with a
 * number, game code, amount and prize, leaving active false.
 */
package app.results;

public final class BetEntry implements Comparable {
    public final String drawCode;
    public boolean active;
    public double amount;
    public String number;
    public double prize;

    public BetEntry(String drawCode) {
        this.drawCode = drawCode;
        this.active = true;
    }

    public BetEntry(String number, String drawCode, double amount, double prize) {
        this.amount = amount;
        this.number = number;
        this.prize = prize;
        this.drawCode = drawCode;
    }

    /**
     * Orders by number length first, then by String.compareTo, so "9" < "10" < "11". Both entries
     * need a non-null number, which header rows lack.
     */
    @Override
    public final int compareTo(Object other) {
        BetEntry betEntry = (BetEntry)other;

        String otherNumber = this.number;
        int otherLength = betEntry.number.length();
        int length = otherNumber.length();

        if (Integer.compare(length, otherLength) == 0) {
            return otherNumber.compareTo(betEntry.number);
        }

        return Integer.compare(length, otherLength);
    }
}
