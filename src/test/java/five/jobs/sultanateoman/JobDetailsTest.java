/*
 * Robolectric tests for the job details screen, run against the test server. They cover every
 * field and the intents its taps start, the related-search buttons, hidden empty fields and apply
 * button, web-page mode, and back navigation with failure toasts. The static helpers open a job,
 * wait for it to load, read texts and rows, go offline, and read started intents. FavouritesTest
 * and MyJobsTest reuse them. restore() resets the static AppConfig values the tests change.
 */
package five.jobs.sultanateoman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import valvadex.example.util.AppConfig;
import valvadex.example.util.NetworkUtils;

@RunWith(RobolectricTestRunner.class)
public class JobDetailsTest extends ServerTestBase {

    /**
     * Title of the job the list and search tests open; FavouritesTest imports it too.
     */
    static final String JAVA_JOB = "مطور برمجيات جافا";
    /**
     * Captured before any test rewrites the static URL so restore() and the failure test can put
     * it back.
     */
    private final String detailsUrl = AppConfig.JOB_DETAILS_URL;

    @After
    public void restore() {
        AppConfig.JOB_DETAILS_URL = detailsUrl;
        // Unlike the URL, these two are reset to fixed values, so each test starts in the mode
        // where web-page view is "0" and the apply button is not force-hidden.
        AppConfig.JOB_DETAILS_WEBVIEW = "0";
        AppConfig.HIDE_APPLY_BUTTON = false;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Joins the texts with "|" so one assertEquals checks many fields; an empty field leaves an
     * empty segment, e.g. texts "a" and "" give "a|".
     */
    static String texts(Activity a, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            // Reads from the decor view so an id anywhere in the window is found.
            texts.add(text(a.getWindow().getDecorView(), id));
        }
        return String.join("|", texts);
    }

