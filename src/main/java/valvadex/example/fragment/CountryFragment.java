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

/**
 * Shows the countries in a grid; a country opens its jobs.
 */
public class CountryFragment extends Fragment {
        ArrayList<CategoryItem> places;
        public RecyclerView recyclerView;

        private LinearLayout notFoundLayout;
        private ProgressBar progressBar;

        WebsiteAdapter adapter;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.row_recyclerview, container, false);

            places = new ArrayList<>();

            notFoundLayout = (LinearLayout) view.findViewById(R.id.lyt_not_found);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            recyclerView = (RecyclerView) view.findViewById(R.id.vertical_courses_list);
            int mNoOfColumns = getResources().getInteger(R.integer.number_of_column);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), mNoOfColumns));
            recyclerView.addItemDecoration(new ItemOffsetDecoration(getActivity(), R.dimen.item_offset));

            if (NetworkUtils.isNetworkConnected(getActivity())) {
                new PlaceLoadTask().execute(listUrl());
            }

            return view;

        }

        protected String listUrl() {
            return AppConfig.COUNTRY_URL + "&jobaply=" + AppConfig.jobApply;
        }

        /**
         * A country's jobs come from the country jobs URL; its country_id shows the city button there.
         */
        protected void setTarget(WebsiteAdapter adapter) {
            adapter.url = AppConfig.countryJobsUrl;
        }

        private void showPlaces()
        {
            adapter = new WebsiteAdapter(getActivity(), places);
            setTarget(adapter);
            recyclerView.setAdapter(adapter);

            if (adapter.getItemCount() == 0) {
                notFoundLayout.setVisibility(View.VISIBLE);
            } else {
                notFoundLayout.setVisibility(View.GONE);
            }

        }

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

        // PlaceLoadTask gets the places JSON (the category shape) and shows them.
        private class PlaceLoadTask extends AsyncTask<String, Void, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                setLoading(true);
            }
            @Override
            protected String doInBackground(String... args) {
                return NetworkUtils.fetchUrl(args[0]);
            }

            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);

                setLoading(false);
                if (json != null && json.length() != 0) {

                    try {
                        JSONArray jArray = new JSONObject(json).getJSONArray("JOBS_APP");
                        for (int i=0; i < jArray.length(); i++) {
                            JSONObject obj = jArray.getJSONObject(i);
                            CategoryItem place = new CategoryItem();
                            place.setCid(obj.getString("cid"));
                            place.setCategoryName(obj.getString("category_name"));
                            place.setCategoryImage(obj.getString("category_image"));

                            places.add(place);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    showPlaces();

                } else {
                    notFoundLayout.setVisibility(View.VISIBLE);
                }

            }
        }
}
