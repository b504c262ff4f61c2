/*
 * Shows a paged list of jobs that match a search query passed in the "search" extra. onCreate
 * builds a base request URL, wires the next and previous buttons and starts a SearchTask for page
 * 1 when a network is available. Each SearchTask shows the progress bar, fetches the URL off the
 * main thread, then parses the "JOBS_APP" array into Job objects, replaces the list and enables
 * the next button only when the last row's "next_page" is 1. The current page is kept both as the
 * text of pageField and in the shared AppConfig.currentPage, and the buttons update both before
 * each request.
 */
package five.jobs.sultanateoman;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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

public class SearchActivity extends AppCompatActivity {


    public RecyclerView recyclerView;
    ArrayList<Job> results;
    JobListAdapter adapter;
    LinearLayout adContainer;

    TextView pageField;
    String searchQuery;
    /**
     * Holds the "next_page" value of the last parsed row; it starts at "0", and a response with an
     * empty array leaves the previous value in place.
     */
    String nextPage="0";
    Button nextButton,prevButton;
    public String baseUrl;
    /**
     * Set to false when the caller supplies a full base URL through the "job_detail_url_main"
     * extra.
     */
    boolean useDefaultUrl=true;
    private ProgressBar progressBar;
    private LinearLayout emptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        AppUtils.setArabicLocale(this);

        setContentView(R.layout.activity_category_item);

        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }


        adContainer = (LinearLayout) this.findViewById(R.id.adView);
        BannerAds.showBanner(this,adContainer);

        nextButton=(Button)findViewById(R.id.btn_page_next);
        prevButton=(Button)findViewById(R.id.btn_page_prev);
        pageField=(TextView)findViewById(R.id.edt_page);
        // Both the field and the shared page are reset to 1 on every creation, so a new search
        // starts at the first page whatever page another screen left in AppConfig.
        pageField.setText("1");
        AppConfig.currentPage="1";

        Intent i = getIntent();
        searchQuery=i.getStringExtra("search");
        setTitle(searchQuery);

        // The query is appended to the search URL percent-encoded. A non-empty "job_detail_url_main"
        // extra replaces the whole base URL, and the query is then not part of the request.
        baseUrl=AppConfig.searchUrl+Uri.encode(searchQuery);
        if(!AppUtils.isEmptyText(i.getStringExtra("job_detail_url_main"))){
            useDefaultUrl=false;
            baseUrl=i.getStringExtra("job_detail_url_main");
        }
        results = new ArrayList<>();

        emptyLayout = (LinearLayout) findViewById(R.id.lyt_not_found);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) findViewById(R.id.vertical_courses_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(this, R.dimen.item_offset);
        recyclerView.addItemDecoration(itemDecoration);

        // Reads the page from the field's text, adds one, stores it in both places and requests
        // that page; for example, a field showing "2" gives a URL ending in "&page=3".
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    AppConfig.currentPage=String.valueOf(Integer.parseInt(pageField.getText().toString())+1);
                    pageField.setText(AppConfig.currentPage);
                    // Each request URL is baseUrl + pageSuffix + "&jobaply=" + jobAplyValue +
                    // "&page=" + the current page number.
                    new SearchTask().execute(baseUrl+AppConfig.pageSuffix+"&jobaply="+AppConfig.jobAplyValue
                    +"&page="+AppConfig.currentPage);

            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only pages above 1 can go back, so the page never drops below 1; next is
                // re-enabled because a later page is known to exist. For example, a field showing
                // "3" requests page 2.
                if(Integer.parseInt(pageField.getText().toString())>1){
                    nextButton.setEnabled(true);
                    nextButton.setBackgroundColor(0xff0090ff);
                    AppConfig.currentPage=String.valueOf(Integer.parseInt(pageField.getText().toString())-1);
                    pageField.setText(AppConfig.currentPage);

                    new SearchTask().execute(baseUrl+AppConfig.pageSuffix+"&jobaply="+AppConfig.jobAplyValue
                            +"&page="+AppConfig.currentPage);
                }
            }
        });

        // Without a network no request is made, so the first page is not loaded.
        if (NetworkUtils.isNetworkConnected(this))
            new SearchTask().execute(baseUrl+AppConfig.pageSuffix+"&jobaply="+AppConfig.jobAplyValue
                    +"&page="+AppConfig.currentPage);

    }


    /**
     * shows all jobs from the results list
     */
    private void showResults() {
        // A new adapter is built over the current results list on each call, so the shown rows are
        // replaced as a whole.
        adapter = new JobListAdapter(this, this.results);
        recyclerView.setAdapter(adapter);

        if (adapter.getItemCount() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }


    /**
     * toggles the progress bar visibility while loading
     */
    private void setLoading(boolean state) {

        // Loading hides both the list and the empty view; when loading ends only the list is shown
        // again, and the caller decides whether the empty view appears.
        if (state == true) {

            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        } else {

            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * handles the actionbar item clicks
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * fetches the search results in background
     */
    private class SearchTask extends AsyncTask<String, Void, String> {

        /**
         * Runs on the main thread before the fetch starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setLoading(true);
        }

        /**
         * Runs on a worker thread; its return value is handed to onPostExecute on the main thread.
         */
        @Override
        protected String doInBackground(String... urls) {
            return fetch(urls);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected String fetch(String... urls) {
            // Only the first URL passed to execute is fetched.
            return NetworkUtils.fetchUrl(urls[0]);
        }

        protected void handleResult(String response) {
            super.onPostExecute(response);
            setLoading(false);
            // A null or empty response shows the empty view and disables next without parsing;
            // results and the adapter are left as they were.
            if (response != null && response.length() != 0) {
                try {
                    // A fresh list drops the previous page's rows; if parsing fails partway, the
                    // rows added before the failure are still shown.
                    results = new ArrayList<>();
                    JSONObject all = new JSONObject(response);
                    // A missing "JOBS_APP" key or a missing field in any row throws JSONException
                    // and lands in the catch below.
                    JSONArray courses = all.getJSONArray("JOBS_APP");
                    for (int i = 0; i < courses.length(); i++) {
                        JSONObject uuNode = courses.getJSONObject(i);

                        Job job = new Job();
                        job.setId(uuNode.getString("id"));
                        job.setJobName(uuNode.getString("job_name"));
                        job.setJobCompanyName(uuNode.getString("job_company_name"));
                        job.setJobDate(uuNode.getString("job_date"));
                        job.setJobDesignation(uuNode.getString("job_designation"));
                        job.setJobAddress(uuNode.getString("job_address"));
                        job.setJobImage(uuNode.getString("job_image"));
                        results.add(job);

                        // Overwritten on each row, so the last row decides whether a next page
                        // exists.
                        nextPage=uuNode.getString("next_page");
                    }

                    if(nextButton!=null){
                        // A "next_page" of 1 enables the blue next button; any other number
                        // disables it and turns it gray.
                        if(Integer.parseInt(nextPage)==1){
                            nextButton.setEnabled(true);
                            nextButton.setBackgroundColor(0xff0090ff);
                        }else{
                            nextButton.setEnabled(false);
                            nextButton.setBackgroundColor(0xff808080);
                        }
                    }

                } catch (JSONException e) {
                    // After a parse error next is disabled, and showResults still runs with
                    // whatever rows were parsed.
                    e.printStackTrace();
                    nextButton.setEnabled(false);
                    nextButton.setBackgroundColor(0xff808080);

                }
                showResults();
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                nextButton.setEnabled(false);
                nextButton.setBackgroundColor(0xff808080);
            }
        }
    }

}
