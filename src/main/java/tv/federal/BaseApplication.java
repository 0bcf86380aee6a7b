/*
 * Sets up process-wide state at start: builds the dependency graph reached through
 * getAppComponent, starts billing, stores a device id if none is kept, and counts the launch.
 */
package tv.federal;

import android.app.Application;

import java.util.UUID;

import tv.federal.di.components.AppComponent;
import tv.federal.di.components.DaggerAppComponent;
import tv.federal.di.modules.ContextModule;
import tv.federal.di.services.BillingService;
import tv.federal.utils.PreferenceUtils;
import tv.federal.utils.Utils;

public class BaseApplication extends Application {

    /**
     * Null until onCreate runs; BasePresenter injects through it in its constructor, so presenters
     * must be made after this.
     */
    private static AppComponent appComponent;

    public static AppComponent getAppComponent() {
        return appComponent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appComponent = DaggerAppComponent.builder().contextModule(new ContextModule(this)).build();
        BillingService.init();
        // The device id is made once, at the first start, and kept.
        if (Utils.getDeviceId().isEmpty()) {
            PreferenceUtils.edit().putString("key_device_id", UUID.randomUUID().toString()).apply();
        }
        Utils.incrementAppLaunchNumber();
    }
}
