/*
 * Holds one installed app for the list: its package name, icon, display label and a mutable
 * selected flag. Items sort by label, ignoring case, but are equal only by package name, so two
 * different apps with the same label compare as 0 while staying unequal.
 */
package in.bravebex.vrapps.components;

import android.graphics.drawable.Drawable;

public class AppItem implements Comparable {
    private final String packageName;
    private final Drawable icon;
    private boolean selected = false;
    private final String label;

    public AppItem(String packageName, Drawable icon, String label) {
        this.packageName = packageName;
        this.icon = icon;
        this.label = label;
    }

    public int compareByLabel(AppItem item) {
        // The comparison ignores case, so "camera" and "Camera" compare as 0.
        return this.label.compareToIgnoreCase(item.label);
    }

    public String getLabel() {
        return label;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    @Override
    public int compareTo(Object another) {
        return this.compareByLabel((AppItem) another);
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check means a subclass instance is never equal to a plain AppItem.
        if (o == null || getClass() != o.getClass()) return false;

        AppItem item = (AppItem) o;

        return packageName.equals(item.packageName);
    }

    @Override
    public int hashCode() {
        // Matches equals: only packageName counts.
        return packageName != null ? packageName.hashCode() : 0;
    }
}
