/*
 * Commands for a player page to set its zoom scale and its favourite mark. Each keeps only its
 * latest call in the view state, so a new view gets the last value.
 */
package tv.federal.ui.base.views;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * A player page: zoom and the favourite mark.
 */
public interface BasePlayerView extends BaseView {

    @StateStrategyType(AddToEndSingleStrategy.class)
    void onSetScale(Float scale);

    @StateStrategyType(AddToEndSingleStrategy.class)
    void setFavorite(boolean isFavorite);
}
