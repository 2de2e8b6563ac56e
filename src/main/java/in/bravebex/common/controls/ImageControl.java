/*
 * Holds its own ARGB_8888 copy of each bitmap it is given, recycling that copy when it is replaced
 * or on release. The shared texture is only referenced.
 */
package in.bravebex.common.controls;

import android.graphics.Bitmap;

import in.bravebex.common.components.SharedTexture;

/**
 * Renderer stand-in: keeps a copy of its bitmap (callers recycle theirs at once) or a shared
 * texture.
 */
public class ImageControl extends Control {
    private Bitmap bitmap = null;
    private SharedTexture texture = null;

    /**
     * Helpers also used by ButtonControl. copy maps null to null, and recycle skips null and
     * already recycled bitmaps, so release can run twice.
     */
    static Bitmap copy(Bitmap bitmap) {
        return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public void setBitmap(Bitmap bitmap) {
        recycle(this.bitmap);
        this.bitmap = copy(bitmap);
    }

    public void setTexture(SharedTexture texture) {
        this.texture = texture;
    }

    @Override
    public void release() {
        recycle(bitmap);
        bitmap = null;
    }
}
