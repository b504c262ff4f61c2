/*
 * Shows one job posting, fetched by the id passed in the "Id" intent extra, and lets the user save
 * it, apply, share it, contact the employer or search for similar jobs. onCreate binds the views,
 * hides the contact-by-chat controls, and can load the job as a web page instead of the native
 * layout. It then starts FetchJobTask. That task's onPostExecute copies the server's JSON into the
 * shared job field and then calls populateViews, which fills in the views and hides the empty
 * ones. Every click handler reads job when it is clicked, so before the fetch finishes they see
 * the blank Job made in onCreate. ApplyJobTask sends the apply request and shows the server's
 * reply messages as toasts.
 */
package five.jobs.sultanateoman;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import valvadex.example.database.FavouriteDatabase;
import valvadex.example.model.Job;
import valvadex.example.util.AppConfig;
import valvadex.example.util.BannerAds;
import valvadex.example.util.ItemOffsetDecoration;
import valvadex.example.util.NetworkUtils;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobDetailsActivity extends AppCompatActivity {

    ArrayList<Job> relatedJobs;
    private FragmentManager fragmentManager;
    private LinearLayout notFoundLayout;
    public RecyclerView verticalList;
    TextView titleText, companyText, dateText, designationText, addressText,
            vacancyText, phoneText, emailText, websiteText, salaryText, qualificationLabel,
            qualificationText, skillText, skillLabel, salaryLabel;
    Button saveButton, applyButton, whatsapp1Button, whatsapp2Button, whatsapp3Button;
    WebView descriptionWebView;
    ImageView jobImage;
    /**
     * The single record shared by the fetch, populateViews, the save and share actions and the
     * contact handlers; it holds empty values until FetchJobTask fills it.
     */
    Job job;
    /**
     * Taken from the launching intent and used for every request URL and as the favourites key. If
     * the extra is absent, string concatenation puts the text null into each URL.
     */
    String jobId;
    ProgressBar progressBar;
    ScrollView contentScroll;
    MyApplication app;
    LinearLayout whatsappButtonLayout, whatsappTextLayout;
    View whatsappView;
    Button subcategoryButton, countryCategoryButton, categoryButton, countryButton, cityButton;
    LinearLayout adLayout;
    /**
     * Set only when the launching intent carries "isNotification". It changes what back navigation
     * does in onBackPressed.
     */
    boolean fromNotification = false;
    /**
     * Local store of saved jobs, looked up by jobId both when the save button is clicked and when
     * its label is refreshed.
     */
    FavouriteDatabase favouriteDb;
    View qualificationRow, skillRow, salaryRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.setArabicLocale(JobDetailsActivity.this);

        setContentView(R.layout.activity_job_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if(getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Created before any listener is attached, so a click that comes before the fetch finishes
        // reads this blank object instead of a null reference.
        job = new Job();

        Intent intent = getIntent();
        jobId = intent.getStringExtra("Id");

        // Only the presence of the extra is tested; its value is ignored.
        if (intent.hasExtra("isNotification")) {
            fromNotification = true;
        }

        favouriteDb = new FavouriteDatabase(getApplicationContext());

        app = MyApplication.getInstance();

        contentScroll = (ScrollView) findViewById(R.id.scrollView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        fragmentManager = getSupportFragmentManager();
        relatedJobs = new ArrayList<>();

        notFoundLayout = findViewById(R.id.lyt_not_found);
        verticalList = (RecyclerView) findViewById(R.id.vertical_courses_list);
        // Tells the list that item changes won't resize it, which lets it skip re-measuring
        // itself.
        verticalList.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        verticalList.setLayoutManager(layoutManager);

        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(this, R.dimen.item_offset);
        verticalList.addItemDecoration(itemDecoration);

        adLayout = (LinearLayout) findViewById(R.id.adView);

        jobImage = findViewById(R.id.image);
        titleText = (TextView) findViewById(R.id.text_job_title);
        companyText = (TextView) findViewById(R.id.text_job_company);
        dateText = (TextView) findViewById(R.id.text_job_date);
        designationText = (TextView) findViewById(R.id.text_job_designation);
        addressText = (TextView) findViewById(R.id.text_job_address);
        phoneText = (TextView) findViewById(R.id.text_phone);
        websiteText = (TextView) findViewById(R.id.text_website);
        emailText = (TextView) findViewById(R.id.text_email);
        descriptionWebView = (WebView) findViewById(R.id.text_job_description);
        qualificationText = (TextView) findViewById(R.id.text_job_qualification);
        skillText = (TextView) findViewById(R.id.text_job_skill);
        vacancyText = (TextView) findViewById(R.id.text_vacancy);
        salaryText = (TextView) findViewById(R.id.text_job_salary);

        qualificationLabel = (TextView) findViewById(R.id.text_job_qualification_name);
        skillLabel = (TextView) findViewById(R.id.text_job_skill_name);
        salaryLabel = (TextView) findViewById(R.id.text_job_salary_name);

        qualificationRow = findViewById(R.id.text_job_qualification_L);
        skillRow = findViewById(R.id.text_job_skill_L);
        salaryRow = findViewById(R.id.text_job_salary_L);

        saveButton = (Button) findViewById(R.id.btn_save_job);
        applyButton = (Button) findViewById(R.id.btn_apply_job);

        subcategoryButton = (Button) findViewById(R.id.btn_job_country_subcatagory);
        countryCategoryButton = (Button) findViewById(R.id.btn_job_country_catagory);
        categoryButton = (Button) findViewById(R.id.btn_job_catagory);
        countryButton = (Button) findViewById(R.id.btn_job_country);
        cityButton = (Button) findViewById(R.id.btn_job_city);

        whatsapp1Button = (Button) findViewById(R.id.btn_whats1);
        whatsapp2Button = (Button) findViewById(R.id.btn_whats2);
        whatsapp3Button = (Button) findViewById(R.id.btn_whats3);
        whatsappButtonLayout = (LinearLayout) findViewById(R.id.btn_whats_linear);
        whatsappTextLayout = (LinearLayout) findViewById(R.id.text_whats_linear);
        whatsappView = findViewById(R.id.wiew_whats);

        CardView cardView = (CardView) findViewById(R.id.card_view);
        LinearLayout linRow = findViewById(R.id.l_row_details_job);
        LinearLayout linCard = findViewById(R.id.l_card_view);

        // All contact-by-chat controls start hidden; populateViews shows the container only if at
        // least one of the three numbers is non-empty, and shows each button only for its own
        // number.
        whatsapp1Button.setVisibility(View.GONE);
        whatsapp2Button.setVisibility(View.GONE);
        whatsapp3Button.setVisibility(View.GONE);
        whatsappButtonLayout.setVisibility(View.GONE);
        whatsappTextLayout.setVisibility(View.GONE);
        whatsappView.setVisibility(View.GONE);

        // When enabled, the job details are shown as a web page instead of the native layout
        if(Integer.valueOf(AppConfig.JOB_DETAILS_WEBVIEW) == 1){
            // In web mode the native sections are hidden, but the JSON fetch below still runs, so
            // job is still filled for the save, share and apply actions. Integer.valueOf throws
            // NumberFormatException if the config value is not numeric.
            verticalList.setVisibility(View.GONE);
            linRow.setVisibility(View.GONE);
            linCard.setVisibility(View.GONE);
            cardView.setVisibility(View.GONE);

            // The page address is the configured base with the id appended. For example, a base
            // ending in "?id=" and jobId "42" give a URL ending in "?id=42".
            String url_webview = AppConfig.JOB_WEBVIEW_URL + jobId;
            WebView webView = (WebView) findViewById(R.id.webview);

            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webView.setWebViewClient(new ExternalLinkClient(this));
            webView.setWebChromeClient(new WebChromeClient());

            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(url_webview);
        }

        // The request URL is the details base, then the id, then "&jobaply=" and the configured
        // apply value, for example base + "42&jobaply=" + JOB_APPLY. With no network the screen
        // keeps its initial layout and only a toast appears.
        if (NetworkUtils.isNetworkConnected(this)) {
            new FetchJobTask().execute(AppConfig.JOB_DETAILS_URL + jobId + "&jobaply=" + AppConfig.JOB_APPLY);
        } else {
            showToast(getString(R.string.conne_msg1));
        }

        // The email, website and phone texts are hidden by populateViews when their value is
        // empty, so these handlers normally fire only for values that are present.
        emailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail();
            }
        });

        websiteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebsite();
            }
        });

        phoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialPhone();
            }
        });

        // The current database state decides the action, not the button label, so repeated taps
        // alternate between insert and remove. The stored id comes from jobId, not from the
        // fetched job's id.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Filled only in the add branch; the removal path needs nothing but jobId.
                ContentValues values = new ContentValues();
                if (favouriteDb.isFavourite(jobId)) {
                    favouriteDb.removeFavourite(jobId);
                    saveButton.setText(getString(R.string.save_job));
                    Toast.makeText(JobDetailsActivity.this, getString(R.string.favourite_remove), Toast.LENGTH_SHORT).show();
                } else {
                    // The seven columns are copied from job as it is at the moment of the tap, so
                    // a tap before the fetch finishes stores blank values.
                    values.put("id", jobId);
                    values.put("title", job.getJobName());
                    values.put("image", job.getJobImage());
                    values.put("company_name", job.getJobCompanyName());
                    values.put("date", job.getJobDate());
                    values.put("designation", job.getJobDesignation());
                    values.put("location", job.getJobAddress());

                    favouriteDb.insertData("favourite", values, null);
                    saveButton.setText(getString(R.string.save_job_already));
                    Toast.makeText(JobDetailsActivity.this, getString(R.string.favourite_add), Toast.LENGTH_SHORT).show();
                }
            }
        });

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked first, then connectivity, so a logged-out user sees the login
                // message even when offline.
                if (app.isLoggedIn()) {
                    if (NetworkUtils.isNetworkConnected(JobDetailsActivity.this)) {
                        // The user id and job id are placed in the query. For user "7" and job
                        // "42" the URL is APPLY_JOB_URL + "7&job_id=42&jobaply=" + JOB_APPLY.
                        String applyUrl = AppConfig.APPLY_JOB_URL + app.getLoggedInUserId() + "&job_id=" + jobId + "&jobaply=" + AppConfig.JOB_APPLY;
                        new ApplyJobTask().execute(applyUrl);
                    } else {
                        showToast(getString(R.string.conne_msg1));
                    }
                } else {
                    Toast.makeText(JobDetailsActivity.this, getString(R.string.need_login), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The five search buttons share one pattern: a search URL with a single flag set to 1 plus
        // the job id, such as "?Jobcity=1&job_id=42", together with the button's visible label as
        // the "search" extra.
        subcategoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(JobDetailsActivity.this, SearchActivity.class);
                intent.putExtra("job_detail_url_main", AppConfig.JOB_SEARCH_URL + "?" + "Jobcountrysubcatagory" + "=1" + "&job_id=" + jobId);
                intent.putExtra("search", subcategoryButton.getText());
                startActivity(intent);
            }
        });
        countryCategoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(JobDetailsActivity.this, SearchActivity.class);
                intent.putExtra("job_detail_url_main", AppConfig.JOB_SEARCH_URL + "?" + "JobCountryCatagory" + "=1" + "&job_id=" + jobId);
                intent.putExtra("search", countryCategoryButton.getText());
                startActivity(intent);
            }
        });
        categoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(JobDetailsActivity.this, SearchActivity.class);
                intent.putExtra("job_detail_url_main", AppConfig.JOB_SEARCH_URL + "?" + "Jobcatagory" + "=1" + "&job_id=" + jobId);
                intent.putExtra("search", categoryButton.getText());
                startActivity(intent);
            }
        });
        countryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(JobDetailsActivity.this, SearchActivity.class);
                intent.putExtra("job_detail_url_main", AppConfig.JOB_SEARCH_URL + "?" + "Jobcountry" + "=1" + "&job_id=" + jobId);
                intent.putExtra("search", countryButton.getText());
                startActivity(intent);
            }
        });
        cityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(JobDetailsActivity.this, SearchActivity.class);
                intent.putExtra("job_detail_url_main", AppConfig.JOB_SEARCH_URL + "?" + "Jobcity" + "=1" + "&job_id=" + jobId);
                intent.putExtra("search", cityButton.getText());
                startActivity(intent);
            }
        });

        // Each button reads its number from job at tap time, so the number used always matches the
        // text populateViews put on the button.
        whatsapp1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWhatsApp(job.getWhatsappNumber1());
            }
        });
        whatsapp2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWhatsApp(job.getWhatsappNumber2());
            }
        });
        whatsapp3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWhatsApp(job.getWhatsappNumber3());
            }
        });


        // The banner is requested last, after every view and listener is in place.
        BannerAds.showBanner(JobDetailsActivity.this, adLayout);
    }

    private void openWhatsApp(String number) {
        if (isAppInstalled("com.whatsapp")) {
            Intent whatsappIntent = new Intent(Intent.ACTION_MAIN);
            whatsappIntent.setComponent(new ComponentName("com.whatsapp",
                    "com.whatsapp.Conversation"));
            whatsappIntent.putExtra("jid", PhoneNumberUtils.stripSeparators(number) + "@s.whatsapp.net");
            startActivity(whatsappIntent);
        } else {
            Uri uri = Uri.parse("market://details?id=com.whatsapp");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
            startActivity(goToMarket);
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not found, and that
     * exception is the only thing that turns the result false.
     */
    private boolean isAppInstalled(String s) {
        PackageManager packageManager = getPackageManager();
        boolean is_installed;
        try {
            packageManager.getPackageInfo(s, PackageManager.GET_ACTIVITIES);
            is_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            is_installed = false;
        }
        return is_installed;
    }

    /**
     * Called once per successful fetch, from parseJobs. It only ever hides the contact, apply,
     * search and detail rows, so a view hidden here stays hidden for the rest of the activity. It
     * shows only the chat controls that onCreate hid.
     */
    private void populateViews() {

        // The label is refreshed here, once the activity is shown, so it matches what the database
        // holds for jobId.
        updateSaveButton();
        titleText.setText(job.getJobName());
        companyText.setText(job.getJobCompanyName());
        // The text rows are prefixed with localized labels. A row that is hidden below still
        // receives its text first.
        dateText.setText(getString(R.string.date_posted) + " " + job.getJobDate());
        designationText.setText(getString(R.string.designation) + " " + job.getJobDesignation());
        addressText.setText(getString(R.string.job_address_lbl) + " " + job.getJobAddress());
        phoneText.setText(getString(R.string.job_phone_lbl) + " " + job.getJobPhoneNumber());
        websiteText.setText(getString(R.string.job_website_lbl) + " " + job.getJobCompanyWebsite());
        emailText.setText(getString(R.string.job_email_lbl) + " " + job.getJobMail());
        qualificationText.setText(job.getJobQualification());
        skillText.setText(job.getJobSkill());
        vacancyText.setText(getString(R.string.job_vacancy_lbl) + " " + job.getJobVacancy());
        // Picasso loads the image asynchronously, so the image view fills in after the rest of the
        // text.
        Picasso.with(this).load(job.getJobImage()).into(jobImage);
        salaryText.setText(job.getJobSalary());

        if (AppUtils.isEmptyText(job.getJobCompanyWebsite())) {
            websiteText.setVisibility(View.GONE);
        }
        if (AppUtils.isEmptyText(job.getJobPhoneNumber())) {
            phoneText.setVisibility(View.GONE);
        }
        if (AppUtils.isEmptyText(job.getJobAddress())) {
            addressText.setVisibility(View.GONE);
        }
        if (AppUtils.isEmptyText(job.getJobMail())) {
            emailText.setVisibility(View.GONE);
        }
        // The apply button depends on the separate "jobid" field, not on "id", and the global
        // config flag can hide it for every job.
        if (AppUtils.isEmptyText(job.getJobId()) || AppConfig.HIDE_APPLY_BUTTON) {
            applyButton.setVisibility(View.GONE);
        }

        // The shared container, its caption and the divider appear if any one of the three numbers
        // is present.
        if (!AppUtils.isEmptyText(job.getWhatsappNumber1()) ||
                !AppUtils.isEmptyText(job.getWhatsappNumber2()) ||
                !AppUtils.isEmptyText(job.getWhatsappNumber3())) {
            whatsappButtonLayout.setVisibility(View.VISIBLE);
            whatsappTextLayout.setVisibility(View.VISIBLE);
            whatsappView.setVisibility(View.VISIBLE);
        }

        if (!AppUtils.isEmptyText(job.getWhatsappNumber1())) {
            whatsapp1Button.setText(job.getWhatsappNumber1());
            whatsapp1Button.setVisibility(View.VISIBLE);
        }
        if (!AppUtils.isEmptyText(job.getWhatsappNumber2())) {
            whatsapp2Button.setText(job.getWhatsappNumber2());
            whatsapp2Button.setVisibility(View.VISIBLE);
        }
        if (!AppUtils.isEmptyText(job.getWhatsappNumber3())) {
            whatsapp3Button.setText(job.getWhatsappNumber3());
            whatsapp3Button.setVisibility(View.VISIBLE);
        }

        // Each search label joins Arabic text with names from job, and the search handlers pass
        // that label on as the query text. The category and country-category labels use the
        // designation as their category name.
        subcategoryButton.setText("وظائف " + job.getSubcategoryName() + " فى " + job.getCountryName());
        countryCategoryButton.setText("وظائف " + job.getJobDesignation() + " فى " + job.getCountryName());
        categoryButton.setText("وظائف " + job.getJobDesignation());
        countryButton.setText("وظائف  فى " + job.getCountryName());
        cityButton.setText("وظائف  فى " + job.getCityName());

        // org.json's getString turns a JSON null into the text "null", so both an empty value and
        // any casing of "NULL" hide the button.
        if (job.getSubcategoryName().length() == 0 || job.getSubcategoryName().toUpperCase().equals("NULL")) {
            subcategoryButton.setVisibility(View.GONE);
        }
        if (job.getCityName().length() == 0 || job.getCityName().toUpperCase().equals("NULL")) {
            cityButton.setVisibility(View.GONE);
        }

        // The test reads back the text just set on the view, so salary, qualification and skill
        // are judged by what would be displayed. Each one hides its value, its label and its whole
        // row together.
        if(AppUtils.isEmptyText(salaryText.getText().toString())){
            salaryText.setVisibility(View.GONE);
            salaryLabel.setVisibility(View.GONE);
            salaryRow.setVisibility(View.GONE);
        }
        if(AppUtils.isEmptyText(qualificationText.getText().toString())){
            qualificationText.setVisibility(View.GONE);
            qualificationLabel.setVisibility(View.GONE);
            qualificationRow.setVisibility(View.GONE);
        }
        if(AppUtils.isEmptyText(skillText.getText().toString())){
            skillText.setVisibility(View.GONE);
            skillLabel.setVisibility(View.GONE);
            skillRow.setVisibility(View.GONE);
        }

        //create a html string that contains the HTML tags for styling etc of the description
        String html =   "<html>" +
                "<head>" +
                "<style type=\"text/css\">" +
                "@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/custom.ttf\")}" +
                "body{font-family: MyFont;color: #9E9E9E;text-align:left;font-size:14px;margin-left:0px}" +
                "</style>" +
                "</head>" +
                "<body>"
                + job.getJobDesc()
                + "</body></html>";

        // The description is inserted into the body unescaped, so any HTML markup in job_desc is
        // rendered rather than shown as text.
        descriptionWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu_edit item acts as share. It builds a plain-text summary with Arabic labels and
        // a store link made from this app's package name, and sends it with ACTION_SEND without a
        // chooser.
        switch (item.getItemId()){
            case R.id.menu_edit:
                Intent i = new Intent();
                String jobsVaconcy = job.getJobName() + "\n" +
                        "الشركة :- " + job.getJobCompanyName() + "\n" +
                        "التخصص :- " + job.getJobDesignation() + "\n" +
                        "الهاتف :- " + job.getJobPhoneNumber() + "\n" +
                        "البريد الإلكتروني :- " + job.getJobMail() + "\n" +
                        "للمزيد من الوظائف حمل هذا التطبيق " + "https://play.google.com/store/apps/details?id=" + getPackageName();
                i.setAction(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_TEXT, jobsVaconcy);
                i.setType("text/plain");
                startActivity(i);
                break;
            // The toolbar's up arrow goes through onBackPressed, so a job opened from a
            // notification returns to the main screen here too.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Items handled above report true so the framework stops dispatching them; anything else
        // goes to the superclass.
        return true;
    }

    //called when the website text is clicked
    private void openWebsite() {
        //use the normalizeUrl method to make sure http:// or https:// is in
        //the String before opening it
        Uri webpage = Uri.parse(normalizeUrl(job.getJobCompanyWebsite()));
        // The normalized address opens in whatever app handles ACTION_VIEW for that scheme.
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(intent);
    }

    //called when the email text is clicked
    private void sendEmail() {
        //Intent to open the built in email app with the email address
        //pre populated from the job details
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", job.getJobMail(), null));
        // The subject uses the designation, for example "Apply for the post Accountant".
        String subject = "Apply for the post " + job.getJobDesignation();
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // SENDTO with a mailto URI limits the apps offered to those that handle email addresses,
        // and the chooser lets the user pick one.
        startActivity(Intent.createChooser(emailIntent, "Send suggestion..."));
    }

    //Check the URL string passed starts with "http://" or "https://" and if it doesn't add
    //"http://"
    protected String normalizeUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return "http://" + url;
    }

    //called when the phone text is clicked
    private void dialPhone() {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed and the user still confirms the call.
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", job.getJobPhoneNumber(), null));
        startActivity(phoneIntent);
    }

    /*Method to check if the current job has been saved as a user favourite
    * and update the label on the save button*/
    private void updateSaveButton() {
        // Called from populateViews; the save handler sets the label itself after each toggle, so
        // this lookup is needed only for the first display.
        if (favouriteDb.isFavourite(jobId)) {
            saveButton.setText(getString(R.string.save_job_already));
        } else {
            saveButton.setText(getString(R.string.save_job));
        }
    }

    @Override
    public void onBackPressed() {

        // An activity opened from a notification may have nothing beneath it. Restarting
        // MainActivity with CLEAR_TOP, then finishing, lands the user on the main screen, and
        // CLEAR_TOP clears any activities above an existing MainActivity in the task.
        if (fromNotification) {
            Intent mainIntent = new Intent(JobDetailsActivity.this, MainActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainIntent);
            finish();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Runs the apply request off the main thread. A blocking progress dialog is shown before the
     * request, and the dialog is dismissed and the reply shown as toasts once the result returns
     * to the UI thread.
     */
    private class ApplyJobTask extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(JobDetailsActivity.this);
            progressDialog.setMessage("Loading...");
            // The dialog can't be cancelled, so the user can't tap apply again until the reply
            // arrives.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return downloadResponse(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showMessages(result);
        }

        protected String downloadResponse(String... urls) {
            // Only the first URL is fetched; execute is always given exactly one.
            return NetworkUtils.fetchUrl(urls[0]);
        }

        protected void showMessages(String jsonUserString) {

            super.onPostExecute(jsonUserString);

            // The dialog is dismissed before parsing, so it closes even when the reply is empty or
            // not valid JSON.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (jsonUserString != null && jsonUserString.length() != 0) {
                try {
                    JSONObject mainJsonObject = new JSONObject(jsonUserString);
                    JSONArray mainArray = mainJsonObject.getJSONArray("JOBS_APP");

                    // One toast is shown per element of the JOBS_APP array, so several messages
                    // queue one after another.
                    for (int i = 0; i < mainArray.length(); i++) {
                        JSONObject jsonObject = mainArray.getJSONObject(i);
                        showToast(jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                showToast(getString(R.string.nodata));
            }
        }
    }

    /**
     * Loads the job's JSON in the background. While it loads, the progress bar replaces the
     * content, and on return parseJobs copies the fields into job and then draws them.
     */
    private class FetchJobTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            contentScroll.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... params) {
            return downloadJobs(params);
        }

        @Override
        protected void onPostExecute(String result) {
            parseJobs(result);
        }

        protected String downloadJobs(String... urls) {
            return NetworkUtils.fetchUrl(urls[0]);
        }

        protected void parseJobs(String jsonUserString) {

            super.onPostExecute(jsonUserString);

            // Visibility is restored before parsing, so the content area reappears even if the
            // reply is empty or malformed.
            progressBar.setVisibility(View.GONE);
            contentScroll.setVisibility(View.VISIBLE);

            if (jsonUserString != null && jsonUserString.length() != 0) {
                try {
                    JSONObject mainJsonObject = new JSONObject(jsonUserString);
                    JSONArray mainArray = mainJsonObject.getJSONArray("JOBS_APP");
                    JSONObject jsonObject;

                    // Each element overwrites the same job fields and the activity title, so if
                    // the array holds several entries the last one wins.
                    for (int i = 0; i < mainArray.length(); i++) {

                        jsonObject = mainArray.getJSONObject(i);

                        // getString throws JSONException for a missing key. The catch then skips
                        // populateViews, and job keeps whatever fields were set before the failing
                        // key.
                        job.setId(jsonObject.getString("id"));
                        job.setJobName(jsonObject.getString("job_name"));
                        job.setJobCompanyName(jsonObject.getString("job_company_name"));
                        job.setJobDate(jsonObject.getString("job_date"));
                        job.setJobDesignation(jsonObject.getString("job_designation"));
                        job.setJobAddress(jsonObject.getString("job_address"));
                        job.setJobImage(jsonObject.getString("job_image"));
                        job.setJobVacancy(jsonObject.getString("job_vacancy"));
                        job.setJobPhoneNumber(jsonObject.getString("job_phone_number"));
                        job.setJobMail(jsonObject.getString("job_mail"));
                        job.setJobCompanyWebsite(jsonObject.getString("job_company_website"));
                        job.setJobDesc(jsonObject.getString("job_desc"));
                        job.setJobSkill(jsonObject.getString("job_skill"));
                        job.setJobQualification(jsonObject.getString("job_qualification"));
                        job.setJobSalary(jsonObject.getString("job_salary"));
                        job.setSubcategoryName(jsonObject.getString("subcategory_name"));
                        job.setCityName(jsonObject.getString("city_name"));
                        job.setCountryName(jsonObject.getString("country_name"));
                        job.setWhatsappNumber1(jsonObject.getString("whatsapp_number1"));
                        job.setWhatsappNumber2(jsonObject.getString("whatsapp_number2"));
                        job.setWhatsappNumber3(jsonObject.getString("whatsapp_number3"));
                        // The separate "jobid" value decides whether populateViews shows the apply
                        // button.
                        job.setJobId(jsonObject.getString("jobid"));

                        // The title shown in the toolbar is the job name.
                        setTitle(jsonObject.getString("job_name"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(getString(R.string.nodata));
                    return;
                }

                // populateViews is reached only after every element has parsed without error.
                populateViews();

            } else {
                // A null or empty response, such as a failed download, leaves the views as laid
                // out in onCreate and only shows the no-data message.
                showToast(getString(R.string.nodata));
            }
        }
    }
}
