package com.galtetro.app.model;

/**
 * A count to show as a badge: on the app icon (BadgeHelper) and on the menu item or tab [id]
 * it belongs to.
 */
public class Badge {

    private final int count;
    private final int id;

    public Badge(int count, int id) {
        this.count = count;
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public int getId() {
        return id;
    }

    /** Only a positive count is shown; zero clears the badge. */
    public boolean showBadge() {
        return count > 0;
    }
}
