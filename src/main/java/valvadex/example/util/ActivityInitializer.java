/*
 * Fills a screen's adView LinearLayout with the shared banner; the screen's layout must already be
 * set when this is called.
 */
package valvadex.example.util;

import android.app.Activity;
import android.widget.LinearLayout;

import five.jobs.sultanateoman.R;

public class ActivityInitializer {

    /**
     * Shows the banner in the activity's adView.
     */
    public static void initialize(Activity activity) {
        BannerAds.showBanner(activity, (LinearLayout) activity.findViewById(R.id.adView));
    }
}
