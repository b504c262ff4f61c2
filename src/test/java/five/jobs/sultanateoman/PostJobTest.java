/*
 * Drives AddJobActivity end to end against the backend that ServerTestBase starts. Each test signs
 * up and signs in a fresh user over HTTP, opens the form, fills it, and then checks both the
 * screen that opens next and the rows the server returns. The static helpers read JSON rows,
 * widget text and list rows, and openForm and save wrap the drawer-to-form and save-to-home paths.
 * Tests overwrite static AppConfig fields, so restore writes the captured values back after every
 * test.
 */
package five.jobs.sultanateoman;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nguyenhoanglam.imagepicker.activity.ImagePickerActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import valvadex.example.fragment.JobProviderFragment;
import valvadex.example.util.AppConfig;
import valvadex.example.util.NetworkUtils;

@RunWith(RobolectricTestRunner.class)
public class PostJobTest extends ServerTestBase {

    /**
     * JUnit builds a new instance for each test, so these fields hold the URLs as they were before
     * the test body changed them.
     */
    private final String addJobUrl = AppConfig.ADD_JOB_URL;
    private final String[] listUrls = {AppConfig.CATEGORY_URL, AppConfig.DESIGNATION_URL, AppConfig.COUNTRY_URL, AppConfig.CITY_URL};

    @After
    public void restore() {
        AppConfig.DEFAULT_CATEGORY_ID = AppConfig.DEFAULT_DESIGNATION_ID = AppConfig.DEFAULT_COUNTRY_ID = AppConfig.DEFAULT_CITY_ID = "";
        // The offline and failed-list tests point these URLs elsewhere, and the fields are static,
        // so without this later tests would still call the wrong addresses.
        AppConfig.ADD_JOB_URL = addJobUrl;
        AppConfig.CATEGORY_URL = listUrls[0];
        AppConfig.DESIGNATION_URL = listUrls[1];
        AppConfig.COUNTRY_URL = listUrls[2];
        AppConfig.CITY_URL = listUrls[3];
    }

    /** The picked image as the server serves it for the job. */
    static byte[] image(JSONObject job) throws Exception {
        // Downloads whatever the job_image field points at and reads the whole stream, so the
        // bytes can be compared with the file the picker returned.
        try (InputStream in = new URL(job.getString("job_image")).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Signs up a fresh user of the type through the server, signs it in and returns its id. */
    static String signIn(String type, String name) throws Exception {
        // The nanoTime suffix gives every call a new email (for example Gulf plus the current nano
        // count), so sign-up always creates a new user with no earlier jobs.
        String email = name + System.nanoTime() + "@example.com";
        // The sign-up answer is not read; only the sign-in that follows must return the new row.
        NetworkUtils.fetchUrl(AppConfig.signUpUrl + "?password=1&phone=96890001111&name=" + name + "&user_type=" + type + "&email=" + email);
        // Takes user_id from the first row of the sign-in answer, which fails with a JSON
        // exception if sign-up did not create the account.
        String id = rows(AppConfig.signInUrl + "?password=1&email=" + email).getJSONObject(0).getString("user_id");
        // Stores the session in the application, so activities built afterwards act as this user;
        // the request-mode test shows that user type 1 changes the form's labels.
        MyApplication.getInstance().saveLogin(id, name, email, type);
        return id;
    }

    static JSONArray rows(String url) throws Exception {
        // Each server answer read here wraps its rows in a JOBS_APP array, and a missing key
        // throws rather than returning empty.
        return new JSONObject(NetworkUtils.fetchUrl(url)).getJSONArray("JOBS_APP");
    }

    static String shown(View v) {
        // Spinners report their selected item and all other views are cast to TextView;
        // String.valueOf turns a missing selection into the text null instead of throwing.
        return String.valueOf(v instanceof Spinner ? ((Spinner) v).getSelectedItem() : ((TextView) v).getText());
    }

    static RecyclerView home(MainActivity main) throws Exception {
        // The home fragment and its adapter appear only after the server answers, so both are
        // awaited before the list is returned.
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.Container) instanceof JobProviderFragment);
        RecyclerView list = ((JobProviderFragment) main.getSupportFragmentManager().findFragmentById(R.id.Container)).recyclerView;
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for rows that are not laid out, so this is
        // only called for the first, visible position.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private AddJobActivity openForm(String city, String designation) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.menu_Add_Job, 0);
        // startNext fails the test unless the drawer action asked for AddJobActivity.
        AddJobActivity add = startNext(main, AddJobActivity.class);
        // The first loads answer as the spinners' reloads do; wait for both lists above them and a shown form too
        waitUntil(() -> city.equals(shown(add.citySpinner)) && designation.equals(shown(add.designationSpinner))
                && add.categorySpinner.getCount() * add.countrySpinner.getCount() > 0 && add.nameField.isShown());
        // Returns only once both dependent spinners show the expected first entries and the form
        // is visible.
        return add;
    }

