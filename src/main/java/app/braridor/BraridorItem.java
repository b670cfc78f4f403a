/*
 * Holds one row's name and its numbers as one dot-separated string; getNumbers splits it on each
 * call, and a null or empty string gives an empty list.
 */
package app.braridor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class BraridorItem {

    public String name;
    public String numbers;

    public BraridorItem(String name, String numbers) {
        this.name = name;
        this.numbers = numbers;
    }

    public final List getNumbers() {
        return this.numbers == null || this.numbers.isEmpty() ? new ArrayList() : Arrays.asList(this.numbers.split("\\."));
    }
}
