/*
 * Robolectric test for favourites: saving a job on its details screen lists it under favourites,
 * and unsaving removes it again. The drawer shows the favourites item only while something is
 * saved. drawer() and toggle() are static helpers, and the job-opening and row-reading helpers
 * come from JobDetailsTest.
 */
package five.jobs.sultanateoman;

import static five.jobs.sultanateoman.JobDetailsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest extends ServerTestBase {

    static Menu drawer(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu();
    }

    /**
     * Checks the save button's current label, clicks it, then compares the new label and the
     * latest toast together in one string, so a wrong label or a missing toast both fail the same
     * assertion.
     */
    static void toggle(JobDetailsActivity d, int label, int newLabel, int toast) {
        Button save = d.findViewById(R.id.btn_save_job);
        assertEquals(d.getString(label), save.getText().toString());
        save.performClick();
        assertEquals(d.getString(newLabel) + d.getString(toast), save.getText() + ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedJobIsListedInFavouritesUntilUnsaved() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(drawer(main).findItem(R.id.menu_go_favourite).isVisible());
        toggle(openFromList(main, JAVA_JOB), R.string.save_job, R.string.save_job_already, R.string.favourite_add);

        // A fresh activity is built after the save so its drawer is set up with the favourite
        // already stored.
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        Menu drawer = drawer(again.get());
        assertTrue(drawer.findItem(R.id.menu_go_favourite).isVisible());
        drawer.performIdentifierAction(R.id.menu_go_favourite, 0);
        // Runs pending main-thread work so the favourites fragment is attached before its list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = again.get().findViewById(R.id.vertical_courses_list);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = row(list, 0);
        assertEquals(JAVA_JOB + "|بنك مسقط الرقمي|2025-05-12|مسقط، مطرح", String.join("|", text(row, R.id.row_title),
                text(row, R.id.row_company), text(row, R.id.row_date), text(row, R.id.row_address)));

        row.performClick();
        toggle(loaded(startNext(again.get(), JobDetailsActivity.class)), R.string.save_job_already, R.string.save_job,
                R.string.favourite_remove);
        // Pausing and resuming is expected to reload the favourites, which by then are empty.
        again.pause().resume();
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(again.get().findViewById(R.id.lyt_not_found).isShown());
        // A newly built activity confirms the drawer item is hidden again once nothing is saved.
        assertFalse(drawer(Robolectric.buildActivity(MainActivity.class).setup().get())
                .findItem(R.id.menu_go_favourite).isVisible());
    }
}