    private RecyclerView save(AddJobActivity add, String name) throws Exception {
        // The name, description and phone are the required fields; the 11-digit phone passes,
        // while the third test shows that 15 digits are rejected.
        add.nameField.setText(name);
        add.descriptionField.setText("تفاصيل");
        add.phoneField.setText("96890001111");
        add.saveButton.performClick();
        // The next screen starts only after the server has answered the save, so its intent is
        // polled for.
        waitUntil(() -> shadowOf(add).peekNextStartedActivity() != null);
        // Saving must open JobProviderMainActivity, and home then waits for that screen's list.
        return home(startNext(add, JobProviderMainActivity.class));
    }

    @Test
    public void providerPostsJobWithDefaultsAndPictureThenSeesItOnHome() throws Exception {
        // With these default ids set, the form preselects them; openForm waits for the city and
        // designation names they lead to.
        AppConfig.DEFAULT_CATEGORY_ID = "13";
        AppConfig.DEFAULT_DESIGNATION_ID = "15";
        AppConfig.DEFAULT_COUNTRY_ID = "132";
        AppConfig.DEFAULT_CITY_ID = "134";
        String user = signIn("2", "Gulf");
        AddJobActivity add = openForm("أبوظبي", "فني شبكات");
        // The category, the country and the signed-in user's email are prefilled from the defaults
        // and the session.
        assertEquals("تقنية المعلومات|الإمارات|" + MyApplication.getInstance().getUserEmail(),
                shown(add.categorySpinner) + "|" + shown(add.countrySpinner) + "|" + shown(add.emailField));
        // Selecting the first category and country reloads the dependent lists, and those lists
        // then show their first entries.
        add.categorySpinner.setSelection(0);
        add.countrySpinner.setSelection(0);
        waitUntil(() -> "مسقط".equals(shown(add.citySpinner)) && "مهندس مدني".equals(shown(add.designationSpinner)));
        // Together the reloaded city and designation spinners hold four entries.
        assertEquals(4, add.citySpinner.getCount() + add.designationSpinner.getCount());
        // The ids checked after saving (10, 12, 129, 131) differ from the defaults 13, 15, 132 and
        // 134, which shows the job takes these selections rather than the defaults.
        add.designationSpinner.setSelection(1);
        add.citySpinner.setSelection(1);

        // The picker lists files from the public Pictures directory, so the image is written
        // there.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Files.write(new File(pictures, "logo.png").toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
        // The permission is granted first so that tapping the button opens the picker instead of
        // asking for access.
        shadowOf(add.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        add.chooseFeaturedButton.performClick();
        // getNextStartedActivity inside startNext consumes the intent, so the request is peeked
        // and kept here for receiveResult.
        Intent request = shadowOf(add).peekNextStartedActivity();
        ImagePickerActivity picker = startNext(add, ImagePickerActivity.class);
        // The picker's single content child is a ListView of the file names, and logo.png sits at
        // position 1.
        ListView files = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("logo.png", files.getItemAtPosition(1));
        // Clicking an item sets the picker's result, but nothing reaches the form until that
        // result is delivered.
        files.performItemClick(null, 1, 1);
        // Proves that the image shown later comes from the delivered result, not from the click.
        assertNull(add.featuredImage.getDrawable());
        // Hands the picker's result code and intent back to the form, as the system would on
        // return.
        shadowOf(add).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitUntil(() -> {
            // Loading the image runs on the main looper's clock, so each poll advances that clock
            // 100 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return add.featuredImage.getDrawable() != null;
        });

        // The unique name identifies this job on home and on the server.
        String name = "فني شبكات " + System.nanoTime();
        RecyclerView home = save(add, name);
        // The user is new, so home must list exactly the one job just saved.
        assertEquals(1, home.getAdapter().getItemCount());
        assertEquals(name, shown(row(home, 0).findViewById(R.id.row_title)));
        // The provider listing gives the new job's id, and the details URL with that id returns
        // its full record.
        JSONObject job = rows(AppConfig.JOB_DETAILS_URL + rows(AppConfig.jobProviderUrl + user).getJSONObject(0).getString("id")).getJSONObject(0);
        assertEquals(name + "|10|12|129|131|96890001111|" + shown(add.emailField), job.getString("job_name") + "|" + job.getString("cat_id") + "|"
                + job.getString("subcategoryid") + "|" + job.getString("country") + "|" + job.getString("city") + "|"
                + job.getString("job_phone_number") + "|" + job.getString("job_mail"));
        // The server must serve back exactly the bytes of the picked file.
        assertArrayEquals(Files.readAllBytes(new File(pictures, "logo.png").toPath()), image(job));
    }

    @Test
    public void requestModeRelabelsTheFormAndPostsAmongTheRequests() throws Exception {
        // User type 1 puts the form into request mode.
        String user = signIn("1", "Salim");
        AddJobActivity add = openForm("مسقط", "مهندس مدني");
        // The toolbar title, the name label, the name hint and the description label all switch to
        // their request-mode strings.
        assertEquals(add.getString(R.string.add_job_r) + add.getString(R.string.job_r_title_lbl) + add.getString(R.string.job_r_title)
                + add.getString(R.string.job_r_description_lbl), "" + add.toolbar.getTitle() + shown(add.findViewById(R.id.edtxt_name))
                + add.nameField.getHint() + shown(add.findViewById(R.id.edtxt_description)));
        assertEquals(View.GONE, add.findViewById(R.id.edtxt_v_vacancy).getVisibility());

        String name = "طلب عمل " + System.nanoTime();
        assertEquals(name, shown(row(save(add, name), 0).findViewById(R.id.row_title)));
        // The job is not listed under jobsk=0 but is listed under jobsk=1.
        assertEquals(0, rows(AppConfig.jobProviderUrl + user + "&jobsk=0").length());
        assertEquals(name, rows(AppConfig.jobProviderUrl + user + "&jobsk=1").getJSONObject(0).getString("job_name"));
    }

    @Test
    public void invalidOfflineOrFailedSavesKeepTheFormAndSendNothing() throws Exception {
        String user = signIn("2", "Nasser");
        AddJobActivity add = openForm("مسقط", "مهندس مدني");
        // With the name empty, saving stops at validation and sets an error on the name field.
        add.saveButton.performClick();
        assertNotNull(add.nameField.getError());
        add.nameField.setText("مدرس");
        add.descriptionField.setText("تدريس");
        // A 15-digit phone fails the length check, while the 11-digit one used elsewhere passes.
        add.phoneField.setText("968900011112222");
        add.saveButton.performClick();
        assertEquals("Enter valid Phone Number", String.valueOf(add.phoneField.getError()));
        add.phoneField.setText("96890001111");
        // An address ending in @ with no domain fails the email check.
        add.emailField.setText("teacher@");
        add.saveButton.performClick();
        assertEquals("Please Check and Enter a valid Email Address", String.valueOf(add.emailField.getError()));
        add.emailField.setText("teacher@example.com");

        ConnectivityManager manager = add.getSystemService(ConnectivityManager.class);
        // The original network info is kept so that it can be put back before the failed-request
        // case.
        NetworkInfo network = manager.getActiveNetworkInfo();
        // With no active network the app reports offline before sending anything.
        shadowOf(manager).setActiveNetworkInfo(null);
        add.saveButton.performClick();
        assertEquals(add.getString(R.string.conne_msg1), ShadowToast.getTextOfLatestToast());
        // The toast is reset so the following check must see a new toast from the freshly built
        // form.
        ShadowToast.reset();
        // A form created while offline loads no category list and shows the same message.
        assertNull(Robolectric.buildActivity(AddJobActivity.class).setup().get().categorySpinner.getAdapter());
        assertEquals(add.getString(R.string.conne_msg1), ShadowToast.getTextOfLatestToast());

        shadowOf(manager).setActiveNetworkInfo(network);
        // Port 1 on the loopback address refuses connections, so the save request itself fails.
        AppConfig.ADD_JOB_URL = "http://127.0.0.1:1/add_job";
        add.saveButton.performClick();
        // Waits until the form's own progress dialog was the last one shown and has been dismissed
        // after the failure.
        waitUntil(() -> ShadowDialog.getLatestDialog() == add.progressDialog && !add.progressDialog.isShowing());
        // After the failure nothing is started, the form stays open and the typed name remains.
        assertNull(shadowOf(add).peekNextStartedActivity());
        assertFalse(add.isFinishing());
        assertEquals("مدرس", shown(add.nameField));
        // The server has no job for this user after any of these attempts.
        assertEquals(0, rows(AppConfig.jobProviderUrl + user).length());
    }

    @Test
    public void failedListsShowTheFormWithAMessageAndEmptyListsStopTheSave() throws Exception {
        String user = signIn("2", "Khalid");
        // Creates one job directly through the add URL, so that EditJobActivity has an existing id
        // to load.
        NetworkUtils.fetchUrl(AppConfig.ADD_JOB_URL + "?cat_id=10&job_designation=11&country=129&city=130&job_mail=a@b.om&job_name=x&user_id=" + user);
        // EditJobActivity reads the Id extra, and AddJobActivity is built with the same intent.
        Intent intent = new Intent().putExtra("Id", rows(AppConfig.jobProviderUrl + user).getJSONObject(0).getString("id"));
        // Every list request now goes to a path the server does not serve.
        AppConfig.CATEGORY_URL = AppConfig.DESIGNATION_URL = AppConfig.COUNTRY_URL = AppConfig.CITY_URL = AppConfig.SERVER_URL + "missing?";
        for (Class<? extends Activity> type : Arrays.asList(AddJobActivity.class, EditJobActivity.class)) {
            // Reset for each form, so the toast checks belong to that form.
            ShadowToast.reset();
            Activity form = Robolectric.buildActivity(type, intent).setup().get();
            // The form must still become visible and show the no-data message once the lists fail.
            waitUntil(() -> form.findViewById(R.id.edt_name).isShown() && form.getString(R.string.nodata).equals(ShadowToast.getTextOfLatestToast()));
            // The loading indicator is hidden after the failure instead of spinning on.
            assertEquals(View.GONE, form.findViewById(R.id.progressBar1).getVisibility());
            ((TextView) form.findViewById(R.id.edt_name)).setText("y");
            ((TextView) form.findViewById(R.id.edt_description)).setText("d");
            ((TextView) form.findViewById(R.id.edt_phone)).setText("9");
            // With the lists empty, the save is refused with Record Not Saved and no screen is
            // started.
            form.findViewById(R.id.button_save).performClick();
            assertEquals("Record Not Saved", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(form).peekNextStartedActivity());
        }
        JSONArray jobs = rows(AppConfig.jobProviderUrl + user);
        // Neither form added a job; the only row is the x job created directly.
        assertEquals("1 x", jobs.length() + " " + jobs.getJSONObject(0).getString("job_name"));
    }
}
