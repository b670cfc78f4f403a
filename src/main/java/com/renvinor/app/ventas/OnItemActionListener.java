/*
 * Receives row taps with their position and Bet, and selection events by position.
 */
package com.renvinor.app.ventas;

import app.ticket.Bet;

public interface OnItemActionListener
{
    void onItemClick(int position, Bet bet);

    void onItemSelected(int position);
}
