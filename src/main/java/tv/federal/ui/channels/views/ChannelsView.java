/*
 * Commands ChannelsPresenter sends to the channels screen. By default each command keeps only its
 * latest call in the view state and replays it to a new view, so the categories, the selection and
 * the label come back after recreation. onShowChannels and startPlayer run once and are then
 * dropped: attachView sends the channels again anyway, and a replayed player start would open the
 * player a second time.
 */
package tv.federal.ui.channels.views;

import java.util.List;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

import tv.federal.data.models.CategoryModel;
import tv.federal.data.models.ChannelListItem;
import tv.federal.data.responses.Stats;
import tv.federal.domain.entities.AdsType;
import tv.federal.domain.entities.IChannel;
import tv.federal.ui.base.views.BaseView;

@StateStrategyType(AddToEndSingleStrategy.class)
public interface ChannelsView extends BaseView {

    @StateStrategyType(OneExecutionStateStrategy.class)
    void onShowChannels(List<ChannelListItem> items);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void startPlayer(List<? extends IChannel> channels, int selectedChannelPosition, Stats stats, AdsType adsType);

    void showCategories(List<CategoryModel> categoryModels);

    void selectCategory(int pos);

    void setLabelTextVisibility(boolean isVisible);

    void setLabelText(String text);
}
