/*
 * Lays out an Android view at a pixel size derived from the control's size in scene units. Only
 * setView and invalidateView run updateView, and setViewSize does not, so set the size before
 * setView or call invalidateView afterwards.
 */
package in.bravebex.common.controls;

import android.view.View;

import in.bravebex.common.framework.ResourcesManager;

/**
 * Shows an Android view, laid out at the control's size (renderer stand-in: the view is not
 * drawn).
 */
public class ViewControl extends Control {
    /**
     * Pixels per scene unit before density scaling.
     */
    private static final float PIXELS_PER_UNIT = 64F;
    private final ResourcesManager resourcesManager;
    private View view = null;

    public ViewControl(ResourcesManager resourcesManager) {
        this.resourcesManager = resourcesManager;
    }

    public void setView(View view) {
        this.view = view;
        updateView();
    }

    public void setViewSize(float width, float height) {
        setSize(width, height);
    }

    public View findViewById(int id) {
        return view.findViewById(id);
    }

    public void updateView() {
        final float density = resourcesManager.getResources().getDisplayMetrics().density;
        // Worked example: a width of 4 units at density 2 gives 4 * 64 * 2 = 512 pixels, and the
        // cast drops any fraction.
        final int width = (int) (getWidth() * PIXELS_PER_UNIT * density);
        final int height = (int) (getHeight() * PIXELS_PER_UNIT * density);
        // EXACTLY forces the view to this size, and layout then places it at the origin.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    public void invalidateView() {
        updateView();
    }
}
