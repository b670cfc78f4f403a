/*
 * Classifies game codes and the typed patterns of bet numbers. The static gamesByCode map is only
 * read here. While it is empty, getAllGames and getGamesByBallCount return empty lists, and
 * getDisplayName returns its input except for combo codes. Switch-based methods give each code its
 * pick and ball counts and mark special or unplayable codes. Pattern predicates strip non-digits
 * with a regex and compare total length with digit count, most also requiring a start or end
 * marker; together these fix where the digits sit.
 */
package app.ticket;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.draronor.util.StringUtil;
import com.renvinor.app.ventas.VentaAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class GameCodes {

    /**
     * Values are cast back to CodeName below, so anything stored under a code must be a CodeName.
     */
    public static final HashMap gamesByCode = new HashMap();
    public static app.dialogs.ItemsListener adapter;
    public static RecyclerView recyclerView;
    public static VentaAdapter salesScreen;
    public static Dialog progressDialog;

    /**
     * The 4 of the marker counts as a digit: 12/4 passes with digits 124, while 123/4 fails on
     * length. isSlash4Code gives the same result for every input.
     */
    public static boolean isSlashFourSuffix(String code) {
        return code.endsWith("/4") && code.length() == 4 && code.replaceAll("[^\\d]", "").length() == 3;
    }

    public static boolean isDoubleDotSuffixFour(String code) {
        return code.endsWith("..") && code.length() == 6 && code.replaceAll("[^\\d]", "").length() == 4;
    }

    /**
     * The prefix 4 is one of the three digits, so 4/12 passes; isSlash4PrefixCode applies the same
     * test.
     */
    public static boolean isSlashFourPrefix(String code) {
        return code.startsWith("4/") && code.length() == 4 && code.replaceAll("[^\\d]", "").length() == 3;
    }

    /**
     * Matches four digits followed by .//, as in 1234.//.
     */
    public static boolean isDotDoubleSlashSuffixFour(String code) {
        return code.endsWith(".//") && code.length() == 7 && code.replaceAll("[^\\d]", "").length() == 4;
    }

    // suffix dots
    public static boolean isDotOneSuffixFive(String code) {
        // The trailing 1 counts toward the five digits, so 1234.1 passes and 12345.1 fails on
        // length.
        return code.endsWith(".1") && code.length() == 6 && code.replaceAll("[^\\d]", "").length() == 5;
    }
    public static boolean isDotTwoSuffixFive(String code) {
        return code.endsWith(".2") && code.length() == 6 && code.replaceAll("[^\\d]", "").length() == 5;
    }
    public static boolean isDotThreeSuffixFive(String code) {
        return code.endsWith(".3") && code.length() == 6 && code.replaceAll("[^\\d]", "").length() == 5;
    }

    public static boolean isDotSlashSuffixFour(String code) {
        return code.endsWith("./") && code.length() == 6 && code.replaceAll("[^\\d]", "").length() == 4;
    }

    /**
     * Here the suffix digit makes six, so 12345.1 passes with digits 123451.
     */
    public static boolean isDotOneSuffixSix(String code) {
        return code.endsWith(".1") && code.length() == 7 && code.replaceAll("[^\\d]", "").length() == 6;
    }
    public static boolean isDotTwoSuffixSix(String code) {
        return code.endsWith(".2") && code.length() == 7 && code.replaceAll("[^\\d]", "").length() == 6;
    }
    public static boolean isDotThreeSuffixSix(String code) {
        return code.endsWith(".3") && code.length() == 7 && code.replaceAll("[^\\d]", "").length() == 6;
    }

    /**
     * Length is not limited; the dash only has to be the sole non-digit, so -, -5 and -123 all
     * pass.
     */
    public static boolean isDashPrefixSingle(String code) {
        String digits = code.replaceAll("[^\\d]", "");
        return code.startsWith("-") && code.length() - digits.length() == 1;
    }

    /**
     * Only the seven listed codes are refused; any other string, including codes absent from
     * gamesByCode, counts as playable.
     */
    public static boolean isPlayable(String code) {
        return !code.equals("L3B")
            && !code.equals("L52")
            && !code.equals("L53")
            && !code.equals("L54")
            && !code.equals("LT3")
            && !code.equals("LT5")
            && !code.equals("LT6")
            ;
    }

    /**
     * Unlisted codes, including the L4x and PICKn_X variants, fall to 2. This differs from
     * getBallCount: L3B gives 2 here but 3 there.
     */
    public static int getPickCount(String code) {
        switch (code) {
            case "PICK3":
            case "LT3":
                return 3;

            case "LT4":
            case "PICK4":
            case "MAR":
            case "PLE":
            case "SPL":
                return 4;

            case "PICK5":
            case "LT5":
                return 5;

            case "LT6":
            case "TRL":
                return 6;

            default:
                return 2;
        }
    }

    /**
     * Because unlisted codes default to 2, getGamesByBallCount(2) returns every code not named in
     * this switch.
     */
    public static int getBallCount(String code) {
        switch (code) {
            case "L3B":
            case "PICK3_X":
            case "PICK3":
            case "LT3":
                return 3;

            case "LT4":
            case "PICK4":
            case "PICK4_X":
            case "MAR":
            case "PLE":
            case "SPL":
            case "L42":
            case "L43":
            case "L44":
                return 4;

            case "LT5":
            case "L52":
            case "L53":
            case "L54":
            case "PICK5":
                return 5;

            case "LT6":
            case "TRL":
                return 6;

            default:
                return 2;
        }
    }

    /**
     * Returns a new list, so callers can change it without touching the map; the order follows
     * HashMap iteration.
     */
    public static ArrayList getAllGames() {
        ArrayList list = new ArrayList();
        list.addAll(gamesByCode.values());
        return list;
    }

    /**
     * Walks keys because the ball count is derived from the code, then fetches each CodeName;
     * order follows HashMap iteration.
     */
    public static ArrayList getGamesByBallCount(int target) {
        ArrayList list = new ArrayList();
        HashMap m = GameCodes.gamesByCode;
        Iterator iterator = m.keySet().iterator();
        while (iterator.hasNext()) {
            String code = (String) iterator.next();
            if (GameCodes.getBallCount(code) == target) {
                list.add((CodeName) m.get(code));
            }
        }
        return list;
    }

    /**
     * The four combo codes show as Combo even if the map holds them. Other codes use the stored
     * name, and a code missing from the map is returned as is.
     */
    public static String getDisplayName(String s) {
        return "PICK3_COMBO".equals(s)
                || "PICK4_COMBO".equals(s)
                || "LOTO3_COMBO".equals(s)
                || "LOTO4_COMBO".equals(s)
                ? "Combo" : GameCodes.gamesByCode.get(s) == null ? s : ((CodeName) GameCodes.gamesByCode.get(s)).name;
    }

    // suffix dash
    public static boolean isDashSuffixSingle(String code) {
        String digits = code.replaceAll("[^\\d]", "");
        // As with the dash prefix, any length passes: -, 7- and 12345- all match.
        return code.endsWith("-") && code.length() - digits.length() == 1;
    }

    /**
     * Bet.getFormattedNumber uses this to pair-join numbers for argentina-format lotteries.
     * Switching on a null code throws NullPointerException.
     */
    public static boolean isSpecialCode(String code) {
        switch (code) {
            case "C05":
            case "C10":
            case "C15":
            case "C20":
            case "RCC":
            case "RCQ":
            case "RCV":
            case "RCD":
            case "RVV":
            case "RQQ":
            case "RQV":
            case "RDD":
            case "RDQ":
            case "RDV":
                return true;
        }
        return false;
    }

    // length 2
    public static boolean isTwoDigitCode(String code) {
        String digits = code.replaceAll("[^\\d]", "");
        return code.length() == 2 && digits.length() == 2;
    }

    // suffix slash
    public static boolean isSlashTwoDigit(String code) {
        String digits = code.replaceAll("[^\\d]", "");
        return code.endsWith("/") && code.length() == 3 && digits.length() == 2;
    }

    // length 3
    public static boolean isThreeDigitCode(String code) {
        String digits = code.replaceAll("[^\\d]", "");
        return code.length() == 3 && digits.length() == 3;
    }

    // suffix /3
    public static boolean isSlash3Suffix(String code) {
        String digits = code.replaceAll("[^\\d]", "");
        // The 3 is one of the three digits, so 12/3 passes.
        return code.endsWith("/3") && code.length() == 4 && digits.length() == 3;
    }

    public static boolean isDashSuffixTwoDigit(String code) {
        String digits = code.replaceAll("[^\\d]", "");
        return code.endsWith("-") && code.length() == 3 && digits.length() == 2;
    }

    public static boolean isDotSuffixThreeDigit(String code) {
        return code.endsWith(".") && code.length() == 4 && code.replaceAll("[^\\d]", "").length() == 3;
    }

    public static boolean isSlash3Prefix(String code) {
        String digits = code.replaceAll("[^\\d]", "");
        // 3/12 passes because the prefix 3 counts among the three digits.
        return code.startsWith("3/") && code.length() == 4 && digits.length() == 3;
    }

    // suffix slash 3 digits
    public static boolean isSlashSuffixThreeDigit(String code) {
        String digits = code.replaceAll("[^\\d]", "");
        return code.endsWith("/") && code.length() == 4 && digits.length() == 3;
    }

    public static boolean isDashPrefixTwoDigit(String code) {
        String digits = code.replaceAll("[^\\d]", "");
        return code.startsWith("-") && code.length() == 3 && digits.length() == 2;
    }

    // length 4
    public static boolean isFourDigitCode(String code) {
        String digits = code.replaceAll("[^\\d]", "");
        return code.length() == 4 && digits.length() == 4;
    }

    // suffix /4
    public static boolean isSlash4Code(String code) {
        if (code.endsWith("/4") && code.length() == 4) {
            int none = StringUtil.NONE;
            String digits = code.replaceAll("[^\\d]", "");
            if (digits.length() == 3) return true;
        }
        return false;
    }

    public static boolean isDotSuffixFour(String code) {
        // isDotSuffixCodeFour applies the identical test.
        return code.endsWith(".") && code.length() == 5 && code.replaceAll("[^\\d]", "").length() == 4;
    }

    public static boolean isSlash4PrefixCode(String code) {
        String digits = code.replaceAll("[^\\d]", "");
        return code.startsWith("4/") && code.length() == 4 && digits.length() == 3;
    }

    public static boolean isSlashSuffixFour(String code) {
        String digits = code.replaceAll("[^\\d]", "");
        return code.endsWith("/") && code.length() == 5 && digits.length() == 4;
    }

    public static boolean isDoubleSlashSuffixFour(String code) {
        String digits = code.replaceAll("[^\\d]", "");
        // The length of 6 leaves room for exactly four digits, as in 1234//.
        return code.endsWith("//") && code.length() == 6 && digits.length() == 4;
    }

    // length 6
    public static boolean isSixDigitCode(String code) {
        String digits = code.replaceAll("[^\\d]", "");
        return code.length() == 6 && digits.length() == 6;
    }

    public static boolean isDoubleSlashSuffixSix(String code) {
        String digits = code.replaceAll("[^\\d]", "");
        return code.endsWith("//") && code.length() == 8 && digits.length() == 6;
    }

    public static boolean isDotSuffixCodeFour(String code) {
        return code.endsWith(".") && code.length() == 5 && code.replaceAll("[^\\d]", "").length() == 4;
    }
}
