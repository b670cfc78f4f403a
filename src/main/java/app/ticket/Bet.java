/*
 * Represents one bet line on a ticket and turns its raw fields into display text. A bet is built
 * empty for a game id, copied from a Gson-parsed RawBet, or made from a label, amount and game
 * code with a random seq. The display methods read these fields together with GameCodes,
 * LotteryRegistry and the global AppConfig instance. compareTo and getKey give an ordering and a
 * string identity.
 */
package app.ticket;

import com.draronor.util.StringUtil;
import com.renvinor.app.loterias.LotteryRegistry;
import com.renvinor.app.model.AppConfig;
import com.renvinor.app.util.CacheHolder;

import java.text.Normalizer;
import java.util.HashMap;

import utils.AppUtils;

public final class Bet implements Comparable {
	public int gameId;
	public String number;
	public double amount;
	public String game;
	public boolean enabled;
	public int seq;
	public double prize;
	public int status;
	public int type;
	public int quantity;

	/**
	 * Only this constructor sets enabled to true; the other three leave it false, and number and
	 * game stay null until assigned.
	 */
	public Bet(int level) {
		this.seq = 0;
		this.quantity = 1;
		this.gameId = level;
		this.enabled = true;
	}

	public Bet(RawBet rawBet) {
        this.seq = 0;
        this.quantity = 1;
		this.gameId = rawBet.gameId;
		this.number = rawBet.number;
		this.amount = rawBet.amount;
		this.game = rawBet.game;

		this.prize = rawBet.prize;
		this.status = rawBet.status;
        this.type = rawBet.type;
    }

    /**
     * seq is replaced by the integer parsed from AppUtils.randomDigits(6). type stays 0, so
     * isSpecial is false for bets built here; the five-argument form sets it.
     */
    public Bet(int level, String label, double amount, String code) {
        this.seq = 0;
        this.quantity = 1;

        this.seq = Integer.parseInt(AppUtils.randomDigits(6));

        this.amount = amount;
        this.number = label;

        this.gameId = level;
        this.game = code;
    }

	public Bet(int level, String label, double amount, String code, int type) {
        this.seq = 0;
        this.quantity = 1;

        this.seq = Integer.parseInt(AppUtils.randomDigits(6));

        this.type = type;
        this.amount = amount;
        this.number = label;

        this.gameId = level;
        this.game = code;
    }

	/**
	 * The first matching code decides the suffix or separator; for example PICK3 with number 123
	 * gives 123s and L3F gives 123/3f. LotteryRegistry is looked up only when no listed code
	 * matches. Even then, only argentina-format lotteries whose game passes
	 * GameCodes.isSpecialCode get the pair-joined form; anything else keeps number unchanged.
	 */
	public final String getFormattedNumber() {
        String s = number;
        if ("PLE".equals(game) || "SPL".equals(game) || "TRL".equals(game)) {
            s = AppUtils.join("-", AppUtils.splitEvery(number, 2));
        } else if ("MAR".equals(game)) {
            s = AppUtils.join("*", AppUtils.splitEvery(number, 2));
        } else if ("PICK3".equals(game) || "PICK4".equals(game) || "PICK5".equals(game) || "LT5".equals(game)) {
            s = number + "s";
        } else if ("PICK3_X".equals(game) || "PICK4_X".equals(game) || "L3B".equals(game) || "L4B".equals(game)) {
            s = number + "b";
        } else if ("PICK3_F".equals(game) || "L3F".equals(game)) {
            s = number + "/3f";
        } else if ("PICK3_B".equals(game) || "L3K".equals(game)) {
            s = number + "/3b";
        } else if ("PICK4_F".equals(game) || "L4F".equals(game)) {
            s = number + "/4f";
        } else if ("PICK4_B".equals(game) || "L4K".equals(game)) {
            s = number + "/4b";
        } else if ("L41".equals(game) || "L51".equals(game)) {
            s = number + "/o1";
        } else if ("L42".equals(game) || "L52".equals(game)) {
            s = number + "/o2";
        } else if ("L43".equals(game) || "L53".equals(game)) {
            s = number + "/o3";
        } else if ("L44".equals(game) || "L54".equals(game)) {
            s = number + "/o4";
        } else if ("argentina".equals(LotteryRegistry.getById(gameId).format)) {
            s = GameCodes.isSpecialCode(game) ? AppUtils.join("-", AppUtils.splitEvery(number, 2)) : s;
        }

        // Runs after the chain and replaces its result. The shared CacheHolder.cache map is
        // cleared and refilled on every call.
        if ("ANI".equals(game)) {
            String id = number;
            // Keys run from 0 and 00 through 36, so number must equal one of these exact strings;
            // 5 does not find the entry stored under 05.
            HashMap names = CacheHolder.cache;
            names.clear();
            names.put("0", "Delf\u00ef\u00bf\u00bdn");
            names.put("00", "Ballena");
            names.put("01", "Carnero");
            names.put("02", "Toro");
            names.put("03", "Ciempi\u00ef\u00bf\u00bds");
            names.put("04", "Alacr\u00ef\u00bf\u00bdn");
            names.put("05", "Le\u00ef\u00bf\u00bdn");
            names.put("06", "Rana");
            names.put("07", "Perico");
            names.put("08", "Rat\u00ef\u00bf\u00bdn");
            names.put("09", "\u00ef\u00bf\u00bdguila");
            names.put("10", "Tigre");
            names.put("11", "Gato");
            names.put("12", "Caballo");
            names.put("13", "Mono");
            names.put("14", "Paloma");
            names.put("15", "Zorro");
            names.put("16", "Oso");
            names.put("17", "Pavo");
            names.put("18", "Burro");
            names.put("19", "Chivo");
            names.put("20", "Cochino");
            names.put("21", "Gallo");
            names.put("22", "Camello");
            names.put("23", "Cebra");
            names.put("24", "Iguana");
            names.put("25", "Gallina");
            names.put("26", "Vaca");
            names.put("27", "Perro");
            names.put("28", "Zamuro");
            names.put("29", "Elefante");
            names.put("30", "Caim\u00ef\u00bf\u00bdn");
            names.put("31", "Lapa");
            names.put("32", "Ardilla");
            names.put("33", "Pescado");
            names.put("34", "Venado");
            names.put("35", "Jirafa");
            names.put("36", "Culebra");
            // For example, number 02 finds Toro, and the result becomes 02Tor.
            String label = (String) names.get(id);
            int none = StringUtil.NONE;
            // first three letters of the name, without accents
            s = number + (label == null ? null : Normalizer.normalize(label, Normalizer.Form.NFKD))
                    .replaceAll("\\p{M}", "").substring(0, 3);
        }
        return s;
    }

