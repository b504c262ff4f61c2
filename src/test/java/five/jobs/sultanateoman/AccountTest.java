/*
 * Robolectric tests that drive the account screens against the server at AppConfig.SERVER_URL.
 * They cover sign-up validation and duplicate emails, sign-in with a wrong and then the right
 * password, routing for providers and seekers, the signed-in drawer, the profile screen and the
 * sign-out dialog. Further tests cover the about, privacy, share and rate menu items, the exit
 * dialog, and what happens with no network or an unreachable server. Each flow starts from a real
 * MainActivity, and the helpers at the bottom type into and read the screens' fields.
 */
package five.jobs.sultanateoman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import valvadex.example.util.AppConfig;
import valvadex.example.util.NetworkUtils;

/**
 * Throughout this class, ActivityCompat.finishAffinity goes to ShadowTask, so a screen that calls
 * it also closes every other live activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AccountTest.ShadowTask.class)
public class AccountTest extends ServerTestBase {

    /**
     * Set by openSignUp to the MainActivity that the sign-up flow starts from, so the provider
     * test can check afterwards that it was closed.
     */
    private MainActivity main;

    /**
     * The no-network test points signInUrl at an unreachable port; resetting it after each test
     * keeps later tests on the real server.
     */
    @After
    public void restoreUrl() {
        AppConfig.signInUrl = AppConfig.SERVER_URL + "sign_in";
    }

    @Test
    public void seekerSignsUpPastValidationAndSignsIn() throws Exception {
        SignUpActivity up = openSignUp();
        // Every field starts invalid: a two-letter name, an email without @, a three-digit
        // password and a fifteen-digit phone. Each click below fixes one field and expects the
        // error on the next one, so the errors must appear in name, email, password, phone order.
        fill(up, "ab", "bad-email", "123", "123456789012345");
        up.findViewById(R.id.button_sign_up).performClick();
        assertEquals("Enter Valid Full Name", error(up, R.id.edt_name));
        type(up, R.id.edt_name, "سالم الحارثي");
        up.findViewById(R.id.button_sign_up).performClick();
        assertEquals("Please Check and Enter a valid Email Address", error(up, R.id.edt_email));
        // The server already holds this address, so the first complete submit must be refused as a
        // duplicate.
        type(up, R.id.edt_email, "provider@example.com");
        up.findViewById(R.id.button_sign_up).performClick();
        assertEquals("Enter a Password Correctly", error(up, R.id.edt_password));
        type(up, R.id.edt_password, "secret1");
        up.findViewById(R.id.button_sign_up).performClick();
        assertEquals("Enter valid Phone Number", error(up, R.id.edt_contact_no));
        type(up, R.id.edt_contact_no, "96899887766");
        up.findViewById(R.id.button_sign_up).performClick();
        // After the duplicate toast, the email box must be cleared and the screen left open for
        // another try.
        waitUntil(() -> "البريد الإلكتروني مسجل من قبل".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(up, R.id.edt_email));
        assertFalse(up.isFinishing());

        // nanoTime makes the address new on each run, so it cannot already be registered.
        String email = "seeker" + System.nanoTime() + "@example.com";
        type(up, R.id.edt_email, email);
        up.findViewById(R.id.button_sign_up).performClick();
        waitUntil(up::isFinishing);
        SignInActivity in = startNext(up, SignInActivity.class);
        // The wrong password comes first: it must produce the error toast, keep the screen open
        // and leave no saved session.
        fill(in, null, email, "secret2", null);
        in.findViewById(R.id.button_sign_in).performClick();
        waitUntil(() -> "البريد الإلكتروني أو كلمة المرور غير صحيحة".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(in.isFinishing() || MyApplication.getInstance().isLoggedIn());

        type(in, R.id.edt_password, "secret1");
        in.findViewById(R.id.button_sign_in).performClick();
        // Only the correct password finishes the screen. The saved session must then be a seeker,
        // not a provider, with the name typed at sign-up and the new email.
        waitUntil(in::isFinishing);
        startNext(in, MainActivity.class);
        MyApplication app = MyApplication.getInstance();
        assertTrue(app.isLoggedIn() && !app.isJobProvider());
        assertEquals("سالم الحارثي|" + email, app.getUserName() + "|" + app.getUserEmail());
    }

    /** finishAffinity as the system runs it: the screens below in the task (every one alive here) finish too. */
    @Implements(ActivityCompat.class)
    public static class ShadowTask {
        @Implementation
        public static void finishAffinity(Activity activity) {
            // The live activities are read by reflection from ActivityThread's private mActivities
            // map, and each record holds its Activity in a field named activity.
            Map<?, ?> records = ReflectionHelpers.getField(ActivityThread.currentActivityThread(), "mActivities");
            for (Object record : records.values()) {
                ((Activity) ReflectionHelpers.getField(record, "activity")).finish();
            }
        }
    }

    @Test
    public void providerSignsUpAndSignsInToProviderMain() throws Exception {
        SignUpActivity up = openSignUp();
        String email = "provider" + System.nanoTime() + "@example.com";
        // An empty phone passes validation, unlike the fifteen-digit one in the first test.
        fill(up, "شركة الأفق", email, "secret1", "");
        // The account becomes a provider by selecting this radio button before submitting.
        up.findViewById(R.id.rbJobProvider).performClick();
        up.findViewById(R.id.button_sign_up).performClick();
        waitUntil(up::isFinishing);
        SignInActivity in = startNext(up, SignInActivity.class);
        fill(in, null, email, "secret1", null);
        in.findViewById(R.id.button_sign_in).performClick();
        waitUntil(in::isFinishing);
        startNext(in, JobProviderMainActivity.class);
        // main is the screen openSignUp started from; its finishing shows that signing in as a
        // provider left no older main screen under JobProviderMainActivity.
        assertTrue(MyApplication.getInstance().isJobProvider() && main.isFinishing());
    }

    @Test
    public void signedInDrawerShowsHeaderProfileAndSignsOutThroughDialog() throws Exception {
        // saveLogin stores a session directly, skipping the sign-in screen, and runs before
        // MainActivity is built so that the drawer sees the signed-in state when it is created.
        MyApplication.getInstance().saveLogin("1", "مكتب الخليج للتوظيف", "provider@example.com", "2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = main.findViewById(R.id.navigation_view);
        View header = nav.getHeaderView(0);
        assertEquals("مكتب الخليج للتوظيف", text(header, R.id.header_name));
        assertEquals("provider@example.com", text(header, R.id.header_email));
        ImageView image = header.findViewById(R.id.header_image);
        // The header picture is filled asynchronously, so the test polls until its drawable is a
        // bitmap 64 pixels wide.
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64);
        Menu menu = nav.getMenu();
        // When signed in, the profile, logout, add-job and job entries must be visible and the
        // login entry hidden.
        for (int id : new int[]{R.id.menu_go_profile, R.id.menu_go_logout, R.id.menu_Add_Job, R.id.menu_go_job}) {
            assertTrue(menu.findItem(id).isVisible());
        }
        assertFalse(menu.findItem(R.id.menu_go_login).isVisible());

        menu.performIdentifierAction(R.id.menu_go_profile, 0);
        ProfileActivity profile = startNext(main, ProfileActivity.class);
        // The profile fields are filled after a server fetch, so the test waits for the city text
        // before reading all four fields.
        waitUntil(() -> text(profile, R.id.text_city).length() > 0);
        assertEquals("مكتب الخليج للتوظيف|provider@example.com|96891234567|مسقط", text(profile, R.id.text_name) + "|"
                + text(profile, R.id.text_email) + "|" + text(profile, R.id.text_phone) + "|" + text(profile, R.id.text_city));

        // Choosing negative on the logout dialog must keep the session; idling the main looper
        // runs the click's effects before the check.
        menu.performIdentifierAction(R.id.menu_go_logout, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MyApplication.getInstance().isLoggedIn());
        // Choosing positive must sign out, finish the main screen and open SignInActivity.
        menu.performIdentifierAction(R.id.menu_go_logout, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(main::isFinishing);
        assertFalse(MyApplication.getInstance().isLoggedIn());
        startNext(main, SignInActivity.class);
    }

    @Test
    public void aboutPrivacyShareRateAndExitDialog() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu();
        menu.performIdentifierAction(R.id.menu_go_about, 0);
        // The about and privacy screens each show their own string resource in text_info.
        assertEquals(main.getString(R.string.about_text), text(startNext(main, AboutUsActivity.class), R.id.text_info));
        menu.performIdentifierAction(R.id.menu_go_privacy, 0);
        assertEquals(main.getString(R.string.privacy_text), text(startNext(main, PrivacyActivity.class), R.id.text_info));

        menu.performIdentifierAction(R.id.menu_go_share, 0);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is the share_msg string followed directly by the package name.
        assertEquals(main.getString(R.string.share_msg) + "five.jobs.sultanateoman", share.getStringExtra(Intent.EXTRA_TEXT));

        menu.performIdentifierAction(R.id.menu_go_rate, 0);
        // Rate first starts a market: intent, which succeeds while Robolectric does not check for
        // handlers.
        assertEquals("market://details?id=five.jobs.sultanateoman", shadowOf(main).getNextStartedActivity().getDataString());
        String web = "http://play.google.com/store/apps/details?id=five.jobs.sultanateoman";
        // A browser is registered for the web store URL and activity checking is turned on. The
        // market: intent now has no handler, so rate must fall back to the http store page.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = browser.activityInfo.name = "browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(main.getApplication()).checkActivities(true);
        menu.performIdentifierAction(R.id.menu_go_rate, 0);
        assertEquals(web, shadowOf(main).getNextStartedActivity().getDataString());

        // Back on the main screen asks before exiting: negative keeps the screen open and positive
        // finishes it.
        main.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(main::isFinishing);
    }

    @Test
    public void noNetworkSendsNothingAndUnreachableServerOnlyClosesTheDialog() throws Exception {
        SignUpActivity up = openSignUp();
        ConnectivityManager connectivity = (ConnectivityManager) up.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Without an active network, sign-up must show the connection toast and open no progress
        // dialog. The sleep and the idle give any stray background work time to appear.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        String email = "offline" + System.nanoTime() + "@example.com";
        fill(up, "سالم الحارثي", email, "secret1", "");
        up.findViewById(R.id.button_sign_up).performClick();
        assertEquals(up.getString(R.string.conne_msg1), ShadowToast.getTextOfLatestToast());
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        // The server still has no account for this email, which shows that nothing was sent.
        assertTrue(NetworkUtils.fetchUrl(AppConfig.signInUrl + "?email=" + email + "&password=secret1").contains("\"success\":\"0\""));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Sign-in is pointed at port 1 on the local host, so the request passes the network check
        // and then fails.
        AppConfig.signInUrl = "http://127.0.0.1:1/sign_in";
        SignInActivity in = Robolectric.buildActivity(SignInActivity.class).setup().get();
        fill(in, null, "provider@example.com", "123456", null);
        in.findViewById(R.id.button_sign_in).performClick();
        // A failed request must only dismiss the progress dialog: one toast, no session, no finish
        // and no new activity started.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(in.isFinishing() || MyApplication.getInstance().isLoggedIn());
        assertNull(shadowOf(in).getNextStartedActivity());
    }

    /**
     * Follows the real path: the drawer's login item, then SignInActivity's sign-up link. main is
     * kept for later checks.
     */
    private SignUpActivity openSignUp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.menu_go_login, 0);
        SignInActivity in = startNext(main, SignInActivity.class);
        in.findViewById(R.id.text_sign_up).performClick();
        return startNext(in, SignUpActivity.class);
    }

    /**
     * Fields passed as null are skipped, which lets the sign-in calls fill only the email and
     * password.
     */
    private static void fill(Activity screen, String name, String email, String password, String phone) {
        type(screen, R.id.edt_name, name);
        type(screen, R.id.edt_email, email);
        type(screen, R.id.edt_password, password);
        type(screen, R.id.edt_contact_no, phone);
    }

    private static void type(Activity screen, int id, String value) {
        if (value != null) {
            ((EditText) screen.findViewById(id)).setText(value);
        }
    }

    /**
     * String.valueOf turns a missing error into the text "null" instead of throwing, so an absent
     * error fails the assertion as a mismatch.
     */
    private static String error(Activity screen, int id) {
        return String.valueOf(((EditText) screen.findViewById(id)).getError());
    }

    /**
     * Searches the whole window's decor view rather than only the content view.
     */
    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
