/*
 * Lets the user change an existing job or job request. It fetches the record by the id passed in
 * the launching intent, fills the form, and posts the edited values back to the server. Once the
 * record is parsed, four more requests fill the category, designation, country and city spinners,
 * and each one preselects the entry whose id matches the loaded record; picking a category or a
 * country reloads the list that depends on it. Shared fields connect the steps: the loaded ids,
 * the parallel item and name lists behind each spinner, and the picked image are all read later by
 * the save. A save starts only after the annotated fields pass validation, and on success the app
 * moves to the provider's main screen.
 */
package five.jobs.sultanateoman;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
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
import valvadex.example.model.Job;
import valvadex.example.util.AppConfig;
import valvadex.example.util.NetworkUtils;

import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nguyenhoanglam.imagepicker.activity.ImagePicker;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own Saripaar listener, so the validator reports back through onValidationSucceeded
 * or onValidationFailed.
 */
public class EditJobActivity extends AppCompatActivity implements com.mobsandgeeks.saripaar.Validator.ValidationListener{

    /**
     * Id of the job being edited, taken from the intent's "Id" extra; it goes into the details
     * request URL and is sent again as job_id when saving.
     */
    String jobId;
    /**
     * Filled from the details response; only some of its values are copied into the form fields.
     */
    Job jobModel;

    /**
     * Ids of the loaded job's category, designation, country and city, used only to preselect
     * spinner entries. They stay 0 until the details response is parsed, and the save sends
     * whatever the spinners show rather than these values.
     */
    int categoryId;
    int subcategoryId;
    int countryId;
    int cityId;

    private com.mobsandgeeks.saripaar.Validator validator;
    /**
     * The order values set the sequence in which Saripaar checks the annotated rules across all
     * fields.
     */
    @Required(order = 1)
    EditText nameField;

    @Required(order = 3)
    EditText descriptionField;

    /**
     * Salary, vacancy, address, qualification and skill carry no rules, so they are sent exactly
     * as typed, including empty text.
     */
    EditText salaryField;

    /**
     * Phone is required and may be at most 14 characters; minLength 0 adds no lower bound beyond
     * the Required rule.
     */
    @Required(order = 7)
    @TextRule(order = 8, minLength = 0, maxLength = 14, message = "Enter valid Phone Number")
    EditText phoneField;

    /**
     * Presence is checked first (order 9) and the address format second (order 10), so an empty
     * field gets the required message rather than the format message.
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
    Spinner countrySpinner;
    Spinner citySpinner;

    /**
     * Each spinner is backed by a pair of parallel lists: the items hold the ids and the names
     * hold the labels shown. Index i in one list, index i in the other and spinner position i all
     * refer to the same entry.
     */
    ArrayList<Category> categoryItems;
    ArrayList<String> categoryNames;

    ArrayList<Category> designationItems;
    ArrayList<String> designationNames;

    ArrayList<Category> countryItems;
    ArrayList<String> countryNames;

    ArrayList<Category> cityItems;
    ArrayList<String> cityNames;


    /**
     * 0 when the app is configured as a job provider and 1 otherwise; it is sent as the jobsk
     * query value when loading the record.
     */
    private int jobMode = 0;
    /**
     * Matched in onActivityResult to recognise the result that comes back from the picker.
     */
    private int imagePickerRequestCode = 2001;
    /**
     * Empty until an image is picked; saveJob attaches a file only when this list holds one.
     */
    private ArrayList<Image> selectedImages = new ArrayList<>();
    boolean imageChanged = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setArabicLocale(this);

