package app.recharge;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents a single item in a recharge sales list.
 * This class essentially acts as a bean for data transfer.
 */
public final class RechargeRecord {
    public Map values = new HashMap<>();

    public final int id;
    public final String amount;
    public final String provider;
    public final String number;
    public final String date;
    public final String type;

    /**
     * Constructs a RechargeRecord from a map of values.
     * @param values The map containing the recharge data.
     */
    public RechargeRecord(Map values) {
        // The caller's map itself is kept and replaces the empty default map; the fields below are
        // read from it once, here.
        this.values = values;
        // The "id" value must be a String holding an integer: a missing or non-numeric value
        // throws NumberFormatException.
        this.id = Integer.parseInt((String) values.get("id"));
        this.amount = (String) values.get("monto");
        this.provider = (String) values.get("provider");
        this.number = (String) values.get("numero");
        this.date = (String) values.get("fecha");
        this.type = (String) values.get("tipo");
    }
}
