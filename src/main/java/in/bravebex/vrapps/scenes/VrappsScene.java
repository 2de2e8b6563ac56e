/*
 * Main screen for the VR apps list. It creates an ApplicationManager in onCreate and releases it
 * in onDestroy, and switches between an app grid fragment, an empty-state fragment and a loading
 * text. onStart registers on the default EventBus with sticky delivery and then calls refresh on
 * the manager. Each ApplicationsListEvent reaches onEvent: type 1 fills the grid or shows the
 * empty state, and any other type shows the loading text. Action ids: 0 dismisses, 1 shows the
 * AppsTutorialScene, and 2 opens an InstalledAppsScene that shares this scene's manager.
 */
package in.bravebex.vrapps.scenes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import de.greenrobot.event.EventBus;

import in.bravebex.common.controls.ImageControl;
import in.bravebex.common.controls.TextboxControl;
import in.bravebex.common.framework.ActionsScene;
import in.bravebex.common.framework.ResourcesManager;
import in.bravebex.common.framework.Scene;
import in.bravebex.common.framework.SceneManager;
import in.bravebex.common.framework.SoundManager;
import in.bravebex.common.utils.HLog;
import in.bravebex.vrapps.R;
import in.bravebex.vrapps.components.AppItem;
import in.bravebex.vrapps.components.ApplicationManager;
import in.bravebex.vrapps.events.ApplicationsListEvent;
import in.bravebex.vrapps.fragments.EmptyVrappsFragment;
import in.bravebex.vrapps.fragments.VrAppsFragment;

import java.util.ArrayList;
import java.util.List;

public class VrappsScene extends ActionsScene {
    private final static String logTag = VrappsScene.class.getSimpleName();
    /**
     * Type of the most recent event; -1 until the first one arrives.
     */
    private int lastEventType = -1;
    private EventBus eventBus = EventBus.getDefault();
    private ApplicationManager applicationManager = null;
    private TextboxControl titleTextbox = null;
    private TextboxControl statusTextbox = null;
    private VrAppsFragment appsFragment = null;
    private EmptyVrappsFragment emptyFragment = null;
    /**
     * Makes wasTutorialShown read the stored property only on its first call.
     */
    private boolean tutorialShown = false;
    /**
     * Decides whether getActionItems includes the home item with id 0.
     */
    private boolean showHome = true;

    public VrappsScene(
        SceneManager sceneManager,
        ResourcesManager resourcesManager,
        SoundManager soundManager) {
        super(sceneManager, resourcesManager, soundManager);
    }

    @Override
    public boolean hasTutorial() {
        return true;
    }

    @Override
    public Scene createTutorialScene() {
        final AppsTutorialScene scene = new AppsTutorialScene(getSceneManager(), getResourcesManager(), getSoundManager());
        // Uses the same key that wasTutorialShown reads, so a finished tutorial makes a later
        // first-call check return true.
        scene.setTutorialName("tutorial_vrapps");
        return scene;
    }

    @Override
    public boolean wasTutorialShown() {
        // The first call returns the stored flag (false if it was never stored); every later call
        // returns true regardless of the property.
        if (!tutorialShown) {
            tutorialShown = true;
            return getResourcesManager().getProperty("tutorial_vrapps", false);
        }
        return true;
    }

    public void setShowHome(boolean showHome) {
        this.showHome = showHome;
    }

    private void openInstalledApps() {
        // A new InstalledAppsScene is built on every click and given this scene's manager, so apps
        // it adds go to the same ApplicationManager.
        final InstalledAppsScene scene = new InstalledAppsScene(getSceneManager(), getResourcesManager(), getSoundManager());
        scene.setApplicationManager(applicationManager);
        getSceneManager().showScene(scene, InstalledAppsScene.class.getCanonicalName());
    }

