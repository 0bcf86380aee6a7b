package tv.federal.ui.player.presenters;

import moxy.InjectViewState;

import tv.federal.ui.player.models.WebviewPlayerChannel;
import tv.federal.ui.player.views.WebviewPlayerView;

/**
 * A channel's web page.
 */
@InjectViewState
public class WebviewPlayerPresenter extends PlayerPagePresenter<WebviewPlayerView> {

    private final String url;

    public WebviewPlayerPresenter(WebviewPlayerChannel channel) {
        super(channel.getId());
        this.url = channel.getUrl();
    }

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
        getViewState().launchWebView(url);
    }
}
