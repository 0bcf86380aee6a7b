package tv.federal.ui.splash.views;

import java.io.File;

import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

import tv.federal.data.responses.Channels;
import tv.federal.ui.base.views.BaseView;

@StateStrategyType(OneExecutionStateStrategy.class)
public interface SplashView extends BaseView {

    void onOpenMainScreen(Channels channels, int channelId, boolean withAd);

    void showUpdateDialog(boolean canSkip);

    void openApk(File file);

    void setShowProgressDialog(boolean isShow);

    void setDownloadProgress(int percent);
}
