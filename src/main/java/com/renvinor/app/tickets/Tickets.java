/*
 * Keeps one process-wide list of Ticket objects behind static methods; getAll() returns that same
 * list, not a copy.
 */
package com.renvinor.app.tickets;

import java.util.ArrayList;
import java.util.List;

public abstract class Tickets {

    public static List tickets = new ArrayList<Ticket>();

    public static void clear () {
        tickets.clear();
    }

    public static void add (Ticket t) {
        tickets.add (t);
    }

    public static List getAll () {
        return tickets;
    }
}
