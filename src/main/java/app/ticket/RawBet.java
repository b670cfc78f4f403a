/*
 * Gson maps the one-letter JSON keys onto these fields, and Bet(RawBet) copies each of them into a
 * Bet.
 */
package app.ticket;

import com.google.gson.annotations.SerializedName;

public class RawBet {

    @SerializedName("c")
    public String game;

    @SerializedName("l")
    public int gameId;

    @SerializedName("n")
    public String number;

    @SerializedName("m")
    public double amount;

    @SerializedName("p")
    public double prize;

    @SerializedName("e")
    public int status;

    @SerializedName("b")
    public int type;
}
