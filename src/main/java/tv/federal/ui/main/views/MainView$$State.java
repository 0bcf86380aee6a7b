/*
 * Stands between a presenter and its MainView instances. Each interface method wraps its arguments
 * in a command, lets the command queue record it, and then forwards the call to every attached
 * view, or returns early when none is attached. Every command is registered with
 * OneExecutionStateStrategy, so under Moxy's rules a command issued while no view is attached
 * waits in the queue and is delivered once a view attaches. afterApply then removes it, so it is
 * not replayed on a later reattachment. Each nested command class stores one call's arguments and
 * repeats that call in apply.
 */
package tv.federal.ui.main.views;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import tv.federal.data.responses.Channels;

public class MainView$$State extends MvpViewState<tv.federal.ui.main.views.MainView> implements tv.federal.ui.main.views.MainView {
    @Override
    public void onShowChannelsFragment(Channels channels, int channelIdToOpen) {
        // Every method here keeps the same order: build the command, beforeApply, return early if
        // no view is attached, forward to each view, then afterApply. Without beforeApply, calls
        // made while no view is attached would be lost. Without afterApply, delivered calls would
        // stay queued and could be replayed.
        OnShowChannelsFragmentCommand command = new OnShowChannelsFragmentCommand(channels, channelIdToOpen);
        viewCommands.beforeApply(command);
        // Returning here skips afterApply, so the command stays queued and is delivered when a
        // view attaches.
        if (hasNotView()) {
            return;
        }

        // Every attached view receives the same arguments that the presenter passed.
        for (tv.federal.ui.main.views.MainView view : views) {
            view.onShowChannelsFragment(channels, channelIdToOpen);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void onShowSubscriptionsFragment() {
        OnShowSubscriptionsFragmentCommand command = new OnShowSubscriptionsFragmentCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }

        for (tv.federal.ui.main.views.MainView view : views) {
            view.onShowSubscriptionsFragment();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void onShowProgramFragment(Channels channels) {
        OnShowProgramFragmentCommand command = new OnShowProgramFragmentCommand(channels);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }

        for (tv.federal.ui.main.views.MainView view : views) {
            view.onShowProgramFragment(channels);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void onShowRatingDialog() {
        OnShowRatingDialogCommand command = new OnShowRatingDialogCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }

        for (tv.federal.ui.main.views.MainView view : views) {
            view.onShowRatingDialog();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void onOpenAppStore() {
        OnOpenAppStoreCommand command = new OnOpenAppStoreCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }

        for (tv.federal.ui.main.views.MainView view : views) {
            view.onOpenAppStore();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void onShowFeedbackDialog() {
        OnShowFeedbackDialogCommand command = new OnShowFeedbackDialogCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }

        for (tv.federal.ui.main.views.MainView view : views) {
            view.onShowFeedbackDialog();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void onSendFeedback(String subject, String userIP, String userLocation) {
        // The subject, address and location strings are stored and forwarded exactly as given,
        // nulls included.
        OnSendFeedbackCommand command = new OnSendFeedbackCommand(subject, userIP, userLocation);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }

        for (tv.federal.ui.main.views.MainView view : views) {
            view.onSendFeedback(subject, userIP, userLocation);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Holds the channel list and the id of the channel to open, so a queued call can later be
     * delivered with the same values.
     */
    public class OnShowChannelsFragmentCommand extends ViewCommand<tv.federal.ui.main.views.MainView> {
        public final Channels channels;
        public final int channelIdToOpen;

        public OnShowChannelsFragmentCommand(Channels channels, int channelIdToOpen) {
            // The first argument is the tag naming the method. The second is the strategy class
            // that decides how the queue keeps the command.
            super("onShowChannelsFragment", OneExecutionStateStrategy.class);
            this.channels = channels;
            this.channelIdToOpen = channelIdToOpen;
        }

        /**
         * The queue calls this when it delivers a stored command to a view that has just attached.
         */
        @Override
        public void apply(tv.federal.ui.main.views.MainView mainView) {
            mainView.onShowChannelsFragment(channels, channelIdToOpen);
        }
    }

    public class OnShowSubscriptionsFragmentCommand extends ViewCommand<tv.federal.ui.main.views.MainView> {
        public OnShowSubscriptionsFragmentCommand() {
            super("onShowSubscriptionsFragment", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(tv.federal.ui.main.views.MainView mainView) {
            mainView.onShowSubscriptionsFragment();
        }
    }

    public class OnShowProgramFragmentCommand extends ViewCommand<tv.federal.ui.main.views.MainView> {
        public final Channels channels;

        public OnShowProgramFragmentCommand(Channels channels) {
            super("onShowProgramFragment", OneExecutionStateStrategy.class);
            this.channels = channels;
        }

        @Override
        public void apply(tv.federal.ui.main.views.MainView mainView) {
            mainView.onShowProgramFragment(channels);
        }
    }

    public class OnShowRatingDialogCommand extends ViewCommand<tv.federal.ui.main.views.MainView> {
        public OnShowRatingDialogCommand() {
            super("onShowRatingDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(tv.federal.ui.main.views.MainView mainView) {
            mainView.onShowRatingDialog();
        }
    }

    public class OnOpenAppStoreCommand extends ViewCommand<tv.federal.ui.main.views.MainView> {
        public OnOpenAppStoreCommand() {
            super("onOpenAppStore", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(tv.federal.ui.main.views.MainView mainView) {
            mainView.onOpenAppStore();
        }
    }

    public class OnShowFeedbackDialogCommand extends ViewCommand<tv.federal.ui.main.views.MainView> {
        public OnShowFeedbackDialogCommand() {
            super("onShowFeedbackDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(tv.federal.ui.main.views.MainView mainView) {
            mainView.onShowFeedbackDialog();
        }
    }

    /**
     * Keeps the three feedback strings captured at call time. A view that receives the command
     * later sees these values, not newer ones.
     */
    public class OnSendFeedbackCommand extends ViewCommand<tv.federal.ui.main.views.MainView> {
        public final String subject;
        public final String userIP;
        public final String userLocation;

        public OnSendFeedbackCommand(String subject, String userIP, String userLocation) {
            super("onSendFeedback", OneExecutionStateStrategy.class);
            this.subject = subject;
            this.userIP = userIP;
            this.userLocation = userLocation;
        }

        @Override
        public void apply(tv.federal.ui.main.views.MainView mainView) {
            mainView.onSendFeedback(subject, userIP, userLocation);
        }
    }
}
