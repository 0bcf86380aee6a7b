/*
 * Queues and forwards each SplashView call through Moxy for the splash screen's errors, update
 * download and navigation. Each method wraps its arguments in a command and lets
 * viewCommands.beforeApply queue it. It returns when no view is attached; otherwise it calls the
 * method on every attached view and then afterApply. Every command here uses one-execution
 * handling: it stays queued until it has been applied once and is then removed. As a result,
 * dialogs, progress updates, opening the APK and navigation to the main screen are not repeated
 * when the splash view is recreated.
 */
package tv.federal.ui.splash.views;

import java.io.File;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import tv.federal.data.responses.Channels;

public class SplashView$$State extends MvpViewState<SplashView> implements SplashView {

    public class OnShowError1Command extends ViewCommand<SplashView> {
        public final int resId;

        public OnShowError1Command(int resId) {
            // Two command classes share the onShowError tag because the view has two overloads;
            // the int form has its own class so each command keeps its argument type.
            super("onShowError", OneExecutionStateStrategy.class);
            this.resId = resId;
        }

        @Override
        public void apply(SplashView mvpView) {
            mvpView.onShowError(resId);
        }
    }

    public class OnShowErrorCommand extends ViewCommand<SplashView> {
        public final String message;

        public OnShowErrorCommand(String message) {
            super("onShowError", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(SplashView mvpView) {
            mvpView.onShowError(message);
        }
    }

    public class SetDownloadProgressCommand extends ViewCommand<SplashView> {
        public final int percent;

        public SetDownloadProgressCommand(int percent) {
            // Each percent update that arrives while no view is attached stays queued, so
            // reattaching replays all of them in order, for example 10, 40, 70, not just the
            // latest.
            super("setDownloadProgress", OneExecutionStateStrategy.class);
            this.percent = percent;
        }

        @Override
        public void apply(SplashView mvpView) {
            mvpView.setDownloadProgress(percent);
        }
    }

    public class SetShowProgressDialogCommand extends ViewCommand<SplashView> {
        public final boolean isShow;

        public SetShowProgressDialogCommand(boolean isShow) {
            super("setShowProgressDialog", OneExecutionStateStrategy.class);
            this.isShow = isShow;
        }

        @Override
        public void apply(SplashView mvpView) {
            mvpView.setShowProgressDialog(isShow);
        }
    }

    public class OpenApkCommand extends ViewCommand<SplashView> {
        public final File apkFile;

        public OpenApkCommand(File apkFile) {
            // The command is queued once, so the update package is opened a single time even if
            // the view attaches only after the download has finished.
            super("openApk", OneExecutionStateStrategy.class);
            this.apkFile = apkFile;
        }

        @Override
        public void apply(SplashView mvpView) {
            mvpView.openApk(apkFile);
        }
    }

    public class ShowUpdateDialogCommand extends ViewCommand<SplashView> {
        public final boolean canSkip;

        public ShowUpdateDialogCommand(boolean canSkip) {
            // canSkip is stored with the command, so a replayed dialog keeps the same skip choice.
            super("showUpdateDialog", OneExecutionStateStrategy.class);
            this.canSkip = canSkip;
        }

        @Override
        public void apply(SplashView mvpView) {
            mvpView.showUpdateDialog(canSkip);
        }
    }

    public class OnOpenMainScreenCommand extends ViewCommand<SplashView> {
        /**
         * All three values travel in one command, so navigation receives the channel list, the
         * channel id and the ad flag together.
         */
        public final Channels channels;
        public final int channelId;
        public final boolean withAd;

        public OnOpenMainScreenCommand(Channels channels, int channelId, boolean withAd) {
            super("onOpenMainScreen", OneExecutionStateStrategy.class);
            this.channels = channels;
            this.channelId = channelId;
            this.withAd = withAd;
        }

        @Override
        public void apply(SplashView mvpView) {
            mvpView.onOpenMainScreen(channels, channelId, withAd);
        }
    }

    @Override
    public void onOpenMainScreen(Channels channels, int channelId, boolean withAd) {
        OnOpenMainScreenCommand onOpenMainScreenCommand = new OnOpenMainScreenCommand(channels, channelId, withAd);
        viewCommands.beforeApply(onOpenMainScreenCommand);

        // Without a view, afterApply is skipped and the command stays queued; it runs when a view
        // attaches and is then dropped.
        if (hasNotView()) {
            return;
        }

        for (SplashView view : views) {
            view.onOpenMainScreen(channels, channelId, withAd);
        }

        viewCommands.afterApply(onOpenMainScreenCommand);
    }

    @Override
    public void showUpdateDialog(boolean canSkip) {
        ShowUpdateDialogCommand showUpdateDialogCommand = new ShowUpdateDialogCommand(canSkip);
        viewCommands.beforeApply(showUpdateDialogCommand);

        if (hasNotView()) {
            return;
        }

        for (SplashView view : views) {
            view.showUpdateDialog(canSkip);
        }

        viewCommands.afterApply(showUpdateDialogCommand);
    }

    @Override
    public void openApk(File file) {
        OpenApkCommand openApkCommand = new OpenApkCommand(file);
        viewCommands.beforeApply(openApkCommand);

        if (hasNotView()) {
            return;
        }

        for (SplashView view : views) {
            view.openApk(file);
        }

        viewCommands.afterApply(openApkCommand);
    }

    @Override
    public void setShowProgressDialog(boolean isShow) {
        SetShowProgressDialogCommand setShowProgressDialogCommand = new SetShowProgressDialogCommand(isShow);
        // Show and hide calls are queued separately, so a view attaching late receives both in
        // order, for example true and then false, and ends with the dialog hidden.
        viewCommands.beforeApply(setShowProgressDialogCommand);

        if (hasNotView()) {
            return;
        }

        for (SplashView view : views) {
            view.setShowProgressDialog(isShow);
        }

        viewCommands.afterApply(setShowProgressDialogCommand);
    }

    @Override
    public void setDownloadProgress(int percent) {
        SetDownloadProgressCommand setDownloadProgressCommand = new SetDownloadProgressCommand(percent);
        viewCommands.beforeApply(setDownloadProgressCommand);

        if (hasNotView()) {
            return;
        }

        for (SplashView view : views) {
            view.setDownloadProgress(percent);
        }

        // afterApply removes this progress command from the queue once the attached views have
        // received it.
        viewCommands.afterApply(setDownloadProgressCommand);
    }

    @Override
    public void onShowError(String message) {
        OnShowErrorCommand onShowErrorCommand = new OnShowErrorCommand(message);
        viewCommands.beforeApply(onShowErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (SplashView view : views) {
            view.onShowError(message);
        }

        viewCommands.afterApply(onShowErrorCommand);
    }

    @Override
    public void onShowError(int resId) {
        // The int overload builds OnShowError1Command rather than OnShowErrorCommand, so a replay
        // calls onShowError(int) with the same resource id.
        OnShowError1Command onShowError1Command = new OnShowError1Command(resId);
        viewCommands.beforeApply(onShowError1Command);

        if (hasNotView()) {
            return;
        }

        for (SplashView view : views) {
            view.onShowError(resId);
        }

        viewCommands.afterApply(onShowError1Command);
    }
}
