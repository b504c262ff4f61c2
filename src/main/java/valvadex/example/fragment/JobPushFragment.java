/*
 * Fetches job categories as JSON and shows them in a grid whose column count comes from a
 * resource, with a progress bar during the load and a "not found" panel when nothing arrives.
 * onCreateView sets up the grid and, if a network is connected, runs CategoryLoadTask on the URL
 * from listUrl. The task fills the categories list from the "JOBS_APP" array and calls
 * showCategories. showCategories builds a WebsiteAdapter, passes it through setTarget and attaches
 * it. listUrl and setTarget are protected, so a subclass can change the source URL and the cell
 * behaviour while keeping the loading flow.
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

import valvadex.example.adapter.WebsiteAdapter;
import valvadex.example.model.CategoryItem;
import valvadex.example.util.AppConfig;
import valvadex.example.util.ItemOffsetDecoration;
import valvadex.example.util.NetworkUtils;

import five.jobs.sultanateoman.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobPushFragment extends Fragment{
        /**
         * Appended to by CategoryLoadTask and shared with the adapter; it starts empty on each
         * onCreateView.
         */
        ArrayList<CategoryItem> categories;
        public RecyclerView recyclerView;

        private LinearLayout notFoundLayout;
        private ProgressBar progressBar;

        WebsiteAdapter adapter;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.row_recyclerview, container, false);

            categories = new ArrayList<>();

            notFoundLayout = (LinearLayout) view.findViewById(R.id.lyt_not_found);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            recyclerView = (RecyclerView) view.findViewById(R.id.vertical_courses_list);
            // Read from resources, so the grid can use a different column count per configuration.
            int mNoOfColumns = getResources().getInteger(R.integer.number_of_column);
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), mNoOfColumns);
            recyclerView.setLayoutManager(layoutManager);
            ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.item_offset);
            recyclerView.addItemDecoration(itemDecoration);

            // With no network the task never runs, and the screen keeps its inflated state.
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                // listUrl is resolved here, at view creation, so an override takes effect at this
                // point.
                new CategoryLoadTask().execute(listUrl());
            }

            return view;

        }

        /**
         * The base URL plus the jobaply flag; an override replaces the whole request URL.
         */
        protected String listUrl() {
            return AppConfig.jobPushUrl + "&jobaply=" + AppConfig.jobApply;
        }

        /**
         * Sets where a cell leads: by default a category's jobs in CategoryItemActivity.
         */
        protected void setTarget(WebsiteAdapter adapter) {
        }


        private void showCategories()
        {
            // Each call builds a new adapter over the full categories list.
            adapter = new WebsiteAdapter(getActivity(), categories);
            // Runs before setAdapter, so whatever an override configures is in place before cells
            // are bound. The base version leaves the adapter as constructed.
            setTarget(adapter);
            recyclerView.setAdapter(adapter);

            // Zero items covers an empty array as well as a parse failure before any entry was
            // added.
            if (adapter.getItemCount() == 0) {
                notFoundLayout.setVisibility(View.VISIBLE);
            } else {
                notFoundLayout.setVisibility(View.GONE);
            }

        }
        /**
         * Shows the spinner and hides the list and the panel while loading; afterwards only the
         * spinner is hidden and the panel is left to showCategories.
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



        // CategoryLoadTask get category JSON and loads category.
        private class CategoryLoadTask extends AsyncTask<String, Void, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the UI thread before the background fetch starts.
                setLoading(true);
            }
            @Override
            protected String doInBackground(String... args) {

                // Runs on a worker thread; a null or empty result is handled in onPostExecute.
                String json = NetworkUtils.fetchUrl(args[0]);

                return json;

            }

            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);

                // The list becomes visible before parsing, even if nothing ends up added.
                setLoading(false);
                // A null or empty body skips parsing and adapter creation and shows only the
                // panel.
                if (json != null && json.length() != 0) {

                    try {
                        JSONObject jObj = new JSONObject(json);
                        // A body without JOBS_APP throws here, so nothing is added and
                        // showCategories shows the panel.
                        JSONArray jArray = jObj.getJSONArray("JOBS_APP");
                        for (int i=0; i < jArray.length(); i++) {
                            JSONObject obj = jArray.getJSONObject(i);
                            CategoryItem category = new CategoryItem();
                            // cid, category_name and category_image are all read as strings; a
                            // missing key throws and ends the loop.
                            category.setCid(obj.getString("cid"));
                            category.setCategoryName(obj.getString("category_name"));
                            category.setCategoryImage(obj.getString("category_image"));

                            // An entry is added only after all three fields parse, so a bad entry
                            // adds nothing.
                            categories.add(category);

                        }

                    } catch (JSONException e) {
                        // Entries parsed before the failure stay in categories and are still
                        // shown.
                        e.printStackTrace();
                    }

                    showCategories();

                } else {
                    notFoundLayout.setVisibility(View.VISIBLE);
                }

            }
        }
}
