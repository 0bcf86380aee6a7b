package tv.federal.ui.program.views;

import java.util.List;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

import tv.federal.data.models.CategoryModel;
import tv.federal.data.responses.Stats;
import tv.federal.domain.entities.AdsType;
import tv.federal.domain.entities.IChannel;
import tv.federal.ui.base.views.BaseView;
import tv.federal.ui.program.models.IProgramItem;
import tv.federal.ui.program.models.ProgramChannelLittleModel;
import tv.federal.ui.program.presenters.ProgramPresenter;

@StateStrategyType(AddToEndSingleStrategy.class)
public interface ProgramView extends BaseView {

    void selectCategory(int selectedCategory);

    void showCategories(List<CategoryModel> categoryModels);

    void updateProgramItem(int position);

    void setTodayChip(ProgramPresenter.DayOfWeek dayOfWeek);

    void setDayOfWeek(ProgramPresenter.DayOfWeek dayOfWeek);

    void showProgram(List<IProgramItem> channelProgram);

    void setChannels(List<ProgramChannelLittleModel> channels, boolean isFavorites);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void startPlayer(List<? extends IChannel> channels, int selectedPosition, Stats stats, AdsType adsType);
}
