/*
 * Opens the player for the channel and its stats once the first view attaches, and decides whether
 * a back press shows an interstitial ad or falls through to default back handling.
 */
package tv.federal.ui.fullscreen.presenters;

import moxy.InjectViewState;

import tv.federal.data.responses.Channel;
import tv.federal.data.responses.Stats;
import tv.federal.ui.base.presenters.BasePresenter;
import tv.federal.ui.fullscreen.views.FullscreenView;
import tv.federal.utils.AdUtils;

@InjectViewState
public class FullscreenPresenter extends BasePresenter<FullscreenView> {

    private Channel channel;
    private Stats stats;
    /**
     * Set once an ad has been requested, so later back presses in this presenter always take the
     * default path.
     */
    private boolean isShowingAd = false;
    
    public FullscreenPresenter(Channel channel, Stats stats) {
        this.channel = channel;
        this.stats = stats;
    }

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
        getViewState().onOpenPlayer(channel, stats);
    }

    public void onBackPressed() {
        // The ad path needs the ad-enabled channel, AdUtils agreeing an interstitial is due, and
        // no ad already shown. It releases the ad settings before the view shows the ad.
        if (!isShowingAd && channel.withAd() && AdUtils.needShowInterstitial()) {
            AdUtils.releaseAdSettings();
            isShowingAd = true;
            getViewState().onShowAd();
        } else {
            getViewState().onBackDefault();
        }
    }
}
