/*
 * Shows a list of categories in a RecyclerView, one row per category with its icon and name; the
 * type label is bound but hidden. A row tap is passed to the registered OnItemClickListener with
 * the row's adapter position. setCategories replaces the whole list and refreshes every row, and
 * getCategories returns that same list so callers can map a position back to its Category.
 */
package app.screens;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Category;

import com.galvatia.moneyman.R;
import com.galvatia.moneyman.util.Formatter;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {

    /**
     * Starts empty, so the adapter shows no rows until setCategories is called.
     */
    private List<Category> categories = new ArrayList<>();
    private OnItemClickListener listener;

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public List<Category> getCategories() {

        return categories;
    }


    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {

        Category category = categories.get(position);


        Context c = holder.itemView.getContext();
        holder.iconView.setImageDrawable(Formatter.getCategoryIcon(c, category));
        holder.nameView.setText(category.getName());
        // Filled in even though the holder hides this view, so showing it again needs no change
        // here.
        holder.typeView.setText(Formatter.getTxnTypeName(category.getType()));

    }


    @Override
    public CategoryAdapter.CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_row_cat, parent, false);
        return new CategoryHolder(v);

    }


    /**
     * Keeps the given list itself, not a copy, and redraws every row.
     */
    public void setCategories(List<Category> cats) {
        this.categories = cats;
        notifyDataSetChanged();
    }


    public void setOnItemClickListener(final OnItemClickListener l) {
        this.listener = l;
    }


    /**
     * Caches the three row views so binding avoids repeated lookups.
     */
    class CategoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameView;
        ImageView iconView;
        TextView typeView;

        public CategoryHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            nameView = (TextView) v.findViewById(R.id.catName);
            iconView = (ImageView) v.findViewById(R.id.catImage);
            typeView = (TextView) v.findViewById(R.id.cattype);
            // Hidden once at creation, so every row keeps the type label hidden.
            typeView.setVisibility(View.GONE);
        }


        @Override
        public void onClick(View v) {
            // Requires a listener to be set before any row is tapped; the listener gets the
            // adapter position at the moment of the tap.
            listener.onItemClick(v, getAdapterPosition());
        }
    }


}
