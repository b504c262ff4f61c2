/*
 * Shows a form for posting a job, or a job request when AppConfig.JOB_PROVIDER_MODE is false, and
 * sends it to the server as one POST. At startup it fills four spinners from separate GET
 * requests. Picking a category reloads the designation list, and picking a country reloads the
 * city list, so those two spinners are rebuilt from their parent's selection. The save button runs
 * the Saripaar validator over the annotated fields, and only a passing validation leads to
 * submitJob. submitJob maps each spinner position back to an id through the list built alongside
 * that spinner's adapter, and adds any image chosen through the image picker to the same request.
 */
package five.jobs.sultanateoman;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import valvadex.example.model.Category;
import valvadex.example.util.AppConfig;
import valvadex.example.util.NetworkUtils;

import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;
import com.mobsandgeeks.saripaar.Validator;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own Saripaar listener: validator.validate() calls back onValidationSucceeded or
 * onValidationFailed on this instance.
 */
public class AddJobActivity extends AppCompatActivity implements Validator.ValidationListener {

    /**
     * Saripaar runs the rules in ascending order value across all fields: name (1), description
     * (3), phone (7, 8), then email (9, 10). The failure callback receives one failed rule with
     * its view.
     */
    @Required(order = 1)
    EditText nameField;
    @Required(order = 3)
    EditText descriptionField;
    /**
     * Not annotated, so salary, vacancy, address, qualification and skill pass validation even
     * when empty and are then sent as empty strings.
     */
    EditText salaryField;
    /**
     * Required rejects empty text, and the TextRule then caps the length at 14 characters. Its
     * minLength of 0 adds no lower bound beyond Required.
     */
    @Required(order = 7)
    @TextRule(order = 8, minLength = 0, maxLength = 14, message = "Enter valid Phone Number")
    EditText phoneField;
    /**
     * Required (order 9) runs before the Email format check (order 10), so an empty field reports
     * the required message rather than the email one.
     */
    @Email(order = 10, message = "Please Check and Enter a valid Email Address")
    @Required(order = 9)
    EditText emailField;
    EditText vacancyField;
    EditText addressField;
    EditText qualificationField;
    EditText skillField;
    ProgressDialog progressDialog;
    Button saveButton;
    ImageView featuredImage;
    TextView chooseFeaturedButton;
    MyApplication app;
    Toolbar toolbar;
    ScrollView scrollView;
    ProgressBar progressBar;
    Spinner categorySpinner;
    Spinner designationSpinner;
    /**
     * 0 when posting a job and 1 in request mode. It is set in onCreate and sent as the jobsk
     * parameter.
     */
    private int jobType=0;
    Spinner countrySpinner,citySpinner;
    /**
     * Each Category list is filled in the same loop as its matching name list, so index i of a
     * spinner's adapter and index i of its list describe the same entry. Countries and cities
     * reuse Category only to hold an id and a name.
     */
    ArrayList<Category> categoryList,designationList,countryList,cityList;
    ArrayList<String> categoryNames,designationNames,countryNames,cityNames;


    /**
     * Handed to the picker in openImagePicker and matched in onActivityResult; results under any
     * other code are ignored there.
     */
    private int imagePickerRequestCode = 2001;

