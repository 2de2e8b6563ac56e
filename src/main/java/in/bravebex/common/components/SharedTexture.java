/*
 * Holds one bitmap behind the instance lock, so a setBitmap from one thread and a release from
 * another never interleave. Replacing the bitmap always recycles the previous one first, and
 * release leaves the field null.
 */
package in.bravebex.common.components;

import android.graphics.Bitmap;

/**
 * Renderer stand-in: keeps the bitmap a texture would be made of. It owns the bitmap it is given,
 * which may arrive from another thread.
 */
public class SharedTexture {
    private Bitmap bitmap = null;

    public synchronized void setBitmap(Bitmap bitmap) {
        release();
        this.bitmap = bitmap;
    }

    public synchronized void release() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
