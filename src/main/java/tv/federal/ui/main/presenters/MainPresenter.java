/*
 * Shows the channels tab when the view first attaches and, in the same step, asks for a rating
 * once four conditions hold: it was not postponed in this process, it was not refused, there have
 * been enough launches, and there have been at least 1800 seconds (30 * 60) of watching. Tab
 * clicks and the dialog's answers come from MainActivity. A refusal is kept in preferences and so
 * survives restarts, while "later" is only a static flag.
 */
package tv.federal.ui.main.presenters;

import moxy.InjectViewState;

import tv.federal.data.responses.Channels;
import tv.federal.ui.base.presenters.BasePresenter;
import tv.federal.ui.main.views.MainView;
import tv.federal.utils.PreferenceUtils;
import tv.federal.utils.Utils;

/**
 * The three tabs, and the request for a rating once the app has been started and watched enough.
 */
@InjectViewState
public class MainPresenter extends BasePresenter<MainView> {

    /**
     * The dialog can appear only once getAppLaunchNumber returns 3 or more.
     */
    public static final int LAUNCHES_BEFORE_RATING = 3;
    /**
     * Watched seconds, as Utils.writeWatchTime adds them.
     */
    public static final long WATCH_TIME_BEFORE_RATING = 30 * 60;
    /**
     * A rating of 4 or 5 opens the store; a 3, for example, leads to the feedback dialog.
     */
    public static final int GOOD_RATING = 4;
    private static final String KEY_RATING_NO_ASK = "key_rating_no_ask";

    /**
     * "Later" lasts until the process ends.
     */
    private static boolean ratingLater = false;

    private final Channels channels;
    private final int channelIdToOpen;

    public MainPresenter(Channels channels, int channelIdToOpen) {
        this.channels = channels;
        this.channelIdToOpen = channelIdToOpen;
    }

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
        // channelIdToOpen is passed only here, while the tab button passes -1, so the requested
        // channel opens at most on first attach.
        getViewState().onShowChannelsFragment(channels, channelIdToOpen);
        if (!ratingLater && !PreferenceUtils.getPref().getBoolean(KEY_RATING_NO_ASK, false)
                && Utils.getAppLaunchNumber() >= LAUNCHES_BEFORE_RATING
                && Utils.getWatchTime() >= WATCH_TIME_BEFORE_RATING) {
            getViewState().onShowRatingDialog();
        }
    }

    public void onChannelsTabClick() {
        getViewState().onShowChannelsFragment(channels, -1);
    }

    public void onProgramTabClick() {
        getViewState().onShowProgramFragment(channels);
    }

    public void onSubscriptionsTabClick() {
        getViewState().onShowSubscriptionsFragment();
    }

    /**
     * A rated app is not asked again; a good rating goes to the store, a poor one to feedback.
     */
    public void onRatingClick(int rating) {
        PreferenceUtils.edit().putBoolean(KEY_RATING_NO_ASK, true).apply();
        if (rating >= GOOD_RATING) {
            getViewState().onOpenAppStore();
        } else {
            getViewState().onShowFeedbackDialog();
        }
    }

    public void onLaterClick() {
        ratingLater = true;
    }

    public void onNoAskClick() {
        PreferenceUtils.edit().putBoolean(KEY_RATING_NO_ASK, true).apply();
    }

    public void onFeedbackSubjectClick(String subject) {
        // The user's IP and location come from the channel settings already held, not from a new
        // lookup.
        Channels.Settings settings = channels.getSettings();
        getViewState().onSendFeedback(subject, settings.getUserIP(), settings.getUserLocation());
    }
}
