package app.tickets;

import app.json.JsonField;

/**
 * Each field binds to the JSON key named in its annotation. Renaming a Java field is fine, but the
 * key strings must match the server.
 */
public class TicketRecord {
	@JsonField("comision")
	public double commission;

	@JsonField("jugadas")
	public int plays;

	@JsonField("monto")
	public double amount;

	@JsonField("premio")
	public double prize;

	@JsonField("pagado")
	public int paid;

	@JsonField("bono")
	public double bonus;

	@JsonField("tipo_venta")
	public int saleType;

	@JsonField("estatus")
	public int status;

	@JsonField("numero")
	public String number;

	@JsonField("fecha")
	public String date;

	@JsonField("mark")
	public String mark;

	@JsonField("created_at")
	public String createdAt;
}
