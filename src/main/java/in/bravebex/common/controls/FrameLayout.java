/*
 * Ties the scene, resources and sound managers to a control, so Scene and the tutorial's pages can
 * reach them. addControl only forwards to addChild, so a control added to a created layout is
 * created at once.
 */
package in.bravebex.common.controls;

import in.bravebex.common.framework.ResourcesManager;
import in.bravebex.common.framework.SceneManager;
import in.bravebex.common.framework.SoundManager;

/**
 * A control that holds other controls and the managers they need.
 */
public class FrameLayout extends Control {
    private final SceneManager sceneManager;
    private final ResourcesManager resourcesManager;
    private final SoundManager soundManager;

    /**
     * The managers are fixed for the layout's lifetime; TutorialScene hands its own three to each
     * page it builds.
     */
    public FrameLayout(SceneManager sceneManager, ResourcesManager resourcesManager, SoundManager soundManager) {
        this.sceneManager = sceneManager;
        this.resourcesManager = resourcesManager;
        this.soundManager = soundManager;
    }

    public void addControl(Control control) {
        addChild(control);
    }

    public SceneManager getSceneManager() {
        return sceneManager;
    }

    public ResourcesManager getResourcesManager() {
        return resourcesManager;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }
}
