/*
 * Bundles items, a title and the listener that UiTask kind 0 calls with that title. items keeps
 * the passed list.
 */
package app.printer;

import java.util.ArrayList;
import java.util.List;

public final class PrintJob2 {
    public final List items;
    public final String title;
    public final PrintJob listener;

    public PrintJob2(ArrayList imgList, String txt, PrintJob listener) {
        this.items     = imgList;
        this.title     = txt;
        this.listener    = listener;
    }
}
