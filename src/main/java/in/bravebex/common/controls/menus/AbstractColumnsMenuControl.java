/*
 * Lays out a fixed grid of slot controls obtained from an adapter and binds items to them from a
 * scroll offset counted in columns. notifyDataSetChanged rebuilds the slots only when the
 * adapter's column or row count changes; otherwise it rebinds every slot, and scrolling rebinds
 * the same way. Slot size comes from the control's size when the slots are built, so set the size
 * before the adapter. Slots past the item count stay in place but turn transparent, which also
 * hides them from findControlAt.
 */
package in.bravebex.common.controls.menus;

import in.bravebex.common.controls.Control;
import in.bravebex.common.framework.ResourcesManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of columns x rows slots filled column by column: slot (c, r) shows position
 * (scroll + c) * rows + r. Scrolling moves one column and lands at once (renderer stand-in).
 */
public class AbstractColumnsMenuControl<T extends Control> extends Control {
    private final ResourcesManager resourcesManager;
    private final List<Control> slots = new ArrayList<>();
    private AbstractMenuAdapter<T> adapter = null;
    private int columns = 0;
    private int rows = 0;
    private int scrollPosition = 0;
    private float[] columnDepths = null;
    private float spacing = 0F;

    public AbstractColumnsMenuControl(ResourcesManager resourcesManager) {
        this.resourcesManager = resourcesManager;
    }

    public void setAdapter(AbstractMenuAdapter<T> adapter) {
        this.adapter = adapter;
        notifyDataSetChanged();
    }

    public void setColumnDepths(float[] columnDepths) {
        this.columnDepths = columnDepths;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    public void notifyDataSetChanged() {
        final int newColumns = adapter.getColumnCount();
        final int newRows = adapter.getRowCount();
        if (newColumns != columns || newRows != rows) {
            for (Control slot : slots) {
                // Each old slot is detached, which destroys it if this menu is created, and its
                // bitmaps are freed before new slots are made.
                removeChild(slot);
                slot.release();
            }
            slots.clear();
            columns = newColumns;
            rows = newRows;
            // Worked example: a 12 by 6 menu with 3 columns and 2 rows gives 4 by 3 slots, and
            // slot (1, 0) gets position (6, 1.5), the centre of its cell, measured from the menu's
            // top-left corner.
            final float slotWidth = getWidth() / columns;
            final float slotHeight = getHeight() / rows;
            for (int column = 0; column < columns; column++) {
                for (int row = 0; row < rows; row++) {
                    final Control slot = adapter.createControl(slotWidth, slotHeight);
                    adapter.initControl(slot);
                    slot.setPosition((column + 0.5F) * slotWidth, (row + 0.5F) * slotHeight, 0F);
                    slots.add(slot);
                    addChild(slot);
                }
            }
        }
        for (int i = 0; i < slots.size(); i++) {
            bindSlot(i);
        }
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    private void bindSlot(int slotIndex) {
        final Control slot = slots.get(slotIndex);
        // Slots are added column by column, so slot index = column * rows + row; with rows = 2 and
        // scroll 1, slot 3 shows position 5.
        final int position = scrollPosition * rows + slotIndex;
        if (position < adapter.getCount()) {
            slot.setAlpha(1F);
            adapter.bindControl(slot, position);
        } else {
            slot.setAlpha(0F);
            adapter.unbindControl(slot);
        }
    }

    public void updateItem(int position) {
        // Inverse of bindSlot's mapping; a position scrolled out of view is ignored.
        final int slotIndex = position - scrollPosition * rows;
        if (slotIndex >= 0 && slotIndex < slots.size()) {
            bindSlot(slotIndex);
        }
    }

    public void scrollForward() {
        // Ceiling division: 7 items in 2 rows make 4 columns, so with 3 visible columns scrolling
        // stops at offset 1.
        final int totalColumns = (adapter.getCount() + rows - 1) / rows;
        if (scrollPosition + columns < totalColumns) {
            scrollPosition++;
            notifyDataSetChanged();
        }
    }

    public void scrollBackward() {
        if (scrollPosition > 0) {
            scrollPosition--;
            notifyDataSetChanged();
        }
    }

    public int getScrollPosition() {
        return scrollPosition;
    }

    /**
     * Returns the same value as getScrollPosition, because no scroll is ever in progress.
     */
    public int getTargetScrollPosition() {
        return scrollPosition;
    }
}
