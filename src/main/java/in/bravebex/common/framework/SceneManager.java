/*
 * Keeps scenes on a stack where only the top one is started, and tracks whether the activity is
 * resumed so that onStart and onStop stay paired. Showing a scene stops the current one, creates
 * the new one and starts it if resumed; dismissing reverses this and starts the scene beneath.
 * lookAt and click turn points into focus and click callbacks on the top scene's controls, and
 * focus is reset whenever the top scene changes.
 */
package in.bravebex.common.framework;

import android.app.Activity;

import in.bravebex.common.controls.Control;
import in.bravebex.common.utils.HLog;

import java.util.ArrayList;

/**
 * Keeps the stack of scenes and passes the activity's lifecycle to the top one. Headset stand-in:
 * lookAt and click take the gaze and the trigger from the activity's touches.
 */
public class SceneManager {
    private static final String TAG = SceneManager.class.getSimpleName();
    private final Activity activity;
    private final ArrayList<Scene> scenes = new ArrayList<>();
    /**
     * A scene shown while this is false is created but not started until resume.
     */
    private boolean resumed = false;
    /**
     * The control that findControlAt last returned; it is cleared when the stack changes, so a
     * click cannot reach a control of a scene that is no longer on top.
     */
    private Control focusedControl = null;

    public SceneManager(Activity activity) {
        this.activity = activity;
    }

    public Scene getTopScene() {
        return scenes.isEmpty() ? null : scenes.get(scenes.size() - 1);
    }

    public void showScene(Scene scene, String tag) {
        HLog.debug(TAG, "showScene: " + tag);
        final Scene current = getTopScene();
        if (current != null && resumed) {
            current.onStop();
        }
        focusedControl = null;
        scenes.add(scene);
        // create runs after the scene is pushed, so getTopScene already returns it during its
        // onCreate.
        scene.create();
        if (resumed) {
            startScene(scene);
        }
    }

    private void startScene(Scene scene) {
        scene.onStart();
        // The tutorial is itself shown through showScene, which stops this scene again right after
        // its onStart.
        if (scene.hasTutorial() && !scene.wasTutorialShown()) {
            scene.showTutorial();
        }
    }

    /**
     * Stops and destroys the top scene and starts the one under it, or finishes the activity when
     * none is left.
     */
    public void dismiss() {
        // The stack must not be empty here, or remove(-1) throws IndexOutOfBoundsException.
        final Scene scene = scenes.remove(scenes.size() - 1);
        if (resumed) {
            scene.onStop();
        }
        scene.destroy();
        focusedControl = null;
        if (scenes.isEmpty()) {
            activity.finish();
        } else if (resumed) {
            startScene(getTopScene());
        }
    }

    public void resume() {
        resumed = true;
        if (getTopScene() != null) {
            startScene(getTopScene());
        }
    }

    public void pause() {
        if (getTopScene() != null) {
            getTopScene().onStop();
        }
        resumed = false;
    }

    public void release() {
        while (!scenes.isEmpty()) {
            // Scenes are destroyed top first without onStop, because Android pauses the activity,
            // and so stops the top scene, before it is destroyed.
            scenes.remove(scenes.size() - 1).destroy();
        }
    }

    public void lookAt(float x, float y) {
        final Scene scene = getTopScene();
        final Control control = scene == null ? null : scene.findControlAt(x, y);
        // Callbacks fire only when the hit control changes: the old control is unfocused before
        // the new one is focused, and moving within one control sends nothing.
        if (control != focusedControl) {
            if (focusedControl != null) {
                focusedControl.focusChanged(false);
            }
            focusedControl = control;
            if (control != null) {
                control.focusChanged(true);
            }
        }
    }

    public void click() {
        if (focusedControl != null) {
            focusedControl.performClick();
        }
    }
}
