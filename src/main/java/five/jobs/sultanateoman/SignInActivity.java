/*
 * Signs a user in with email and password. The button runs Saripaar validation first. Success
 * checks connectivity and sends a GET request, and a reply with success 1 stores the user through
 * MyApplication.saveLogin. Because saveLogin also updates the job mode flags, the user type read
 * right after it picks JobProviderMainActivity or MainActivity. The new screen then replaces every
 * activity in this task. A progress dialog spans the request from onStart until success or
 * failure.
 */
package five.jobs.sultanateoman;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import valvadex.example.util.AppConfig;
import valvadex.example.util.NetworkUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.mobsandgeeks.saripaar.annotation.Required;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs a user in with email and password, stores the user in MyApplication and opens the main
 * screen for the user's type. The only way to reach sign-up.
 */
public class SignInActivity extends AppCompatActivity implements Validator.ValidationListener {

    /**
     * Saripaar checks the rules in the order given, so an empty field reports Required before the
     * email format is tried.
     */
    @Required(order = 1)
    @Email(order = 2, message = "Please Check and Enter a valid Email Address")
    EditText emailEdit;
    /**
     * Required first, then the Password rule, on the same field.
     */
    @Required(order = 3)
    @Password(order = 4, message = "Enter a Valid Password")
    EditText passwordEdit;
    Button signInButton;
    TextView signUpText;
    /**
     * Built once in onCreate and reused for every attempt.
     */
    ProgressDialog progressDialog;
    /**
     * Scans this activity's annotated fields, so emailEdit and passwordEdit must be assigned
     * before validate() runs.
     */
    private Validator validator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setArabicLocale(this);
        setContentView(R.layout.activity_sign_in);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        setTitle(R.string.menu_login);

        progressDialog = new ProgressDialog(this);
        emailEdit = (EditText) findViewById(R.id.edt_email);
        passwordEdit = (EditText) findViewById(R.id.edt_password);
        signInButton = (Button) findViewById(R.id.button_sign_in);
        signUpText = (TextView) findViewById(R.id.text_sign_up);

        // Saripaar reports back through onValidationSucceeded or onValidationFailed on this
        // activity.
        validator = new Validator(this);
        validator.setValidationListener(this);

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is not sent here; it starts only from onValidationSucceeded.
                validator.validate();
            }
        });

        signUpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A plain start, so SignUpActivity sits above this screen and back returns here.
                startActivity(new Intent(getApplicationContext(), SignUpActivity.class));
            }
        });
    }

    @Override
    public void onValidationSucceeded() {
        // Checked after validation, so form errors show even when offline.
        if (NetworkUtils.isNetworkConnected(this)) {
            submitSignIn();
        } else {
            showToast(getString(R.string.conne_msg1));
        }
    }

    @Override
    public void onValidationFailed(View view, Rule<?> rule) {
        // Only EditText fields get an inline error and focus; any other view fails silently.
        if (view instanceof EditText) {
            view.requestFocus();
            ((EditText) view).setError(rule.getFailureMessage());
        }
    }

    public void submitSignIn() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20000);
        RequestParams params = new RequestParams();
        // The field values are sent as typed, with no trimming.
        params.put("email", emailEdit.getText().toString());
        params.put("password", passwordEdit.getText().toString());

        // The URL already has a query string, so loopj appends these params with "&", for example
        // signInUrl?jobaply=…&email=…&password=….
        client.get(AppConfig.signInUrl + "?jobaply=" + AppConfig.jobAplyValue, params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // Shows the dialog as the request begins; onSuccess and onFailure each dismiss it.
                showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // Dismissed before parsing, so the dialog goes away even when the reply cannot be
                // read.
                hideProgress();
                try {
                    JSONObject user = new JSONObject(new String(response, Charset.forName("UTF-8")))
                            .getJSONArray("JOBS_APP").getJSONObject(0);
                    // Any value other than 1 counts as a rejected sign-in.
                    if (user.getInt("success") == 1) {
                        MyApplication app = MyApplication.getInstance();
                        // saveLogin marks the session as logged in and recomputes the AppConfig
                        // mode flags before isJobProvider is read below.
                        app.saveLogin(user.getString("user_id"), user.getString("name"),
                                user.getString("email"), user.getString("user_type"));
                        // User type "2" opens the provider screen with the user's own jobs; any
                        // other type opens the general main screen.
                        Intent intent = new Intent(getApplicationContext(),
                                app.isJobProvider() ? JobProviderMainActivity.class : MainActivity.class);
                        // finishAffinity below closes this activity and every one under it in the
                        // task, so back from the new main screen leaves the app instead of
                        // returning to sign-in.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        ActivityCompat.finishAffinity(SignInActivity.this);
                    } else {
                        // Shows the server's "msg" text for a rejected sign-in.
                        showToast(user.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                // A failed request only closes the dialog; no message is shown.
                hideProgress();
            }
        });
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void showProgress() {
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setIndeterminate(false);
        // Cancelable, so back dismisses the dialog, but the request keeps running.
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    public void hideProgress() {
        progressDialog.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
