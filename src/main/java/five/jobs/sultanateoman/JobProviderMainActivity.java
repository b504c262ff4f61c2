package five.jobs.sultanateoman;

import android.os.Bundle;
import android.view.View;

import valvadex.example.fragment.JobProviderFragment;

/**
 * MainActivity opening on the signed-in user's own jobs (JobProviderFragment).
 */
public class JobProviderMainActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs MainActivity's start transaction now, before its fragment creates a view and
        // starts loading; the replace below then removes it unseen.
        getSupportFragmentManager().executePendingTransactions();
        listButtons.setVisibility(View.GONE);
        pageButtons.setVisibility(View.GONE);
        setTitle(jobListTitle);
        getSupportFragmentManager().beginTransaction().replace(R.id.Container, new JobProviderFragment()).commit();
    }
}
