/*
 * Maps the menu's untyped calls onto typed ones through an unchecked cast. Every control the
 * adapter creates must therefore really be a T, or the calls fail with ClassCastException when
 * they reach a subclass's typed method. The defaults describe a one-by-one grid and create no
 * control, so a subclass overrides getCount and at least one create method.
 */
package in.bravebex.common.controls.menus;

import in.bravebex.common.controls.Control;

/**
 * Feeds a menu. The menu calls the untyped members; by default they hand on to the typed ones, so
 * an adapter overrides whichever set suits it.
 */
public abstract class AbstractMenuAdapter<T extends Control> {
    public abstract int getCount();

    public int getColumnCount() {
        return getColumnsCount();
    }

    public int getRowCount() {
        return getRowsCount();
    }

    public Control createControl(float width, float height) {
        return createItemControl(width, height);
    }

    @SuppressWarnings("unchecked")
    public void initControl(Control control) {
        attachItem((T) control);
    }

    @SuppressWarnings("unchecked")
    public void bindControl(Control control, int position) {
        bindItem((T) control, position);
    }

    @SuppressWarnings("unchecked")
    public void unbindControl(Control control) {
        clearItem((T) control);
    }

    public int getColumnsCount() {
        return 1;
    }

    public int getRowsCount() {
        return 1;
    }

    public T createItemControl(float width, float height) {
        return null;
    }

    public void attachItem(T item) {
    }

    public void bindItem(T item, int position) {
    }

    public void clearItem(T item) {
    }
}
