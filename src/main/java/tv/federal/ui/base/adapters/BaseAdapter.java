/*
 * Base RecyclerView adapter holding one optional click listener, which subclasses' view holders
 * call with the clicked view and adapter position.
 */
package tv.federal.ui.base.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }


    public interface OnItemClickListener {
        void onClick(View view, int position);
    }
}
