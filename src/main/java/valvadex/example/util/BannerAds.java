// Plain stand-in for the ad service: it shows a placeholder banner instead of an ad.
package valvadex.example.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import five.jobs.sultanateoman.R;

public class BannerAds {

    /**
     * Puts one placeholder banner in the container; a second call replaces it.
     */
    public static void showBanner(Activity activity, LinearLayout container) {
        TextView banner = new TextView(activity);
        banner.setText(R.string.ad_banner);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(Color.DKGRAY);
        banner.setGravity(Gravity.CENTER);
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        banner.setPadding(padding, padding, padding, padding);
        container.removeAllViews();
        container.addView(banner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        container.setVisibility(View.VISIBLE);
    }
}
