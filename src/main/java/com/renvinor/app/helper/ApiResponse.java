/*
 * Wraps one JSON object from a server reply and reads typed values out of it. The constructors
 * parse a string or take a JSON element, then parseStatus copies the status keys into message and
 * success. Scalar getters return null, false or zero for a missing or JSON-null key. List getters
 * turn named arrays into typed lists through the package's TypeToken subclasses. getObject wraps a
 * nested object the same way, so nested reads use the same accessors.
 */
package com.renvinor.app.helper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.renvinor.app.loterias.LotteryDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ticket.Bet;
import app.ticket.RawBet;
import app.ticket.RawRecord;
import app.tls.AppLogger;
import com.renvinor.app.sorteos.SorteoHolder;
import app.tickets.TicketRecord;

public final class ApiResponse {
   /**
    * Filled by parseStatus from "msg", or else "message"; stays null when neither key is present.
    */
   public String message;
   /**
    * Becomes true only when "success" is present and true.
    */
   public boolean success = false;
   /**
    * Stays null when the string constructor gets empty or unparseable input, so call isJsonNull
    * before any getter in that case.
    */
   public JsonObject json;

   public String getAction() {
      return getString("action");
   }

   public String getString(String key) {
      JsonObject json = this.json;
      // A missing key or JSON null gives null; a number comes back as its text, e.g. 5 gives "5".
      return (!json.has(key) || json.get(key).getClass() == JsonNull.class) ? null : json.get(key).getAsString();
   }

   public boolean getBoolean(String key) {
      JsonObject json = this.json;
      // A missing key or JSON null gives false.
      return (json.has(key) && json.get(key).getClass() != JsonNull.class) ? json.get(key).getAsBoolean() : false;
   }

   public int getInt(String key) {
      JsonObject json = this.json;
      // A missing key or JSON null gives 0; a numeric string such as "12" parses to 12, while
      // non-numeric text throws.
      return (json.has(key) && json.get(key) != null && json.get(key).getClass() != JsonNull.class) ? json.get(key).getAsInt() : 0;
   }

   public long getLong(String key) {
      JsonObject json = this.json;
      return (json.has(key) && json.get(key).getClass() != JsonNull.class) ? json.get(key).getAsLong() : 0L;
   }

   public double getDouble(String key) {
      JsonObject json = this.json;
      return (json.has(key) && json.get(key).getClass() != JsonNull.class) ? json.get(key).getAsDouble() : 0.0;
   }

   /**
    * An absent key gives an empty list, but a key holding JSON null makes Gson return null.
    */
   public List<List<String>> getNestedList(String key) {
      List<List<String>> nestedStringList = new ArrayList<>();
      if (this.hasKey(key)) {
         Gson gson = new Gson();
         nestedStringList = gson.fromJson(this.json.get(key), new NestedStringListType().getType());
      }

      return nestedStringList;
   }

   public List<Map<String, String>> getMapList(String key) {
      List<Map<String, String>> mapList = new ArrayList<>();
      if (this.hasKey(key)) {
         Gson gson = new Gson();
         mapList = gson.fromJson(this.json.get(key), new MapListType().getType());
      }

      return mapList;
   }

   public String getRawString(String key) {
      String result = "";
      if (this.hasKey(key)) {
         // Turns the value back into JSON text, so a string value keeps its quotes, then strips
         // every backslash, including escape backslashes; an absent key gives "".
         result = this.json.get(key).toString().replaceAll("\\\\", "");
      }

      return result;
   }

   /**
    * Logs only a non-null, non-empty message, while reportMessage passes it on even when null.
    */
   public void showMessage() {
      if (this.hasMessage()) {
         AppLogger.showMessage(this.message);
      }
   }

   public void reportMessage() {
      AppLogger.reportMessage(this.message);
   }

   /**
    * "msg" wins over "message"; a success flag of false or an absent one leaves success false.
    */
   public void parseStatus() {
      JsonObject json = this.json;
      if (json.has("msg")) {
         this.message = this.getString("msg");
      } else if (json.has("message")) {
         this.message = this.getString("message");
      }

      if (json.has("success") && json.get("success").getAsBoolean()) {
         this.success = true;
         if (json.has("msg")) {
            this.message = this.getString("msg");
         }
      }
   }

   /**
    * An empty object, so every getter returns its default and hasKey is false.
    */
   public ApiResponse() {
      this.json = new JsonObject();
   }

   /**
    * Null or empty input leaves json null; a parse error, or a top-level array, is logged and also
    * leaves json null, because the assignment never runs.
    */
   public ApiResponse(String res) {
      if (res != null && !res.isEmpty()) {
         try {
            this.json = com.google.gson.JsonParser.parseString(res).getAsJsonObject();
            this.parseStatus();
         } catch (com.google.gson.JsonSyntaxException | IllegalStateException e) {
            AppLogger.logError(e);
         }

      }
   }

   public ApiResponse(JsonElement res) {
      // A non-object element, such as an array, a primitive or JSON null, becomes an empty object,
      // so json is never null here.
      this.json = res instanceof JsonObject ? res.getAsJsonObject() : new JsonObject();
      this.parseStatus();
   }

   /**
    * Unlike getNestedList, these Gson readers return null, not an empty list, when the key is
    * absent.
    */
   public List<String> getIcons() {
      return (new Gson()).fromJson(this.json.get("iconos"), new StringListType().getType());
   }

   public List<SorteoHolder> getDraws() {
      return (new Gson()).fromJson(this.json.get("sorteos"), new DrawListType().getType());
   }

   public List<LotteryDto> getLotteries() {
      return (new Gson()).fromJson(this.json.get("loterias"), new LotteryListType().getType());
   }

   public List<TicketRecord> getTickets() {
      return (new Gson()).fromJson(this.json.get("tickets"), new TicketListType().getType());
   }

   public List<RawRecord> getCombinations() {
      return (List) new Gson().fromJson(this.json.get("combinaciones"), new CombinationListType().getType());
   }

   public ArrayList<Bet> getPlays() {
      ArrayList<Bet> apuestas = new ArrayList<>();
      List<RawBet> rawPlays = new Gson().fromJson(this.json.get("jugadas"), new PlayWrapperListType().getType());

      // Bets keep the server's order. A missing or null "jugadas" gives an empty list.
      if (rawPlays != null) {
         for (RawBet apuesta : rawPlays) {
            apuestas.add(new Bet(apuesta));
         }
      }

      return apuestas;
   }

   /**
    * Gives the RawBet entries as read, without wrapping them in Bet as getPlays does.
    */
   public List<RawBet> getRawPlays() {
      return (List) new Gson().fromJson(this.json.get("jugadas"), new PlayListType().getType());
   }

   public Map<String, String> getSummary() {
      Map<String, String> map = new HashMap<>();
      // An absent "resumen" gives an empty map.
      if (this.hasKey("resumen")) {
         Gson gson = new Gson();
         map = gson.fromJson(this.json.get("resumen"), new StringMapType().getType());
      }

      return map;
   }

   public ApiResponse getObject(String key) {
      // An absent key or a non-object value gives an empty wrapper; a nested object also gets its
      // own message and success parsed.
      return this.hasKey(key) ? new ApiResponse(this.json.get(key)) : new ApiResponse();
   }

   public boolean hasKey(String key) {
      return this.json.has(key);
   }

   public boolean hasMessage() {
      return this.message != null && !this.message.isEmpty();
   }

   public boolean isJsonNull() {
      // True only after the string constructor got empty or unparseable input.
      return this.json == null;
   }
}
