/*
 * Declares the calls made on the valvoro screen's view, with the interface-level
 * OneExecutionStateStrategy as the default for every method not annotated otherwise.
 */
package tv.federal.ui.valvoro.views;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

import tv.federal.ui.base.views.BaseView;
import tv.federal.ui.fullscreen.models.ProgramModel;

@StateStrategyType(OneExecutionStateStrategy.class)
public interface ValvoroView extends BaseView {

    @StateStrategyType(AddToEndSingleStrategy.class)
    void onSetScale(Float scale);

    /**
     * Has no annotation, so the interface default applies: a mute change is delivered once and not
     * replayed.
     */
    void setVolume(boolean isMuted);

    @StateStrategyType(AddToEndSingleStrategy.class)
    void setProgram(ProgramModel programModel);

    @StateStrategyType(AddToEndSingleStrategy.class)
    void onSetChannelLogo(String url);
}
