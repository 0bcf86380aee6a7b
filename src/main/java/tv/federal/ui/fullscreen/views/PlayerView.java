/*
 * Declares the player screen contract on top of BaseView; calls are one-execution by default, and
 * methods annotated AddToEndSingleStrategy keep their latest call for replay on reattach.
 */
package tv.federal.ui.fullscreen.views;

import com.google.android.exoplayer2.SimpleExoPlayer;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

import tv.federal.data.models.StreamQuality;
import tv.federal.ui.base.views.BaseView;
import tv.federal.ui.fullscreen.models.ProgramModel;

@StateStrategyType(OneExecutionStateStrategy.class)
public interface PlayerView extends BaseView {

    void onLaunchWebView(String url);

    void onPauseWebView();

    void onResumeWebView();

    void onDestroyWebView();

    void showValvoroLogo();

    /**
     * The logo and program are kept as current state, so a recreated view redraws them.
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void setChannelLogo(String logo);

    @StateStrategyType(AddToEndSingleStrategy.class)
    void setProgram(ProgramModel programModel);

    /**
     * Restates the interface default: mute is delivered once, not restored on reattach.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void setVolume(boolean isMuted);

    @StateStrategyType(AddToEndSingleStrategy.class)
    void onShowQualitySettings(boolean isShow);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void showQualitySettings(StreamQuality streamQuality);

    @StateStrategyType(AddToEndSingleStrategy.class)
    void onSetScale(Float scale);

    @StateStrategyType(AddToEndSingleStrategy.class)
    void updateBuffering(int playbackState);

    /**
     * Uses the interface default, so the player is handed over once per call.
     */
    void onAttachPlayerToView(SimpleExoPlayer player);
}
