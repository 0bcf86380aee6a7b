/*
 * Binds a list of category models into item views, showing the text name or the icon depending on
 * the model's concrete type, and marks one position as selected. Clicks are passed by adapter
 * position to the listener held by the base adapter. update and select both redraw every row, so
 * the selection mark moves without tracking the previous row.
 */
package tv.federal.ui.channels.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tv.federal.R;
import tv.federal.data.models.CategoryModel;
import tv.federal.data.models.CategoryModelIcon;
import tv.federal.data.models.CategoryModelText;
import tv.federal.ui.base.adapters.BaseAdapter;

/**
 * The row of categories: a name for a text category, an icon for an icon one; the chosen one is
 * selected.
 */
public class CategoriesRVAdapter extends BaseAdapter<CategoriesRVAdapter.CategoryViewHolder> {

    /**
     * Replaced, not changed in place, by update; onBindViewHolder and getItemCount read it.
     */
    public List<CategoryModel> categories = new ArrayList<>();
    /**
     * An index into categories, starting at the first one. It is not checked against the list
     * size, so a position past the end leaves no row selected.
     */
    public int selectedPosition = 0;

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_category_item, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        holder.bind(categories.get(position), position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public void update(List<CategoryModel> categories) {
        // Copies the given list, so later changes to the caller's list cannot reach the adapter
        // without a notify.
        this.categories = new ArrayList<>(categories);
        notifyDataSetChanged();
    }

    public void select(int position) {
        selectedPosition = position;
        // A full refresh is needed because only the new index is kept, so the previously selected
        // row could not be redrawn on its own.
        notifyDataSetChanged();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView tvName;
        public final ImageView ivIcon;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvCategoryName);
            ivIcon = itemView.findViewById(R.id.ivCategoryIcon);
            itemView.setOnClickListener(this);
        }

        public void bind(CategoryModel category, boolean isSelected) {
            // The item view's selected state carries the mark for the chosen category.
            itemView.setSelected(isSelected);
            // Any model that is not a CategoryModelText is cast to CategoryModelIcon, so any other
            // subtype throws ClassCastException below.
            boolean isText = category instanceof CategoryModelText;
            tvName.setVisibility(isText ? View.VISIBLE : View.GONE);
            ivIcon.setVisibility(isText ? View.GONE : View.VISIBLE);
            if (isText) {
                tvName.setText(((CategoryModelText) category).getNameText());
            } else {
                ivIcon.setImageResource(((CategoryModelIcon) category).getIcon());
            }
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being laid
            // out; the listener receives that value unchanged.
            if (mOnItemClickListener != null) mOnItemClickListener.onClick(v, getAdapterPosition());
        }
    }
}
