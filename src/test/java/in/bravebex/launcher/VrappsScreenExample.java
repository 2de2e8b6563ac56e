/*
 * Runs the launcher once in Robolectric and prints what it shows instead of asserting it. It fakes
 * three installed apps and adds the first two, builds MainActivity, and dismisses whatever scene
 * is on top. It then waits for the app list and prints the top scene's class name, its text boxes
 * and the labels its menu shows. It reuses installApps, waitForApps and listedLabels from
 * VrappsScreenTest, so changes to those helpers change this output.
 */
package in.bravebex.launcher;

import android.app.Application;

import de.greenrobot.event.EventBus;

import in.bravebex.common.controls.Control;
import in.bravebex.common.controls.TextboxControl;
import in.bravebex.common.framework.Scene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: installs a few apps, adds two, starts MainActivity and prints what
 * the VR apps screen shows. Its name keeps it out of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class VrappsScreenExample {

    @Test
    public void printVrappsScreen() throws InterruptedException {
        final Application application = RuntimeEnvironment.getApplication();
        // Clearing sticky events first stops a list event left by an earlier run in the same
        // process from ending waitForApps before this activity's own list arrives.
        EventBus.getDefault().removeAllStickyEvents();
        VrappsScreenTest.installApps(application, 2, "Space Walk", "Cinema VR", "Roller Coaster");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Scene tutorial = activity.sceneManager.getTopScene();
        System.out.println("Shown first: " + tutorial.getClass().getSimpleName());
        tutorial.dismiss();
        VrappsScreenTest.waitForApps();
        final Scene scene = activity.sceneManager.getTopScene();
        System.out.println("Scene: " + scene.getClass().getSimpleName());
        for (Control control : scene.getChildren()) {
            if (control instanceof TextboxControl) {
                System.out.println((control.getAlpha() > 0F ? "Text: " : "Hidden text: ") + ((TextboxControl) control).getText());
            }
        }
        System.out.println("Listed apps: " + VrappsScreenTest.listedLabels(scene));
    }
}
