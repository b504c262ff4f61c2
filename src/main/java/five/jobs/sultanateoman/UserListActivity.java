/*
 * Lists the users tied to one job, whose id arrives in the "Id" extra. onCreate sets up the
 * toolbar, banner and list, then starts one UserListTask when a network is available. The task
 * shows the progress bar, fetches the URL on a worker thread, parses the "JOBS_APP" array into
 * UserItem objects appended to the users list and shows them through a new UserAdapter. A null or
 * empty response shows only the empty view.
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

import valvadex.example.adapter.UserAdapter;
import valvadex.example.model.UserItem;
import valvadex.example.util.AppConfig;
import valvadex.example.util.BannerAds;
import valvadex.example.util.ItemOffsetDecoration;
import valvadex.example.util.NetworkUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserListActivity extends AppCompatActivity {


    public RecyclerView recyclerView;
    /**
     * Created once in onCreate and filled by UserListTask; showUsers wraps it in an adapter.
     */
    ArrayList<UserItem> users;
    UserAdapter adapter;
    LinearLayout adContainer;
    String jobId;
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

        Intent i = getIntent();
        jobId = i.getStringExtra("Id");

        users = new ArrayList<>();

        emptyLayout = (LinearLayout) findViewById(R.id.lyt_not_found);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) findViewById(R.id.vertical_courses_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(this, R.dimen.item_offset);
        recyclerView.addItemDecoration(itemDecoration);

        // The URL is userListUrl + jobId + "&jobaply=" + value. A missing "Id" extra turns into
        // the text "null" through string concatenation. No request is made without a network.
        if (NetworkUtils.isNetworkConnected(this))
            new UserListTask().execute(AppConfig.userListUrl+jobId+"&jobaply="+AppConfig.jobAplyValue );
    }


    /**
     * shows all users from the list
     */
    private void showUsers() {
        // A new adapter is built over the users list on each call; zero items shows the empty view
        // instead.
        adapter = new UserAdapter(this, this.users);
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

        // Loading hides the list and the empty view; when loading ends only the list is shown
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
     * fetches the user list in background
     */
    private class UserListTask extends AsyncTask<String, Void, String> {

        /**
         * Runs on the main thread before the fetch starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setLoading(true);
        }

        /**
         * Runs on a worker thread; its result is passed to onPostExecute on the main thread.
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
            setLoading(false );
            // A null or empty response skips parsing and shows the empty view.
            if (response != null && response.length() != 0) {
                try {
                    JSONObject all = new JSONObject(response);
                    // A missing "JOBS_APP" key or a missing field in a row throws JSONException;
                    // rows added before the failure stay in the list.
                    JSONArray courses = all.getJSONArray("JOBS_APP");
                    for (int i = 0; i < courses.length(); i++) {
                        JSONObject uuNode = courses.getJSONObject(i);
                        UserItem profile=new UserItem();
                        profile.setUserId(uuNode.getString("user_id"));
                        profile.setName(uuNode.getString("name"));
                        profile.setEmail(uuNode.getString("email"));
                        profile.setPhone(uuNode.getString("phone"));
                        profile.setCity(uuNode.getString("city"));
                        profile.setUserImage(uuNode.getString("user_image"));
                        profile.setUserResume(uuNode.getString("user_resume"));
                        // Rows are appended to the list created in onCreate, which is not cleared
                        // here.
                        users.add(profile);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after a parse error too, showing whatever rows were added.
                showUsers();
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

}
