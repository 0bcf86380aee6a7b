/*
 * Shows a list of subscriptions in a RecyclerView, one card per SubscriptionViewModel. update()
 * replaces the adapter's list and redraws every row, and onBindViewHolder hands each item to its
 * holder's bind(). bind() fills the text fields and rebuilds the channel-logo table three logos
 * per row. It also switches between the subscribe button and the success label. Clicks on the
 * subscribe button go to the item click listener together with the row's adapter position.
 */
package tv.federal.ui.subscriptions.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

import tv.federal.R;
import tv.federal.ui.base.adapters.BaseAdapter;
import tv.federal.ui.subscriptions.models.SubscriptionViewModel;

//адаптер списка подписок
public class SubscriptionsRVAdapter extends BaseAdapter<SubscriptionsRVAdapter.SubscriptionViewHolder> {

    /**
     * Holds the rows the adapter shows; getItemCount and onBindViewHolder both read it, so a
     * position from RecyclerView indexes straight into it.
     */
    public List<SubscriptionViewModel> subscriptionViewModels = new ArrayList<>();

    @NonNull
    @Override
    public SubscriptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself; passing parent
        // still lets the layout's params be resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_subscription_item, parent, false);
        return new SubscriptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SubscriptionViewHolder holder, int position) {
        holder.bind(subscriptionViewModels.get(position));
    }

    @Override
    public int getItemCount() {
        return subscriptionViewModels.size();
    }

    /**
     * Takes a copy of the given list, so later changes to the caller's list do not show until
     * update is called again; notifyDataSetChanged then rebinds every visible row.
     */
    public void update(List<SubscriptionViewModel> subscriptionViewModels)
    {
        //полностью перезаполняем адаптер
        this.subscriptionViewModels = new ArrayList<>(subscriptionViewModels);
        notifyDataSetChanged();
    }

    /**
     * Inner (non-static) class so onClick can reach the adapter's click listener field.
     */
    public class SubscriptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        //выводим имя, описание, цену, список каналов, доступных в подписке, кнопку оформления подписки
        public TextView tvName, tvDesc, tvPrice, tvSubscriptionSuccess;
        public TableLayout tlChannels;
        public Button btnSubscribe;

        public SubscriptionViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_subscription_item_name);
            tvDesc = itemView.findViewById(R.id.tv_subscription_item_desc);
            tvPrice = itemView.findViewById(R.id.tv_subscription_item_price);
            tlChannels = itemView.findViewById(R.id.tl_subscription_item_channels);
            // Lets the logo columns shrink so a row of three full-size images fits the table's
            // width.
            tlChannels.setShrinkAllColumns(true);
            btnSubscribe = itemView.findViewById(R.id.btn_subscription_item_subscribe);
            // Only the subscribe button gets this holder as its listener, so onClick fires for
            // that button alone and not for the whole card.
            btnSubscribe.setOnClickListener(this);
            tvSubscriptionSuccess = itemView.findViewById(R.id.tv_subscription_item_success);
        }

        //сверстали список каналов в виде таблицы,
        //3 канала будем в одной строке
        public void bind(SubscriptionViewModel subscriptionViewModel) {
            tvName.setText(subscriptionViewModel.getName());
            tvDesc.setText(subscriptionViewModel.getDesc());
            tvPrice.setText(subscriptionViewModel.getPrice());

            // Holders are recycled, so rows left from an earlier subscription must be cleared
            // before new ones are added, or logos would pile up.
            tlChannels.removeAllViews();
            // Counts only full rows of three; for 7 channels rowsNum is 2, covering indexes 0–5,
            // and the leftover index 6 is handled below.
            int rowsNum = subscriptionViewModel.getChannels().size() / 3;

            for (int i = 0; i < rowsNum; ++i) {
                TableRow row = new TableRow(itemView.getContext());
                TableLayout.LayoutParams params =
                        new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                row.setLayoutParams(params);

                for (int j = 0; j < 3; ++j) {
                    ImageView imageView = new ImageView(itemView.getContext());
                    // Index i * 3 + j walks the channels in order, row by row; SIZE_ORIGINAL asks
                    // Glide to load the image at its own pixel size, and Glide.with(imageView)
                    // ties the load to that view.
                    Glide.with(imageView).load(subscriptionViewModel.getChannels().get(i * 3 + j).getIcon()).override(Target.SIZE_ORIGINAL).into(imageView);
                    row.addView(imageView);
                }

                tlChannels.addView(row);
            }

            // Adds a shorter last row only when the count is not a multiple of three; for 7
            // channels, 7 % 3 is 1 logo in a third row.
            if (subscriptionViewModel.getChannels().size() % 3 > 0) {
                TableRow row = new TableRow(itemView.getContext());
                TableLayout.LayoutParams params =
                        new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                row.setLayoutParams(params);

                for (int i = 0; i < subscriptionViewModel.getChannels().size() % 3; ++i) {
                    ImageView imageView = new ImageView(itemView.getContext());
                    // Starts the remaining logos right after the last full row, at rowsNum * 3.
                    Glide.with(imageView).load(subscriptionViewModel.getChannels().get(rowsNum * 3 + i).getIcon()).override(Target.SIZE_ORIGINAL).into(imageView);
                    row.addView(imageView);
                }

                tlChannels.addView(row);
            }

            // With no channels, no rows are added, so the table is hidden and leaves no gap.
            if (tlChannels.getChildCount() > 0) {
                tlChannels.setVisibility(View.VISIBLE);
            } else {
                tlChannels.setVisibility(View.GONE);
            }

            // Both branches set both views, since a recycled holder may still show the state of a
            // different subscription.
            if (subscriptionViewModel.isSubscribed()) {
                btnSubscribe.setVisibility(View.GONE);
                tvSubscriptionSuccess.setVisibility(View.VISIBLE);
            } else {
                btnSubscribe.setVisibility(View.VISIBLE);
                tvSubscriptionSuccess.setVisibility(View.GONE);
            }

        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the row is being
                // removed or rebound when the click arrives.
                mOnItemClickListener.onClick(v, getAdapterPosition());
            }
        }
    }
}
