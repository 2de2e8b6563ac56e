/*
 * Adds lifecycle hooks and tutorial support to a FrameLayout. SceneManager calls onStart when the
 * scene becomes the top one while the activity is resumed, and calls onStop when it leaves that
 * state. A scene whose hasTutorial returns true and whose wasTutorialShown returns false gets its
 * tutorial pushed on top when it starts. dismiss always removes the top scene, whichever scene it
 * is called on.
 */
package in.bravebex.common.framework;

import android.content.res.Resources;

import in.bravebex.common.controls.FrameLayout;

/**
 * A whole screen, shown and dismissed by the SceneManager. It has size 0 at (0, 0), so its
 * controls are placed around the centre, y growing downward.
 */
public class Scene extends FrameLayout {

    public Scene(SceneManager sceneManager, ResourcesManager resourcesManager, SoundManager soundManager) {
        super(sceneManager, resourcesManager, soundManager);
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public Resources getResources() {
        return getResourcesManager().getResources();
    }

    public String getString(int resId) {
        return getResources().getString(resId);
    }

    public void dismiss() {
        getSceneManager().dismiss();
    }

    public void showTutorial() {
        getSceneManager().showScene(createTutorialScene(), TutorialScene.class.getCanonicalName());
    }

    public boolean hasTutorial() {
        return false;
    }

    /**
     * Must return a scene whenever hasTutorial is true, because showTutorial pushes whatever this
     * returns.
     */
    public Scene createTutorialScene() {
        return null;
    }

    public boolean wasTutorialShown() {
        return true;
    }
}
