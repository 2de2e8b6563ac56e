/*
 * Checks AppsDatabaseHelper against Robolectric's database: adding the same package twice stores
 * it once, and getApps returns package names sorted ascending, here alpha before zeta even though
 * zeta went in first.
 */
package in.bravebex.vrapps.components;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppsDatabaseHelperTest {

    @Test
    public void appsAreStoredOnceAndComeBackSorted() {
        final AppsDatabaseHelper helper = new AppsDatabaseHelper(RuntimeEnvironment.getApplication());
        helper.addApp("com.example.zeta");
        helper.addApp("com.example.alpha");
        helper.addApp("com.example.zeta");
        assertEquals(Arrays.asList("com.example.alpha", "com.example.zeta"), helper.getApps());
        helper.close();
    }
}
