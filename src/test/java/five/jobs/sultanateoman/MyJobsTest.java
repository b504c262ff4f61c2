/*
 * Robolectric test of the job provider's own jobs. It posts two jobs as a provider, signs in as a
 * seeker and applies to one, then switches back to the provider's login. It then checks applicant
 * counts, edits a job with a new picture and confirms the change on the server. It also opens an
 * applicant's resume and checks a job with no applicants. Helpers such as signIn, rows, home,
 * shown and image come from PostJobTest.
 */
package five.jobs.sultanateoman;

import static five.jobs.sultanateoman.PostJobTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.nguyenhoanglam.imagepicker.model.Image;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import valvadex.example.util.AppConfig;
import valvadex.example.util.NetworkUtils;

@RunWith(RobolectricTestRunner.class)
public class MyJobsTest extends ServerTestBase {

    @Test
    public void providerSeesCountsEditsAJobAndOpensItsApplicants() throws Exception {
        String user = signIn("2", "Gulf");
        // The shared part of the post query; each call appends the category, designation, country,
        // city and name.
        String name = "معلم " + System.nanoTime(), post = AppConfig.ADD_JOB_URL + "?job_desc=d&job_mail=a@b.om&job_phone_number=9&user_id=" + user;
        NetworkUtils.fetchUrl(post + "&cat_id=16&job_designation=18&country=132&city=134&job_name=" + name);
        NetworkUtils.fetchUrl(post + "&cat_id=10&job_designation=11&country=129&city=130&job_name=x");
        // Index 1 of the provider's list is the job posted first, as the edit screen later shows
        // its name, category and country.
        String applied = rows(AppConfig.jobProviderUrl + user).getJSONObject(1).getString("id");
        SignInActivity in = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) in.findViewById(R.id.edt_email)).setText("seeker@example.com");
        ((EditText) in.findViewById(R.id.edt_password)).setText("123456");
        in.findViewById(R.id.button_sign_in).performClick();
        // Waiting for the sign-in screen to finish ensures the seeker's login is stored before
        // applying.
        waitUntil(in::isFinishing);
        ApplyTest.apply(JobDetailsTest.loaded(JobDetailsTest.open(applied)), "تم إرسال طلبك بنجاح");
        // Stores the provider's login again so the main screen built next lists the provider's
        // jobs.
        MyApplication.getInstance().saveLogin(user, "Gulf", "", "2");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.menu_go_job, 0);
        RecyclerView list = home(main);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0, the second job, has no applicants, while row 1 has the one just sent.
        assertEquals(main.getString(R.string.applicants_count, "0") + main.getString(R.string.applicants_count, "1"),
                shown(row(list, 0).findViewById(R.id.row_count)) + shown(row(list, 1).findViewById(R.id.row_count)));

        row(list, 1).performClick();
        EditJobActivity edit = startNext(main, EditJobActivity.class);
        // City and designation spinners fill only after their country and category load, so this
        // waits for both values.
        waitUntil(() -> "أبوظبي".equals(shown(edit.citySpinner)) && "معلم لغة إنجليزية".equals(shown(edit.designationSpinner)));
        assertEquals(name + "|التعليم|الإمارات|a@b.om", shown(edit.nameField) + "|" + shown(edit.categorySpinner) + "|"
                + shown(edit.countrySpinner) + "|" + shown(edit.emailField));
        edit.nameField.setText(name + " 2");
        // Picks the first city, which the server later reports as 133.
        edit.citySpinner.setSelection(0);
        File picture = new File(edit.getCacheDir(), "new.png");
        // The picture's bytes are the job name, so the image stored on the server can be compared
        // byte for byte.
        Files.write(picture.toPath(), name.getBytes("UTF-8"));
        edit.chooseFeaturedButton.performClick();
        // Delivers a picker result carrying the file, as the image picker would.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra("selectedImages", new ArrayList<>(Arrays.asList(new Image(picture.getPath())))));
        edit.saveButton.performClick();
        // Saving runs asynchronously, so this waits until the next activity is queued.
        waitUntil(() -> shadowOf(edit).peekNextStartedActivity() != null);
        main = startNext(edit, JobProviderMainActivity.class);
        list = home(main);
        assertEquals(name + " 2", shown(row(list, 1).findViewById(R.id.row_title)));
        JSONObject job = rows(AppConfig.JOB_DETAILS_URL + applied).getJSONObject(0);
        // The name and city changed, while designation 18 is kept.
        assertEquals(name + " 2|133|18", job.getString("job_name") + "|" + job.getString("city") + "|" + job.getString("subcategoryid"));
        assertArrayEquals(Files.readAllBytes(picture.toPath()), image(job));

        row(list, 1).findViewById(R.id.row_count).performClick();
        UserListActivity users = startNext(main, UserListActivity.class);
        waitUntil(() -> users.recyclerView.getAdapter() != null);
        View applicant = users.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("1 سعيد البلوشي seeker@example.com 96899001122", users.recyclerView.getAdapter().getItemCount() + " "
                + shown(applicant.findViewById(R.id.row_title)) + " " + shown(applicant.findViewById(R.id.row_email)) + " "
                + shown(applicant.findViewById(R.id.row_phone)));
        applicant.performClick();
        Intent resume = shadowOf(users).getNextStartedActivity();
        // Clicking an applicant opens their resume link with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW + " http://cv.example.com/saeed-albalushi.pdf", resume.getAction() + " " + resume.getDataString());

        row(list, 0).findViewById(R.id.row_count).performClick();
        UserListActivity none = startNext(main, UserListActivity.class);
        waitUntil(() -> none.recyclerView.getAdapter() != null);
        // The job with no applicants opens a list that shows the not-found layout.
        assertEquals(View.VISIBLE, none.findViewById(R.id.lyt_not_found).getVisibility());
    }
}
