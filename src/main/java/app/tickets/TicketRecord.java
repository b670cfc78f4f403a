/*
 * Plain data holder that Gson fills from JSON whose keys differ from the field names, mapped by
 * each SerializedName annotation; paid, saleType and status are integer codes, not booleans.
 */
package app.tickets;

import com.google.gson.annotations.SerializedName;

public class TicketRecord {
	@SerializedName("comision")
	public double commission;

	@SerializedName("jugadas")
	public int plays;

	@SerializedName("monto")
	public double amount;

	@SerializedName("premio")
	public double prize;

	@SerializedName("pagado")
	public int paid;

	@SerializedName("bono")
	public double bonus;

	@SerializedName("tipo_venta")
	public int saleType;

	@SerializedName("estatus")
	public int status;

	@SerializedName("numero")
	public String number;

	@SerializedName("fecha")
	public String date;

	@SerializedName("mark")
	public String mark;

	@SerializedName("created_at")
	public String createdAt;
}
