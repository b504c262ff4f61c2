/*
 * Network helpers: a connectivity check, and a blocking GET that returns the response body as
 * text, or null on failure.
 */
package valvadex.example.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

public class NetworkUtils {

    /**
     * No active network gives false rather than an error.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * GETs the URL and returns the body as UTF-8 text, or null on any failure. Spaces and
     * non-ASCII text in the URL are percent-encoded first; escapes already in it are kept.
     */
    public static String fetchUrl(String address) {
        HttpURLConnection connection = null;
        try {
            // Spaces become %20 first because the URI parser rejects raw spaces; toASCIIString
            // then percent-encodes non-ASCII characters, such as Arabic text.
            String encoded = new URI(address.replace(" ", "%20")).toASCIIString();
            connection = (HttpURLConnection) new URL(encoded).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            // Any status other than 200, a 404 for example, gives null, the same as a network
            // error.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4 KB chunks until the end of the stream, so the whole body is collected
            // before it is decoded.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // Callers only get null, so they cannot tell a timeout from a bad URL.
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
