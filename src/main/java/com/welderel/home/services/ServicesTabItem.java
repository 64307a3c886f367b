/*
 * Holds one row of the services list: icon, title and optional description as resource ids, plus a
 * numeric id that the adapter reports as the row's item id.
 */
package com.welderel.home.services;

public class ServicesTabItem {
    public int iconResId;
    public int titleResId;
    public int id;
    public int descriptionResId;

    // Integer.MAX_VALUE as description marks an item without description
    public ServicesTabItem(final int iconResId, final int titleResId, final int id) {
        this(iconResId, titleResId, id, Integer.MAX_VALUE);
    }

    public ServicesTabItem(final int iconResId, final int titleResId, final int id, final int descriptionResId) {
        this.iconResId = iconResId;
        this.titleResId = titleResId;
        this.id = id;
        this.descriptionResId = descriptionResId;
    }
}
