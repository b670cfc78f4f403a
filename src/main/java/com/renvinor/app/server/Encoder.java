/*
 * Converts strings to and from a reversed hexadecimal text and checks for a trailing "|" that ends
 * a packet. unpack undoes pack: "AB" packs to "4142", which is reversed to "2414", and "2414"
 * unpacks back to "AB".
 */
package com.renvinor.app.server;

import java.nio.charset.StandardCharsets;

public abstract class Encoder {
    /**
     * Expects a non-empty builder, because an empty one makes substring(-1) throw.
     */
    public static boolean isPacketComplete(StringBuilder sb) {
        String end = sb.substring(sb.length() - 1);
        return end.equals("|");
    }

    //HEX2B
    public static String unpack(String data) {
        if ((data.length() % 2) > 0) // must be even
            throw new NumberFormatException("Hexadecimal input string must have an even length.");

        // pack() reverses its output, so undo that first
        String reversed = new StringBuilder(data).reverse().toString();

        byte[] r = new byte[reversed.length() / 2];

        int i = reversed.length();
        while (i > 0) {
            // Reading backwards, each pass takes the low nibble and then the high one, lowering i
            // by two, so r[i/2] gets that pair's byte; for length 4 the pairs fill r[1] and then
            // r[0].
            int lsb = digit(reversed.charAt(--i));
            int msb = digit(reversed.charAt(--i));
            r[(i / 2)] = (byte) (lsb | (msb << 4));
        }
        return new String(r, StandardCharsets.UTF_8);
    }

    public static int digit(char x) {
        int d = Character.digit(x, 16);
        if (d < 0) {
            throw new NumberFormatException("Invalid hexadecimal string: " + x);
        } return d;
    }

    //B2HEX
    public static String pack(String data) {
        byte[] bytes = data.getBytes();
        char[] buffer = new char[bytes.length * 2];

        final StringBuilder sb = new StringBuilder(buffer.length);
        for (byte b : bytes)
            sb.append(forDigit(((b & 0xf0) >> 4)))
                    .append(forDigit((b & 0x0f)));

        return sb.reverse().toString();
    }

    public static char forDigit(int digit) {
        // Emits uppercase letters for 10 to 15; for example, 11 gives 65-10+11 = 66, which is 'B'.
        if (digit < 10)
            return (char) (48 + digit);
        else
            return (char) (65 - 10 + digit);
    }

}
