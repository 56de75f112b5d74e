package com.eldara.adapters_old.ModesListAdapter.model;

/**
 * A mode or swing entry of the AC remote: icon and colour resource ids and its name.
 */
public class EventData {
    private final int icon;
    private final int color;
    private final String name;

    public EventData(int icon, int color, String name) {
        this.icon = icon;
        this.color = color;
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public int getColor() {
        return color;
    }

    public String getName() {
        return name;
    }
}
