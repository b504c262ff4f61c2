/*
 * Loads the subcategories of one category, each with a job count, and shows them in a grid sized
 * by a column-count resource. The caller sets categoryId before the view is created. When a
 * network is connected, onCreateView starts SubCategoryLoadTask with a URL that carries the id as
 * cat_v. The task toggles the progress bar, fetches the JSON off the UI thread and fills
 * categories from the "JOBS_APP" array. It then calls showCategories, which attaches a
 * CountedCategoryAdapter or shows the "not found" panel.
 */
package valvadex.example.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import valvadex.example.adapter.CountedCategoryAdapter;
import valvadex.example.model.CountedCategory;
import valvadex.example.util.AppConfig;
import valvadex.example.util.ItemOffsetDecoration;
import valvadex.example.util.NetworkUtils;

import five.jobs.sultanateoman.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubCategoryFragment extends Fragment{
        /**
         * Filled by SubCategoryLoadTask and read by the adapter; it is empty again on each
         * onCreateView.
         */
        ArrayList<CountedCategory> categories;
        public RecyclerView recyclerView;

        private LinearLayout notFoundLayout;
        private ProgressBar progressBar;

        /**
         * Must be set before onCreateView, since it is read only once, when the request URL is
         * built.
         */
        public String categoryId;

        CountedCategoryAdapter adapter;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.row_recyclerview, container, false);

            categories = new ArrayList<>();

            notFoundLayout = (LinearLayout) view.findViewById(R.id.lyt_not_found);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            recyclerView = (RecyclerView) view.findViewById(R.id.vertical_courses_list);
            // The column count comes from resources, so it can vary per configuration.
            int mNoOfColumns = getResources().getInteger(R.integer.number_of_column);
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), mNoOfColumns);
            recyclerView.setLayoutManager(layoutManager);
            ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.item_offset);
            recyclerView.addItemDecoration(itemDecoration);

            // No network means no request, and the screen keeps its inflated state.
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                // Example: with categoryId "7", the URL ends with "&cat_v=7" after the shared
                // query and the jobaply flag.
                new SubCategoryLoadTask().execute(AppConfig.subCategoryUrl + AppConfig.urlQuery
                        + "&jobaply=" + AppConfig.jobApply + "&cat_v=" + categoryId);
            }

            return view;

        }


        private void showCategories()
        {
            // Builds a fresh adapter over the whole list on each call.
            adapter = new CountedCategoryAdapter(getActivity(), categories);
            recyclerView.setAdapter(adapter);

            // Zero items means either an empty array or a parse failure on the first entry.
            if (adapter.getItemCount() == 0) {
                notFoundLayout.setVisibility(View.VISIBLE);
            } else {
                notFoundLayout.setVisibility(View.GONE);
            }

        }
        /**
         * The panel is cleared only when loading starts; after loading, showCategories or the
         * empty-body branch decides it.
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



        // SubCategoryLoadTask get category JSON and loads category.
        private class SubCategoryLoadTask extends AsyncTask<String, Void, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the UI thread before the fetch begins.
                setLoading(true);
            }
            @Override
            protected String doInBackground(String... args) {

                // Runs on a worker thread; a null or empty body is passed on unchanged.
                String json = NetworkUtils.fetchUrl(args[0]);

                return json;

            }

            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);

                // The list is made visible before parsing, even if no entries follow.
                setLoading(false);
                if (json != null && json.length() != 0) {

                    try {
                        JSONObject jObj = new JSONObject(json);
                        // A body without JOBS_APP throws here, so nothing is added and
                        // showCategories falls back to the panel.
                        JSONArray jArray = jObj.getJSONArray("JOBS_APP");
                        for (int i=0; i < jArray.length(); i++) {
                            JSONObject obj = jArray.getJSONObject(i);
                            CountedCategory category = new CountedCategory();
                            // Unlike the other fields, cid is read as an int. org.json accepts a
                            // number or a numeric string here, and anything else throws and ends
                            // the loop.
                            category.setCid(obj.getInt("cid"));
                            category.setCategoryName(obj.getString("category_name"));
                            category.setJobCount(obj.getString("job_count"));
                            category.setCategoryImage(obj.getString("category_image"));

                            // An entry is added only once all four fields are read.
                            categories.add(category);

                        }

                    } catch (JSONException e) {
                        // Entries added before the failure are kept and still shown.
                        e.printStackTrace();
                    }

                    showCategories();

                } else {
                    // For a null or empty body no adapter is attached and only the panel shows.
                    notFoundLayout.setVisibility(View.VISIBLE);
                }

            }
        }
}
