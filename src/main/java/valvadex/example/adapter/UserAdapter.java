/*
 * Binds a job's applicants to row_user rows showing the name, email, phone, city and photo. A tap
 * opens the applicant's resume address with ACTION_VIEW, but only when that address is not empty.
 */
package valvadex.example.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import five.jobs.sultanateoman.AppUtils;
import five.jobs.sultanateoman.R;

import java.util.List;

import valvadex.example.model.UserItem;

/**
 * The applicants for a job; a row opens the applicant's resume when there is one.
 */
public class UserAdapter extends RecyclerView.Adapter<UserAdapter.ViewHolder> {

    private Context context;
    private List<UserItem> users;

    /**
     * Keeps the caller's list by reference.
     */
    public UserAdapter(Context context, List<UserItem> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_user, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final UserItem user = users.get(position);
        holder.name.setText(user.getName());
        holder.email.setText(user.getEmail());
        holder.phone.setText(user.getPhone());
        holder.city.setText(user.getCity());
        // An empty image address loads null, so only the placeholder is shown.
        Picasso.with(context).load(AppUtils.isEmptyText(user.getUserImage()) ? null : user.getUserImage())
                .placeholder(R.mipmap.ic_launcher_app).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at tap time; with no resume the tap does nothing.
                if (!AppUtils.isEmptyText(user.getUserResume())) {
                    // The resume address is parsed as a URI and handed to whichever app handles
                    // viewing it, such as a browser for a web link.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(user.getUserResume())));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Holds the five row views found once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, email, phone, city;
        ImageView image;

        ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.row_title);
            email = (TextView) view.findViewById(R.id.row_email);
            phone = (TextView) view.findViewById(R.id.row_phone);
            city = (TextView) view.findViewById(R.id.row_city);
            image = (ImageView) view.findViewById(R.id.row_image);
        }
    }
}
