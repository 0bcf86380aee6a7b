/*
 * Decides whether an interstitial ad may be shown. It combines a no-ads subscription check from
 * BillingService with two triggers kept in preferences and one in-memory flag. releaseAdSettings
 * is expected to follow each shown ad: it records the time and clears the flag, and
 * setNeedToShowAdByFirstAdFlag sets the flag again.
 */
package tv.federal.utils;

import android.content.SharedPreferences;

import tv.federal.data.models.FirstAd;
import tv.federal.di.services.BillingService;

// решает, нужно ли показывать межстраничную рекламу
public class AdUtils {

    /**
     * Kept in memory only, so it starts true in each new process.
     */
    public static boolean needToShowAdByFirstAdFlag = true;

    public static boolean needShowInterstitial() {
        SharedPreferences pref = PreferenceUtils.getPref();
        long timeToShow = pref.getLong("key_time_to_show_ad", 0);
        long lastShown = pref.getLong("key_last_ad_time", 0);
        String firstAd = pref.getString("key_first_ad", FirstAd.AFTER_CHANNEL.name());
        boolean subscribedToNoAds = BillingService.getInstance().isNoAdsSubscribed();
        // The interval is stored in seconds and compared in milliseconds; with timeToShow 60 and
        // an ad shown 61,000 ms ago this is true. With no ad time stored, lastShown is 0, so this
        // is true.
        boolean needToShowByAdInterval = (System.currentTimeMillis() - lastShown) > timeToShow * 1000;
        // valueOf throws IllegalArgumentException if the stored string is not the name of a
        // FirstAd constant.
        boolean needToShowAdByFirstAd = FirstAd.valueOf(firstAd).equals(FirstAd.AFTER_CHANNEL) && needToShowAdByFirstAdFlag;
        return !subscribedToNoAds &&
                (needToShowByAdInterval || needToShowAdByFirstAd);
    }

    public static void setNeedToShowAdByFirstAdFlag() {
        needToShowAdByFirstAdFlag = true;
    }

    public static void releaseAdSettings() {
        // Stores the ad time that the interval check measures from.
        PreferenceUtils.edit().putLong("key_last_ad_time", System.currentTimeMillis()).apply();
        needToShowAdByFirstAdFlag = false;
    }

}
