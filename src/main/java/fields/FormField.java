package fields;

/**
 * A form field whose end icon clears it back to its start state (DialogClickListener kind 3).
 */
public interface FormField {
    void reset();
}
