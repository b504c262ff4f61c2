/*
 * Tests browsing by category: the category grid, one category's job list, its subcategory grid
 * with job counts, and the jobs of one subcategory. Further tests page through a list served by a
 * private server and check the not-found layout for empty or failing lists. The URLs that the
 * tests change are saved at construction and restored after each test.
 */
package five.jobs.sultanateoman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.JobsServer;

import valvadex.example.fragment.LatestFragment;
import valvadex.example.util.AppConfig;
import valvadex.example.util.NetworkUtils;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest extends ServerTestBase {

    /**
     * JUnit builds a new instance for each test, so these copies hold the URLs as they were before
     * that test changed them.
     */
    String jobPushUrl = AppConfig.jobPushUrl, categoryJobsUrl = AppConfig.categoryJobsUrl;
    JobsServer own;

    @After
    public void restore() {
        AppConfig.jobPushUrl = jobPushUrl;
        AppConfig.categoryJobsUrl = categoryJobsUrl;
        // Only the paging test starts own, so the other tests skip stopping it.
        if (own != null) {
            own.stop();
        }
    }

    /**
     * Idles the main looper, waits until the list has an adapter or the not-found layout shows,
     * then idles again so the rows are laid out before a test reads them.
     */
    static RecyclerView shown(Activity a) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = a.findViewById(R.id.vertical_courses_list);
        waitUntil(() -> list.getAdapter() != null || a.findViewById(R.id.lyt_not_found).isShown());
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void categoryJobsThenItsSubcategoriesWithCountsThenTheirJobs() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_list_catagory).performClick();
        RecyclerView grid = shown(main);
        assertEquals("[الهندسة, تقنية المعلومات, التعليم]", rowTitles(grid).toString());
        // The third cell is the last title in the order checked above.
        grid.getChildAt(2).performClick();

        CategoryItemActivity jobs = startNext(main, CategoryItemActivity.class);
        RecyclerView list = shown(jobs);
        assertEquals("التعليم", jobs.getTitle());
        assertTrue(rowTitles(list).contains("معلم لغة إنجليزية"));
        assertFalse(rowTitles(list).contains("فني شبكات"));
        assertFalse(jobs.findViewById(R.id.btn_list_city).isShown());
        jobs.findViewById(R.id.btn_list_subcatagory).performClick();

        MainActivity sub = startNext(jobs, MainActivity.class);
        // Opening the subcategories must clear selectedCategoryId, while the toolbar keeps the
        // category's name.
        assertEquals("", AppConfig.selectedCategoryId);
        assertEquals("التعليم", ((Toolbar) sub.findViewById(R.id.toolbar)).getTitle());
        grid = shown(sub);
        assertEquals("[معلم رياضيات, معلم لغة إنجليزية]", rowTitles(grid).toString());
        // The count shown on the first subcategory cell must equal the number of jobs that its
        // list then holds.
        String count = ((TextView) grid.getChildAt(0).findViewById(R.id.row_count)).getText().toString();
        grid.getChildAt(0).performClick();

        jobs = startNext(sub, CategoryItemActivity.class);
        list = shown(jobs);
        assertEquals("معلم رياضيات", jobs.getTitle());
        assertEquals(Integer.parseInt(count), list.getAdapter().getItemCount());
        assertTrue(rowTitles(list).contains("معلم رياضيات للمرحلة الثانوية"));
        assertFalse(rowTitles(list).contains("معلم لغة إنجليزية"));
        assertFalse(jobs.findViewById(R.id.btn_list_subcatagory).isShown());

        // A fresh MainActivity must start on LatestFragment again, whatever the subcategory
        // browsing left behind.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.Container) instanceof LatestFragment);
    }

    @Test
    public void pagingStopsAtTheLastPageAndPrevDoesNothingOnPageOne() throws Exception {
        // Port 0 lets the system pick a free port, and the nine added jobs stay off the shared
        // server.
        own = JobsServer.start(0);
        AppConfig.categoryJobsUrl = own.baseUrl() + "category_jobs?cat_id=";
        // With the nine added jobs, this designation fills page one with 10 rows and leaves one
        // row for page two, as the checks below expect.
        for (int i = 0; i < 9; i++) {
            assertTrue(NetworkUtils.fetchUrl(own.baseUrl() + "add_job?user_id=1&cat_id=13&job_designation=15&job_name=net" + i)
                    .contains("\"success\":\"1\""));
        }
        Intent open = new Intent().putExtra("Id", "15").putExtra("name", "فني شبكات");
        CategoryItemActivity jobs = Robolectric.buildActivity(CategoryItemActivity.class, open).setup().get();
        RecyclerView list = shown(jobs);
        RecyclerView.Adapter<?> first = list.getAdapter();
        TextView page = jobs.findViewById(R.id.edt_page);
        View next = jobs.findViewById(R.id.btn_page_next);
        // Prev on page one must start no load: the progress bar stays hidden and the page stays 1.
        jobs.findViewById(R.id.btn_page_prev).performClick();
        assertFalse(jobs.findViewById(R.id.progressBar).isShown());
        assertEquals("1", page.getText().toString());
        assertEquals(10, first.getItemCount());
        assertTrue(next.isEnabled());

        next.performClick();
        // Each load installs a new adapter, so a changed adapter means the page has loaded.
        waitUntil(() -> list.getAdapter() != first);
        RecyclerView.Adapter<?> second = list.getAdapter();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", page.getText().toString());
        assertEquals("[فني شبكات]", rowTitles(list).toString());
        // A last page shorter than 10 rows disables next.
        assertFalse(next.isEnabled());

        // Going back must re-enable next at once, before page one reloads, and set currentPage to
        // 1.
        jobs.findViewById(R.id.btn_page_prev).performClick();
        assertTrue(next.isEnabled());
        waitUntil(() -> list.getAdapter() != second);
        assertEquals("1", AppConfig.currentPage);
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void emptyOrFailedListsShowNotFound() throws Exception {
        // This query returns no rows, so the grid must get an empty adapter and show the not-found
        // layout.
        AppConfig.jobPushUrl = AppConfig.SERVER_URL + "subcategories?cat_v=11";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_list_catagory).performClick();
        assertEquals(0, shown(main).getAdapter().getItemCount());
        assertTrue(main.findViewById(R.id.lyt_not_found).isShown());

        // An unknown path makes the request fail, which must show not-found and leave next
        // disabled.
        AppConfig.categoryJobsUrl = AppConfig.SERVER_URL + "none?cat_id=";
        Intent open = new Intent().putExtra("Id", "16").putExtra("name", "التعليم");
        CategoryItemActivity jobs = Robolectric.buildActivity(CategoryItemActivity.class, open).setup().get();
        shown(jobs);
        assertTrue(jobs.findViewById(R.id.lyt_not_found).isShown());
        assertFalse(jobs.findViewById(R.id.btn_page_next).isEnabled());
    }
}
