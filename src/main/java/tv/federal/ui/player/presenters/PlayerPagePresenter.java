/*
 * Common base for the page presenters. On first attach it sends the channel's saved scale and
 * favourite state, and the zoom and favourite taps update them. onPageResume and onPagePause are
 * empty hooks that the player presenters override to start and stop playback.
 */
package tv.federal.ui.player.presenters;

import tv.federal.ui.base.presenters.BasePlayerPresenter;
import tv.federal.ui.base.views.BasePlayerView;
import tv.federal.utils.PreferenceUtils;

/**
 * What every channel page of the player does: its zoom and its favourite mark.
 */
public abstract class PlayerPagePresenter<V extends BasePlayerView> extends BasePlayerPresenter<V> {

    protected final int channelId;

    public PlayerPagePresenter(int channelId) {
        this.channelId = channelId;
    }

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
        getViewState().onSetScale(getScale(channelId));
        getViewState().setFavorite(PreferenceUtils.isFavoriteChannel(channelId));
    }

    /**
     * The page is shown.
     */
    public void onPageResume() {
    }

    /**
     * The page is left.
     */
    public void onPagePause() {
    }

    public void onZoomUpClick() {
        Float scale = zoomUp(channelId);
        // A null scale leaves the view unchanged.
        if (scale != null) getViewState().onSetScale(scale);
    }

    public void onZoomDownClick() {
        Float scale = zoomDown(channelId);
        if (scale != null) getViewState().onSetScale(scale);
    }

    public void onFavoriteClick() {
        // The stored value is read again on every tap, so the toggle always starts from the saved
        // state.
        boolean isFavorite = !PreferenceUtils.isFavoriteChannel(channelId);
        PreferenceUtils.setFavoriteChannel(channelId, isFavorite);
        getViewState().setFavorite(isFavorite);
    }
}
