/*
 * Creates the managers and pushes the apps scene in onCreate, then forwards onResume, onPause and
 * onDestroy to the SceneManager, so the top scene starts and stops with the activity. It stays
 * registered on the default EventBus for its lifetime, where events start or stop the sensor
 * service or open a market search. Touch coordinates are turned into scene units centred on the
 * screen, y down, before they reach lookAt.
 */
package in.bravebex.launcher;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import de.greenrobot.event.EventBus;

import in.bravebex.common.events.OrientationListenerEvent;
import in.bravebex.common.framework.ResourcesManager;
import in.bravebex.common.framework.SceneManager;
import in.bravebex.common.framework.SoundManager;
import in.bravebex.services.AppsLauncherSensorService;
import in.bravebex.vrapps.events.OpenMarketEvent;
import in.bravebex.vrapps.scenes.VrappsScene;

/**
 * The launcher: shows the VR apps scene. Headset stand-in: a touch is the gaze (DOWN and MOVE look
 * at the touched point) and the trigger (UP clicks what is looked at).
 */
public class MainActivity extends Activity {
    /**
     * How many scene units the screen's width spans.
     */
    private static final float SCENE_UNITS_PER_WIDTH = 32F;
    SceneManager sceneManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ResourcesManager resourcesManager = new ResourcesManager(this);
        final SoundManager soundManager = new SoundManager();
        sceneManager = new SceneManager(this);
        sceneManager.showScene(new VrappsScene(sceneManager, resourcesManager, soundManager), VrappsScene.class.getCanonicalName());
        // Pairs with unregister in onDestroy; EventBus finds the public onEvent methods by their
        // name.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sceneManager.resume();
    }

    @Override
    protected void onPause() {
        // The scene stops before super.onPause, mirroring onResume, where it starts after
        // super.onResume.
        sceneManager.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first keeps events from arriving while the scenes are being destroyed.
        EventBus.getDefault().unregister(this);
        sceneManager.release();
        super.onDestroy();
    }

    public void onEvent(OrientationListenerEvent event) {
        final Intent intent = new Intent(this, AppsLauncherSensorService.class);
        if (event.enabled) {
            startService(intent);
        } else {
            stopService(intent);
        }
    }

    public void onEvent(OpenMarketEvent event) {
        // startActivity throws ActivityNotFoundException when no installed app handles the market
        // scheme.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=vr")));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Worked example: on a 1080-pixel-wide screen the scale is 32 / 1080, so a touch at x =
        // 810 maps to (810 - 540) * 32 / 1080 = 8 units right of centre. Both axes use this
        // width-based scale, so a unit is the same length across and down.
        final float scale = SCENE_UNITS_PER_WIDTH / metrics.widthPixels;
        sceneManager.lookAt((event.getX() - metrics.widthPixels / 2F) * scale,
            (event.getY() - metrics.heightPixels / 2F) * scale);
        // Every event moves focus first, so UP clicks the control under the lifted finger.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            sceneManager.click();
        }
        // Consuming every touch keeps MOVE and UP events for the gesture coming to this activity.
        return true;
    }
}
