/*
 * Shows a horizontal row of categories above a grid of channels and hands every click to
 * ChannelsPresenter, which decides what to show and answers through the ChannelsView methods. The
 * channel list and the id of a channel to open at once travel in the fragment's arguments. Both
 * providePresenter and onCreateView read them, so the fragment must be created through
 * newInstance. The grid gives each item its own number of columns through a span lookup.
 */
package tv.federal.ui.channels.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import tv.federal.R;
import tv.federal.data.models.CategoryModel;
import tv.federal.data.models.ChannelListItem;
import tv.federal.data.responses.Channels;
import tv.federal.data.responses.Stats;
import tv.federal.domain.entities.AdsType;
import tv.federal.domain.entities.IChannel;
import tv.federal.ui.base.fragments.BaseFragment;
import tv.federal.ui.channels.adapters.CategoriesRVAdapter;
import tv.federal.ui.channels.adapters.ChannelsRVAdapter;
import tv.federal.ui.channels.presenters.ChannelsPresenter;
import tv.federal.ui.channels.views.ChannelsView;
import tv.federal.ui.player.activities.PlayerContainerActivity;
import tv.federal.utils.Utils;

public class ChannelsFragment extends BaseFragment implements ChannelsView {

    @InjectPresenter
    ChannelsPresenter presenter;

    private CategoriesRVAdapter categoriesAdapter;
    private ChannelsRVAdapter channelsAdapter;
    private TextView tvLabel;

    /**
     * These keys must match the ones read back in providePresenter and onCreateView.
     */
    public static ChannelsFragment newInstance(Channels channels, int channelIdToOpen) {
        ChannelsFragment fragment = new ChannelsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_channels", channels);
        bundle.putInt("key_channel_id", channelIdToOpen);
        fragment.setArguments(bundle);
        return fragment;
    }

    @ProvidePresenter
    ChannelsPresenter providePresenter() {
        // Moxy calls this only when it must create the presenter, so the arguments are turned into
        // a presenter once, not on every view recreation.
        return new ChannelsPresenter(requireArguments().getParcelable("key_channels"), requireArguments().getInt("key_channel_id"));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channels, container, false);
        tvLabel = view.findViewById(R.id.tv_label);

        categoriesAdapter = new CategoriesRVAdapter();
        categoriesAdapter.setOnItemClickListener((v, position) -> presenter.onCategoryClick(position));
        RecyclerView rvCategories = view.findViewById(R.id.rv_categories);
        rvCategories.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvCategories.setAdapter(categoriesAdapter);

        Channels channels = requireArguments().getParcelable("key_channels");
        channelsAdapter = new ChannelsRVAdapter(channels.getSettings().getAds().getAdsType());
        channelsAdapter.setOnItemClickListener((v, position) -> presenter.onChannelClick(position));
        // The grid's total column count comes from an integer resource, and each item claims part
        // or all of it.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), Utils.getInteger(R.integer.channels_banner_span_size));
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Each item decides how many columns it takes. For example, with a total of 3, an
                // item returning 3 fills a whole row and one returning 1 takes a third.
                return channelsAdapter.getItem(position).getSpanSize();
            }
        });
        RecyclerView rvChannels = view.findViewById(R.id.rv_channels);
        rvChannels.setLayoutManager(layoutManager);
        rvChannels.setAdapter(channelsAdapter);
        return view;
    }

    @Override
    public void onShowChannels(List<ChannelListItem> items) {
        channelsAdapter.update(items);
    }

    @Override
    public void startPlayer(List<? extends IChannel> channels, int selectedChannelPosition, Stats stats, AdsType adsType) {
        // Opens the player as a new activity. The player reads the channels back from the intent,
        // so every IChannel here must also be Parcelable.
        startActivity(PlayerContainerActivity.getStartIntent(requireContext(), channels, selectedChannelPosition, stats));
    }

    @Override
    public void showCategories(List<CategoryModel> categoryModels) {
        categoriesAdapter.update(categoryModels);
    }

    @Override
    public void selectCategory(int pos) {
        categoriesAdapter.select(pos);
    }

    @Override
    public void setLabelTextVisibility(boolean isVisible) {
        // GONE rather than INVISIBLE, so a hidden label takes no space in the layout.
        tvLabel.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLabelText(String text) {
        tvLabel.setText(text);
    }
}
