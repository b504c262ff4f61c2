/*
 * WebView client that hands matching links to another app through a view intent instead of loading
 * them inside the WebView. The Activity given to the constructor is kept so it can start that
 * intent. The patterns are read from AppConfig again on every navigation.
 */
package five.jobs.sultanateoman;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import valvadex.example.util.AppConfig;

public class ExternalLinkClient extends WebViewClient
{

    private Activity activity = null;
    public ExternalLinkClient(Activity activity)
    {
        this.activity= activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // URLs containing any of the configured comma-separated patterns open outside the WebView
        String[] urls = AppConfig.externalUrlPatterns.split(",");
        for (String external : urls)
        {
            // Plain substring test, so a pattern matches anywhere in the URL and not just in the
            // host.
            if (url.indexOf(external)>-1)
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app handles the link, so it stays unopened.
                    e.printStackTrace();
                }
                // Returning true stops the WebView from loading the link, even when no app could
                // open it. The false below lets the WebView load it in place.
                return true;
            }
        }
        return false;
    }
}
