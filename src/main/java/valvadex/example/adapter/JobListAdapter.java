/*
 * Binds jobs to row_job rows showing title, company, date, address and image. A tap opens
 * JobDetailsActivity with the job's id. It is shared by any list of Job objects, including the
 * favourites read from the device database.
 */
package valvadex.example.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import five.jobs.sultanateoman.AppUtils;
import five.jobs.sultanateoman.JobDetailsActivity;
import five.jobs.sultanateoman.R;

import java.util.List;

import valvadex.example.model.Job;

/**
 * A list of jobs; a row opens the job's details.
 */
public class JobListAdapter extends RecyclerView.Adapter<JobListAdapter.ViewHolder> {

    private Context context;
    private List<Job> jobs;

    /**
     * Keeps the caller's list by reference; a later change needs notify calls from the caller.
     */
    public JobListAdapter(Context context, List<Job> jobs) {
        this.context = context;
        this.jobs = jobs;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_job, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // final so the click listener below captures the job bound at this position.
        final Job job = jobs.get(position);
        holder.title.setText(job.getJobName());
        holder.company.setText(job.getJobCompanyName());
        // The date is shown as the stored text, with no formatting.
        holder.date.setText(job.getJobDate());
        holder.address.setText(job.getJobAddress());
        // A null path loads nothing and shows the placeholder
        Picasso.with(context).load(AppUtils.isEmptyText(job.getJobImage()) ? null : job.getJobImage())
                .placeholder(R.mipmap.ic_launcher_app).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, JobDetailsActivity.class);
                // JobDetailsActivity gets only the id under "Id", not the row's other fields.
                intent.putExtra("Id", job.getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return jobs.size();
    }

    /**
     * Holds the five row views found once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, company, date, address;
        ImageView image;

        ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.row_title);
            company = (TextView) view.findViewById(R.id.row_company);
            date = (TextView) view.findViewById(R.id.row_date);
            address = (TextView) view.findViewById(R.id.row_address);
            image = (ImageView) view.findViewById(R.id.row_image);
        }
    }
}
