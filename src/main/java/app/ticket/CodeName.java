/*
 * Holds a game code and display name copied from a RawRecord.
 */
package app.ticket;

public final class CodeName {

    public final String code;
    public final String name;

    public CodeName(RawRecord record) {
        code = record.code;
        name = record.name;
    }
}
