/*
 * Robolectric tests for browsing jobs by place against the test server. They follow the drawer's
 * country list to a country's jobs, from there to its cities, and on to one city's jobs. They also
 * check that a city's jobs arrive whole with no paging, and that failing list requests show the
 * not-found layout. shown comes from CategoriesTest and returns the list once it has loaded.
 * Changed URLs are put back in restore().
 */
package five.jobs.sultanateoman;

import static five.jobs.sultanateoman.CategoriesTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.JobsServer;

import valvadex.example.util.AppConfig;
import valvadex.example.util.NetworkUtils;

@RunWith(RobolectricTestRunner.class)
public class CountriesTest extends ServerTestBase {

    /**
     * Captured when the test object is built, before any test rewrites these static URLs, so
     * restore() can put them back.
     */
    String countryUrl = AppConfig.COUNTRY_URL, countryJobsUrl = AppConfig.countryJobsUrl;

    @After
    public void restore() {
        AppConfig.COUNTRY_URL = countryUrl;
        AppConfig.countryJobsUrl = countryJobsUrl;
    }

    @Test
    public void countryJobsThenItsCitiesThenACitysJobs() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.menu_go_country, 0);
        RecyclerView grid = shown(main);
        assertEquals("[سلطنة عمان, الإمارات]", rowTitles(grid).toString());
        // Row 0 is the first country listed; clicking it queues the activity that startNext then
        // launches.
        grid.getChildAt(0).performClick();

        CategoryItemActivity jobs = startNext(main, CategoryItemActivity.class);
        RecyclerView list = shown(jobs);
        assertEquals("سلطنة عمان", jobs.getTitle());
        assertTrue(rowTitles(list).contains("مطور برمجيات جافا"));
        assertFalse(rowTitles(list).contains("معلم رياضيات"));
        assertTrue(jobs.findViewById(R.id.btn_list_city).isShown());
        jobs.findViewById(R.id.btn_list_city).performClick();

        MainActivity cities = startNext(jobs, MainActivity.class);
        assertEquals("", AppConfig.selectedCountryId);
        assertEquals(cities.getString(R.string.menu_city), ((Toolbar) cities.findViewById(R.id.toolbar)).getTitle());
        grid = shown(cities);
        assertEquals("[مسقط, صلالة]", rowTitles(grid).toString());
        // Child 1 is the second city, so the activity that opens must be titled with that city's
        // name.
        grid.getChildAt(1).performClick();

        CountryItemActivity city = startNext(cities, CountryItemActivity.class);
        list = shown(city);
        assertEquals("صلالة", city.getTitle());
        assertTrue(rowTitles(list).containsAll(java.util.Arrays.asList("مطور مواقع ويب", "مهندس كهرباء صيانة")));
        assertFalse(rowTitles(list).contains("مطور برمجيات جافا"));
    }

    @Test
    public void aCitysJobsComeWholeWithNoPaging() throws Exception {
        JobsServer own = JobsServer.start(0);
        // The city jobs URL now points at this separate server, so the ten jobs added below are
        // counted only here.
        AppConfig.countryJobsUrl = own.baseUrl() + "country_jobs?country_id=";
        // Ten new jobs in city 131 plus the two the server already holds for it make the 12
        // expected; that is more than the ten rows of a latest-jobs page, so any paging would cut
        // the count short.
        for (int i = 0; i < 10; i++) {
            NetworkUtils.fetchUrl(own.baseUrl() + "add_job?user_id=1&country=129&city=131&job_name=web" + i);
        }
        CountryItemActivity city = Robolectric.buildActivity(CountryItemActivity.class, new Intent().putExtra("Id", "131")).setup().get();
        int shown = shown(city).getAdapter().getItemCount();
        // Stopped before the assertion so a wrong count still shuts the server.
        own.stop();
        assertEquals(12, shown);
    }

    @Test
    public void failedListsShowNotFound() throws Exception {
        // A path the test server does not answer, so the country list request fails.
        AppConfig.COUNTRY_URL = AppConfig.SERVER_URL + "none?";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_list_country).performClick();
        // Only waits for the list to finish; the not-found layout is checked next.
        shown(main);
        assertTrue(main.findViewById(R.id.lyt_not_found).isShown());

        // The same failure is repeated for the city jobs request.
        AppConfig.countryJobsUrl = AppConfig.SERVER_URL + "none?country_id=";
        Intent open = new Intent().putExtra("Id", "130").putExtra("name", "مسقط");
        CountryItemActivity city = Robolectric.buildActivity(CountryItemActivity.class, open).setup().get();
        shown(city);
        assertTrue(city.findViewById(R.id.lyt_not_found).isShown());
    }
}
