package app.dialogs;

/**
 * One text row of a dialog list. checked marks the current choice in an index list; code carries
 * the game code of a combination row.
 */
public class ComboItem {
    public final String name;
    public boolean checked;
    public String code;

    public ComboItem(String name) {
        this(name, false);
    }

    public ComboItem(String name, boolean checked) {
        this.name = name;
        this.checked = checked;
    }

    @Override
    public String toString() {
        return name;
    }
}
