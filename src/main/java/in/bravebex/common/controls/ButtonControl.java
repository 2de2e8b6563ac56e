/*
 * Adds a pressed-state bitmap to ImageControl. setBitmaps stores copies of both bitmaps and
 * recycles the copies held before, and release frees both.
 */
package in.bravebex.common.controls;

import android.graphics.Bitmap;

/**
 * An image with a second bitmap for its pressed state.
 */
public class ButtonControl extends ImageControl {
    private Bitmap pressedBitmap = null;

    public void setBitmaps(Bitmap normal, Bitmap pressed) {
        setBitmap(normal);
        recycle(pressedBitmap);
        // Stored as a copy, so the caller may recycle pressed right after the call, as
        // ActionsScene does.
        pressedBitmap = copy(pressed);
    }

    public void setImages(Bitmap normal, Bitmap pressed) {
        setBitmaps(normal, pressed);
    }

    @Override
    public void release() {
        super.release();
        recycle(pressedBitmap);
        pressedBitmap = null;
    }
}
