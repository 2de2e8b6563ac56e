/*
 * Callbacks that Control.focusChanged fires when SceneManager.lookAt moves focus onto or off a
 * control.
 */
package in.bravebex.common.controls;

public interface OnControlFocus {
    void onFocus(Control control);

    void onUnfocus(Control control);
}
