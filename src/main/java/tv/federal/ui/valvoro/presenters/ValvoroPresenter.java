package tv.federal.ui.valvoro.presenters;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import moxy.InjectViewState;

import tv.federal.data.responses.Program;
import tv.federal.ui.base.presenters.BasePlayerPresenter;
import tv.federal.ui.fullscreen.models.ProgramModel;
import tv.federal.ui.valvoro.views.ValvoroView;
import tv.federal.utils.PreferenceUtils;

/**
 * Holds the zoom for each channel and polls the program guide while a view is attached.
 */
@InjectViewState
public class ValvoroPresenter extends BasePlayerPresenter<ValvoroView> {

    /**
     * Maps channel id to zoom factor and is stored as JSON under key_preferences_scale.
     */
    private HashMap<Integer, Float> scaleSettings;
    private float maxScale = 1.3f;
    private float minScale = 0.7f;
    private float scaleStep = 0.05f;

    private int channelId;
    private String channelLogoUrl;

    private Disposable updateProgramTask;

    public ValvoroPresenter(int channelId, String channelLogoUrl) {
        this.channelId = channelId;
        this.channelLogoUrl = channelLogoUrl;

        String prefText = PreferenceUtils.getPref().getString("key_preferences_scale", "");
        scaleSettings = new Gson().fromJson(prefText, new TypeToken<HashMap<Integer, Float>>() {}.getType());
        // Gson returns null for the empty default string, so an empty map is used instead.
        if (scaleSettings == null) scaleSettings = new HashMap<>();
    }

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
        getViewState().onSetScale(getScale(channelId));
        getViewState().onSetChannelLogo(channelLogoUrl);
    }

    @Override
    public void attachView(ValvoroView view) {
        super.attachView(view);
        // The old task is released first, so attaching again never leaves two polls running.
        releaseUpdateProgramTask();
        runProgramUpdateTask(channelId);
    }

    @Override
    public void detachView(ValvoroView view) {
        super.detachView(view);
        releaseUpdateProgramTask();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Gson gson = new Gson();
        // Zoom changes are written back only here, once per presenter lifetime.
        PreferenceUtils.edit().putString("key_preferences_scale", gson.toJson(scaleSettings)).apply();
    }

    public void provideZoomUpClick() {
        float current = getScale(channelId);
        // The limit is checked before stepping. From the default 1.0, six clicks reach about 1.3,
        // and six clicks the other way reach about 0.7.
        if (current >= maxScale) return;

        current += scaleStep;
        scaleSettings.put(channelId, current);
        getViewState().onSetScale(current);
    }

    public void provideZoomDownClick() {
        float current = getScale(channelId);
        if (current <= minScale) return;

        current -= scaleStep;
        scaleSettings.put(channelId, current);
        getViewState().onSetScale(current);
    }

    private void runProgramUpdateTask(int id) {
        // Ids of 0 or below, including the -1 default, never poll.
        if (id <= 0) return;

        // Fetches at once, then every 30 s. Any error restarts the interval 3 s later, so polling
        // begins again with an immediate fetch.
        updateProgramTask = Observable.interval(0, 30, TimeUnit.SECONDS)
                .flatMap((x) -> mCoreServices.getApiService().getApi().getProgram(id))
                .retryWhen(c -> c.delay(3L, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (Program program) -> {
                            ProgramModel programModel = new ProgramModel(
                                    program.getCurrent(),
                                    program.getNext(),
                                    program.getDuration(),
                                    program.getNextProgramStart()
                            );
                            getViewState().setProgram(programModel);
                        },
                        throwable -> {
                            // Network failures are not reported to Crashlytics.
                            if (!isNetworkException(throwable))
                                Crashlytics.logException(throwable);
                        }
                );
    }

    private Float getScale(int channelId) {
        // A channel with no stored zoom is shown unscaled.
        if (scaleSettings.get(channelId) != null) return scaleSettings.get(channelId);
        else return 1f;
    }

    private void releaseUpdateProgramTask() {
        if (updateProgramTask != null && !updateProgramTask.isDisposed()) {
            updateProgramTask.dispose();
            updateProgramTask = null;
        }
    }

    /**
     * Called when the player is ready, so the freshly bound text fields get data at once.
     */
    public void providePlayerInit() {
        releaseUpdateProgramTask();
        runProgramUpdateTask(channelId);
    }
}
