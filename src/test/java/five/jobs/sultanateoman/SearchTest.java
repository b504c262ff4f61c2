/*
 * Checks SearchActivity against the backend. A query submitted from MainActivity's toolbar opens
 * it, and its own next and previous buttons page through the results. The shown helper waits until
 * the list has an adapter different from the one passed in and is visible, then reads the row
 * titles, so callers pass null for a fresh activity and the current adapter when a page change
 * must replace it.
 */
package five.jobs.sultanateoman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import valvadex.example.util.AppConfig;
import valvadex.example.util.NetworkUtils;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends ServerTestBase {

    private static List<String> shown(SearchActivity search, RecyclerView.Adapter<?> before) throws InterruptedException {
        waitUntil(() -> search.recyclerView.getAdapter() != before && search.recyclerView.getVisibility() == View.VISIBLE);
        return rowTitles(search.recyclerView);
    }

    @Test
    public void toolbarSearchFindsTextWithSpacesArabicAndSymbols() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MenuItem item = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
        // The search view only exists once its menu item is expanded.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery("تدريس الرياضيات", true);

        // Submitting the query must start SearchActivity, with the query as its title.
        SearchActivity search = startNext(main, SearchActivity.class);
        assertEquals("تدريس الرياضيات", search.getTitle().toString());
        assertEquals(Arrays.asList("معلم رياضيات", "معلم رياضيات للمرحلة الثانوية"), shown(search, null));
        // Both results fit on one page, so next is disabled.
        assertFalse(search.findViewById(R.id.btn_page_next).isEnabled());

        // A query that matches nothing gives an empty list, the not-found layout and a disabled
        // next button.
        Intent none = new Intent(search, SearchActivity.class).putExtra("search", "لا توجد وظيفة كهذه");
        search = Robolectric.buildActivity(SearchActivity.class, none).setup().get();
        assertTrue(shown(search, null).isEmpty());
        assertEquals(View.VISIBLE, search.findViewById(R.id.lyt_not_found).getVisibility());
        assertFalse(search.findViewById(R.id.btn_page_next).isEnabled());

        // The name mixes spaces, Latin letters and plus signs; Uri.encode keeps each plus from
        // being read as a space, and nanoTime keeps the name unique.
        String name = "مبرمج C++ " + System.nanoTime();
        NetworkUtils.fetchUrl(AppConfig.ADD_JOB_URL + "?user_id=1&job_name=" + Uri.encode(name));
        search = Robolectric.buildActivity(SearchActivity.class, none.putExtra("search", name)).setup().get();
        assertEquals(Arrays.asList(name), shown(search, null));
    }

    @Test
    public void searchPagesWithItsOwnNextAndPrev() throws Exception {
        // This short query matches enough titles to fill several pages, and the first page holds
        // 10 rows.
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("search", "ال");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        Button next = search.findViewById(R.id.btn_page_next), prev = search.findViewById(R.id.btn_page_prev);
        TextView page = search.findViewById(R.id.edt_page);
        List<List<String>> pages = new ArrayList<>();
        pages.add(shown(search, null));
        assertEquals(10, pages.get(0).size());
        RecyclerView.Adapter<?> adapter = search.recyclerView.getAdapter();
        prev.performClick();
        // Idles the looper once, so any reload caused by prev on the first page would have
        // replaced the adapter.
        waitUntil(() -> true);
        assertSame(adapter, search.recyclerView.getAdapter());

        // Each next click must bring a new adapter, and the page field then shows the number of
        // pages seen so far.
        while (next.isEnabled()) {
            next.performClick();
            pages.add(shown(search, search.recyclerView.getAdapter()));
            assertEquals(String.valueOf(pages.size()), page.getText().toString());
        }
        List<String> last = pages.get(pages.size() - 1);
        // Ends on the known last title of the last page.
        assertEquals("مهندس مدني لمشروع طرق", last.get(last.size() - 1));
        prev.performClick();
        // Going back one page gives exactly the same titles as before, lowers the page number by
        // one and enables next again.
        assertEquals(pages.get(pages.size() - 2), shown(search, search.recyclerView.getAdapter()));
        assertEquals(String.valueOf(pages.size() - 1), page.getText().toString());
        assertTrue(next.isEnabled());
    }
}
