package tv.federal.ui.program.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Unit;
import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import tv.federal.R;
import tv.federal.data.models.CategoryModel;
import tv.federal.data.responses.Channels;
import tv.federal.data.responses.Stats;
import tv.federal.domain.entities.AdsType;
import tv.federal.domain.entities.IChannel;
import tv.federal.ui.base.fragments.BaseFragment;
import tv.federal.ui.channels.adapters.CategoriesRVAdapter;
import tv.federal.ui.player.activities.PlayerContainerActivity;
import tv.federal.ui.program.adapters.ProgramTelecastRVAdapter;
import tv.federal.ui.program.models.IProgramItem;
import tv.federal.ui.program.models.ProgramChannelLittleModel;
import tv.federal.ui.program.presenters.ProgramPresenter;
import tv.federal.ui.program.views.ProgramView;

public class ProgramFragment extends BaseFragment implements ProgramView {

    @InjectPresenter
    ProgramPresenter presenter;

    private LinearLayout llDays;
    private CategoriesRVAdapter categoriesAdapter;
    private ProgramTelecastRVAdapter channelsAdapter;
    private ProgramTelecastRVAdapter programAdapter;
    private TextView tvLabel;

    public static ProgramFragment newInstance(Channels channels) {
        ProgramFragment fragment = new ProgramFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_channels", channels);
        fragment.setArguments(bundle);
        return fragment;
    }

    @ProvidePresenter
    ProgramPresenter providePresenter() {
        return new ProgramPresenter(requireArguments().getParcelable("key_channels"));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_program, container, false);
        tvLabel = view.findViewById(R.id.tv_label);

        llDays = view.findViewById(R.id.ll_days);
        String[] dayNames = getResources().getStringArray(R.array.program_days);
        for (ProgramPresenter.DayOfWeek day : ProgramPresenter.DayOfWeek.values()) {
            TextView chip = (TextView) inflater.inflate(R.layout.view_day_chip, llDays, false);
            chip.setText(dayNames[day.ordinal()]);
            chip.setOnClickListener(v -> presenter.onDayClick(day));
            llDays.addView(chip);
        }

        categoriesAdapter = new CategoriesRVAdapter();
        categoriesAdapter.setOnItemClickListener((v, position) -> presenter.onCategoryClick(position));
        setUp(view.findViewById(R.id.rv_categories), categoriesAdapter, LinearLayoutManager.HORIZONTAL);

        channelsAdapter = new ProgramTelecastRVAdapter(
                position -> { presenter.onChannelClick(position); return Unit.INSTANCE; },
                position -> Unit.INSTANCE,
                position -> Unit.INSTANCE);
        setUp(view.findViewById(R.id.rv_channels), channelsAdapter, LinearLayoutManager.HORIZONTAL);

        programAdapter = new ProgramTelecastRVAdapter(
                position -> Unit.INSTANCE,
                position -> { presenter.onProgramItemClick(position); return Unit.INSTANCE; },
                position -> { presenter.onBroadcastClick(); return Unit.INSTANCE; });
        setUp(view.findViewById(R.id.rv_program), programAdapter, LinearLayoutManager.VERTICAL);
        return view;
    }

    private void setUp(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter, int orientation) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), orientation, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void selectCategory(int selectedCategory) {
        categoriesAdapter.select(selectedCategory);
    }

    @Override
    public void showCategories(List<CategoryModel> categoryModels) {
        categoriesAdapter.update(categoryModels);
    }

    @Override
    public void updateProgramItem(int position) {
        programAdapter.updateItem(position);
    }

    @Override
    public void setTodayChip(ProgramPresenter.DayOfWeek dayOfWeek) {
        ((TextView) llDays.getChildAt(dayOfWeek.ordinal())).setText(R.string.program_today);
    }

    @Override
    public void setDayOfWeek(ProgramPresenter.DayOfWeek dayOfWeek) {
        for (int i = 0; i < llDays.getChildCount(); i++) {
            llDays.getChildAt(i).setSelected(i == dayOfWeek.ordinal());
        }
    }

    @Override
    public void showProgram(List<IProgramItem> channelProgram) {
        programAdapter.update(channelProgram);
    }

    @Override
    public void setChannels(List<ProgramChannelLittleModel> channels, boolean isFavorites) {
        channelsAdapter.update(channels);
        tvLabel.setVisibility(isFavorites && channels.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void startPlayer(List<? extends IChannel> channels, int selectedPosition, Stats stats, AdsType adsType) {
        startActivity(PlayerContainerActivity.getStartIntent(requireContext(), channels, selectedPosition, stats));
    }
}
