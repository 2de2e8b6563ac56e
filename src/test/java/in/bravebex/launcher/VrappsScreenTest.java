/*
 * Drives MainActivity end to end under Robolectric. Each test fakes installed apps in the shadow
 * package manager and marks some of them as added through ApplicationManager. It then starts the
 * activity, waits for the sticky app-list event, taps scene coordinates and checks the top scene,
 * the menu's visible slots, which slots are clickable and the intents or services started. tap
 * converts scene units to pixels, and find locates menus by a depth-first walk of the control
 * tree. Sticky events are cleared around every test because waitForApps judges completion by the
 * sticky event alone.
 */
package in.bravebex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import in.bravebex.common.controls.Control;
import in.bravebex.common.controls.TextboxControl;
import in.bravebex.common.controls.ViewControl;
import in.bravebex.common.controls.menus.AbstractColumnsMenuControl;
import in.bravebex.common.framework.ResourcesManager;
import in.bravebex.common.framework.Scene;
import in.bravebex.services.AppsLauncherSensorService;
import in.bravebex.vrapps.R;
import in.bravebex.vrapps.components.ApplicationManager;
import in.bravebex.vrapps.events.ApplicationsListEvent;
import in.bravebex.vrapps.fragments.EmptyVrappsFragment;
import in.bravebex.vrapps.fragments.VrAppsFragment;
import in.bravebex.vrapps.scenes.AppsTutorialScene;
import in.bravebex.vrapps.scenes.InstalledAppsScene;
import in.bravebex.vrapps.scenes.VrappsScene;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The VR apps screen, driven from MainActivity with touches standing in for gaze and trigger.
 */
@RunWith(RobolectricTestRunner.class)
public class VrappsScreenTest {
    /**
     * Each test gets its own Robolectric application, so apps installed in one test do not carry
     * into the next.
     */
    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * Set only when a test starts the activity; tearDown uses null to tell that there is no
     * activity to shut down.
     */
    private ActivityController<MainActivity> controller = null;

    @Before
    public void setUp() {
        // Clears list events left by earlier tests so waitForApps waits for this test's own list.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Runs the activity through pause, stop and destroy so its lifecycle ends before the
            // next test builds a new one.
            controller.pause().stop().destroy();
        }
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Installs launchable apps, named by their labels, and adds the first `added` of them. */
    static void installApps(Application application, int added, String... labels) {
        final ApplicationManager manager = new ApplicationManager(new ResourcesManager(application));
        for (int i = 0; i < labels.length; i++) {
            // The package name comes from the label: "Space Walk" becomes com.example.space_walk,
            // and the tests match such names against launched intents, for example
            // com.example.beta for "Beta".
            final String packageName = "com.example." + labels[i].toLowerCase().replace(' ', '_');
            final PackageInfo packageInfo = new PackageInfo();
            packageInfo.packageName = packageName;
            packageInfo.applicationInfo = new ApplicationInfo();
            packageInfo.applicationInfo.packageName = packageName;
            final ActivityInfo activityInfo = new ActivityInfo();
            activityInfo.packageName = packageName;
            activityInfo.name = packageName + ".Main";
            activityInfo.nonLocalizedLabel = labels[i];
            activityInfo.applicationInfo = packageInfo.applicationInfo;
            shadowOf(application.getPackageManager()).installPackage(packageInfo);
            shadowOf(application.getPackageManager()).addOrUpdateActivity(activityInfo);
            final IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            // Gives each activity the main/launcher intent filter that launchable activities
            // carry, so a query for launcher activities finds it.
            shadowOf(application.getPackageManager()).addIntentFilterForActivity(new ComponentName(packageName, activityInfo.name), filter);
            // With added 0, as in emptyListShowsEmptyPanel, every app is installed but none is
            // added; a count above labels.length simply adds them all.
            if (i < added) {
                manager.addApplication(packageName);
            }
        }
        manager.release();
    }

