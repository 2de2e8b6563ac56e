/*
 * Keeps an RGB colour as three floats, each 1 by default, so a rectangle is white until setColor
 * is called.
 */
package in.bravebex.common.controls;

/**
 * A plain coloured rectangle; renderer stand-in, nothing is drawn.
 */
public class RectangleControl extends Control {
    private float red = 1F;
    private float green = 1F;
    private float blue = 1F;

    public void setColor(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }
}
