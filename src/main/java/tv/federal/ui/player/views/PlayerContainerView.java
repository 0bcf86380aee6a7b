/*
 * Declares the player container's calls and, through their annotations, whether each call is
 * queued for views that attach later.
 */
package tv.federal.ui.player.views;

import java.util.List;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import moxy.viewstate.strategy.StateStrategyType;

import tv.federal.ui.base.views.BaseView;
import tv.federal.ui.player.models.IPlayerChannel;

/**
 * Every method below overrides this default, so no call uses AddToEndSingleStrategy: three are
 * skipped when detached and two are delivered once.
 */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface PlayerContainerView extends BaseView {

    @StateStrategyType(SkipStrategy.class)
    void showAd(boolean isPlayerPendingToFinish);

    @StateStrategyType(SkipStrategy.class)
    void closePlayer();

    @StateStrategyType(OneExecutionStateStrategy.class)
    void onNextClick(boolean removePendingFinish);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void setChannels(List<? extends IPlayerChannel> channels, int position);

    @StateStrategyType(SkipStrategy.class)
    void finishPlayer();
}