    /** Waits for the worker thread's list to reach the scenes. */
    static void waitForApps() throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about five seconds plus looper time. Each round
        // idles the main looper so results posted from the worker thread get delivered. It returns
        // once the sticky ApplicationsListEvent has type 1 and otherwise fails the test.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            final ApplicationsListEvent event = EventBus.getDefault().getStickyEvent(ApplicationsListEvent.class);
            if (event != null && event.getType() == 1) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no app list");
    }

    private Scene start(boolean tutorialSeen) throws InterruptedException {
        // The property is written before the activity is built so setup already sees it; true
        // brings up the VR apps scene, false brings up AppsTutorialScene first, as
        // tutorialIsOfferedOnceAndOnRequest shows.
        new ResourcesManager(application).setProperty("tutorial_vrapps", tutorialSeen);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitForApps();
        return topScene();
    }

    /** Touches the scene point (x, y): the gaze moves there, then the trigger clicks. */
    private void tap(float x, float y) {
        final MainActivity activity = controller.get();
        final DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The display width spans 32 scene units and the scene origin sits at the display centre,
        // with y growing downward as pixel y does. On a 480 by 800 pixel display, one unit is 15
        // pixels and (-5, -5) lands at pixel (165, 325).
        final float pixelsPerUnit = metrics.widthPixels / 32F;
        final float px = x * pixelsPerUnit + metrics.widthPixels / 2F;
        final float py = y * pixelsPerUnit + metrics.heightPixels / 2F;
        final long now = SystemClock.uptimeMillis();
        // Down and up share one point and one timestamp, so the pair reads as a click with no
        // drag.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, py, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, px, py, 0));
    }

    private Scene topScene() {
        return controller.get().sceneManager.getTopScene();
    }

    @SuppressWarnings("unchecked")
    static <T extends Control> T find(Control root, Class<T> type) {
        for (Control child : root.getChildren()) {
            final Control found = type.isInstance(child) ? child : find(child, type);
            if (found != null) {
                return (T) found;
            }
        }
        return null;
    }

    /** The labels the shown menu of the top scene lists, slot by slot. */
    static List<String> listedLabels(Control scene) {
        final List<String> labels = new ArrayList<>();
        for (Control slot : find(scene, AbstractColumnsMenuControl.class).getChildren()) {
            // Only slots with alpha above zero count, so a hidden slot adds no label however many
            // children the menu holds.
            if (slot.getAlpha() > 0F) {
                labels.add(((TextView) ((ViewControl) slot).findViewById(R.id.title)).getText().toString());
            }
        }
        return labels;
    }

    private static String[] sixteenLabels() {
        final String[] labels = new String[16];
        for (int i = 0; i < labels.length; i++) {
            // Zero padding makes label order match number order: App 02 sorts before App 10, where
            // App 2 would sort after App 10.
            labels[i] = String.format("App %02d", i);
        }
        return labels;
    }

    private static ViewControl slot(Control scene, int index) {
        // The index counts every child of the first columns menu found, hidden slots included,
        // unlike listedLabels.
        return (ViewControl) find(scene, AbstractColumnsMenuControl.class).getChildren().get(index);
    }

    @Test
    public void startShowsTitleLoadingThenAddedAppsSortedByLabel() throws InterruptedException {
        installApps(application, 2, "Zombie VR", "alpha Space", "Chess");
        new ResourcesManager(application).setProperty("tutorial_vrapps", true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The top scene is read before waiting, so the first assertions see it while the list is
        // still loading.
        final Scene scene = topScene();
        assertTrue(scene instanceof VrappsScene);
        final List<String> texts = new ArrayList<>();
        for (Control control : scene.getChildren()) {
            if (control instanceof TextboxControl) {
                texts.add(((TextboxControl) control).getText());
            }
        }
        assertTrue(texts.containsAll(Arrays.asList("VR apps", "Loading…")));

        waitForApps();
        assertEquals(1F, find(scene, VrAppsFragment.class).getAlpha(), 0F);
        // Only the two added apps appear, with "alpha Space" before "Zombie VR", an order that
        // plain String comparison would reverse because 'Z' sorts before 'a'; Chess was never
        // added.
        assertEquals(Arrays.asList("alpha Space", "Zombie VR"), listedLabels(scene));
    }

    @Test
    public void emptyListShowsEmptyPanel() throws InterruptedException {
        installApps(application, 0, "Chess");
        final Scene scene = start(true);
        // Chess is installed but not added, so the list is empty: the empty panel is fully shown
        // and the apps fragment fully hidden.
        assertEquals(1F, find(scene, EmptyVrappsFragment.class).getAlpha(), 0F);
        assertEquals(0F, find(scene, VrAppsFragment.class).getAlpha(), 0F);
    }

    @Test
    public void clickingAnAppLaunchesItAndArmsTheTurnService() throws InterruptedException {
        installApps(application, 2, "Beta", "Alpha");
        start(true);
        tap(-5F, -5F);
        // getNextStartedActivity and getNextStartedService each take the oldest queued intent, so
        // these read the launch and the service start that the single tap caused.
        final Intent launch = shadowOf(application).getNextStartedActivity();
        assertEquals("com.example.beta", launch.getComponent().getPackageName());
        assertEquals(AppsLauncherSensorService.class.getName(),
            shadowOf(application).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void appsFillColumnByColumn() throws InterruptedException {
        installApps(application, 7, "A", "B", "C", "D", "E", "F", "G");
        start(true);
        // Two rows of height 9: column 1, row 0 holds the third app; column 2, row 1 the sixth.
        tap(-5F, -5F);
        assertEquals("com.example.c", shadowOf(application).getNextStartedActivity().getComponent().getPackageName());
        tap(0F, 6F);
        // The first launch was already taken from the queue, so this reads the launch from the
        // second tap.
        assertEquals("com.example.f", shadowOf(application).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void arrowsScrollTheListOneColumnWithinBounds() throws InterruptedException {
        installApps(application, 16, sixteenLabels());
        final Scene scene = start(true);
        final AbstractColumnsMenuControl<?> menu = find(scene, AbstractColumnsMenuControl.class);
        // At position 0 a left-arrow tap leaves the position unchanged; the right arrow then moves
        // exactly one column.
        tap(-11.5F, 1F);
        assertEquals(0, menu.getScrollPosition());
        tap(11.5F, 1F);
        assertEquals(1, menu.getScrollPosition());
        assertEquals("App 03", listedLabels(scene).get(0));
        tap(0F, 0F);
        // A second right-arrow tap keeps the position at 1, the furthest column sixteen apps
        // allow, and the visible slots then list 13 labels.
        tap(11.5F, 1F);
        assertEquals(1, menu.getScrollPosition());
        assertEquals(13, listedLabels(scene).size());
    }

    @Test
    public void installedAppsListsAllWithAddedOnesGreyedOut() throws InterruptedException {
        installApps(application, 1, "Beta", "Alpha");
        start(true);
        // The point (4, 15) opens the installed apps scene, here and in the tests below.
        tap(4F, 15F);
        final Scene scene = topScene();
        assertTrue(scene instanceof InstalledAppsScene);
        // All installed apps are listed whether added or not, sorted by label, with a final slot
        // titled VR apps; the added Beta is not clickable while Alpha still is.
        assertEquals(Arrays.asList("Alpha", "Beta", "VR apps"), listedLabels(scene));
        assertTrue(slot(scene, 0).isClickable());
        assertFalse(slot(scene, 1).isClickable());
    }

    @Test
    public void addingAnAppListsItBackOnTheVrAppsScreen() throws InterruptedException {
        installApps(application, 0, "Beta", "Alpha");
        start(true);
        tap(4F, 15F);
        final Scene installed = topScene();
        // Clicking the first card adds Alpha, after which that card stops being clickable.
        tap(0F, -8F + 1.8F);
        assertFalse(slot(installed, 0).isClickable());

        // Tapping (0, 15) returns to the VR apps screen, which after the wait lists the newly
        // added Alpha.
        tap(0F, 15F);
        waitForApps();
        final Scene scene = topScene();
        assertTrue(scene instanceof VrappsScene);
        assertEquals(Arrays.asList("Alpha"), listedLabels(scene));
    }

    @Test
    public void installedAppsArrowsScrollAndReusedCardsStayAddable() throws InterruptedException {
        installApps(application, 1, sixteenLabels());
        start(true);
        tap(4F, 15F);
        final Scene scene = topScene();
        final AbstractColumnsMenuControl<?> menu = find(scene, AbstractColumnsMenuControl.class);
        // App 00 is the one added app, so its card starts disabled.
        assertFalse(slot(scene, 0).isClickable());
        // On this screen the arrows sit at x = ±14 rather than the ±11.5 of the VR apps screen.
        tap(14F, 1F);
        assertEquals(1, menu.getScrollPosition());
        assertEquals("App 05", listedLabels(scene).get(0));
        // After one column of scrolling, slot 0 shows App 05, which is not added, so the reused
        // card has to become clickable again rather than keep App 00's disabled state.
        assertTrue(slot(scene, 0).isClickable());
        tap(-14F, 1F);
        assertEquals(0, menu.getScrollPosition());
    }

    @Test
    public void browseMarketOpensTheMarket() throws InterruptedException {
        installApps(application, 0, "Chess");
        start(true);
        // On the empty VR apps screen the point (0, 7) starts a view intent; taking it off the
        // queue leaves the market intent from the installed apps screen as the next one.
        tap(0F, 7F);
        assertEquals(Intent.ACTION_VIEW, shadowOf(application).getNextStartedActivity().getAction());
        tap(4F, 15F);
        tap(0F, 11.5F);
        final Intent market = shadowOf(application).getNextStartedActivity();
        assertEquals("market", market.getData().getScheme());
    }

    @Test
    public void tutorialIsOfferedOnceAndOnRequest() throws InterruptedException {
        // Without the stored flag the tutorial comes first; one tap at (0, 15) keeps it on top,
        // and a second reaches the VR apps scene and stores the flag.
        start(false);
        assertTrue(topScene() instanceof AppsTutorialScene);
        tap(0F, 15F);
        assertTrue(topScene() instanceof AppsTutorialScene);
        tap(0F, 15F);
        assertTrue(topScene() instanceof VrappsScene);
        assertTrue(new ResourcesManager(application).getProperty("tutorial_vrapps", false));

        // Rebuilding the activity shows the flag persists, since the VR apps scene comes up
        // directly and (0, 15) there reopens the tutorial on request; tearDown then destroys this
        // second activity through the reassigned controller.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(topScene() instanceof VrappsScene);
        tap(0F, 15F);
        assertTrue(topScene() instanceof AppsTutorialScene);
    }

    @Test
    public void homeFinishesTheActivity() throws InterruptedException {
        start(true);
        tap(-4F, 15F);
        assertTrue(controller.get().isFinishing());
    }
}
