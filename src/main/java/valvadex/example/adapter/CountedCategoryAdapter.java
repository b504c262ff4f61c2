/*
 * Binds subcategories, each with its job count, to row_category cells. A tap opens
 * CategoryItemActivity with the subcategory's id and name. The list is read by reference, so a
 * caller that changes it must notify the adapter itself.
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
import five.jobs.sultanateoman.CategoryItemActivity;
import five.jobs.sultanateoman.R;

import java.util.List;

import valvadex.example.model.CountedCategory;

/**
 * A grid of subcategories with their job counts; a cell opens its jobs.
 */
public class CountedCategoryAdapter extends RecyclerView.Adapter<CountedCategoryAdapter.ViewHolder> {

    private Context context;
    private List<CountedCategory> items;

    /**
     * Keeps the caller's list and context; the context also starts the activity on a tap.
     */
    public CountedCategoryAdapter(Context context, List<CountedCategory> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_category, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CountedCategory item = items.get(position);
        holder.name.setText(item.getCategoryName());
        // The count view is looked up only in this adapter; WebsiteAdapter uses the same
        // row_category layout without touching it.
        holder.count.setText(item.getJobCount());
        // Set visible on every bind so a recycled cell always shows its count.
        holder.count.setVisibility(View.VISIBLE);
        // An empty image field loads null, which shows only the placeholder.
        Picasso.with(context).load(AppUtils.isEmptyText(item.getCategoryImage()) ? null : item.getCategoryImage())
                .placeholder(R.mipmap.ic_launcher_app).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CategoryItemActivity.class);
                // The id is turned into a String for the "Id" extra, so the receiver reads a
                // String whatever type getCid returns.
                intent.putExtra("Id", String.valueOf(item.getCid()));
                intent.putExtra("name", item.getCategoryName());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the three views found once per inflated row, so binding does no lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, count;
        ImageView image;

        ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.row_title);
            count = (TextView) view.findViewById(R.id.row_count);
            image = (ImageView) view.findViewById(R.id.row_image);
        }
    }
}
