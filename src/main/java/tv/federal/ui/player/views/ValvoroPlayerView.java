package tv.federal.ui.player.views;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

import tv.federal.ui.base.views.BasePlayerView;
import tv.federal.ui.player.models.ProgramModel;

@StateStrategyType(AddToEndSingleStrategy.class)
public interface ValvoroPlayerView extends BasePlayerView {

    void setProgram(ProgramModel programModel);

    void onSetChannelLogo(String channelLogoUrl);

    void setNextSourceBtnVisibility(boolean isVisible);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void pausePlayer();

    @StateStrategyType(OneExecutionStateStrategy.class)
    void resumePlayer();
}