        // The add-job layout is reused here, and the toolbar title set just below marks the screen
        // as an edit.
        setContentView(R.layout.activity_add_job);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.edit_job));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        jobId = this.getIntent().getStringExtra("Id");

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);

        jobModel = new Job();

        // Job requests use their own labels and have no vacancy field
        if (!AppConfig.IS_JOB_PROVIDER) {

            // Must be set before loadJobData runs, because that method puts jobMode into the
            // request URL.
            jobMode = 1;

            // Replaces the edit title that was set above with the job-request title.
            toolbar.setTitle(getString(R.string.add_job_r));
            ((TextView) findViewById(R.id.edtxt_name)).setText(R.string.job_r_title_lbl);
            ((EditText) findViewById(R.id.edt_name)).setHint(R.string.job_r_title);

            ((TextView) findViewById(R.id.edtxt_description)).setText(R.string.job_r_description_lbl);

            // Only the views are hidden. vacancyField is still bound and filled from the loaded
            // job, so saveJob still sends its text as job_vacancy.
            findViewById(R.id.edtxt_v_vacancy).setVisibility(View.GONE);
            findViewById(R.id.edt_vacancy).setVisibility(View.GONE);
            findViewById(R.id.edtxt_vacancy).setVisibility(View.GONE);
        }

        progressDialog = new ProgressDialog(this);
        // Supplies the logged-in user id that saveJob sends with the form.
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

        categorySpinner = (Spinner) findViewById(R.id.spCategory);
        designationSpinner = (Spinner) findViewById(R.id.edtDesignation);
        countrySpinner = (Spinner) findViewById(R.id.sp_country);
        citySpinner = (Spinner) findViewById(R.id.sp_city);


            //ArrayList
            categoryItems = new ArrayList<>();
            // These lists must exist before any request starts, because the category and country
            // callbacks add to them instead of replacing them.
            categoryNames = new ArrayList<>();

            designationItems = new ArrayList<>();
            designationNames = new ArrayList<>();

            countryItems = new ArrayList<>();
            countryNames = new ArrayList<>();

            cityItems = new ArrayList<>();
            cityNames = new ArrayList<>();


            //onclick listeners
            chooseFeaturedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImagePicker();
                }
            });

            //Save job
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //It will execute if all the form fields are valid

                    validator.validate();

                }
            });

            //Load data
            if (NetworkUtils.isNetworkConnected(this)) {

                // Starts the loading chain: the details response fills the form, and
                // populateFields then triggers the four list loaders.
                loadJobData();

            } else {
                // Without a network no request is made, so the form and every list stay empty; the
                // required fields then fail validation before any save can be attempted.
                Toast.makeText(this, getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
            }



            // Created inside onCreate, which finishes before any click is dispatched, so validator
            // is set by the time the save button calls validate().
            validator = new com.mobsandgeeks.saripaar.Validator(this);
            validator.setValidationListener(this);


            categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // arg2 is the selected position and indexes categoryItems directly. Android
                    // also calls this listener once an adapter is set and laid out, so the
                    // designation list is requested again for the preselected category, alongside
                    // the request made from populateFields.
                    int id = categoryItems.get(arg2).getCategoryId();
                    // When two designation requests are in flight, the response that finishes last
                    // replaces the spinner's adapter.
                    loadDesignations(id);
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });

            countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // This local countryId shadows the field, so picking a country leaves the
                    // loaded ids untouched. The city list is still preselected by the stored
                    // cityId, and if no city in the new list has that id, the first city is
                    // selected.
                    int countryId = countryItems.get(position).getCategoryId();
                    loadCities(countryId);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        }

    @Override
    public void onValidationSucceeded() {

        // Checked again because the connection may have dropped since the form was loaded.
        if (NetworkUtils.isNetworkConnected(this)) {
            saveJob();
        } else {
            Toast.makeText(this, getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onValidationFailed(View view, com.mobsandgeeks.saripaar.Rule<?> validationError) {
        // Returns the message of the failing rule, for example "Enter valid Phone Number" when the
        // phone text is longer than 14 characters.
        String message = validationError.getFailureMessage();

        // Every annotated field in this class is an EditText, so the toast branch is reached only
        // if a rule is attached to some other kind of view.
        if (view instanceof EditText) {
            view.requestFocus();
            ((EditText) view).setError(message);
        } else {
            Toast.makeText(this, "Record Not Saved", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the picker for a single image with the camera option turned off; the result comes back
     * to onActivityResult under imagePickerRequestCode.
     */
    public void openImagePicker(){
        //Start image picker
        ImagePicker.create(this)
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

        // A cancelled pick or a different request code leaves the earlier selection and preview
        // unchanged.
        if (requestCode == imagePickerRequestCode && resultCode == RESULT_OK && data != null) {

            //On selecting item
            selectedImages = data.getParcelableArrayListExtra("selectedImages");

            // Index 0 is the only entry because the picker is limited to one image. The same local
            // path is uploaded later by saveJob.
            Uri imageUri = Uri.fromFile(new File(selectedImages.get(0).getPath()));
            Picasso.with(this).load(imageUri).into(featuredImage);
            imageChanged = true;

        }

    }

    /**
     * Fetches the job using jobId, jobMode and the JOB_APPLY flag, hiding the form while the
     * request runs.
     */
    private void loadJobData(){

        AsyncHttpClient client = new AsyncHttpClient();
        // 20000 ms, the same timeout used by every request in this class.
        client.setTimeout(20000);
        client.get(AppConfig.JOB_DETAILS_URL + jobId+"&jobsk="+jobMode+"&jobaply="+AppConfig.JOB_APPLY,
                new AsyncHttpResponseHandler() {


                    @Override
                    public void onStart() {
                        super.onStart();
                        progressBar.setVisibility(View.VISIBLE);
                        scrollView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        progressBar.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);

                        // Decoded with the platform's default charset.
                        String str = new String(response);

                        try {

                            JSONObject jotData = new JSONObject(str);
                            JSONArray jotArray = jotData.getJSONArray("JOBS_APP");

                            // Each element overwrites the model and the ids, so when there are
                            // several elements the last one wins. When the array is empty nothing
                            // is copied, the ids stay 0, and populateFields still runs.
                            for (int i = 0; i < jotArray.length(); i++) {

                                JSONObject jo = jotArray.getJSONObject(i);

                                jobModel.setId(jo.getString("id"));
                                jobModel.setJobName(jo.getString("job_name"));
                                jobModel.setJobCompanyName(jo.getString("job_company_name"));
                                jobModel.setJobDate(jo.getString("job_date"));
                                jobModel.setJobDesignation(jo.getString("job_designation"));
                                jobModel.setJobAddress(jo.getString("job_address"));
                                jobModel.setJobImage(jo.getString("job_image"));
                                jobModel.setJobVacancy(jo.getString("job_vacancy"));
                                jobModel.setJobPhoneNumber(jo.getString("job_phone_number"));
                                jobModel.setJobMail(jo.getString("job_mail"));
                                jobModel.setJobCompanyWebsite(jo.getString("job_company_website"));
                                jobModel.setJobDesc(jo.getString("job_desc"));
                                jobModel.setJobSkill(jo.getString("job_skill"));
                                jobModel.setJobQualification(jo.getString("job_qualification"));
                                jobModel.setJobSalary(jo.getString("job_salary"));

                                // getInt also accepts numeric strings. It throws JSONException for
                                // a missing or non-numeric value, which jumps to the catch block
                                // before populateFields is reached.
                                categoryId = jo.getInt("cat_id");
                                subcategoryId = jo.getInt("subcategoryid");
                                countryId = jo.getInt("country");
                                cityId = jo.getInt("city");

                            }

                            // Runs only after all four ids are set, because the loaders it starts
                            // preselect entries by those ids.
                            populateFields();

                        } catch (JSONException e) {
                            // A missing key ends up here. Values already copied stay in the model,
                            // but the form is not filled and no list is loaded.
                            e.printStackTrace();
                            Toast.makeText(EditJobActivity.this, getString(R.string.nodata), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(EditJobActivity.this, getString(R.string.nodata), Toast.LENGTH_SHORT).show();
                    }

                });

    }

    /**
     * Copies the model's text into the form and then starts the list loaders. It must run after
     * the ids are parsed.
     */
    private void populateFields(){

        nameField.setText(jobModel.getJobName());
        // The description is stored as HTML and shown rendered. saveJob reads
        // getText().toString(), so it sends the rendered text rather than the original markup.
        descriptionField.setText(Html.fromHtml(jobModel.getJobDesc()));
        salaryField.setText(jobModel.getJobSalary());
        phoneField.setText(jobModel.getJobPhoneNumber());
        emailField.setText(jobModel.getJobMail());
        vacancyField.setText(jobModel.getJobVacancy());
        addressField.setText(jobModel.getJobAddress());
        qualificationField.setText(jobModel.getJobQualification());
        skillField.setText(jobModel.getJobSkill());

        // The four requests run concurrently and may finish in any order. Each one shows the form
        // when it ends, so the form can reappear before the other lists have filled.
        loadCategories();
        // Passes the loaded ids directly, so the dependent lists can load without waiting for the
        // category and country lists.
        loadDesignations(categoryId);
        loadCountries();
        loadCities(countryId);
    }

    /**
     * Fills the category spinner and preselects the loaded job's category. It appends to the
     * shared lists without clearing them, so a second call would add duplicate entries.
     */
    private void loadCategories(){

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20000);
        client.get(AppConfig.CATEGORY_URL + "&jobaply="+AppConfig.JOB_APPLY, new AsyncHttpResponseHandler() {


            @Override
            public void onStart() {
                super.onStart();
                progressBar.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);

                String str = new String(response);

                try {

                    JSONObject jotData = new JSONObject(str);
                    JSONArray jotArray = jotData.getJSONArray("JOBS_APP");

                    for (int i = 0; i < jotArray.length(); i++) {

                        JSONObject jo = jotArray.getJSONObject(i);
                        Category category = new Category();
                        category.setCategoryId(jo.getInt("cid"));
                        category.setCategoryName(jo.getString("category_name"));
                        category.setCategoryImage(jo.getString("category_image"));

                        categoryNames.add(jo.getString("category_name"));
                        categoryItems.add(category);
                    }

                    // The adapter wraps categoryNames itself, so each spinner position lines up
                    // with the same index in categoryItems.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(EditJobActivity.this, android.R.layout.simple_spinner_item, categoryNames);
                    categorySpinner.setAdapter(adapter);

                    // setSelection is called for every matching entry, so the last match wins; if
                    // nothing matches, the spinner keeps its first entry.
                    for (int i = 0; i < categoryItems.size(); i++) {
                        if (categoryItems.get(i).getCategoryId() == categoryId) {
                            categorySpinner.setSelection(i);
                        }
                    }

                } catch (JSONException e) {
                    // A malformed response is only logged. The spinner keeps whatever adapter it
                    // had, and if it has none, saveJob refuses to send.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                Toast.makeText(EditJobActivity.this, getString(R.string.nodata), Toast.LENGTH_SHORT).show();
            }

        });

    }

    /**
     * The parameter shadows the field: it chooses which designations to fetch (cat_v), while
     * preselection still compares against the loaded subcategoryId.
     */
    private void loadDesignations(int categoryId){

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20000);
        client.get(AppConfig.SUB_CATEGORY_URL + "&jobaply="+AppConfig.JOB_APPLY+"&cat_v="+categoryId, new AsyncHttpResponseHandler() {


            @Override
            public void onStart() {
                super.onStart();
                progressBar.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);

                // Unlike the category and country loaders, this creates fresh lists on every
                // response, because it runs again whenever the selected category changes.
                designationItems = new ArrayList<>();
                designationNames = new ArrayList<>();

                String str = new String(response);

                try {

                    JSONObject jotData = new JSONObject(str);
                    JSONArray jotArray = jotData.getJSONArray("JOBS_APP");

                    for (int i = 0; i < jotArray.length(); i++) {

                        JSONObject jo = jotArray.getJSONObject(i);
                        Category category = new Category();
                        category.setCategoryId(jo.getInt("cid"));
                        category.setCategoryName(jo.getString("category_name"));
                        category.setCategoryImage(jo.getString("category_image"));

                        designationNames.add(jo.getString("category_name"));
                        designationItems.add(category);
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<>(EditJobActivity.this, android.R.layout.simple_spinner_item, designationNames);
                    designationSpinner.setAdapter(adapter);

                    // When the user has switched to a category that has no entry with the loaded
                    // subcategoryId, the first designation stays selected.
                    for (int i = 0; i < designationItems.size(); i++) {
                        if (designationItems.get(i).getCategoryId() == subcategoryId) {
                            designationSpinner.setSelection(i);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                Toast.makeText(EditJobActivity.this, getString(R.string.nodata), Toast.LENGTH_SHORT).show();
            }

        });

    }

    /**
     * Country entries reuse Category, with cid as the id and category_name as the label; no image
     * is read. Like the category loader, this one appends to its lists without clearing them.
     */
    private void loadCountries(){

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20000);
        client.get(AppConfig.COUNTRY_URL + "&jobaply="+AppConfig.JOB_APPLY, new AsyncHttpResponseHandler() {


            @Override
            public void onStart() {
                super.onStart();
                progressBar.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);

                String str = new String(response);

                try {

                    JSONObject jotData = new JSONObject(str);
                    JSONArray jotArray = jotData.getJSONArray("JOBS_APP");

                    for (int i = 0; i < jotArray.length(); i++) {

                        JSONObject jo = jotArray.getJSONObject(i);
                        Category category = new Category();
                        category.setCategoryId(jo.getInt("cid"));
                        category.setCategoryName(jo.getString("category_name"));

                        countryNames.add(jo.getString("category_name"));
                        countryItems.add(category);
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(EditJobActivity.this, android.R.layout.simple_spinner_item, countryNames);
                    countrySpinner.setAdapter(adapter);

                    for (int i = 0; i < countryItems.size(); i++) {
                        if (countryItems.get(i).getCategoryId() == countryId) {
                            countrySpinner.setSelection(i);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                Toast.makeText(EditJobActivity.this, getString(R.string.nodata), Toast.LENGTH_SHORT).show();
            }

        });

    }

    /**
     * Sends the country id as city_v and fills the city spinner; preselection uses the stored
     * cityId, not the parameter.
     */
    private void loadCities(int countryId){

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20000);
        client.get(AppConfig.CITY_URL + "&jobaply="+AppConfig.JOB_APPLY+"&city_v="+countryId, new AsyncHttpResponseHandler() {


            @Override
            public void onStart() {
                super.onStart();
                progressBar.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);

                // Fresh lists are created each time, because a change of country reruns this
                // loader.
                cityItems = new ArrayList<>();
                cityNames = new ArrayList<>();

                String str = new String(response);

                try {

                    JSONObject jotData = new JSONObject(str);
                    JSONArray jotArray = jotData.getJSONArray("JOBS_APP");

                    for (int i = 0; i < jotArray.length(); i++) {

                        JSONObject jo = jotArray.getJSONObject(i);
                        Category category = new Category();
                        category.setCategoryId(jo.getInt("cid"));
                        category.setCategoryName(jo.getString("category_name"));

                        cityNames.add(jo.getString("category_name"));
                        cityItems.add(category);
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<>(EditJobActivity.this, android.R.layout.simple_spinner_item, cityNames);
                    citySpinner.setAdapter(adapter);

                    // The same last-match rule as the other loaders applies: if no city has
                    // cityId, the first city stays selected.
                    for (int i = 0; i < cityItems.size(); i++) {
                        if (cityItems.get(i).getCategoryId() == cityId) {
                            citySpinner.setSelection(i);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                Toast.makeText(EditJobActivity.this, getString(R.string.nodata), Toast.LENGTH_SHORT).show();
            }

        });

    }

    /**
     * Each selected position is used directly as an index into its parallel items list, so
     * nothing is sent while a spinner is empty (its list failed to load or has no entries).
     */
    private void saveJob() {

        // A spinner with no adapter or an empty list reports INVALID_POSITION (-1). For example,
        // if the city list failed to load, citySpinner reports -1 and the save stops here.
        if (categorySpinner.getSelectedItemPosition() < 0 || designationSpinner.getSelectedItemPosition() < 0
                || countrySpinner.getSelectedItemPosition() < 0 || citySpinner.getSelectedItemPosition() < 0) {
            Toast.makeText(this, "Record Not Saved", Toast.LENGTH_SHORT).show();
            return;
        }

        //Form fields values
        String jobName = nameField.getText().toString();
        String jobDescription = descriptionField.getText().toString();
        String jobSalary = salaryField.getText().toString();
        String jobPhone = phoneField.getText().toString();
        String jobMail = emailField.getText().toString();
        String jobVacancy = vacancyField.getText().toString();
        String address = addressField.getText().toString();
        String qualification = qualificationField.getText().toString();
        String skill = skillField.getText().toString();

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20000);
        RequestParams requestParams = new RequestParams();

        // Every id is read from the item at the spinner's current position, so the save sends what
        // the user sees rather than the ids first loaded.
        requestParams.put("cat_id", categoryItems.get(categorySpinner.getSelectedItemPosition()).getCategoryId());
        requestParams.put("job_id", jobId);
        // The logged-in user id is sent along with the job.
        requestParams.put("user_id", app.getLoggedInUserId());
        requestParams.put("job_name", jobName);
        requestParams.put("job_designation", designationItems.get(designationSpinner.getSelectedItemPosition()).getCategoryId());
        requestParams.put("job_desc", jobDescription);
        requestParams.put("job_salary", jobSalary);
        // Here jobaply is sent as a form field, whereas the loaders put it in the query string.
        requestParams.put("jobaply", AppConfig.JOB_APPLY);

        requestParams.put("job_phone_number", jobPhone);
        requestParams.put("job_mail", jobMail);
        requestParams.put("job_vacancy", jobVacancy);
        requestParams.put("job_address", address);
        requestParams.put("job_qualification", qualification);
        requestParams.put("job_skill", skill);

        // Country and city ids come from the same Category items that back their spinners.
        requestParams.put("country", countryItems.get(countrySpinner.getSelectedItemPosition()).getCategoryId());
        requestParams.put("city", cityItems.get(citySpinner.getSelectedItemPosition()).getCategoryId());

        // A picked image goes with the form as the job's new featured image.
        if (!selectedImages.isEmpty()) {
            try {
                requestParams.put("job_image", new File(selectedImages.get(0).getPath()));
            } catch (FileNotFoundException e) {
                // If no file exists at the picked path, the image is left out and the rest of the
                // form is still posted.
                e.printStackTrace();
            }
        }

        // The loopj client posts this as multipart when a file is attached.
        client.post(AppConfig.EDIT_JOB_URL, requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                hideProgress();

                // Any success response counts as saved, and its body is not read. finishAffinity
                // closes this activity and those below it in the task that share its affinity, and
                // then the provider's main screen is started.
                ActivityCompat.finishAffinity(EditJobActivity.this);
                Intent intent = new Intent(getApplicationContext(), JobProviderMainActivity.class);
                // The app lands on JobProviderMainActivity in both job modes.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // Dismisses the dialog and says the job was not saved. The activity stays open
                // with the user's entries intact.
                hideProgress();
                Toast.makeText(EditJobActivity.this, "Record Not Saved", Toast.LENGTH_SHORT).show();
            }

        });

    }

    public void showProgress() {
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setIndeterminate(false);
        // Because the dialog is cancelable, the user can dismiss it while the save request keeps
        // running.
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    /**
     * Called from both the success and the failure handlers of the save, so the dialog closes
     * however the request ends.
     */
    public void hideProgress() {
        progressDialog.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow behaves like the back button and leaves without saving.
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
