/*
 * Robolectric tests for the paged latest-jobs fragment in MainActivity's container. They page
 * forward and back through the list, then check failed, empty and malformed answers and the
 * offline case. Each page change replaces the fragment, so shown() waits for a new instance with
 * an adapter. The qualifier gives a 2000dp-tall screen, so a whole page of rows has room to lay
 * out. restore() puts back latestUrl, which the failure test rewrites.
 */
package five.jobs.sultanateoman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import valvadex.example.fragment.LatestFragment;
import valvadex.example.util.AppConfig;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class LatestJobsTest extends ServerTestBase {

    /**
     * Captured before a test rewrites the static URL, for restore().
     */
    private final String latestUrl = AppConfig.latestUrl;
    private MainActivity main;

    @After
    public void restore() {
        AppConfig.latestUrl = latestUrl;
    }

    private LatestFragment shown(Fragment before) throws InterruptedException {
        // Waits for a fragment other than before that has its adapter; passing null accepts the
        // first one loaded.
        waitUntil(() -> latest() != before && latest().recyclerView.getAdapter() != null);
        return latest();
    }

    private LatestFragment latest() {
        return (LatestFragment) main.getSupportFragmentManager().findFragmentById(R.id.Container);
    }

    @Test
    public void nextAndPrevPageThroughTheLatestJobs() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button next = main.findViewById(R.id.btn_page_next), prev = main.findViewById(R.id.btn_page_prev);
        TextView page = main.findViewById(R.id.edt_page);
        List<List<String>> pages = new ArrayList<>();
        pages.add(rowTitles(shown(null).recyclerView));
        assertEquals(10, pages.get(0).size());
        // Next stays enabled until the last page; after each click the page field shows the
        // 1-based page number, e.g. "2" after the first click, and currentPage must match it.
        while (next.isEnabled()) {
            next.performClick();
            pages.add(rowTitles(shown(latest()).recyclerView));
            assertEquals(String.valueOf(pages.size()), page.getText().toString());
            assertEquals(page.getText().toString(), AppConfig.currentPage);
        }
        List<String> last = pages.get(pages.size() - 1);
        // The last page holds at most ten rows and ends with the oldest job's title.
        assertTrue(pages.size() >= 2 && last.size() <= 10);
        assertEquals("مهندس مدني لمشروع طرق", last.get(last.size() - 1));

        // Goes back one page per click: reaching page p must show the rows saved at index p - 1,
        // e.g. with three pages, p = 2 shows pages.get(1) and the label "2".
        for (int p = pages.size() - 1; p >= 1; p--) {
            prev.performClick();
            assertTrue(next.isEnabled());
            assertEquals(pages.get(p - 1), rowTitles(shown(latest()).recyclerView));
            assertEquals(String.valueOf(p), page.getText().toString());
        }
        LatestFragment first = latest();
        // Prev on page 1 must keep the same fragment instance and leave the label at "1".
        prev.performClick();
        waitUntil(() -> true);
        assertSame(first, latest());
        assertEquals("1", page.getText().toString());
    }

    @Test
    public void failedEmptyOrMalformedAnswersAndNoNetwork() throws Exception {
        // Counts requests reaching the local server, to prove which cases actually hit it.
        AtomicInteger hits = new AtomicInteger();
        HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bad.createContext("/", e -> {
            hits.incrementAndGet();
            // One row has every field and one has only an id, so only "A" is expected in the list.
            byte[] body = ("{\"JOBS_APP\":[{\"id\":\"1\",\"job_name\":\"A\",\"job_company_name\":\"B\",\"job_date\":\"\","
                    + "\"job_designation\":\"\",\"job_address\":\"\",\"job_image\":\"\",\"page\":\"1\",\"next_page\":\"1\"},"
                    + "{\"id\":\"2\"}]}").getBytes("UTF-8");
            e.sendResponseHeaders(200, body.length);
            e.getResponseBody().write(body);
            e.close();
        });
        bad.start();
        String malformed = "http://127.0.0.1:" + bad.getAddress().getPort() + "/latest?";
        try {
            // A path the test server lacks, a search with no matches, and the local malformed
            // answer each get a newly built activity.
            for (String url : Arrays.asList(AppConfig.SERVER_URL + "missing?", AppConfig.searchUrl + "no-such-job", malformed)) {
                AppConfig.latestUrl = url;
                main = Robolectric.buildActivity(MainActivity.class).setup().get();
                LatestFragment fragment = latest();
                // A gone progress bar and a visible list mark the load as finished, whatever its
                // outcome.
                waitUntil(() -> fragment.getView().findViewById(R.id.progressBar).getVisibility() == View.GONE
                        && fragment.recyclerView.getVisibility() == View.VISIBLE);
                assertFalse(main.findViewById(R.id.btn_page_next).isEnabled());
                // Reference comparison works because url is the very String object taken from the
                // list.
                boolean parsed = url == malformed;
                assertEquals(parsed ? View.GONE : View.VISIBLE, fragment.getView().findViewById(R.id.lyt_not_found).getVisibility());
                assertEquals(parsed ? Arrays.asList("A") : new ArrayList<String>(), rowTitles(fragment.recyclerView));
            }
            // Only the malformed case reaches the local server, so exactly one request is counted.
            assertEquals(1, hits.get());
            // latestUrl still points at the local server, so an offline fetch would raise the
            // count; it must stay 1 and leave no adapter.
            shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Thread.sleep(300);
            waitUntil(() -> true);
            assertNull(latest().recyclerView.getAdapter());
            assertEquals(1, hits.get());
       
        } finally {
            // Stopped in finally so the server is shut even when an assertion fails.
            bad.stop(0);
        }
    }
}
