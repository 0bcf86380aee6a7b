/*
 * Player view contract that loads a channel URL into a web view, with one-execution delivery by
 * default.
 */
package tv.federal.ui.player.views;

import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

import tv.federal.ui.base.views.BasePlayerView;

@StateStrategyType(OneExecutionStateStrategy.class)
public interface WebviewPlayerView extends BasePlayerView {
	void launchWebView(String channelUrl);
}
