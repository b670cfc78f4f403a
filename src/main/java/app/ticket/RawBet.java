package app.ticket;

/**
 * One bet as parsed from JSON. Bet(RawBet) copies every field.
 */
public class RawBet {

    @json.JsonKey("c")
    public String game;

    @json.JsonKey("l")
    public int gameId;

    @json.JsonKey("n")
    public String number;

    @json.JsonKey("m")
    public double amount;

    @json.JsonKey("p")
    public double prize;

    @json.JsonKey("e")
    public int status;

    @json.JsonKey("b")
    public int type;
}
