/*
 * Declares the fullscreen screen contract on top of BaseView; the interface-level
 * OneExecutionStateStrategy delivers each call once and never replays it.
 */
package tv.federal.ui.fullscreen.views;

import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

import tv.federal.data.responses.Channel;
import tv.federal.data.responses.Stats;
import tv.federal.ui.base.views.BaseView;

@StateStrategyType(OneExecutionStateStrategy.class)
public interface FullscreenView extends BaseView {

    void onOpenPlayer(Channel channel, Stats stats);
    void onShowAd();
}
