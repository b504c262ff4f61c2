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

import com.b.a.a.c;
import com.b.a.a.f;
import com.b.a.a.h;
import com.b.a.a.j;
import com.b.a.d;
import com.loopj.android.http.o;

import cz.msebera.android.httpclient.d_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends AppCompatActivity implements d.c {

    @h(a = 1)
    @j(a = 2, b = 3, e = "Enter Valid Full Name", c = 35, d = true)
    EditText nameEdit;
    @h(a = 3)
    @c(a = 4, b = "Please Check and Enter a valid Email Address")
    EditText emailEdit;
    @h(a = 5)
    @j(a = 7, b = 6, e = "Enter a Password Correctly")
    @f(a = 6, b = "Enter a Valid Password")
    EditText passwordEdit;
    @j(a = 8, b = 0, c = 14, e = "Enter valid Phone Number")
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
    private d validator;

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

                validator.a();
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

        // The validator is created after the click listener is set. That order is fine because a
        // click cannot arrive before onCreate returns.
        validator = new d(this);
        validator.a(this);
    }

    /**
     * called when all fields pass validation
     */
    @Override
    public void a() {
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
    public void a(View view, com.b.a.b<?> rule) {
        String message = rule.a();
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

        // Any state other than "job provider" checked, including neither radio checked, is sent as
        // user type "1".
        String uType = jobProviderRadio.isChecked() ? "2" : "1";
        com.loopj.android.http.a client = new com.loopj.android.http.a();
        client.a(20000);
        o params = new o();
        params.a("name", name);
        params.a("email", email);
        params.a("password", password);
        params.a("phone", phone);
        params.a("user_type", uType);

        client.a(AppConfig.signUpUrl+"?jobaply="+AppConfig.jobAplyValue, params, new com.loopj.android.http.c() {

            @Override
            public void c() {
                super.c();
                showProgress();
            }

            @Override
            public void a(int statusCode, d_2[] headers, byte[] response) {

                hideProgress();

                // The bytes are decoded with the platform default charset.
                String res = new String(response);

                try {

                    JSONObject json = new JSONObject(res);
                    JSONArray jsonArray = json.getJSONArray("JOBS_APP");
                    // Every row overwrites message and the result flag, so the last row wins. If
                    // parsing fails, both keep earlier values; the result flag is static, so it
                    // may come from a previous attempt. handleResponse runs either way.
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
            public void a(int statusCode, d_2[] headers, byte[] response, Throwable error) {

                // A failed request only closes the dialog and shows no message.
                hideProgress();
            }
        });

    }

    public void handleResponse() {
        // A result of 0 clears and focuses the email field for another try. Any other value goes
        // to sign-in with CLEAR_TOP and closes this screen.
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

        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setIndeterminate(false);
        // Cancelling the dialog only hides it. The request keeps running, and its callbacks still
        // fire.
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    public void hideProgress() {
        progressDialog.dismiss();
    }

}
