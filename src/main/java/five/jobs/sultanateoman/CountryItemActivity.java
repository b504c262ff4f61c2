/*
 * Lists jobs for the country passed in the launching intent, loading them once when the screen
 * opens. onCreate shows the banner, reads the id and name extras and sets up the vertical list.
 * When the network is connected, it starts a CountryJobTask on AppConfig.countryJobsUrl plus the
 * id. The task toggles the progress bar, fetches in the background, parses the JOBS_APP array into
 * jobs and calls refreshList, which swaps in a new adapter and shows the not-found layout when the
 * list is empty. There is no paging, so that single request is the only load.
 */
package five.jobs.sultanateoman;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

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

public class CountryItemActivity extends AppCompatActivity {

    String countryId;
    String countryName;
    ArrayList<Job> jobs;
    LinearLayout adView;
    private LinearLayout notFoundLayout;
    private ProgressBar progressBar;

    public RecyclerView jobsList;
    JobListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setArabicLocale(this);
        setContentView(R.layout.activity_country_item);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        adView = (LinearLayout) findViewById(R.id.adView);

        // The banner is shown once at startup, not once per parsed job.
        BannerAds.showBanner(this, adView);

        Intent i = getIntent();
        countryId = i.getStringExtra("Id");
        countryName = i.getStringExtra("name");

        setTitle(countryName);

        jobs = new ArrayList<Job>();

        notFoundLayout = (LinearLayout) findViewById(R.id.lyt_not_found);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        jobsList = (RecyclerView) findViewById(R.id.vertical_courses_list);
        jobsList.setHasFixedSize(true);
        LinearLayoutManager verticalLayoutManagaer = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        jobsList.setLayoutManager(verticalLayoutManagaer);

        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(this, R.dimen.item_offset);
        jobsList.addItemDecoration(itemDecoration);



        if (NetworkUtils.isNetworkConnected(this)) {
            // The country id is appended straight onto the base URL, so the base URL must end
            // where the id belongs. With no connection no request runs and the list stays empty.
            new CountryJobTask().execute(AppConfig.countryJobsUrl + countryId);
        }
    }

    /**
     * A new adapter is built over jobs each time, and the not-found layout is shown when the
     * adapter has no items.
     */
    private void refreshList() {
        adapter = new JobListAdapter(CountryItemActivity.this, jobs);
        jobsList.setAdapter(adapter);
        if (adapter.getItemCount() == 0) {
            notFoundLayout.setVisibility(View.VISIBLE);
        } else {
            notFoundLayout.setVisibility(View.GONE);
        }
    }


    /**
     * While loading, the list and the not-found layout are hidden. Afterwards only the list
     * returns, and the not-found layout is left to refreshList or showResult.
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
    public class CountryJobTask extends AsyncTask<String, Void, String> {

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
         * A null or empty body shows the not-found layout and skips refreshList. Any other body is
         * parsed and then shown.
         */
        protected void showResult(String html) {
            super.onPostExecute(html);
            setLoading(false);

            if (html == null || html.length() == 0) {
                notFoundLayout.setVisibility(View.VISIBLE);
            } else {
                try {

                    JSONObject jObj = new JSONObject(html);
                    JSONArray jArr = jObj.getJSONArray("JOBS_APP");

                    // Each element must carry all seven job keys. A missing key throws and ends
                    // the loop, but the jobs already added are kept.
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
                    }


                } catch (JSONException e) {
                    // After a JSON error, refreshList below shows the jobs added so far, or the
                    // not-found layout if there are none.
                    e.printStackTrace();
                }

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