    @Override
    public void onActionItemClicked(int id) {
        super.onActionItemClicked(id);
        // Ids match getActionItems; id 0 can only arrive when showHome is true.
        switch (id) {
            case 0:
                dismiss();
                break;

            case 1:
                showTutorial();
                break;

            case 2:
                openInstalledApps();
                break;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate() {
        super.onCreate();
        setActionBarAngle(3.0f * (float) Math.PI / 4.0f);

        // Must exist before onStart calls refresh and before onDestroy calls release.
        applicationManager = new ApplicationManager(getResourcesManager());

        final ImageControl topMenuCaption = new ImageControl();
        final Bitmap topMenuCaptionBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.menu_bar);
        topMenuCaption.setDisableWhenTransparent(true);
        topMenuCaption.setBitmap(topMenuCaptionBitmap);
        topMenuCaptionBitmap.recycle();

        topMenuCaption.setSize(30.0f, 0.08f);
        topMenuCaption.setPivot(0.5f, 0.5f);
        topMenuCaption.setPosition(0.0f, -8.0f, 0.0f);
        topMenuCaption.setSortIndex(-20);
        addControl(topMenuCaption);

        titleTextbox = new TextboxControl();
        titleTextbox.setDisableWhenTransparent(true);
        titleTextbox.setSize(30.0f, 1.5f);
        titleTextbox.setCentered();
        titleTextbox.setTextColor(Color.WHITE);
        titleTextbox.setBackgroundColor(Color.TRANSPARENT);
        titleTextbox.setSortIndex(-10);
        titleTextbox.setPivot(0.5f, 0.5f);
        titleTextbox.setPositionY(-9.0f);
        titleTextbox.setText(getString(R.string.vrapps_title));
        addControl(titleTextbox);


        statusTextbox = new TextboxControl();
        statusTextbox.setDisableWhenTransparent(true);
        statusTextbox.setSize(30.0f, 1.0f);
        statusTextbox.setPivot(0.5f, 0.5f);
        statusTextbox.setCentered();
        statusTextbox.setBackgroundColor(Color.TRANSPARENT);
        addControl(statusTextbox);

        appsFragment = new VrAppsFragment(getSceneManager(), getResourcesManager(), getSoundManager());
        appsFragment.setDisableWhenTransparent(true);
        appsFragment.setSize(25.0f, 18.0f);
        appsFragment.setPositionY(1.0f);
        appsFragment.setPivot(0.5f, 0.5f);
        // Both fragments start hidden; onEvent decides which one, if any, becomes visible.
        appsFragment.setAlpha(0.0f);
        addControl(appsFragment);

        emptyFragment = new EmptyVrappsFragment(getSceneManager(), getResourcesManager(), getSoundManager());
        emptyFragment.setDisableWhenTransparent(true);
        emptyFragment.setSize(18.0f, 18.0f);
        emptyFragment.setPositionY(2.0f);
        emptyFragment.setPivot(0.5f, 0.5f);
        emptyFragment.setAlpha(0.0f);
        addControl(emptyFragment);
    }

    @Override
    public void onDestroy() {
        applicationManager.release();
        applicationManager = null;
        super.onDestroy();
    }

    /**
     * For a type 1 event with an empty list, the grid is hidden, the empty fragment is shown and
     * the status is hidden. For any other type, both fragments are hidden and the loading text is
     * shown.
     */
    public void onEvent(ApplicationsListEvent event) {
        lastEventType = event.getType();
        HLog.debug(logTag, "ApplicationsListEvent: " + lastEventType);

        switch (lastEventType) {
            case 1: {
                // Uses getOtherApps, whereas InstalledAppsScene uses getApps from the same event
                // class.
                final List<AppItem> apps = event.getOtherApps();
                appsFragment.setApps(apps);
                if (apps.isEmpty()) {
                    appsFragment.setAlpha(0.0f);
                    emptyFragment.setAlpha(1.0f);
                } else {
                    appsFragment.setAlpha(1.0f);
                    emptyFragment.setAlpha(0.0f);
                }
            }
            break;
            default: {
                appsFragment.setAlpha(0.0f);
                emptyFragment.setAlpha(0.0f);
                statusTextbox.setText(getString(R.string.loading));
            }
        }

        // The status shows for every type except 1, which matches the loading text set in the
        // default branch.
        statusTextbox.setAlpha(lastEventType == 1 ? 0.0f : 1.0f);
    }

    @Override
    protected ArrayList<ActionsScene.ActionItem> getActionItems() {
        final ArrayList<ActionItem> result = new ArrayList<ActionItem>();

        if (showHome) {
            result.add(new ActionItem(0, R.drawable.home_normal, R.drawable.home_pressed, getString(R.string.actionbar_home)));
        }
        result.add(new ActionItem(1, R.drawable.tutorial_icon_normal, R.drawable.tutorial_icon_pressed, getString(R.string.actionbar_tutorial)));
        result.add(new ActionItem(2, R.drawable.add_normal, R.drawable.add_pressed, getString(R.string.actionbar_add)));
        return result;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (!eventBus.isRegistered(this)) {
                // Sticky registration hands over the last posted ApplicationsListEvent at once, so
                // the screen reflects it without waiting for a new post.
                eventBus.registerSticky(this);
            }
        } catch (Exception e) {
            HLog.error(logTag, e);
        }

        // Called on every start, after registration on the bus.
        applicationManager.refresh();

        setAlpha(0.0f);
        setTargetAlpha(1.0f);
    }

    @Override
    public void onStop() {
        try {
            // Unregistered before the base class stops; a failure is only logged.
            eventBus.unregister(this);
        } catch (Exception e) {
            HLog.logException(e);
        }

        super.onStop();
    }
}
