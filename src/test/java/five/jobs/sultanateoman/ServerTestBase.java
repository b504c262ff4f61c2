package five.jobs.sultanateoman;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import backend.JobsServer;

/**
 * Starts the stand-in backend once for the JVM and points AppConfig's base URL at it (before
 * AppConfig is loaded in the sandbox), and drives the main looper while the app waits on it.
 */
public abstract class ServerTestBase {

    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("jobs.server") == null) {
            System.setProperty("jobs.server", JobsServer.start(0).baseUrl());
        }
    }

    /** Runs the main looper until the condition holds (the server's answer is shown), at most 20 s. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for the app", condition.getAsBoolean());
    }

    /** Starts the activity that the given one asked to open, as the system would. */
    public static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + expected.getSimpleName() + " but got " + next,
                next != null && expected.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The row_title texts of the rows the list shows, in order. */
    public static List<String> rowTitles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.row_title)).getText().toString());
        }
        return titles;
    }
}
