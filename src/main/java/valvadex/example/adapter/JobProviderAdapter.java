/*
 * Binds the provider's own jobs to row_provider_job rows showing the title, date and applicant
 * count. The row and the count carry separate click listeners: a tap on the count opens
 * UserListActivity, and a tap anywhere else opens EditJobActivity. Both screens get the job id as
 * "Id" through open().
 */
package valvadex.example.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import five.jobs.sultanateoman.EditJobActivity;
import five.jobs.sultanateoman.R;
import five.jobs.sultanateoman.UserListActivity;

import java.util.List;

import valvadex.example.model.Job;

/**
 * The signed-in provider's jobs; a row opens the job for editing, its applicant count opens the
 * applicants.
 */
public class JobProviderAdapter extends RecyclerView.Adapter<JobProviderAdapter.ViewHolder> {

    private Context context;
    private List<Job> jobs;

    /**
     * Keeps the caller's list by reference, with no copy.
     */
    public JobProviderAdapter(Context context, List<Job> jobs) {
        this.context = context;
        this.jobs = jobs;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_provider_job, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Job job = jobs.get(position);
        holder.title.setText(job.getJobName());
        holder.date.setText(job.getJobDate());
        // applicants_count is a format string; getJobApplyTotal fills its placeholder, for example
        // "5" as the total.
        holder.count.setText(context.getString(R.string.applicants_count, job.getJobApplyTotal()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(EditJobActivity.class, job.getId());
            }
        });
        // The count view handles its own click, so a tap on it opens the applicants and does not
        // also start editing.
        holder.count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(UserListActivity.class, job.getId());
            }
        });
    }

    /**
     * Starts the given activity with the job id under "Id", the extra both target screens are
     * sent.
     */
    private void open(Class<?> activity, String jobId) {
        Intent intent = new Intent(context, activity);
        intent.putExtra("Id", jobId);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return jobs.size();
    }

    /**
     * Holds the title, date and count views found once per row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, date, count;

        ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.row_title);
            date = (TextView) view.findViewById(R.id.row_date);
            count = (TextView) view.findViewById(R.id.row_count);
        }
    }
}
