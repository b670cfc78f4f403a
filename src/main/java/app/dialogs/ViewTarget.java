package app.dialogs;

/**
 * One entry of an option list or of the bottom menu: its text and its drawable. The drawable id
 * is also the id of the menu item built from the entry, so it tells the entries apart. key names
 * the entry in the saved bottom-menu order.
 */
public final class ViewTarget {

    public final String title;
    public final int icon;
    public String key;

    public ViewTarget(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }
}
