/*
 * Fetches the signed-in user's profile from the server once, when the screen is created, and fills
 * four text views and an image from the reply. The request is keyed only by the id stored in
 * MyApplication. Nothing is cached, so each visit downloads the profile again.
 */
package five.jobs.sultanateoman;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import valvadex.example.util.AppConfig;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the signed-in user's profile from the server: name, email, phone, city and image.
 */
public class ProfileActivity extends AppCompatActivity {

    /**
     * Kept as fields because the response callback fills them after onCreate has returned.
     */
    TextView nameText, emailText, phoneText, cityText;
    ImageView profileImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setArabicLocale(this);
        setContentView(R.layout.activity_profile);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        setTitle(R.string.menu_profile);

        nameText = (TextView) findViewById(R.id.text_name);
        emailText = (TextView) findViewById(R.id.text_email);
        phoneText = (TextView) findViewById(R.id.text_phone);
        cityText = (TextView) findViewById(R.id.text_city);
        profileImage = (ImageView) findViewById(R.id.image);

        // A new client for each screen, with a 20000 ms (20 second) timeout.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20000);
        // The user id is appended as is. With no stored login, getLoggedInUserId returns "", so
        // the request goes out with an empty id.
        client.get(AppConfig.profileUrl + MyApplication.getInstance().getLoggedInUserId() + "&jobaply=" + AppConfig.jobApply, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The reply must be an object whose "JOBS_APP" array holds the user as its
                    // first element. An empty array or a missing key throws JSONException, which
                    // leaves the views as the layout drew them.
                    JSONObject user = new JSONObject(new String(responseBody, Charset.forName("UTF-8")))
                            .getJSONArray("JOBS_APP").getJSONObject(0);
                    // getString throws on a missing key, so the fields filled before that key keep
                    // their values and the rest stay unset.
                    nameText.setText(user.getString("name"));
                    emailText.setText(user.getString("email"));
                    phoneText.setText(user.getString("phone"));
                    cityText.setText(user.getString("city"));
                    // An empty image address skips Picasso entirely and keeps the layout's image.
                    if (!user.getString("user_image").isEmpty()) {
                        Picasso.with(ProfileActivity.this).load(user.getString("user_image"))
                                .placeholder(R.mipmap.ic_launcher_app).into(profileImage);
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged; the user sees no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Runs on a network error or a non-2xx status; the same connection message is used
                // in SignInActivity.
                Toast.makeText(ProfileActivity.this, getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
