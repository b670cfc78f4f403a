/*
 * A process-wide mutable list of BetEntry rows. ResultsPresenter refills and regroups it, and
 * ResultsAdapter reads it directly in mode 0.
 */
package app.results;

import java.util.ArrayList;

public abstract class BetRegistry {
    public static final ArrayList bets = new ArrayList<>();
}
