/*
 * Lists the favourite jobs saved on the device with JobListAdapter. The view and database helper
 * are created once per view. onResume reads the table again and sets a new adapter, so jobs added
 * or removed on other screens show on return. An empty result shows the not-found layout instead.
 */
package valvadex.example.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import valvadex.example.adapter.JobListAdapter;
import valvadex.example.database.FavouriteDatabase;
import valvadex.example.util.ItemOffsetDecoration;

import five.jobs.sultanateoman.R;

/**
 * Shows the saved favourite jobs from the device, read again each time the fragment resumes.
 */
public class FavouriteFragment extends Fragment {
        public RecyclerView recyclerView;

        private View notFoundLayout;
        private FavouriteDatabase database;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            // Reuses the shared list layout, including its progress bar and not-found view.
            View view = inflater.inflate(R.layout.row_recyclerview, container, false);

            notFoundLayout = view.findViewById(R.id.lyt_not_found);
            // Hidden at once because the local read in onResume needs no loading indicator.
            view.findViewById(R.id.progressBar).setVisibility(View.GONE);
            recyclerView = (RecyclerView) view.findViewById(R.id.vertical_courses_list);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            recyclerView.addItemDecoration(new ItemOffsetDecoration(getActivity(), R.dimen.item_offset));
            // Created once per view and reused by every onResume.
            database = new FavouriteDatabase(getActivity());

            return view;

        }

        @Override
        public void onResume() {
            super.onResume();
            // A fresh adapter on each resume replaces the old list completely rather than updating
            // it.
            JobListAdapter adapter = new JobListAdapter(getActivity(), database.getFavourites());
            recyclerView.setAdapter(adapter);
            // Toggled on every resume, so the not-found view goes away again once a favourite
            // exists.
            notFoundLayout.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
}
