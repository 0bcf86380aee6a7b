package tv.federal.ui.splash.presenters;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashSet;

import javax.inject.Inject;

import moxy.InjectViewState;

import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;

import retrofit2.HttpException;
import retrofit2.Response;

import tv.federal.BaseApplication;
import tv.federal.data.models.FirstAd;
import tv.federal.data.responses.Channels;
import tv.federal.di.services.BillingService;
import tv.federal.di.services.IDownloadProgressCallback;
import tv.federal.di.services.exceptions.ApiException;
import tv.federal.ui.base.presenters.BasePresenter;
import tv.federal.ui.splash.views.SplashView;
import tv.federal.utils.AdUtils;
import tv.federal.utils.PreferenceUtils;
import tv.federal.utils.Utils;

/**
 * Loads the channel list, keeps its ad settings and subscriptions, offers an update when the list
 * names a newer version, and then opens the main screen.
 */
@InjectViewState
public class SplashPresenter extends BasePresenter<SplashView> implements IDownloadProgressCallback {

    /**
     * The same set the files API's download interceptor reports to.
     */
    @Inject
    HashSet<IDownloadProgressCallback> downloadProgressCallbacks;

    private final int channelId;
    private Channels channels;
    private int downloadPercent = -1;

    public SplashPresenter(int channelId) {
        this.channelId = channelId;
        BaseApplication.getAppComponent().inject(this);
    }

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
        mCoreServices.getApiService().getApi().getChannels(Utils.getChannelsProperties())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onChannelsLoaded, new ApiException() {
                    @Override
                    public void call(String message) {
                        getViewState().onShowError(message);
                    }
                });
    }

    private void onChannelsLoaded(Channels channels) {
        this.channels = channels;
        Channels.Ads ads = channels.getSettings().getAds();
        PreferenceUtils.edit()
                .putLong("key_time_to_show_ad", ads.getTimeToShowAd())
                .putString("key_first_ad", ads.getFirstAd())
                .apply();
        BillingService.getInstance().setSubscriptionsResponse(channels.getSubscriptions());

        Channels.Update update = channels.getSettings().getUpdate();
        if (update != null && update.getVersionCode() > getVersionCode()) {
            getViewState().showUpdateDialog(update.isCanSkip());
        } else {
            openMainScreen();
        }
    }

    public void onSkipUpdateClick() {
        openMainScreen();
    }

    /**
     * Downloads the APK on a background thread; the progress dialog follows the download and the
     * file is opened once it is complete.
     */
    public void onUpdateClick() {
        downloadProgressCallbacks.add(this);
        getViewState().setShowProgressDialog(true);
        String apkUrl = channels.getSettings().getUpdate().getApkUrl();
        Observable.fromCallable(() -> downloadApk(apkUrl))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    downloadProgressCallbacks.remove(this);
                    getViewState().setShowProgressDialog(false);
                })
                .subscribe(file -> getViewState().openApk(file), new ApiException() {
                    @Override
                    public void call(String message) {
                        getViewState().onShowError(message);
                    }
                });
    }

    @Override
    public void onDownloadProgress(int percent) {
        if (percent != downloadPercent) {
            downloadPercent = percent;
            AndroidSchedulers.mainThread().scheduleDirect(() -> getViewState().setDownloadProgress(percent));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        downloadProgressCallbacks.remove(this);
    }

    private File downloadApk(String apkUrl) throws Exception {
        Response<ResponseBody> response = mCoreServices.getApiService().getFilesApi().downloadFile(apkUrl).execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new HttpException(response);
        }
        File file = new File(BaseApplication.getAppComponent().getContext().getCacheDir(), "update.apk");
        try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
            sink.writeAll(response.body().source());
        }
        return file;
    }

    private void openMainScreen() {
        String firstAd = PreferenceUtils.getPref().getString("key_first_ad", FirstAd.AFTER_CHANNEL.name());
        boolean withAd = FirstAd.valueOf(firstAd) == FirstAd.AFTER_SPLASH && AdUtils.needShowInterstitial();
        getViewState().onOpenMainScreen(channels, channelId, withAd);
    }

    private static int getVersionCode() {
        Context context = BaseApplication.getAppComponent().getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
