package app.ui.color;

import android.content.DialogInterface;

/**
 * Buttons of the theme colour picker. Kind 1 (OK) hands the marked colour, if any, to the
 * picker's listener; kind 0 (Cancel) only closes the dialog.
 */
public final class ColorButtonListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final ColorPickerHelper picker;

    public ColorButtonListener(int kind, ColorPickerHelper picker) {
        this.kind = kind;
        this.picker = picker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 1 && picker.selectedColor != -1) {
            picker.listener.onColorSelected(picker.selectedColor);
        }
        dialog.dismiss();
    }
}
