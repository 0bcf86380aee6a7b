/*
 * Declares the calls a presenter makes on the native player screen, and uses StateStrategyType
 * annotations to tell the state class how each call is queued for views that attach later.
 */
package tv.federal.ui.player.views;

import com.google.android.exoplayer2.SimpleExoPlayer;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

import tv.federal.data.models.StreamQuality;
import tv.federal.ui.base.views.BasePlayerView;
import tv.federal.ui.player.models.ProgramModel;

/**
 * The interface-level OneExecutionStateStrategy applies to every method without its own
 * annotation, such as setMute and closeChannel; the methods annotated with AddToEndSingleStrategy
 * keep only their latest call.
 */
@StateStrategyType(OneExecutionStateStrategy.class)
public interface NativePlayerView extends BasePlayerView {

    void onAttachPlayerToView(SimpleExoPlayer player);

    void showValvoroLogo();

    @StateStrategyType(AddToEndSingleStrategy.class)
    void setChannelLogo(String channelLogoUrl);

    @StateStrategyType(AddToEndSingleStrategy.class)
    void setProgram(ProgramModel programModel);

    void setMute(boolean isMuted);

    @StateStrategyType(AddToEndSingleStrategy.class)
    void onShowQualitySettings(boolean show);

    void showQualitySettings(StreamQuality currentQuality);

    @StateStrategyType(AddToEndSingleStrategy.class)
    void updateBuffering(int playbackState);

    @StateStrategyType(AddToEndSingleStrategy.class)
    void showNextSourceButton(boolean isShow);

    void onNextSource();

    /**
     * Has no annotation of its own, so each call falls under one-execution and is replayed once.
     */
    void setShowNextSourceTooltip(boolean showHelpText);

    void closeChannel();
}