	/**
	 * getMaskedAmount uses this to mask the amount of type 1 bets.
	 */
	public final boolean isSpecial() {
        return type == 1;
    }

	/**
	 * Only status 2 yields a label, a dollar sign before AppUtils.formatMoney(prize); statuses 0,
	 * 1 and any other value give an empty string.
	 */
	public final String getPrizeLabel() {
		switch (status) {
			case 0:
			case 1:
				return "";
			case 2:
				return "$" + AppUtils.formatMoney(prize);
			default:
				return "";
		}
	}

	/**
	 * The leading 1 keeps leading zeros significant: 05 becomes 105 while 5 becomes 15. number
	 * must be all digits, and at most nine of them always fit in an int; otherwise
	 * Integer.parseInt throws NumberFormatException.
	 */
	public final int getSortKey() {
		return Integer.parseInt("1" + number);
	}

	/**
	 * Parts are joined with no separator, so gameId 3, game PICK3 and number 12 give 3PICK312.
	 */
	public final String getKey() {
        return gameId + game + number;
    }

	/**
	 * Branches are tried in order, and the GTQ currency wins over every other setting: amount is
	 * multiplied by 20, so 2.5 shows as 50. Next, decimalHide 1 gives the compact form. After
	 * that, a positive aliasAmount divides amount by it, so 25 with alias 5 shows 5. Otherwise
	 * formatMoney is used. Special bets get *** in front, or ****** when amount is exactly 1, but
	 * only in the decimalHide and formatMoney branches.
	 */
	public final String getMaskedAmount() {

        if ("GTQ".equals(AppConfig.instance.currency)) {
            double d = amount * 20;
            return AppUtils.formatCompact(d);
        }

        boolean b = AppConfig.instance.decimalHide == 1;

        if (b) {

            String r = "";
            if (isSpecial()) {
                if (amount != 1) r = "***" + AppUtils.formatCompact(amount);
                else r = "******";
            } else {
                r = AppUtils.formatCompact(amount);
            }

            return r;
        } else {

            boolean shouldDivide = AppConfig.instance.aliasAmount > 0D;

            if (shouldDivide) {

                double multiplier = 1 / AppConfig.instance.aliasAmount;
                double d = amount * multiplier;

                return AppUtils.formatCompact(d);

            } else {
                String r = "";
                if (isSpecial()) {
                    if (amount != 1) r = "***" + AppUtils.formatMoney(amount);
                    else r = "******";
                } else {
                    r = AppUtils.formatMoney(amount);
                }

                return r;
            }
        }
    }

	public final String getGameName() {
        return GameCodes.getDisplayName(game);
    }

	/**
	 * Orders by number length, then game, then number text, then amount, so 99 sorts before 100
	 * although plain string order would not. If either number is null the bets compare equal. obj
	 * must be a Bet or the cast throws ClassCastException.
	 */
	@Override
	public final int compareTo(Object obj) {
		Bet bet = (Bet)obj;
		int result;
        if (number != null && bet.number != null) {

            result = Integer.compare(number.length(), bet.number.length());
            if (result == 0) {
                result = game.compareTo(bet.game);
                if (result == 0) {
                    result = number.compareTo(bet.number);
                    if (result == 0) {
                        int prizeCompare = Double.compare(amount, bet.amount);
                        if (prizeCompare != 0) {
                            result = prizeCompare;
                        }
                    }
                }
            }
        } else {
            result = 0;
        }
		return result;
	}
}
