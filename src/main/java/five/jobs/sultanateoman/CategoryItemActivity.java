/*
 * Shows one page of jobs for the category passed in the launching intent, fetching JSON in the
 * background and paging with next and previous buttons. onCreate reads the intent extras and
 * builds each request URL from url, categoryId, AppConfig.urlExtraParams, the jobaply flag and
 * AppConfig.currentPage, then starts a CategoryJobTask. Each task shows the progress bar, fetches
 * the page off the main thread, parses the JOBS_APP array into the jobs list and rebuilds the
 * adapter through refreshList. The page number lives both in the page field and in the static
 * AppConfig.currentPage, and each page button updates both before it starts a new task.
 */
package five.jobs.sultanateoman;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import valvadex.example.adapter.JobListAdapter;
import valvadex.example.model.Job;
import valvadex.example.util.AppConfig;
import valvadex.example.util.BannerAds;
import valvadex.example.util.ItemOffsetDecoration;
import valvadex.example.util.NetworkUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryItemActivity extends AppCompatActivity {

    Toolbar toolbar;
    String categoryId;
    String categoryName;
    String url;
    ArrayList<Job> jobs;
    LinearLayout adView;
    Button cityButton;
    Button subcategoryButton;
    Button nextButton;
    Button prevButton;
    TextView pageField;
    /**
     * Paging flag taken from the last parsed job, where "1" enables next. It starts at "0", so a
     * first response with no jobs leaves next disabled.
     */
    String nextPage = "0";
    /**
     * Flag taken from the last parsed job, where "1" reveals the subcategory button.
     */
    String subCatCount = "0";
    private LinearLayout notFoundLayout;
    private FragmentManager fragmentManager;
    private ProgressBar progressBar;

    public RecyclerView jobsList;
    JobListAdapter adapter;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void onCreate(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        super.onCreate(savedInstanceState);
        AppUtils.setArabicLocale(this);
        setContentView(R.layout.activity_category_item);
        nextButton = (Button) findViewById(R.id.btn_page_next);
        prevButton = (Button) findViewById(R.id.btn_page_prev);
        pageField = findViewById(R.id.edt_page);
        // Every launch restarts at page 1. The static AppConfig.currentPage is reset too, because
        // it outlives this activity and is the value the requests read.
        pageField.setText("1");
        AppConfig.currentPage = "1";
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        adView = (LinearLayout) findViewById(R.id.adView);

        Intent i = getIntent();
        // "Id" is appended to the base URL in every request; "URL_V" is an optional base URL.
        categoryId = i.getStringExtra("Id");
        categoryName = i.getStringExtra("name");
        url = i.getStringExtra("URL_V");
        setTitle(categoryName);

        jobs = new ArrayList<Job>();

        notFoundLayout = (LinearLayout) findViewById(R.id.lyt_not_found);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        jobsList = (RecyclerView) findViewById(R.id.vertical_courses_list);
        jobsList.setHasFixedSize(true);
        LinearLayoutManager verticalLayoutManagaer = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        jobsList.setLayoutManager(verticalLayoutManagaer);
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(this, R.dimen.item_offset);
        jobsList.addItemDecoration(itemDecoration);
        cityButton = (Button) findViewById(R.id.btn_list_city);
        subcategoryButton = (Button) findViewById(R.id.btn_list_subcatagory);

        // Fall back to the default category URL when none was passed
        if (url == null || url.isEmpty() || url.equals("null"))
        {
            url = AppConfig.categoryJobsUrl;
        }
        // The city button is shown only when "country_id" occurs after the first character of the
        // base URL; otherwise it keeps its layout visibility.
        if (url.indexOf("country_id") > 0) {
            cityButton.setVisibility(View.VISIBLE);
        }

        cityButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryItemActivity.this, MainActivity.class);
                // The chosen id reaches MainActivity through a static field, not the intent, so it
                // stays set after this screen closes.
                AppConfig.selectedCountryId = categoryId;
                startActivity(intent);
            }
        });

        subcategoryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryItemActivity.this, MainActivity.class);
                AppConfig.selectedCategoryId = categoryId;
                AppConfig.selectedCategoryName = categoryName;
                startActivity(intent);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The page is read back from the field, so the field must hold digits; "3" becomes
                // 4, which is stored and shown before the request. Replacing jobs keeps the new
                // page from being appended to the old one.
                int page = Integer.parseInt(pageField.getText().toString()) + 1;
                AppConfig.currentPage = String.valueOf(page);
                pageField.setText(AppConfig.currentPage);
                jobs = new ArrayList<Job>();
                new CategoryJobTask().execute(url + categoryId + AppConfig.urlExtraParams+ "&jobaply=" + AppConfig.jobApply + "&page=" +  AppConfig.currentPage);

            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String p_page = pageField.getText().toString();
                int page_int = Integer.parseInt(p_page);

                // Page 1 is the floor, so previous does nothing there. Going back re-enables next,
                // and showResult then sets it again from next_page.
                if (page_int > 1)
                {
                    int page = Integer.parseInt(pageField.getText().toString()) - 1;
                    nextButton.setEnabled(true);
                    nextButton.setBackgroundColor(0xFF0090FF);
                    AppConfig.currentPage = String.valueOf(page);
                    pageField.setText(AppConfig.currentPage);
                    jobs = new ArrayList<Job>();
                    new CategoryJobTask().execute(url + categoryId + AppConfig.urlExtraParams+ "&jobaply=" + AppConfig.jobApply + "&page=" +  AppConfig.currentPage);

                }

            }
        });

        // Without a connection no task starts, and nothing loads until a page button is pressed.
        if (NetworkUtils.isNetworkConnected(this)) {
            new CategoryJobTask().execute(url + categoryId+ AppConfig.urlExtraParams+ "&jobaply=" + AppConfig.jobApply + "&page=" +  AppConfig.currentPage);
        }
    }

    /**
     * A new adapter is built over the current jobs list each time, so the list shown follows the
     * ArrayList that the page buttons swap in.
     */
    private void refreshList() {
        adapter = new JobListAdapter(CategoryItemActivity.this, jobs);
        jobsList.setAdapter(adapter);
        if (adapter.getItemCount() == 0) {
            notFoundLayout.setVisibility(View.VISIBLE);
        } else {
            notFoundLayout.setVisibility(View.GONE);
        }
    }


    /**
     * While loading, the list and the not-found layout are hidden. Afterwards only the list is
     * shown again, and the not-found layout is left to refreshList or showResult.
     */
    private void setLoading(boolean loading) {
        if (loading) {
            progressBar.setVisibility(View.VISIBLE);
            jobsList.setVisibility(View.GONE);
            notFoundLayout.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            jobsList.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Runs one page request. onPreExecute and onPostExecute run on the main thread and touch the
     * activity's views, while doInBackground only fetches params[0].
     */
    public class CategoryJobTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setLoading(true);
        }

        @Override
        protected String doInBackground(String... params) {
            return fetchPage(params);
        }

        @Override
        protected void onPostExecute(String html) {
            showResult(html);
        }

        protected String fetchPage(String... params) {
            return NetworkUtils.fetchUrl(params[0]);
        }

        /**
         * A null or empty body counts as no results: the not-found layout shows and next is
         * disabled, and refreshList is not called.
         */
        protected void showResult(String html) {
            super.onPostExecute(html);
            setLoading(false);

            if (html == null || html.length() == 0) {
                notFoundLayout.setVisibility(View.VISIBLE);
                nextButton.setEnabled(false);
                nextButton.setBackgroundColor(0xFF808080);
            } else {
                try {

                    JSONObject jObj = new JSONObject(html);
                    JSONArray jArr = jObj.getJSONArray("JOBS_APP");

                    // Each element must carry the seven job keys plus next_page and sub_cat_count.
                    // A missing key throws and ends the loop, keeping the jobs parsed so far. Both
                    // flags are overwritten for each element, so the last job's values win.
                    for (int i = 0; i < jArr.length(); i++) {
                        JSONObject obj = jArr.getJSONObject(i);

                        Job model = new Job();
                        model.setId(obj.getString("id"));
                        model.setJobName(obj.getString("job_name"));
                        model.setJobCompanyName(obj.getString("job_company_name"));
                        model.setJobDate(obj.getString("job_date"));
                        model.setJobDesignation(obj.getString("job_designation"));
                        model.setJobAddress(obj.getString("job_address"));
                        model.setJobImage(obj.getString("job_image"));
                        jobs.add(model);
                        nextPage = obj.getString("next_page");
                        subCatCount = obj.getString("sub_cat_count");

                        // Called once per parsed job, so a page with zero jobs shows no banner.
                        BannerAds.showBanner(CategoryItemActivity.this, adView);
                    }

                    if(nextButton != null)
                    {
                        // For example, next_page "1" enables next in blue, while "0" or any other
                        // integer greys it out and disables it.
                        if (Integer.parseInt(nextPage) == 1)
                        {
                            nextButton.setEnabled(true);
                            nextButton.setBackgroundColor(0xFF0090FF);
                        }
                        else
                        {
                            nextButton.setEnabled(false);
                            nextButton.setBackgroundColor(0xFF808080);
                        }
                    }

                    if(subcategoryButton != null)
                    {
                        // The subcategory button is only made visible here and is never hidden
                        // again, so it stays shown on later pages.
                        if (Integer.parseInt(subCatCount) == 1)
                        {
                            subcategoryButton.setVisibility(View.VISIBLE);
                        }
                    }


                } catch (JSONException e) {
                    // On malformed JSON, next is disabled, and refreshList below still shows the
                    // jobs added before the error.
                    e.printStackTrace();
                    nextButton.setEnabled(false);
                    nextButton.setBackgroundColor(0xFF808080);
                }

                // Runs after both a successful and a failed parse, so the list and the not-found
                // state always follow the jobs list.
                refreshList();
            }

        }

    }

    @Override

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The toolbar's up arrow acts like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
