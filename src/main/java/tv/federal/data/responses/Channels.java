/*
 * Is the whole channel-list response, parsed by Gson and handed between screens as one JSON string
 * through JsonParcelable. Only the top-level class has a CREATOR; Settings, Ads, Update and the
 * nested lists travel inside its JSON, so they need no parcelling of their own. GpmStatsSender
 * reads settings.stats.gpm.server from a fetched list to create its stats client.
 */
package tv.federal.data.responses;

import java.util.List;

import tv.federal.domain.entities.AdsType;

/**
 * The channel list: categories, channels, subscriptions and the settings of ads, update, stats
 * and the user.
 */
public class Channels extends JsonParcelable {
    public static final Creator<Channels> CREATOR = creator(Channels.class);

    /**
     * Each list, and the settings, stays null when the JSON lacks it, because these fields have no
     * initializers for Gson to keep.
     */
    public List<CategoryResponse> categories;
    public List<Channel> channels;
    public List<Subscription> subscriptions;
    public Settings settings;

    public List<CategoryResponse> getCategories() {
        return categories;
    }

    public List<Channel> getChannels() {
        return channels;
    }

    public List<Subscription> getSubscriptions() {
        return subscriptions;
    }

    public Settings getSettings() {
        return settings;
    }

    public static class Settings {
        public Stats stats;
        public Ads ads;
        public Update update;
        public String userIP;
        public String userLocation;

        public Stats getStats() {
            return stats;
        }

        public Ads getAds() {
            return ads;
        }

        public Update getUpdate() {
            return update;
        }

        public String getUserIP() {
            return userIP;
        }

        public String getUserLocation() {
            return userLocation;
        }
    }

    /**
     * timeToShowAd is in seconds; firstAd is a FirstAd name.
     */
    public static class Ads {
        public long timeToShowAd;
        public String firstAd;
        public AdsType adsType;

        public long getTimeToShowAd() {
            return timeToShowAd;
        }

        public String getFirstAd() {
            return firstAd;
        }

        public AdsType getAdsType() {
            return adsType;
        }
    }

    /**
     * versionCode is the newest app version; canSkip says whether the user may go on without it.
     */
    public static class Update {
        /**
         * Absent in the JSON, the int reads as 0 and canSkip as false.
         */
        public int versionCode;
        public boolean canSkip;
        public String apkUrl;

        public int getVersionCode() {
            return versionCode;
        }

        public boolean isCanSkip() {
            return canSkip;
        }

        public String getApkUrl() {
            return apkUrl;
        }
    }
}