    /**
     * Only VISIBLE counts; both INVISIBLE and GONE give false.
     */
    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static View row(RecyclerView list, int i) {
        // Scrolling and idling first lay out the row, because findViewHolderForAdapterPosition
        // returns null for positions not laid out.
        list.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Goes through row() for each position, so rows beyond the screen are read too.
     */
    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(text(row(list, i), R.id.row_title));
        }
        return titles;
    }

    static JobDetailsActivity openFromList(MainActivity main, String title) throws InterruptedException {
        RecyclerView list = main.findViewById(R.id.vertical_courses_list);
        // The list fills asynchronously, so this waits for an adapter with at least one item.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // A title not in the list gives index -1, so no holder is found and the call fails instead
        // of opening another job.
        row(list, titles(list).indexOf(title)).performClick();
        return loaded(startNext(main, JobDetailsActivity.class));
    }

    /**
     * Each flag name becomes a boolean extra set to true, e.g. open("12", "isNotification").
     */
    static JobDetailsActivity open(String id, String... flags) {
        Intent intent = new Intent().putExtra("Id", id);
        for (String flag : flags) {
            intent.putExtra(flag, true);
        }
        return Robolectric.buildActivity(JobDetailsActivity.class, intent).setup().get();
    }

    static JobDetailsActivity loaded(JobDetailsActivity details) throws InterruptedException {
        // A non-empty title is taken as the sign that the details request finished.
        waitUntil(() -> texts(details, R.id.text_job_title).length() > 0);
        return details;
    }

    static void goOffline() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network info the app sees itself offline for the rest of the test.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static Intent next(Activity a) {
        // Each call removes the intent it returns from the queue, and returns null once the queue
        // is empty.
        return shadowOf(a).getNextStartedActivity();
    }

    static String sent(Intent intent) {
        return intent.getAction() + " " + intent.getDataString();
    }

    @Test
    public void rowOpensDetailsWithEveryFieldTheirIntentsAndRelatedSearches() throws Exception {
        JobDetailsActivity d = openFromList(Robolectric.buildActivity(MainActivity.class).setup().get(), JAVA_JOB);
        assertEquals("بنك مسقط الرقمي|تاريخ النشر: 2025-05-12|التخصص: تقنية المعلومات|العنوان: مسقط، مطرح"
                + "|الهاتف: 96891234512|الموقع: http://careers.example.com|البريد: careers@example.com|عدد الشواغر: 2"
                + "|بكالوريوس هندسة برمجيات|جافا وقواعد البيانات|1500 ريال|96891234512", texts(d, R.id.text_job_company,
                R.id.text_job_date, R.id.text_job_designation, R.id.text_job_address, R.id.text_phone, R.id.text_website,
                R.id.text_email, R.id.text_vacancy, R.id.text_job_qualification, R.id.text_job_skill,
                R.id.text_job_salary, R.id.btn_whats1));
        // Only the first chat button is shown for this job, which has one phone number.
        assertTrue(shown(d, R.id.btn_whats1) && shown(d, R.id.btn_whats_linear) && shown(d, R.id.btn_apply_job));
        assertFalse(shown(d, R.id.btn_whats2) || shown(d, R.id.btn_whats3));
        // The description is rendered as HTML through loadDataWithBaseURL, so the loaded data is
        // searched for its body.
        assertTrue(shadowOf((WebView) d.findViewById(R.id.text_job_description)).getLastLoadDataWithBaseURL().data
                .contains("<body><p>تطوير الأنظمة المصرفية"));

        d.findViewById(R.id.text_email).performClick();
        // The email tap starts a chooser, so the mail intent is read from its EXTRA_INTENT; the
        // "@" appears encoded as %40.
        assertEquals(Intent.ACTION_SENDTO + " mailto:careers%40example.com",
                sent(next(d).getParcelableExtra(Intent.EXTRA_INTENT)));
        d.findViewById(R.id.text_website).performClick();
        assertEquals(Intent.ACTION_VIEW + " http://careers.example.com", sent(next(d)));
        d.findViewById(R.id.text_phone).performClick();
        assertEquals(Intent.ACTION_DIAL + " tel:96891234512", sent(next(d)));
        // Registers the chat app's package so the chat button finds it installed and targets its
        // conversation screen.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(d.getPackageManager()).installPackage(whatsapp);
        d.findViewById(R.id.btn_whats1).performClick();
        Intent chat = next(d);
        assertEquals("com.whatsapp.Conversation 96891234512@s.whatsapp.net",
                chat.getComponent().getClassName() + " " + chat.getStringExtra("jid"));
        // The menu_edit item is expected to start a plain-text share of the job.
        shadowOf(d).clickMenuItem(R.id.menu_edit);
        Intent share = next(d);
        assertTrue(Intent.ACTION_SEND.equals(share.getAction()) && share.getStringExtra(Intent.EXTRA_TEXT)
                .startsWith(JAVA_JOB + "\nالشركة :- بنك"));

        int[] buttons = {R.id.btn_job_country_subcatagory, R.id.btn_job_country_catagory, R.id.btn_job_catagory,
                R.id.btn_job_country, R.id.btn_job_city};
        String[] keys = {"Jobcountrysubcatagory", "JobCountryCatagory", "Jobcatagory", "Jobcountry", "Jobcity"};
        String[] labels = {"مطور برمجيات فى سلطنة عمان", "تقنية المعلومات فى سلطنة عمان", "تقنية المعلومات",
                " فى سلطنة عمان", " فى مسقط"};
        // Runs from the last button down so that at i == 0 the intent is only peeked, leaving it
        // queued for startNext to open SearchActivity afterwards.
        for (int i = 4; i >= 0; i--) {
            d.findViewById(buttons[i]).performClick();
            Intent search = i > 0 ? next(d) : shadowOf(d).peekNextStartedActivity();
            // Each button carries its own key with job 12, e.g. i = 4 expects JOB_SEARCH_URL +
            // "?Jobcity=1&job_id=12".
            assertEquals("وظائف " + labels[i] + " " + AppConfig.JOB_SEARCH_URL + "?" + keys[i] + "=1&job_id=12",
                    search.getStringExtra("search") + " " + search.getStringExtra("job_detail_url_main"));
        }
        RecyclerView list = startNext(d, SearchActivity.class).findViewById(R.id.vertical_courses_list);
        waitUntil(() -> list.getAdapter() != null);
        List<String> titles = titles(list);
        // The related search must include these jobs and leave out the network support one.
        assertTrue(titles.containsAll(List.of(JAVA_JOB, "مطور مواقع ويب", "مطور تطبيقات أندرويد"))
                && !titles.contains("فني دعم شبكات"));
    }

    @Test
    public void emptyFieldsAndApplyAreHidden() throws Exception {
        // nanoTime makes the name unique, so matching the newest job's title proves that job is
        // the one just posted.
        String name = "طلب وظيفة " + System.nanoTime();
        // Posts a job with little more than a name, so most detail fields are empty.
        NetworkUtils.fetchUrl(AppConfig.ADD_JOB_URL + "?user_id=1&jobsk=1&job_name=" + name);
        JSONObject newest = new JSONObject(NetworkUtils.fetchUrl(AppConfig.latestUrl)).getJSONArray("JOBS_APP")
                .getJSONObject(0);
        JobDetailsActivity request = loaded(open(newest.getString("id")));
        assertEquals(name, texts(request, R.id.text_job_title));
        for (int id : new int[]{R.id.text_job_address, R.id.text_phone, R.id.text_website, R.id.text_email,
                R.id.text_job_salary_L, R.id.text_job_qualification_L, R.id.text_job_skill_L, R.id.btn_whats_linear,
                R.id.btn_job_country_subcatagory, R.id.btn_job_city, R.id.btn_apply_job}) {
            assertFalse(shown(request, id));
        }

        // Job 11 is expected to have an email but no website, and the apply button must stay
        // hidden under this setting.
        AppConfig.HIDE_APPLY_BUTTON = true;
        JobDetailsActivity noWebsite = loaded(open("11"));
        assertFalse(shown(noWebsite, R.id.btn_apply_job) || shown(noWebsite, R.id.text_website)
                || shown(noWebsite, R.id.btn_whats_linear) || !shown(noWebsite, R.id.text_email));
    }

    @Test
    public void webPageModeLoadsTheJobPageAndSendsMatchingLinksOut() throws Exception {
        AppConfig.JOB_DETAILS_WEBVIEW = "1";
        JobDetailsActivity d = open("12");
        WebView page = d.findViewById(R.id.webview);
        // In web-page mode the job id is appended to JOB_WEBVIEW_URL and the native card and
        // detail rows are hidden.
        assertEquals(AppConfig.JOB_WEBVIEW_URL + "12", shadowOf(page).getLastLoadedUrl());
        assertTrue(shown(d, R.id.webview) && !shown(d, R.id.card_view) && !shown(d, R.id.l_row_details_job));

        WebViewClient client = shadowOf(page).getWebViewClient();
        // Mail and store links are taken out of the WebView: the call returns true and the link is
        // sent out as ACTION_VIEW.
        for (String out : new String[]{"mailto:careers@example.com", "https://play.google.com/store/apps?id=x"}) {
            assertTrue(client.shouldOverrideUrlLoading(page, out));
            assertEquals(Intent.ACTION_VIEW + " " + out, sent(next(d)));
        }
        // Another job page stays inside the WebView, so the call returns false and starts nothing.
        assertFalse(client.shouldOverrideUrlLoading(page, AppConfig.JOB_WEBVIEW_URL + "11"));
        assertNull(next(d));
        // From here startActivity throws when no activity resolves the intent; the chat link still
        // returns true with nothing queued, so the failure is handled inside the app.
        shadowOf(d.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(page, "whatsapp://send?phone=96891234512"));
        assertNull(next(d));
    }

    @Test
    public void backFromNotificationOpensMainAndFailuresShowTheirMessage() throws Exception {
        JobDetailsActivity fromNotification = open("12", "isNotification");
        shadowOf(fromNotification).clickMenuItem(android.R.id.home);
        Intent main = next(fromNotification);
        // Back from a notification must open MainActivity with CLEAR_TOP and finish the details
        // screen; a normal back below only finishes it.
        assertTrue(MainActivity.class.getName().equals(main.getComponent().getClassName())
                && (main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && fromNotification.isFinishing());
        JobDetailsActivity plain = open("12");
        shadowOf(plain).clickMenuItem(android.R.id.home);
        assertTrue(plain.isFinishing() && next(plain) == null);

        // An id the server does not know leads to the nodata toast.
        JobDetailsActivity unknown = open("999999");
        waitUntil(() -> unknown.getString(R.string.nodata).equals(ShadowToast.getTextOfLatestToast()));
        // Cleared so the next wait cannot pass on the toast just shown.
        ShadowToast.reset();
        // Pointing details at the latest-jobs list gives an answer the details screen cannot fill,
        // so it must show nodata and leave the title empty.
        AppConfig.JOB_DETAILS_URL = AppConfig.latestUrl;
        JobDetailsActivity partial = open("12");
        waitUntil(() -> partial.getString(R.string.nodata).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", texts(partial, R.id.text_job_title));
        AppConfig.JOB_DETAILS_URL = detailsUrl;

        goOffline();
        JobDetailsActivity offline = open("12");
        // The offline toast is expected as soon as the activity is set up.
        assertEquals(offline.getString(R.string.conne_msg1), ShadowToast.getTextOfLatestToast());
        // Waits and then runs posted work, so a late load would have filled the title before the
        // empty check.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", texts(offline, R.id.text_job_title));
    }
}
