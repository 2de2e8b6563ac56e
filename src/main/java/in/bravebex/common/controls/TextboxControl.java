/*
 * Keeps a line of text and its style: white text on a transparent background by default, with
 * centring and auto width as flags. setCentered only turns centring on. setColor turns float
 * channels into the packed colour int that setTextColor takes.
 */
package in.bravebex.common.controls;

import android.graphics.Color;

/**
 * A line of text. Renderer stand-in: the text and its style are kept, nothing is drawn.
 */
public class TextboxControl extends Control {
    private String text = "";
    private int textColor = Color.WHITE;
    private int backgroundColor = Color.TRANSPARENT;
    private boolean centered = false;
    private boolean autoWidth = false;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setColor(float red, float green, float blue) {
        // Each channel is multiplied by 255 and truncated, so (1, 0.5, 0) becomes rgb(255, 127,
        // 0).
        setTextColor(Color.rgb((int) (red * 255), (int) (green * 255), (int) (blue * 255)));
    }

    public void setCentered() {
        centered = true;
    }

    public void setAutoWidth(boolean autoWidth) {
        this.autoWidth = autoWidth;
    }

    /**
     * Renders the text for the renderer, which this stand-in does not have.
     */
    public void updateText() {
    }
}
