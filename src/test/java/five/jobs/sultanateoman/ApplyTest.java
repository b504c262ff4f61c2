/*
 * Tests applying for job 12 from its details screen. A new seeker's first apply succeeds and the
 * second is refused, and afterwards the server's applicant list holds the seeker's email. When
 * signed out or offline, apply only shows a toast.
 */
package five.jobs.sultanateoman;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import valvadex.example.util.AppConfig;
import valvadex.example.util.NetworkUtils;

@RunWith(RobolectricTestRunner.class)
public class ApplyTest extends ServerTestBase {

    /**
     * Clicks apply and then waits until the latest toast equals the expected message.
     */
    static void apply(JobDetailsActivity details, String message) throws InterruptedException {
        details.findViewById(R.id.btn_apply_job).performClick();
        waitUntil(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void signedInUserAppliesOnceAndIsRefusedTheSecondTime() throws Exception {
        String email = "seeker" + System.nanoTime() + "@example.com";
        // The account is created and signed in over HTTP directly, and the returned user_id is
        // saved with saveLogin, so this test never opens the account screens.
        NetworkUtils.fetchUrl(AppConfig.signUpUrl + "?name=Seeker&password=123456&user_type=1&email=" + email);
        JSONObject user = new JSONObject(NetworkUtils.fetchUrl(AppConfig.signInUrl + "?password=123456&email=" + email))
                .getJSONArray("JOBS_APP").getJSONObject(0);
        MyApplication.getInstance().saveLogin(user.getString("user_id"), "Seeker", email, "1");
        JobDetailsActivity details = JobDetailsTest.loaded(JobDetailsTest.open("12"));
        apply(details, "تم إرسال طلبك بنجاح");
        apply(details, "لقد تقدمت لهذه الوظيفة من قبل");
        assertTrue(NetworkUtils.fetchUrl(AppConfig.userListUrl + "12").contains(email));
    }

    @Test
    public void signedOutOrOfflineApplySendsNothing() throws Exception {
        JobDetailsActivity details = JobDetailsTest.loaded(JobDetailsTest.open("12"));
        apply(details, details.getString(R.string.need_login));
        MyApplication.getInstance().saveLogin("1", "", "", "2");
        JobDetailsTest.goOffline();
        apply(details, details.getString(R.string.conne_msg1));
        // No dialog at all means neither refusal went as far as showing progress for a request.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
