/*
 * Loads the logged-in user's job list from a JSON endpoint and shows it in a vertical list, with a
 * progress bar while loading and a "not found" panel when nothing arrives. onCreateView inflates
 * the views and sets up the RecyclerView. When a network is connected, it starts JobsLoadTask with
 * a URL built from the user id and two flags. The task fills the shared jobs list from the
 * "JOBS_APP" array and hands it to showJobs, which attaches an adapter and chooses between the
 * list and the empty panel.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import valvadex.example.adapter.JobProviderAdapter;
import valvadex.example.model.Job;
import valvadex.example.util.AppConfig;
import valvadex.example.util.ItemOffsetDecoration;
import valvadex.example.util.NetworkUtils;

import five.jobs.sultanateoman.MyApplication;
import five.jobs.sultanateoman.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobProviderFragment extends Fragment{
        /**
         * Filled only by JobsLoadTask.onPostExecute and read by the adapter that showJobs creates;
         * it is recreated empty on every onCreateView.
         */
        ArrayList<Job> jobs;
        public RecyclerView recyclerView;

        private LinearLayout notFoundLayout;
        private ProgressBar progressBar;

        JobProviderAdapter adapter;

        /**
         * Sent as the jobsk query value: 0 by default, 1 when the user is not a job seeker.
         */
        public int jobsKeyFlag = 0;

        // App Class Object
        MyApplication app;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.fragment_job_provider, container, false);

            // For non-seekers the flag flips to 1 and the empty-state text is swapped, so both the
            // request and the message depend on the role.
            if (AppConfig.isJobSeeker == false) {
                jobsKeyFlag = 1;
                TextView tv = (TextView) view.findViewById(R.id.text_not_found);
                tv.setText(R.string.no_job_r_found);
            }
            app = MyApplication.getInstance();


            jobs = new ArrayList<>();

            notFoundLayout = (LinearLayout) view.findViewById(R.id.lyt_not_found);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            recyclerView = (RecyclerView) view.findViewById(R.id.vertical_courses_list);
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.item_offset);
            recyclerView.addItemDecoration(itemDecoration);

            // Without a connection no task starts, so the progress bar and the not-found panel
            // keep their inflated state.
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                // Example: for user id 42 and a non-seeker, the URL ends with
                // "42&jobsk=1&jobaply=" followed by AppConfig.jobApply; the id is appended
                // straight to jobProviderUrl, so that prefix has to end where the id belongs.
                new JobsLoadTask().execute(AppConfig.jobProviderUrl + app.getLoggedInUserId() + "&jobsk=" + jobsKeyFlag + "&jobaply=" + AppConfig.jobApply);
            }

            return view;

        }


        private void showJobs()
        {
            // Each call builds a new adapter over the whole jobs list, replacing any earlier one.
            adapter = new JobProviderAdapter(getActivity(), jobs);
            recyclerView.setAdapter(adapter);

            // Zero items covers both an empty JOBS_APP array and a parse failure on the first
            // entry.
            if (adapter.getItemCount() == 0) {
                notFoundLayout.setVisibility(View.VISIBLE);
            } else {
                notFoundLayout.setVisibility(View.GONE);
            }

        }
        /**
         * Shows the spinner and hides the list and the panel while loading; afterwards it only
         * hides the spinner and shows the list, leaving the panel to showJobs or the empty-body
         * branch.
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



        // JobsLoadTask get jobs JSON and loads jobs.
        private class JobsLoadTask extends AsyncTask<String, Void, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the UI thread before the fetch, so the spinner stays up for the whole
                // request.
                setLoading(true);
            }
            @Override
            protected String doInBackground(String... args) {

                // Runs on a worker thread; the result, which may be null or empty, goes to
                // onPostExecute unchanged.
                String json = NetworkUtils.fetchUrl(args[0]);

                return json;

            }

            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);

                // The spinner is hidden before parsing, so the list becomes visible even if it
                // ends up empty.
                setLoading(false);
                // A null or empty body skips both parsing and showJobs, so no adapter is set and
                // only the panel appears.
                if (json != null && json.length() != 0) {

                    try {
                        JSONObject jObj = new JSONObject(json);
                        // A body without a JOBS_APP array throws here, and no jobs are added.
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
                            // adding job to jobs list
							job.setJobApplyTotal(obj.getString("job_apply_total"));
                            // A Job is added only after all eight fields are read. An entry with a
                            // missing key is dropped, and so is every entry after it.
                            jobs.add(job);

                        }

                    } catch (JSONException e) {
                        // Parsing stops at the first bad entry, and jobs added before it stay.
                        // Example: if the third entry lacks job_date, two jobs are shown.
                        e.printStackTrace();
                    }

                    // Called after the catch, so partial results are still displayed.
                    showJobs();

                } else {
                    notFoundLayout.setVisibility(View.VISIBLE);
                }

            }
        }
}
