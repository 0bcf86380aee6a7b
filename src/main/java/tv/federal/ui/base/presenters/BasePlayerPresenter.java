/*
 * Provides the per-channel zoom and now-and-next polling that player presenters build on. Zoom
 * lives only in preferences: each step reads the stored map, derives the next value from the
 * channel's entry and writes the map back, so no field caches it. Polling runs on the io
 * scheduler, delivers each Program on the main thread, and lasts until the returned Disposable is
 * disposed.
 */
package tv.federal.ui.base.presenters;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import tv.federal.data.responses.Program;
import tv.federal.ui.base.views.BaseView;
import tv.federal.utils.PreferenceUtils;

/**
 * What every player shares: the zoom of each channel and the polling of its programme.
 */
public abstract class BasePlayerPresenter<V extends BaseView> extends BasePresenter<V> {

    /**
     * Zoom stays within 0.7..1.3 in steps of 0.05. The bound checks look at the previous value, so
     * a step is taken whenever that value is still inside the range. Each new value is rounded to
     * hundredths, so that summed float steps land on the bounds instead of just inside them.
     */
    private float maxScale = 1.3f;
    private float minScale = 0.7f;
    private float scaleStep = 0.05f;

    /**
     * Maps channel id to zoom factor and is stored as JSON under key_preferences_scale. It is read
     * afresh and written at each zoom step, so that players alive at once keep each other's zoom.
     */
    private HashMap<Integer, Float> readScaleSettings() {
        String scaleSettingsString = PreferenceUtils.getPref().getString("key_preferences_scale", "");
        // Gson returns null for the empty default, hence the fallback map.
        HashMap<Integer, Float> scaleSettings = new Gson().fromJson(scaleSettingsString, new TypeToken<HashMap<Integer, Float>>(){}.getType());
        return scaleSettings != null ? scaleSettings : new HashMap<>();
    }

    private Float saveScale(int channelId, float scale) {
        HashMap<Integer, Float> scaleSettings = readScaleSettings();
        // Replaces only this channel's entry; every other channel's zoom is written back
        // unchanged.
        scaleSettings.put(channelId, scale);
        PreferenceUtils.edit().putString("key_preferences_scale", new Gson().toJson(scaleSettings)).apply();
        return scale;
    }

    /**
     * Channels without a saved zoom use 1.
     */
    protected Float getScale(int channelId) {
        Float scale = readScaleSettings().get(channelId);
        return scale != null ? scale : 1f;
    }

    /**
     * The new zoom of the channel, or null when it is already at the largest.
     */
    protected Float zoomUp(int channelId) {
        float prevScale = getScale(channelId);
        // Example: from the default 1, six calls give 1.05, 1.1, 1.15, 1.2, 1.25 and 1.3, and the
        // seventh returns null.
        if (prevScale >= maxScale) {
            return null;
        }
        // Example: 1.25f plus 0.05f times 100 is about 130.0, Math.round gives 130, and dividing
        // by 100f gives exactly the stored 1.3f.
        return saveScale(channelId, Math.round((prevScale + scaleStep) * 100) / 100f);
    }

    /**
     * The new zoom of the channel, or null when it is already at the smallest.
     */
    protected Float zoomDown(int channelId) {
        float prevScale = getScale(channelId);
        if (prevScale <= minScale) {
            return null;
        }
        // Example: from 1, six calls step down to 0.7, and the next call returns null without
        // writing.
        return saveScale(channelId, Math.round((prevScale - scaleStep) * 100) / 100f);
    }

    /**
     * The caller owns the returned subscription and must dispose it; otherwise the interval keeps
     * polling after the player is gone.
     */
    protected Disposable runProgramUpdateTask(long channelId, Consumer<Program> onProgram) {
        // Polls at once and then every 30 s. Failures resubscribe after 3 s.
        return Observable
                        .interval(0, 30, TimeUnit.SECONDS)
                        .flatMap(x -> mCoreServices.getApiService().getApi().getProgram(channelId))
                        .retryWhen(errors -> errors.delay(3, TimeUnit.SECONDS))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                onProgram,
                                exception -> {
                                    // Network failures are expected while polling and are not
                                    // logged.
                                    if (!isNetworkException(exception)) {
                                        Crashlytics.logException(exception);
                                    }
                                });
    }
}
