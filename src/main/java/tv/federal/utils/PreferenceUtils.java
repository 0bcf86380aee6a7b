/*
 * Reads and writes the app's private preferences file, named after the package and opened through
 * the context from BaseApplication's component. Favourite channels are kept there as a set of id
 * strings. Every change reads that set, alters a copy and writes the whole set back.
 */
package tv.federal.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import tv.federal.BaseApplication;

/**
 * The app's one preferences file.
 */
public class PreferenceUtils {

    public static SharedPreferences getPref() {
        Context context = BaseApplication.getAppComponent().getContext();
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor edit() {
        return getPref().edit();
    }

    /**
     * The ids of the channels marked favourite in the player.
     */
    public static Set<String> getFavoriteChannels() {
        // The copy lets callers add and remove ids without touching the instance the preferences
        // returned.
        return new HashSet<>(getPref().getStringSet("key_favorite_channels", new HashSet<>()));
    }

    public static boolean isFavoriteChannel(int channelId) {
        return getFavoriteChannels().contains(String.valueOf(channelId));
    }

    /**
     * Adding an id that is already there, or removing one that is absent, leaves the set as it
     * was, but the set is still written back.
     */
    public static void setFavoriteChannel(int channelId, boolean isFavorite) {
        Set<String> favorites = getFavoriteChannels();
        if (isFavorite) {
            favorites.add(String.valueOf(channelId));
        } else {
            favorites.remove(String.valueOf(channelId));
        }
        edit().putStringSet("key_favorite_channels", favorites).apply();
    }
}
