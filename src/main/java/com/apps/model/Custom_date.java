package com.apps.model;

/**
 * One choice of the settings lists: a date pattern or a theme name, and whether it is the chosen one.
 */
public class Custom_date {
    private String date;
    private boolean selected;

    public Custom_date(String date, boolean selected) {
        this.date = date;
        this.selected = selected;
    }

    public String getDate() {
        return date;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
