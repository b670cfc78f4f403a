/*
 * Does arithmetic modulo 929 through power and logarithm tables of 3, so products and inverses
 * become table lookups. Inputs must be in 0 to 928; any other value indexes outside the tables.
 */
package app.math;

import app.adapter.MultiHolder;

public final class Field929 {

    public static final Field929 instance = new Field929();

    public final int[] expTable;
    public final int[] logTable;

    public final MultiHolder zero;
    public final MultiHolder onePoly;

    public Field929() {

        this.expTable = new int[929];
        this.logTable = new int[929];

        int x = 1;

        for (int i = 0; i < 929; i++) {

            expTable[i] = x;

            x = (x * 3) % 929;

        }

        // Stops at 927 because 3^928 mod 929 is 1 again, which would overwrite logTable[1] with
        // 928.
        for (int i = 0; i < 929 - 1; i++) {
            logTable[expTable[i]] = i;
        }

        zero = new MultiHolder(this, new int[]{0});
        onePoly = new MultiHolder(this, new int[]{1});

    }

    public int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }

        int idx = (logTable[a] + logTable[b]) % (929 - 1);

        return expTable[idx];
    }

    public int inverse(int a) {

        if (a == 0) {
            throw new ArithmeticException();
        }

        // For a = 1 the log is 0, giving expTable[928], which is 1.
        int idx = 929 - logTable[a] - 1;

        return expTable[idx];
    }
}
