/*
 * Records each WebviewPlayerView call as a Moxy command and forwards it to every attached view, so
 * that a view attaching later can replay the calls it missed. Each public method wraps its
 * arguments in a command and hands it to viewCommands.beforeApply, which lets the command's
 * strategy update the queue. It returns early when no view is attached; otherwise it calls the
 * same method on each view and then afterApply. launchWebView uses one-execution handling, while
 * onSetScale and setFavorite use add-to-end-single handling.
 */
package tv.federal.ui.player.views;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class WebviewPlayerView$$State extends MvpViewState<WebviewPlayerView> implements WebviewPlayerView {

    public class LaunchWebViewCommand extends ViewCommand<WebviewPlayerView> {
        public final String url;

        public LaunchWebViewCommand(String url) {
            // One-execution handling keeps the command queued only until it has been applied once,
            // so a reattached view does not load the page again.
            super("launchWebView", OneExecutionStateStrategy.class);
            this.url = url;
        }

        @Override
        public void apply(WebviewPlayerView mvpView) {
            mvpView.launchWebView(url);
        }
    }

    public class OnSetScaleCommand extends ViewCommand<WebviewPlayerView> {
        public final Float scale;

        public OnSetScaleCommand(Float scale) {
            // Add-to-end-single handling replaces any earlier queued scale command, so a
            // reattached view receives only the newest scale.
            super("onSetScale", AddToEndSingleStrategy.class);
            this.scale = scale;
        }

        @Override
        public void apply(WebviewPlayerView mvpView) {
            mvpView.onSetScale(scale);
        }
    }

    public class SetFavoriteCommand extends ViewCommand<WebviewPlayerView> {
        public final boolean isFavorite;

        public SetFavoriteCommand(boolean isFavorite) {
            // Add-to-end-single handling is used here too, so toggling favorite on and then off
            // leaves only the off state to replay.
            super("setFavorite", AddToEndSingleStrategy.class);
            this.isFavorite = isFavorite;
        }

        @Override
        public void apply(WebviewPlayerView mvpView) {
            mvpView.setFavorite(isFavorite);
        }
    }

    @Override
    public void launchWebView(String channelUrl) {
        LaunchWebViewCommand launchWebViewCommand = new LaunchWebViewCommand(channelUrl);
        viewCommands.beforeApply(launchWebViewCommand);

        // Returning before afterApply leaves the command in the queue, where it is delivered when
        // a view attaches instead of being dropped.
        if (hasNotView()) {
            return;
        }

        for (WebviewPlayerView view : views) {
            view.launchWebView(channelUrl);
        }

        viewCommands.afterApply(launchWebViewCommand);
    }

    @Override
    public void onSetScale(Float newScale) {
        OnSetScaleCommand onSetScaleCommand = new OnSetScaleCommand(newScale);
        viewCommands.beforeApply(onSetScaleCommand);

        if (hasNotView()) {
            return;
        }

        for (WebviewPlayerView view : views) {
            view.onSetScale(newScale);
        }

        viewCommands.afterApply(onSetScaleCommand);
    }

    @Override
    public void setFavorite(boolean isFavorite) {
        SetFavoriteCommand setFavoriteCommand = new SetFavoriteCommand(isFavorite);
        viewCommands.beforeApply(setFavoriteCommand);

        if (hasNotView()) {
            return;
        }

        for (WebviewPlayerView view : views) {
            view.setFavorite(isFavorite);
        }

        viewCommands.afterApply(setFavoriteCommand);
    }
}
