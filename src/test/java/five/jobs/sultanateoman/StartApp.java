/*
 * Fixed screen qualifiers and native graphics let the decor view draw into a real bitmap of a
 * known size. The run follows the same path as the splash test and then waits for the latest
 * list's adapter before printing.
 */
package five.jobs.sultanateoman;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): plays the device's part. It starts the stand-in backend, launches
 * SplashActivity as the launcher would, waits out the splash, prints the job titles that
 * MainActivity's latest list shows and writes a screenshot of the screen. Not part of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class StartApp extends ServerTestBase {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Advancing two seconds covers the splash delay, which the splash test places between 1.9
        // and 2.1 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MainActivity main = startNext(splash, MainActivity.class);
        final RecyclerView list = main.findViewById(R.id.vertical_courses_list);
        waitUntil(() -> list.getAdapter() != null);
        // One more idle lays out the rows after the adapter is set, so getChildCount sees them.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("MainActivity (" + main.getSupportActionBar().getTitle() + ") shows:");
        // Only rows laid out as children are printed, not every item in the adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + ((TextView) list.getChildAt(i).findViewById(R.id.row_title)).getText());
        }
        View screen = main.getWindow().getDecorView();
        // The width and height come from the w360dp-h720dp qualifiers on the class.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/main.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }
}
