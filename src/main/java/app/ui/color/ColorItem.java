package app.ui.color;

/**
 * One colour of the theme palette.
 */
public final class ColorItem {

    public final int color;

    public ColorItem(int color) {
        this.color = color;
    }
}
