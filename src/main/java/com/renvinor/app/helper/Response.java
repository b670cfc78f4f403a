/*
 * Wraps a JSON object reply and exposes typed reads of its keys. Every constructor except the
 * no-argument one runs evalData, which derives success and message from the success, msg and
 * message keys; the show methods pass that message to Notify. Scalar getters fall back to null, 0
 * or false for missing or JSON-null keys, and list getters deserialize with Gson into generic
 * types captured by TypeToken subclasses.
 */
package com.renvinor.app.helper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.renvinor.app.jugadas.CombinacionHolder;
import com.renvinor.app.jugadas.Jugada;
import com.renvinor.app.jugadas.JugadaHolder;
import com.renvinor.app.loterias.LoteriaHolder;
import com.renvinor.app.sorteos.SorteoHolder;
import com.renvinor.app.tickets.TicketHolder;
import com.renvinor.app.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Response {

	public boolean success = false;
	/**
	 * Null only when the String constructor got null, empty or unparsable text, or text that is
	 * not an object. get, has and the typed getters read it directly, so they need it non-null.
	 */
	public JsonObject data;
	public String   message;

	public Response() {
		data = new JsonObject();
	}

	/**
	 * A non-object element, such as an array or a primitive, gives an empty object, so success
	 * stays false and message stays null.
	 */
	public Response(JsonElement element) {
		if (element.isJsonObject()) {
			data = element.getAsJsonObject();
		} else {
			data = new JsonObject();
		}
		evalData();
	}

	public Response(String json_str) {

		if (json_str == null || json_str.isEmpty()) {
			return;
		}

		// JsonSyntaxException covers malformed text, and IllegalStateException covers valid JSON
		// that is not an object, such as [1]. Either way the error is logged and data stays null.
		try {
			data = JsonParser.parseString(json_str).getAsJsonObject();
			evalData();
		}
		catch (JsonSyntaxException | IllegalStateException e) {
			Log.printStackTrace(e);
		}

	}

   public String asString() {
      if (data==null) return "null";
      else return data.toString();
   }

	/**
	 * msg wins over message when both exist. For {"success":true,"message":"ok"} the result is
	 * success true and message "ok". If the success key is missing or false, success stays false
	 * but the message is still read.
	 */
	public final void evalData() {

		if (data.has("msg")) {
			message = get("msg");
		}
		else if (data.has("message")) {
			message = get("message");
		}

		if (data.has("success")) {
			if (data.get("success").getAsBoolean()) {
				success = true;
				if (data.has("msg")) message = get("msg");

			}
		}

	}

   public String getAction() {return get("action");}

	public boolean hasMessage() {
		return message!=null && !message.isEmpty();
	}

	public boolean has(String key) {
		return data.has(key);
	}

	public boolean isNull() {
		return data==null;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public void showSuccess() {
		Notify.success(message);
	}

	public void showError() {
		Notify.error(message);
	}

	public String getError() {
		return message;
	}

	public void showDialogError() {
		if (hasMessage()) Notify.dialogError(message);
	}

	public void showDialogInfo() {
		if (hasMessage()) Notify.dialogInfo(message);
	}

	public void showDialogSuccess() {
		Notify.dialogSuccess(message);
	}

	/**
	 * Strings come back as they are, and numbers or booleans in text form, so 5 comes back as "5".
	 * Missing and JSON-null keys both give null.
	 */
	public String get(String key) {
		if (data.has(key) && !data.get(key).isJsonNull()) {
			return data.get(key).getAsString();
		} else {
			return null;
		}
	}

	/**
	 * Missing or JSON-null keys give 0, the same as a real 0, so has() is needed to tell them
	 * apart. The long, double and boolean getters work the same way.
	 */
	public int getInt(String key) {
		if (data.has(key) && data.get(key)!=null && !data.get(key).isJsonNull()) {
			return data.get(key).getAsInt();
		} else {
			return 0;
		}
	}

	public boolean getBoolean(String key) {
		if (data.has(key) && !data.get(key).isJsonNull()) {
			return data.get(key).getAsBoolean();
		} else {
			return false;
		}
	}

	public long getLong(String key) {
		if (data.has(key) && !data.get(key).isJsonNull()) {
			return data.get(key).getAsLong();
		} else {
			return 0;
		}
	}

	public double getDouble(String key) {
		if (data.has(key) && !data.get(key).isJsonNull()) {
			return data.get(key).getAsDouble();
		} else {
			return 0;
		}
	}

	public long getServerTime() {
		return getLong("server_time");
	}

	/**
	 * Returns the value's raw JSON text with every backslash removed, or an empty string when the
	 * key is missing. A string value abc comes back with its quotes, as "abc".
	 */
	public String objString(String key) {
		if (!has(key)) return "";
		return data.get(key).toString().replaceAll("\\\\", "");
	}

	public JsonElement getElement(String key) {return data.get(key);}

	/**
	 * A missing key gives an empty list. The anonymous TypeToken subclass keeps the generic type
	 * that erasure would otherwise drop.
	 */
	public List listMap(String key) {
		List<Map<String, String>> list = new ArrayList<>();
		if (has(key)) {
			Gson gson = new Gson();
			list = gson.fromJson(data.get(key), new TypeToken<List<Map<String, String>>>(){}.getType());
		}
		return list;
	}

	public List listList(String key) {
		List<List<String>> list = new ArrayList<>();
		if (has(key)) {
			Gson gson = new Gson();
			list = gson.fromJson(data.get(key), new TypeToken<List<List<String>>>(){}.getType());
		}
		return list;
	}

	public Map getMap(String key) {
		Map<String, String> item = new HashMap<>();
		if (has(key)) {
			Gson gson = new Gson();
			item = gson.fromJson(data.get(key), new TypeToken<Map<String, String>>(){}.getType());
		}
		return item;
	}

	/**
	 * There is no has check here: Gson returns null for a missing key, so this method and the
	 * typed list getters below can return null.
	 */
	public List getList(String key) {
		Gson gson = new Gson();
		return gson.fromJson(data.get(key), new TypeToken<List<String>>(){}.getType());
	}

	// --------------------------------------------------------------------------------------------
	// Get List by type
	// --------------------------------------------------------------------------------------------

	public List getLoterias() {
		return new Gson().fromJson(data.get("loterias"), new TypeToken<List<LoteriaHolder>>(){}.getType());
	}

	public List getCombinaciones() {
		return new Gson().fromJson(data.get("combinaciones"), new TypeToken<List<CombinacionHolder>>(){}.getType());
	}

   public List getJugadasHolder() {
      return new Gson().fromJson(data.get("jugadas"), new TypeToken<List<JugadaHolder>>(){}.getType());
   }

   public List getJugadas() {
      // If "jugadas" is absent, fromJson returns null and an empty list is returned.
      List<JugadaHolder> jugadasHolder = new Gson().fromJson(data.get("jugadas"), new TypeToken<List<JugadaHolder>>(){}.getType());
      List<Jugada> jugadas = new ArrayList<>();
      if (jugadasHolder != null) for (JugadaHolder h : jugadasHolder) {jugadas.add(new Jugada(h));}
      return jugadas;
   }

	public List getTickets() {
		return new Gson().fromJson(data.get("tickets"), new TypeToken<List<TicketHolder>>(){}.getType());
	}

	public List getSorteos() {
		return new Gson().fromJson(data.get("sorteos"), new TypeToken<List<SorteoHolder>>(){}.getType());
	}

	/**
	 * A nested object becomes a Response of its own with evalData run on it. A missing key gives
	 * an empty no-argument Response.
	 */
	public Response getResponse(String id) {
		if (has(id)) return new Response(data.get(id));
		else         return new Response();
	}

}
