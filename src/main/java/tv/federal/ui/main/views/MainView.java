/*
 * Declares the commands a presenter sends to the main screen: switching fragments, showing the
 * rating and feedback dialogs, opening the app store and sending feedback. The strategy set on the
 * type applies one-time delivery to every method.
 */
package tv.federal.ui.main.views;

import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

import tv.federal.data.responses.Channels;
import tv.federal.ui.base.views.BaseView;

@StateStrategyType(OneExecutionStateStrategy.class)
public interface MainView extends BaseView {

    void onShowChannelsFragment(Channels channels,
                                int channelIdToOpen);

    void onShowSubscriptionsFragment();

    void onShowProgramFragment(Channels channels);

    /**
     * Repeats the interface-level strategy, so it changes nothing for this method.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void onShowRatingDialog();

    void onOpenAppStore();

    void onShowFeedbackDialog();

    void onSendFeedback(String subject, String userIP, String userLocation);
}
