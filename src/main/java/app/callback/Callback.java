package app.callback;

/** Told when the date picked for a date field changes. */
public interface Callback {
    void onDateSelected();
}
