package app.settings;

import app.dialogs.OptionListener;
import app.dialogs.ViewTarget;

/**
 * Callback de opciones para agregar Chips en la configuración del menú inferior.
 * Implementación nativa de OptionListener.
 */
public final class SettingsCallback implements OptionListener {

    public final SettingsFragment owner;

    public SettingsCallback(SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onOptionSelected(ViewTarget viewTarget, int position) {
        // The position is ignored. Each selection adds one chip built from the chosen target.
        owner.addChip(viewTarget);
    }
}
