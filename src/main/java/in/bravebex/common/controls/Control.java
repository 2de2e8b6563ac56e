/*
 * Keeps the placement, appearance and input state of one node in a tree of controls, with its
 * lifecycle and hit testing. create and destroy walk the tree parent first and mark each node with
 * created, so a child is created or destroyed once; addChild and removeChild bring a child into
 * the same state as its parent. findControlAt moves the point into each child's frame by
 * subtracting this control's top-left corner. The caller then drives focusChanged and performClick
 * on the control it found, and those fire the listeners set here.
 */
package in.bravebex.common.controls;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the VR scene graph. Renderer stand-in: nothing is drawn, the control only keeps its
 * state, and animations reach their target at once. A control's (x, y) is where its pivot sits in
 * its parent; its children are placed from its top-left corner.
 */
public class Control {
    private final List<Control> children = new ArrayList<>();
    private float x = 0F;
    private float y = 0F;
    private float z = 0F;
    private float width = 0F;
    private float height = 0F;
    /**
     * Fractions of width and height: (0.5, 0.5) puts (x, y) at the centre and (0, 0) puts it at
     * the top-left corner.
     */
    private float pivotX = 0F;
    private float pivotY = 0F;
    private float scale = 1F;
    private float alpha = 1F;
    private float sortIndex = 0F;
    private boolean visible = true;
    private boolean clickable = true;
    private boolean focusable = true;
    private boolean selected = false;
    private boolean disableWhenTransparent = false;
    /**
     * True from the start of create until the end of destroy; the checks on it keep a child from
     * being created or destroyed twice.
     */
    private boolean created = false;
    private OnControlClick clickListener = null;
    private OnControlFocus focusListener = null;

    public void setPosition(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setPositionY(float y) {
        this.y = y;
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public void setPivot(float pivotX, float pivotY) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setTargetAlpha(float alpha) {
        setAlpha(alpha);
    }

    public void setSortIndex(float sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDisableWhenTransparent(boolean disableWhenTransparent) {
        this.disableWhenTransparent = disableWhenTransparent;
    }

    public void setOnClickListener(OnControlClick listener) {
        clickListener = listener;
    }

    public void setOnFocusListener(OnControlFocus listener) {
        focusListener = listener;
    }

    public List<Control> getChildren() {
        return children;
    }

    /**
     * A child added to a created parent is created at once.
     */
    public void addChild(Control child) {
        children.add(child);
        // A child added before its parent is created waits until the parent's create reaches it.
        if (created) {
            child.create();
        }
    }

    public void removeChild(Control child) {
        // Only a child that was in the list and is created gets destroyed; removing a control that
        // is not a child does nothing.
        if (children.remove(child) && child.created) {
            child.destroy();
        }
    }

    public final void create() {
        // Set before onCreate, so controls that onCreate adds through addChild are created at
        // once, and the loop below then skips them.
        created = true;
        onCreate();
        // Iterates over a copy, so callbacks that add or remove children of this control during
        // the walk do not break the iteration.
        for (Control child : new ArrayList<>(children)) {
            if (!child.created) {
                child.create();
            }
        }
    }

    public final void destroy() {
        // The control's own onDestroy runs before its children are destroyed, the same
        // parent-first order that create uses.
        onDestroy();
        for (Control child : new ArrayList<>(children)) {
            if (child.created) {
                child.destroy();
            }
        }
        created = false;
    }

    public void onCreate() {
    }

    public void onDestroy() {
    }

    /**
     * Frees what the control holds for the renderer.
     */
    public void release() {
    }

    /**
     * The last-added control under the point (in the parent's coordinates) that listens for clicks
     * or focus; an invisible or transparent control hides its whole subtree.
     */
    public Control findControlAt(float pointX, float pointY) {
        if (!visible || alpha <= 0F) {
            return null;
        }
        // Worked example: x = 10, width = 4 and pivotX = 0.5 give left = 8, so a point at 9
        // reaches the children as 1.
        final float left = x - pivotX * width;
        final float top = y - pivotY * height;
        // Children are tried from last to first, and a hit anywhere in a child's subtree is
        // returned before this control's own bounds are tested.
        for (int i = children.size() - 1; i >= 0; i--) {
            final Control hit = children.get(i).findControlAt(pointX - left, pointY - top);
            if (hit != null) {
                return hit;
            }
        }
        // Edges count as inside. A control without listeners returns null even when the point is
        // inside it, so the parent goes on to test earlier siblings.
        final boolean inside = pointX >= left && pointX <= left + width && pointY >= top && pointY <= top + height;
        return inside && (clickListener != null || focusListener != null) ? this : null;
    }

    public void focusChanged(boolean focused) {
        if (focusListener != null) {
            if (focused) {
                focusListener.onFocus(this);
            } else {
                focusListener.onUnfocus(this);
            }
        }
    }

    public void performClick() {
        // A control that is not clickable still gets focus callbacks; only the click is held back.
        if (clickable && clickListener != null) {
            clickListener.onClick(this);
        }
    }
}
