/*
 * Launches SplashActivity the way the launcher does and checks when it hands over to MainActivity
 * and what MainActivity's drawer shows. The main looper's clock is first advanced 1900 ms, with
 * nothing started yet, and then 200 ms more. That places the start of MainActivity between 1.9 and
 * 2.1 seconds, after which the splash must be finishing.
 */
package five.jobs.sultanateoman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.Menu;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends ServerTestBase {

    @Test
    public void launcherOpensMainActivityWithItsDrawerAfterTwoSeconds() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        MainActivity main = startNext(splash.get(), MainActivity.class);
        assertTrue(splash.get().isFinishing());
        Menu drawer = ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu();
        // In this test's session, latest and login are visible and logout is hidden.
        assertTrue(drawer.findItem(R.id.menu_go_latest).isVisible());
        assertTrue(drawer.findItem(R.id.menu_go_login).isVisible());
        assertFalse(drawer.findItem(R.id.menu_go_logout).isVisible());
        // The category item's title comes from the menu_category string.
        assertEquals(main.getString(R.string.menu_category), drawer.findItem(R.id.menu_go_category).getTitle().toString());
    }
}
