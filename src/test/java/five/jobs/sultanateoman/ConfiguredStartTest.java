/*
 * Robolectric tests that set a fixed start country or category in AppConfig before building
 * MainActivity, then check which fragment opens first, its rows and toolbar title, and which
 * drawer items are shown. Each test sets the static fields first, because drawer() builds and
 * resumes the activity, which reads them. shown() then polls the fragment container, and restore()
 * clears the fields after every test.
 */
package five.jobs.sultanateoman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import valvadex.example.fragment.CityFragment;
import valvadex.example.fragment.JobPushFragment;
import valvadex.example.fragment.SubCategoryFragment;
import valvadex.example.util.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class ConfiguredStartTest extends ServerTestBase {

    private MainActivity main;
    private Fragment shownFragment;

    @After
    public void restore() {
        // Empties the fixed start so a later test does not begin on a country or category left
        // here.
        AppConfig.countryId = AppConfig.countryName = AppConfig.categoryId = AppConfig.categoryName = "";
        AppConfig.selectedCountryId = AppConfig.selectedCategoryId = "";
    }

    /** Waits until a new fragment of the given class shows its rows; returns them and the toolbar title. */
    private String shown(Class<? extends Fragment> type) throws InterruptedException {
        // The wait accepts only a fragment different from the last one returned, so the second
        // SubCategoryFragment check in the category test cannot pass on the fragment already
        // shown.
        Fragment before = shownFragment;
        waitUntil(() -> {
            shownFragment = main.getSupportFragmentManager().findFragmentById(R.id.Container);
            return type.isInstance(shownFragment) && shownFragment != before
                    && ((RecyclerView) shownFragment.getView().findViewById(R.id.vertical_courses_list)).getChildCount() > 0;
        });
        // The rows' string form, a space, then the toolbar title, e.g. "[مسقط, صلالة] سلطنة عمان",
        // so one assertEquals checks both.
        return rowTitles(shownFragment.getView().findViewById(R.id.vertical_courses_list)) + " "
                + ((Toolbar) main.findViewById(R.id.toolbar)).getTitle();
    }

    private Menu drawer() {
        // setup() runs the whole create-start-resume cycle, so AppConfig must already hold the
        // start values when this is called.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu();
    }

    @Test
    public void countryStartOpensItsCategoriesAndTheDrawerItsCities() throws Exception {
        AppConfig.countryId = "129";
        AppConfig.countryName = "سلطنة عمان";
        Menu drawer = drawer();
        assertEquals("[الهندسة, تقنية المعلومات, التعليم] سلطنة عمان", shown(JobPushFragment.class));
        assertTrue(drawer.findItem(R.id.menu_go_city).isVisible());
        assertEquals("سلطنة عمان", drawer.findItem(R.id.menu_go_city).getTitle().toString());
        assertFalse(drawer.findItem(R.id.menu_go_country).isVisible());

        // Triggers the drawer item as a tap would, then the next shown call waits for a newly
        // attached CityFragment.
        drawer.performIdentifierAction(R.id.menu_go_city, 0);
        assertEquals("[مسقط, صلالة] سلطنة عمان", shown(CityFragment.class));
    }

    @Test
    public void categoryStartOpensItsSubcategoriesAsTheDrawerDoes() throws Exception {
        AppConfig.categoryId = "10";
        AppConfig.categoryName = "الهندسة";
        Menu drawer = drawer();
        assertEquals("[مهندس مدني, مهندس كهرباء] الهندسة", shown(SubCategoryFragment.class));
        assertTrue(drawer.findItem(R.id.menu_go_subCat).isVisible());
        assertEquals("الهندسة", drawer.findItem(R.id.menu_go_subCat).getTitle().toString());
        assertFalse(drawer.findItem(R.id.menu_go_category).isVisible());

        // The drawer item must replace the fragment with a new SubCategoryFragment showing the
        // same rows and title.
        drawer.performIdentifierAction(R.id.menu_go_subCat, 0);
        assertEquals("[مهندس مدني, مهندس كهرباء] الهندسة", shown(SubCategoryFragment.class));
    }
}
