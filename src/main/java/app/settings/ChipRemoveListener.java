package app.settings;

import android.view.View;

import com.google.android.material.chip.Chip;

/** Close icon of a bottom-menu chip: removes the chip from the group and from menuItems. */
public final class ChipRemoveListener implements View.OnClickListener {
    public final SettingsFragment fragment;
    public final Chip chip;

    public ChipRemoveListener(SettingsFragment fragment, Chip chip) {
        this.fragment = fragment;
        this.chip = chip;
    }

    @Override
    public void onClick(View view) {
        fragment.menuChips.removeView(chip);
        fragment.menuItems.remove(chip);
    }
}