    /**
     * Empty until a pick returns. submitJob attaches a file only when this holds at least one
     * image, and it uses only the first.
     */
    private ArrayList<com.nguyenhoanglam.imagepicker.model.Image> selectedImages = new ArrayList<>();
    private Validator validator;
    /**
     * The flag starts true and is set true again after a pick, so the check in
     * onValidationSucceeded() passes without a pick.
     */
    boolean imageSelected=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setArabicLocale(this);
        setContentView(R.layout.activity_add_job);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.add_job));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);

        // job request mode: relabel the form and hide the vacancy fields
        if(!AppConfig.JOB_PROVIDER_MODE){
            // The flag is later sent as jobsk. The three vacancy views are only hidden:
            // vacancyField is still read and posted by submitJob, usually as empty text.
            this. jobType=1;
            toolbar.setTitle(getString(R.string.add_job_r));
            ((TextView)findViewById(R.id.edtxt_name)).setText(R.string.job_r_title_lbl);
            ((EditText)findViewById(R.id.edt_name)).setHint(R.string.job_r_title);
            ((TextView)findViewById(R.id.edtxt_description)).setText(R.string.job_r_description_lbl);
            findViewById(R.id.edtxt_v_vacancy).setVisibility(View.GONE);
            findViewById(R.id.edt_vacancy).setVisibility(View.GONE);
            findViewById(R.id.edtxt_vacancy).setVisibility(View.GONE);

        }
        // One dialog is reused by showProgress and hideProgress for the submit request; the list
        // loaders use progressBar instead.
        progressDialog = new ProgressDialog(this);
        app = MyApplication.getInstance();

        nameField = (EditText) findViewById(R.id.edt_name);
        descriptionField = (EditText) findViewById(R.id.edt_description);
        salaryField = (EditText) findViewById(R.id.edt_salary);
        phoneField = (EditText) findViewById(R.id.edt_phone);
        emailField = (EditText) findViewById(R.id.edt_email);
        vacancyField = (EditText) findViewById(R.id.edt_vacancy);
        addressField = (EditText) findViewById(R.id.edt_address);
        qualificationField = (EditText) findViewById(R.id.edt_qualification);
        skillField = (EditText) findViewById(R.id.edt_skill);
        saveButton = (Button) findViewById(R.id.button_save);
        featuredImage = (ImageView) findViewById(R.id.imageFeatured);
        chooseFeaturedButton = (TextView) findViewById(R.id.btnChooseFeatured);
        categorySpinner=(Spinner)findViewById(R.id.spCategory);
        designationSpinner=(Spinner)findViewById(R.id.edtDesignation);
        countrySpinner=(Spinner)findViewById(R.id.sp_country);
        citySpinner=(Spinner)findViewById(R.id.sp_city);

        categoryList = new ArrayList<>();
        categoryNames = new ArrayList<>();

        designationList = new ArrayList<>();
        designationNames = new ArrayList<>();

        countryList = new ArrayList<>();
        countryNames = new ArrayList<>();

        cityList = new ArrayList<>();
        cityNames = new ArrayList<>();


        // load user data
        emailField.setText(app.getUserEmail());

        // select featured image
        chooseFeaturedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openImagePicker();
            }
        });

        // save button
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validator is assigned further down in onCreate. The listener reads the field
                // only when clicked, after onCreate has finished, so it is set by then.
                validator.validate();
            }
        });

        // When offline at start, nothing loads and every spinner stays empty. submitJob then
        // refuses to save because no spinner has a selection, and nothing here retries the loads
        // later.
        if (NetworkUtils.isNetworkConnected(this)) {
            loadCategories();
            // These calls fill designations and cities before the user picks anything, using fixed
            // parent ids. A later category or country selection replaces those lists through the
            // listeners below.
            loadDesignations(10);
            loadCountries();
            loadCities(129);
        } else {
            Toast.makeText(this, getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
        }


        // Saripaar reads the annotated EditText fields of this activity, so they must already be
        // assigned above by the time validate() runs.
        validator = new Validator(this);
        validator.setValidationListener(this);

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // i indexes categoryList directly because the adapter was built from categoryNames
                // in the same loop. Each selection starts a new designation request, which
                // replaces designationList when it succeeds.
                int cId = categoryList.get(i).getCategoryId();
                loadDesignations(cId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A country's id is read through getCategoryId because countries are stored as
                // Category objects. loadCities sends it as the city_v filter.
                int cId = countryList.get(position).getCategoryId();
                loadCities(cId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    public void onValidationSucceeded() {
        // Reached only when every annotated rule passes. Connectivity is checked again because it
        // may have dropped since onCreate.
        if (NetworkUtils.isNetworkConnected(this)) {
            if(imageSelected) {
                submitJob();
            }else {
                Toast.makeText(this, getString(R.string.required), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onValidationFailed(View view, com.mobsandgeeks.saripaar.Rule<?> failedRule) {
        // Saripaar passes the first rule that failed, by order value, together with its view. The
        // message comes from the annotation, for example the phone TextRule's text.
        String message = failedRule.getFailureMessage();

        // Every annotated field is an EditText, so those fields take the inline error path; the
        // toast covers any other view type.
        if (view instanceof EditText) {
            view.requestFocus();
            ((EditText) view).setError(message);
        } else {
            Toast.makeText(this, "Record Not Saved", Toast.LENGTH_SHORT).show();
        }

    }

    public void openImagePicker() {
        // Opens the picker in folder mode for one image, without the camera option. The result
        // arrives in onActivityResult under imagePickerRequestCode.
        com.nguyenhoanglam.imagepicker.activity.ImagePicker.create(this)
                .folderMode(true)
                .folderTitle("Folder")
                .imageTitle("Tap to select")
                .single()
                .limit(1)
                .showCamera(false)
                .imageDirectory("Camera")
                .start(imagePickerRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick arrives without RESULT_OK or with null data, and leaves the previous
        // selection and preview untouched.
        if (requestCode == imagePickerRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            // The picker returns its list under the selectedImages extra. It replaces the old list
            // rather than adding to it; with single mode and limit 1, only index 0 is used here
            // and in submitJob.
            selectedImages = data.getParcelableArrayListExtra("selectedImages");
            Uri uri = Uri.fromFile(new File(selectedImages.get(0).getPath()));
            // Picasso loads the file into the preview asynchronously; submitJob later uploads the
            // same path.
            Picasso.with(this).load(uri).into(featuredImage);
            imageSelected=true;
        }
    }

    /**
     * Appends to categoryList and categoryNames, which are created once in onCreate. The shown
     * code calls this only from onCreate, so the lists are filled once.
     */
    private void loadCategories(){
        AsyncHttpClient client = new AsyncHttpClient();
        // The timeout is in milliseconds, so 20000 is 20 seconds; every request in this class uses
        // the same value.
        client.setTimeout(20000);
        client.get(AppConfig.CATEGORY_URL + "&jobaply=" + AppConfig.JOB_APPLY, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // All four loaders share this progress bar and scroll view. The form is hidden
                // while any request starts, and each success or failure shows it again.
                progressBar.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                // new String(byte[]) decodes the body with the platform's default charset.
                String response = new String(responseBody);
                try {
                    JSONObject categoryObj = new JSONObject(response);
                    // The server wraps each list (categories, designations, countries, cities) in
                    // a JOBS_APP array whose items carry cid and category_name. getInt and
                    // getString throw JSONException on a missing key, which ends the loop before
                    // the adapter is set.
                    JSONArray categoryArray = categoryObj.getJSONArray("JOBS_APP");

                    for (int i = 0; i < categoryArray.length(); i++) {
                        JSONObject objJob = categoryArray.getJSONObject(i);

                        Category c = new Category();
                        c.setCategoryId(objJob.getInt("cid"));
                        c.setCategoryName(objJob.getString("category_name"));
                        c.setCategoryImage(objJob.getString("category_image"));

                        categoryNames.add(objJob.getString("category_name"));
                        categoryList.add(c);
                    }

                    ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(AddJobActivity.this, android.R.layout.simple_spinner_item, categoryNames);
                    categorySpinner.setAdapter(categoryAdapter);

                    // default category id
                    if (!AppUtils.isEmptyText(AppConfig.DEFAULT_CATEGORY_ID)) {
                        // The config id is a string parsed with Integer.valueOf, so it must hold
                        // an integer: a NumberFormatException would escape, since only
                        // JSONException is caught. The loop has no break, so if two entries share
                        // the id the last one wins.
                        for (int si = 0; si < categoryList.size(); si++) {
                            if (categoryList.get(si).getCategoryId() == Integer.valueOf(AppConfig.DEFAULT_CATEGORY_ID)) {
                                categorySpinner.setSelection(si);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                // Failure, including a timeout, shows the form again with whatever lists have
                // loaded. The category spinner then stays empty, which blocks submitJob.
                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                Toast.makeText(AddJobActivity.this, getString(R.string.nodata), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Called at start with a fixed id and again for each category selection. Overlapping requests
     * are applied in the order their responses arrive, so the last one to come back decides the
     * list.
     */
    private void loadDesignations(int cat_id){
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20000);
        client.get(AppConfig.DESIGNATION_URL + "&jobaply=" + AppConfig.JOB_APPLY + "&cat_v=" + cat_id, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                progressBar.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);

                // Fresh lists replace the old ones so a new category's designations do not pile
                // onto the previous set. The spinner then gets a new adapter over the new names.
                designationList = new ArrayList<>();
                designationNames = new ArrayList<>();

                String response = new String(responseBody);
                try {
                    JSONObject categoryObj = new JSONObject(response);
                    JSONArray categoryArray = categoryObj.getJSONArray("JOBS_APP");

                    for (int i = 0; i < categoryArray.length(); i++) {
                        JSONObject objJob = categoryArray.getJSONObject(i);

                        Category c = new Category();
                        c.setCategoryId(objJob.getInt("cid"));
                        c.setCategoryName(objJob.getString("category_name"));
                        c.setCategoryImage(objJob.getString("category_image"));

                        designationNames.add(objJob.getString("category_name"));
                        designationList.add(c);
                    }

                    ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(AddJobActivity.this, android.R.layout.simple_spinner_item, designationNames);
                    designationSpinner.setAdapter(categoryAdapter);

                    // default designation id
                    if (!AppUtils.isEmptyText(AppConfig.DEFAULT_DESIGNATION_ID)) {
                        // Same matching rule as the category default: the id must be an integer
                        // string, and the last match wins.
                        for (int si = 0; si < designationList.size(); si++) {
                            if (designationList.get(si).getCategoryId() == Integer.valueOf(AppConfig.DEFAULT_DESIGNATION_ID)) {
                                designationSpinner.setSelection(si);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                Toast.makeText(AddJobActivity.this, getString(R.string.nodata), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same flow as loadCategories, but no image is read for countries. These lists are also
     * appended to and filled once from onCreate.
     */
    private void loadCountries(){
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20000);
        client.get(AppConfig.COUNTRY_URL + "&jobaply=" + AppConfig.JOB_APPLY, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                progressBar.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                String response = new String(responseBody);
                try {
                    JSONObject categoryObj = new JSONObject(response);
                    JSONArray categoryArray = categoryObj.getJSONArray("JOBS_APP");

                    for (int i = 0; i < categoryArray.length(); i++) {
                        JSONObject objJob = categoryArray.getJSONObject(i);

                        Category c = new Category();
                        c.setCategoryId(objJob.getInt("cid"));
                        c.setCategoryName(objJob.getString("category_name"));

                        countryNames.add(objJob.getString("category_name"));
                        countryList.add(c);
                    }

                    ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(AddJobActivity.this, android.R.layout.simple_spinner_item, countryNames);
                    countrySpinner.setAdapter(categoryAdapter);

                    // default country id
                    if (!AppUtils.isEmptyText(AppConfig.DEFAULT_COUNTRY_ID)) {
                        for (int si = 0; si < countryList.size(); si++) {
                            if (countryList.get(si).getCategoryId() == Integer.valueOf(AppConfig.DEFAULT_COUNTRY_ID)) {
                                countrySpinner.setSelection(si);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                Toast.makeText(AddJobActivity.this, getString(R.string.nodata), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * c_id is a country id, sent as city_v. As with designations, each success replaces the city
     * lists, and each country selection calls this again.
     */
    private void loadCities(int c_id){
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20000);
        client.get(AppConfig.CITY_URL + "&jobaply=" + AppConfig.JOB_APPLY + "&city_v=" + c_id, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                progressBar.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                // Replacing rather than clearing the lists matters because the previous adapter
                // still holds the old cityNames list until the new adapter is set below.
                cityList = new ArrayList<>();
                cityNames = new ArrayList<>();

                String response = new String(responseBody);
                try {
                    JSONObject categoryObj = new JSONObject(response);
                    JSONArray categoryArray = categoryObj.getJSONArray("JOBS_APP");

                    for (int i = 0; i < categoryArray.length(); i++) {
                        JSONObject objJob = categoryArray.getJSONObject(i);

                        Category c = new Category();
                        c.setCategoryId(objJob.getInt("cid"));
                        c.setCategoryName(objJob.getString("category_name"));

                        cityNames.add(objJob.getString("category_name"));
                        cityList.add(c);
                    }

                    ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(AddJobActivity.this, android.R.layout.simple_spinner_item, cityNames);
                    citySpinner.setAdapter(categoryAdapter);

                    // default city id
                    if (!AppUtils.isEmptyText(AppConfig.DEFAULT_CITY_ID)) {
                        for (int si = 0; si < cityList.size(); si++) {
                            if (cityList.get(si).getCategoryId() == Integer.valueOf(AppConfig.DEFAULT_CITY_ID)) {
                                citySpinner.setSelection(si);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {


                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                Toast.makeText(AddJobActivity.this, getString(R.string.nodata), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds one multipart POST from the form, the four spinner ids, the job type and the
     * logged-in user, then leaves the form when the post succeeds.
     */
    private void submitJob() {
        // An empty spinner (its list failed to load or has no entries) has no selection to send.
        if (categorySpinner.getSelectedItemPosition() < 0 || designationSpinner.getSelectedItemPosition() < 0
                || countrySpinner.getSelectedItemPosition() < 0 || citySpinner.getSelectedItemPosition() < 0) {
            Toast.makeText(this, "Record Not Saved", Toast.LENGTH_SHORT).show();
            return;
        }
        // Text fields are sent as typed, without trimming, so optional ones may go out as empty
        // strings.
        String name = nameField.getText().toString();
        String description = descriptionField.getText().toString();
        String salary = salaryField.getText().toString();
        String phone = phoneField.getText().toString();
        String email = emailField.getText().toString();
        String vacancy = vacancyField.getText().toString();
        String address = addressField.getText().toString();
        String qualification = qualificationField.getText().toString();
        String skill = skillField.getText().toString();

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20000);

        RequestParams params = new RequestParams();
        // Each selected position indexes the list that was built in the same loop as the spinner's
        // adapter, so index and id stay aligned. An empty spinner reports position -1, so the
        // check above stops the save then.
        params.put("cat_id", categoryList.get(categorySpinner.getSelectedItemPosition()).getCategoryId());
        // user_id comes from MyApplication, not from the form, so it is whatever user the
        // application holds as logged in.
        params.put("user_id", app.getLoggedInUserId());
        params.put("job_name", name);
        params.put("job_designation", designationList.get(designationSpinner.getSelectedItemPosition()).getCategoryId());
        params.put("job_desc", description);
        params.put("job_salary", salary);
        // jobaply is the same AppConfig value the loaders append to their GET URLs.
        params.put("jobaply",AppConfig.JOB_APPLY);
        params.put("jobsk",this. jobType);
        params.put("job_phone_number", phone);
        params.put("job_mail", email);
        params.put("job_vacancy", vacancy);
        params.put("job_address", address);
        params.put("job_qualification", qualification);
        params.put("job_skill", skill);
        params.put("job_date","");
        params.put("country",countryList.get(countrySpinner.getSelectedItemPosition()).getCategoryId());
        params.put("city",cityList.get(citySpinner.getSelectedItemPosition()).getCategoryId());
        // A picked image goes with the form as the job's featured image.
        if (!selectedImages.isEmpty()) {
            // RequestParams.put with a File throws FileNotFoundException when the file is missing.
            // The exception is only logged, and the form is sent without an image.
            try {
                params.put("job_image", new File(selectedImages.get(0).getPath()));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }


        // With a File among the params, the async HTTP client sends the body as multipart form
        // data.
        client.post(AppConfig.ADD_JOB_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The dialog is cancelable, so the user may dismiss it, but nothing cancels the
                // request itself, and the callbacks below still run.
                showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The response body is not read; reaching onSuccess alone counts as a saved
                // record.
                hideProgress();
                // finishAffinity closes this activity and those beneath it in the task with the
                // same affinity, so back from the main screen does not return to this form. The
                // finish() below only repeats that for this activity.
                ActivityCompat.finishAffinity(AddJobActivity.this);
                Intent intent = new Intent(getApplicationContext(), JobProviderMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure the form and its input stay as they were, so the user can retry with
                // the same values.
                hideProgress();
                Toast.makeText(AddJobActivity.this, "Record Not Saved", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showProgress() {
        // The message is set on each call because the same dialog object is reused for every
        // submit.
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    public void hideProgress() {
        // Both submit callbacks call this. Dismissing a dialog the user has already cancelled has
        // no further effect.
        progressDialog.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        switch (id) {
            // The toolbar's up arrow, enabled in onCreate, acts like the back button instead of
            // navigating to a declared parent activity.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
