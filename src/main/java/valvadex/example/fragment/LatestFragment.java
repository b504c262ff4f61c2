/*
 * Shows one page of the latest jobs in a vertical list and enables or disables a next-page button
 * that sits in the host layout, outside this fragment's own view. The caller sets nextUrl before
 * the view is created. When a network is connected, onCreateView fetches nextUrl plus the shared
 * query, the jobaply flag and AppConfig.currentPage through LatestJobsLoadTask. onPostExecute
 * fills jobs from the "JOBS_APP" array, uses the next_page value to set the button state and calls
 * showJobs. showJobs attaches a JobListAdapter and chooses between the list and the "not found"
 * panel.
 */
package valvadex.example.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import valvadex.example.adapter.JobListAdapter;
import valvadex.example.model.Job;
import valvadex.example.util.AppConfig;
import valvadex.example.util.ItemOffsetDecoration;
import valvadex.example.util.NetworkUtils;

import five.jobs.sultanateoman.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LatestFragment extends Fragment {

    /**
     * Must be assigned before onCreateView runs, because it forms the start of the request URL.
     */
    public String nextUrl;
    ArrayList<Job> jobs;
    View rootView;

    public RecyclerView recyclerView;
    private LinearLayout notFoundLayout;
    private ProgressBar progressBar;
    /**
     * Belongs to the hosting layout rather than rootView, which is why it is looked up through the
     * container's parent.
     */
    Button nextButton;

    JobListAdapter adapter;

    /**
     * Holds the next_page value of the last parsed entry. It stays "0" when the array is empty,
     * and that disables the button.
     */
    String nextPage = "0";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.row_recyclerview, container, false);

        jobs = new ArrayList<>();
        notFoundLayout = (LinearLayout) rootView.findViewById(R.id.lyt_not_found);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.vertical_courses_list);
        // The container's parent must be a RelativeLayout or the cast throws; findViewById gives
        // null if that layout has no btn_page_next.
        nextButton = (Button) ((RelativeLayout) container.getParent()).findViewById(R.id.btn_page_next);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.item_offset);
        recyclerView.addItemDecoration(itemDecoration);

        // Without a network no request is made, and the button keeps whatever state the host gave
        // it.
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            // The page number comes from the shared AppConfig.currentPage, not from this fragment,
            // so another page needs that value changed before a new view is created.
            new LatestJobsLoadTask().execute(nextUrl + AppConfig.urlQuery
                    + "&jobaply=" + AppConfig.jobApply + "&page=" + AppConfig.currentPage);
        }

        return rootView;

    }

    private void showJobs()
    {
        // A new adapter over the whole list replaces any earlier one.
        adapter = new JobListAdapter(getActivity(), jobs);
        recyclerView.setAdapter(adapter);

        if (adapter.getItemCount() == 0) {
            notFoundLayout.setVisibility(View.VISIBLE);
        } else {
            notFoundLayout.setVisibility(View.GONE);
        }
    }

    /**
     * While loading, the spinner is on and the list and panel are off. Once loading ends, the
     * spinner is turned off and the list on, and the panel is left to later code.
     */
    private void setLoading(boolean loading) {
        if (loading) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            notFoundLayout.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }



    // LatestJobsLoadTask get latest jobs JSON and loads jobs.
    private class LatestJobsLoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the fetch starts.
            setLoading(true);
        }
        @Override
        protected String doInBackground(String... args) {

            // Runs on a worker thread; a null or empty result is passed to onPostExecute as is.
            String json = NetworkUtils.fetchUrl(args[0]);

            return json;

        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);

            // The list is shown before parsing, so an empty or failed page still leaves it visible
            // under the panel.
            setLoading(false);
            if (json != null && json.length() != 0) {

                try {
                    JSONObject jObj = new JSONObject(json);
                    // A body without JOBS_APP throws here and goes straight to the catch, which
                    // turns paging off.
                    JSONArray jArray = jObj.getJSONArray("JOBS_APP");
                    for (int i=0; i < jArray.length(); i++) {
                        JSONObject obj = jArray.getJSONObject(i);
                        Job job = new Job();
                        job.setId(obj.getString("id"));
                        job.setJobName(obj.getString("job_name"));
                        job.setJobCompanyName(obj.getString("job_company_name"));
                        job.setJobDate(obj.getString("job_date"));
                        job.setJobDesignation(obj.getString("job_designation"));
                        job.setJobAddress(obj.getString("job_address"));
                        job.setJobImage(obj.getString("job_image"));

                        // Each job keeps its own page string from the server.
                        job.setPage(obj.getString("page"));
                        // Overwritten on every entry, so only the last entry's next_page counts.
                        nextPage = obj.getString("next_page");

                        // adding job to jobs list
                        jobs.add(job);

                    }

                    // Guards against the lookup in onCreateView having found no button.
                    if (nextButton != null) {
                        // Only exactly 1 enables the button, and any other integer disables it.
                        // Example: entries with next_page "1" then "0" leave "0", so the button is
                        // disabled.
                        if (Integer.parseInt(nextPage) == 1) {
                            nextButton.setEnabled(true);
                            nextButton.setBackgroundColor(0xFF0090FF);
                        } else {
                            nextButton.setEnabled(false);
                            nextButton.setBackgroundColor(0xFF808080);
                        }
                    }

                } catch (JSONException e) {
                    // Parsing stopped here. Jobs added before the failure remain and are shown,
                    // but no further page is offered.
                    e.printStackTrace();
                    //Disable the next button
                    nextButton.setEnabled(false);
                    nextButton.setBackgroundColor(0xFF808080);
                }

                // Runs after the catch, so partial results are displayed.
                showJobs();

            } else {
                // For an empty or null body, no adapter is set, the panel shows and paging is
                // turned off.
                notFoundLayout.setVisibility(View.VISIBLE);
                //Disable the next button
                nextButton.setEnabled(false);
                nextButton.setBackgroundColor(0xFF808080);
            }
        }
    }
}
