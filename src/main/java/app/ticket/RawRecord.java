/*
 * Gson target for one game record; CodeName keeps only code and name.
 */
package app.ticket;

import com.google.gson.annotations.SerializedName;

public class RawRecord {

    @SerializedName("c")
    public String code;

    @SerializedName("n")
    public String name;

    @SerializedName("a")
    public String alias;

    @SerializedName("o")
    public int order;

    @SerializedName("i")
    public int priority;
}
