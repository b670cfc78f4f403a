package com.draronor.util;

import java.util.regex.Pattern;

public abstract class StringUtil {
    public final static int NONE = 0;

    static {
        Pattern.compile("-?\\d+(\\.\\d+)?"); // 匹配整數及小數
        Pattern.compile("[a-zA-Z]+"); // 匹配英文字
        Pattern.compile("[a-zA-Z0-9]+"); // 匹配字母及數字
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNullOrNullString(String s) {
        return s == null || "null".equals(s);
    }

    public static boolean contentEquals(CharSequence cs,String s) {
        // The same reference counts as equal, including when both are null.
        if (cs == s) return true;
        if (cs == null) return false;

        int length = cs.length();
        // s must be non-null whenever cs is non-null, or this throws.
        if (length != s.length()) return false;

        if (cs instanceof String) return cs.equals(s);

        for (int i = 0; i < length; i++) {
            if (cs.charAt(i) != s.charAt(i)) return false;
        }

        return true;
    }

    public static String padStart(String s,int length) {
        if (s == null) s = "";
        // Strings already long enough come back unchanged and are never truncated. For example,
        // padStart("7",3) gives "  7".
        if (s.length() >= length) return s;

        return new StringBuilder()
            .append(repeat(String.valueOf(' '),length - s.length()))
            .append(s)
            .toString();
    }

    public static String padEnd(String s,int length) {
        if (s == null) s = "";
        if (s.length() >= length) return s;

        return new StringBuilder()
            .append(s)
            .append(repeat(String.valueOf(' '),length - s.length()))
            .toString();
    }

    /**
     * Returns a string containing the given character sequence repeated the given number of times.
     *
     * For example,
     * ```
     * repeat(String.valueOf('a'), 5)
     * ```
     * returns `"aaaaa"`
     *
     * @param chars A character sequence to repeat
     * @param count Number of times [chars] must be repeated. Must be non-negative
     * @throws IllegalArgumentException if [count] is negative.
     * @throws OutOfMemoryError if [count] is such that the resulting string exceeds the maximum string length.
     */
    private static String repeat(String chars,int count) {
        // This is computed in double so the product cannot overflow int before the size check. For
        // example, 2 * 2,000,000,000 = 4e9, which exceeds Integer.MAX_VALUE.
        double maxLength = ((double) chars.length()) * count;

        if (count < 0) {
            throw new IllegalArgumentException("count is negative: " + count);
        }

        if (count == 0) return "";
        // Returns the same chars instance without copying.
        if (count == 1) return chars;
        if (maxLength > Integer.MAX_VALUE) {
            throw new OutOfMemoryError("Repeating "+chars.length()+" bytes String "+count+" times will produce a String exceeding maximum size.");
        }

        StringBuilder sb = new StringBuilder(chars.length() * count);
        for (int i = 0; i < count; i++) {
            sb.append(chars);
        }

        return sb.toString();
    }

    /**
     * 產生 dash 字串
     * @return 重複的 dash 字串
     */
    public static String repeatDashes(int repeat) {
        // A count of zero or below yields "" instead of reaching repeat's negative-count
        // exception. For example, repeatDashes(3) gives "- - - " with a trailing space.
        if (StringUtil.isEmpty("- ") || repeat <= 0) return "";
        return repeat("- ", repeat);
    }
}
