/*
 * Converts an Integer input to its decimal text through the raw Function interface; every mode
 * value takes the single default branch.
 */
package app.printing;

import java.util.function.Function;

public final class IntToString implements Function {
    public final int mode;

    public IntToString(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object apply(Object input) {
        switch (mode) {
            default:
                return ((Integer) input).toString();
        }
    }
}
