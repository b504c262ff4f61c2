/*
 * Runs a registration form that checks its fields with a Saripaar Validator and then sends them to
 * the sign-up endpoint. A click on sign up calls validate, which leads to one of the two
 * validation callbacks; on success with a network, submitSignUp sends the fields as query
 * parameters of an asynchronous HTTP GET. The response's "JOBS_APP" rows set the shared message
 * field and AppConfig.signUpResult, which handleResponse then reads to either keep the user on the
 * form or open the sign-in screen. A progress dialog is shown from the request's start until
 * success or failure.
 */
package five.jobs.sultanateoman;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import valvadex.example.util.AppConfig;
import valvadex.example.util.NetworkUtils;

import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;
import com.mobsandgeeks.saripaar.Validator;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends AppCompatActivity implements Validator.ValidationListener {

    /**
     * The order values set the sequence in which the validator checks the rules: the name is
     * required first, then its trimmed length must be 3 to 35 characters.
     */
    @Required(order = 1)
    @TextRule(order = 2, minLength = 3, message = "Enter Valid Full Name", maxLength = 35, trim = true)
    EditText nameEdit;
    @Required(order = 3)
    @Email(order = 4, message = "Please Check and Enter a valid Email Address")
    EditText emailEdit;
    @Required(order = 5)
    @TextRule(order = 7, minLength = 6, message = "Enter a Password Correctly")
    @Password(order = 6, message = "Enter a Valid Password")
    EditText passwordEdit;
    /**
     * Not required, and minLength 0 lets an empty phone pass; at most 14 characters are accepted.
     */
    @TextRule(order = 8, minLength = 0, maxLength = 14, message = "Enter valid Phone Number")
    EditText phoneEdit;
    Button signUpButton;

    String name;
    String email;
    String password;
    String phone;
    String message;
    TextView signInText;
    RadioButton jobProviderRadio;
    RadioButton jobSeekerRadio;
    ProgressDialog progressDialog;
    private Validator validator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.setArabicLocale(this);

        setContentView(R.layout.activity_sign_up);

        progressDialog = new ProgressDialog(this);
        nameEdit = (EditText) findViewById(R.id.edt_name);
        emailEdit = (EditText) findViewById(R.id.edt_email);
        passwordEdit = (EditText) findViewById(R.id.edt_password);
        phoneEdit = (EditText) findViewById(R.id.edt_contact_no);
        signUpButton = (Button) findViewById(R.id.button_sign_up);
        signInText = (TextView) findViewById(R.id.text_sign_in);
        jobProviderRadio = (RadioButton) findViewById(R.id.rbJobProvider);
        jobSeekerRadio = (RadioButton) findViewById(R.id.rbJobSeeker);

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // validate reports the outcome through onValidationSucceeded or
                // onValidationFailed, which are registered below.
                validator.validate();
            }
        });

        signInText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), SignInActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // The validator is created at the end of onCreate, before any click can reach the listener
        // above.
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    /**
     * called when all fields pass validation
     */
    @Override
    public void onValidationSucceeded() {
        if (NetworkUtils.isNetworkConnected(SignUpActivity.this)) {

            submitSignUp();

        } else {
            showToast(getString(R.string.conne_msg1));
        }
    }

    /**
     * called when a field fails validation
     */
    @Override
    public void onValidationFailed(View view, com.mobsandgeeks.saripaar.Rule<?> rule) {
        // Receives the view and rule that failed; an EditText gets focus and shows the rule's
        // message inline, and any other view only gets a short toast.
        String message = rule.getFailureMessage();
        if (view instanceof EditText) {

            view.requestFocus();
            ((EditText) view).setError(message);
        } else {
            Toast.makeText(this, "Record Not Saved", Toast.LENGTH_SHORT).show();
        }
    }

    public void submitSignUp() {
        name = nameEdit.getText().toString();
        email = emailEdit.getText().toString();
        password = passwordEdit.getText().toString();
        phone = phoneEdit.getText().toString();

        // The user type is "2" when the job-provider radio is checked and "1" in every other case,
        // including when neither radio is checked.
        String uType = jobProviderRadio.isChecked() ? "2" : "1";
        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        // The timeout is 20000 milliseconds, that is 20 seconds.
        client.setTimeout(20000);
        RequestParams params = new RequestParams();
        params.put("name", name);
        params.put("email", email);
        params.put("password", password);
        params.put("phone", phone);
        params.put("user_type", uType);

        // Sends the form fields as query parameters of a GET request to signUpUrl with the jobaply
        // value added.
        client.get(AppConfig.signUpUrl+"?jobaply="+AppConfig.jobAplyValue, params, new com.loopj.android.http.AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                hideProgress();

                // Decodes the body with the platform's default charset.
                String res = new String(response);
                // Reset to 0 before parsing, so a response with no rows or a parse error counts as
                // a failed sign-up.
                AppConfig.signUpResult = 0;

                try {

                    JSONObject json = new JSONObject(res);
                    JSONArray jsonArray = json.getJSONArray("JOBS_APP");
                    // Every row overwrites message and the result flag, so the last row wins. If
                    // parsing fails, the result flag stays 0 (a failure) and the message keeps its
                    // earlier value. handleResponse runs either way.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject eventArray = jsonArray.getJSONObject(i);
                        message = eventArray.getString("msg");
                        AppConfig.signUpResult = eventArray.getInt("success");

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                handleResponse();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {

                hideProgress();
            }
        });

    }

    public void handleResponse() {
        // A result of 0 clears and focuses the email field and shows the server message; any other
        // value shows the message, opens SignInActivity with CLEAR_TOP and finishes this screen.
        if (AppConfig.signUpResult == 0) {
            emailEdit.setText("");
            emailEdit.requestFocus();
            showToast(message);
        } else {
            showToast(message);
            Intent intent = new Intent(getApplicationContext(), SignInActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void showProgress() {

        // The dialog is cancelable, but nothing here cancels the HTTP request, so the response
        // handler still runs after the dialog is dismissed.
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    public void hideProgress() {
        progressDialog.dismiss();
    }

}
