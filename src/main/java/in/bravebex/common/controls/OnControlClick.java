/*
 * Callback that Control.performClick fires when a clickable control is clicked.
 */
package in.bravebex.common.controls;

public interface OnControlClick {
    void onClick(Control control);
}
