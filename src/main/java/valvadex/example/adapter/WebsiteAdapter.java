/*
 * Binds categories, countries or cities to row_category cells. A tap opens the activity in target
 * with the item's id and name, plus the jobs URL as "URL_V" when url is set. Fragments configure
 * the adapter through these two public fields before it is used: CountryFragment sets url, and
 * CityFragment changes target.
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

import valvadex.example.model.CategoryItem;

/**
 * A grid of categories, countries or cities; a cell opens its jobs in target.
 */
public class WebsiteAdapter extends RecyclerView.Adapter<WebsiteAdapter.ViewHolder> {

    private Context context;
    private List<CategoryItem> items;
    // The activity a cell opens, and the jobs URL sent to it as "URL_V" when set
    public Class<?> target = CategoryItemActivity.class;
    public String url;

    /**
     * Keeps the caller's list by reference.
     */
    public WebsiteAdapter(Context context, List<CategoryItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_category, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CategoryItem item = items.get(position);
        holder.name.setText(item.getCategoryName());
        // An empty image address loads null, so the placeholder is shown.
        Picasso.with(context).load(AppUtils.isEmptyText(item.getCategoryImage()) ? null : item.getCategoryImage())
                .placeholder(R.mipmap.ic_launcher_app).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // target is read at tap time, so a change made after binding still applies to
                // existing cells.
                Intent intent = new Intent(context, target);
                // Put with getCid's own type, whereas CountedCategoryAdapter always puts a String
                // under "Id".
                intent.putExtra("Id", item.getCid());
                intent.putExtra("name", item.getCategoryName());
                // With url left null, no "URL_V" extra is sent at all.
                if (url != null) {
                    intent.putExtra("URL_V", url);
                }
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the name and image views; the row's count view is not looked up here.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView image;

        ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.row_title);
            image = (ImageView) view.findViewById(R.id.row_image);
        }
    }
}
