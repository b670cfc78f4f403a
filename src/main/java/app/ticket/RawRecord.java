package app.ticket;

/**
 * Fields bind to the one-letter JSON keys, not to their own names.
 */
public class RawRecord {

    @json.JsonKey("c")
    public String code;

    @json.JsonKey("n")
    public String name;

    @json.JsonKey("a")
    public String alias;

    @json.JsonKey("o")
    public int order;

    @json.JsonKey("i")
    public int priority;
}
