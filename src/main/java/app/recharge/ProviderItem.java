/*
 * Immutable row data for the provider grid: an icon resource id plus title and subtitle text, all
 * set once.
 */
package app.recharge;

/**
 * Modelo de entidad ProviderItem
 */
public final class ProviderItem {

    public final int iconResId;
    public final String title;
    public final String subtitle;

    public ProviderItem(int iconResId, String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
        this.iconResId = iconResId;
    }

}
