/*
 * Holds one settings row's data. The adapter reads it at bind time, and the switch listener writes
 * checked back into it.
 */
package unnamed;

/**
 * One row of the settings list. The id names the row (MenuClickListener and SettingsAdapter switch
 * on it); title and description are string resources, description 0 meaning none.
 */
public final class SettingsItem {
    public final int id;
    public final int title;
    public final int description;
    public final ItemType type;
    public final int textSize;
    /**
     * Only meaningful for switch rows. It is mutable so the adapter can keep it in step with the
     * switch across rebinds.
     */
    public boolean checked;

    public SettingsItem(int id, int title, int description, ItemType type, int textSize) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.type = type;
        this.textSize = textSize;
    }

    public SettingsItem(int id, int title, int description, ItemType type, boolean checked) {
        // Rows built with a checked state always get text size 16.
        this(id, title, description, type, 16);
        this.checked = checked;
    }
}
