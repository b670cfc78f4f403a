package app.ui.menu;

/**
 * One tile of the main screen's bottom sheet: its label and its drawable. The drawable id picks
 * the action when the tile is tapped.
 */
public final class MenuEntry {

    public final String label;
    public final int iconResId;

    public MenuEntry(String label, int iconResId) {
        this.label = label;
        this.iconResId = iconResId;
    }
}
