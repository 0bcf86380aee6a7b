/*
 * Static helpers drawn on across the app. They convert sizes, read resources and strings through
 * the application context, and collect device identifiers: the advertising ID, a stored device id
 * and a MAC address. They also check process, tablet and Wi-Fi state. A group of preference-backed
 * counters, the install time, launch count and accumulated watch time, feeds
 * getChannelsProperties, which packs them with the device id into a JSON string.
 */
package tv.federal.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import tv.federal.BaseApplication;
import tv.federal.R;

public class Utils {
    /**
     * Scales by the screen density; 16 dp on a density-2.0 screen gives 32.0 px.
     */
    public static float convertDpToPx(Context context, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Scales by density and the user's font-size setting, so the same sp can give different pixels
     * on one device.
     */
    public static float convertSpToPx(Context context, int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * args fill the format placeholders in the string resource.
     */
    public static String getString(int id, Object... args) {
        return BaseApplication.getAppComponent().getContext().getString(id, args);
    }

    public static Resources getResources() {
        return BaseApplication.getAppComponent().getContext().getResources();
    }

    public static int getInteger(int id) {
        return Utils.getResources().getInteger(id);
    }

    public static String getAdvertisingID() {
        // Default returned when ad tracking is limited or no ID could be read.
        String res = "00000000-0000-0000-0000-000000000000";
        AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(BaseApplication.getAppComponent().getContext());
            // With tracking limited, the default is returned instead of the real ID.
            if (adInfo.isLimitAdTrackingEnabled()) {
                return res;
            }
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached after any caught exception too; adInfo is then still null and the default is
        // returned.
        return adInfo != null ? adInfo.getId() : res;
    }

    public static String getDeviceId() {
        return PreferenceUtils.getPref().getString("key_device_id", "");
    }

    //MAC-адрес первого сетевого интерфейса, у которого он есть
    public static String getMACAddress() {
        try {
            // Interfaces are checked in the order the system lists them; the first with a hardware
            // address wins.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null)
                    continue;
                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits plus a colon; bytes 0x0A and 0xFF
                    // give "0A:FF:", and the trailing colon is cut below, giving "0A:FF".
                    mac.append(String.format("%02X:", b));
                }

                // Guards the empty-address case, where an empty string is returned rather than
                // deleting from nothing.
                if (mac.length() > 0) {
                    mac.deleteCharAt(mac.length() - 1);
                }
                return mac.toString();
            }
        } catch (Exception ignored) {
        }
        // Returned when no interface has an address or listing them throws.
        return null;
    }

    public static String getProcessName(Context context)
    {
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            // Matches on this process's pid, so in a multi-process app each process gets its own
            // name.
            if(process.pid == android.os.Process.myPid()) {
                return process.processName;
            }
        }
        return null;
    }

    public static boolean isTablet() {
        return BaseApplication.getAppComponent().getContext().getResources().getBoolean(R.bool.isTablet);
    }

    //возвращает true, если устройство подключено к интернету по Wi-Fi
    public static boolean isConnectedToWiFi() {
        try {
            // Asks only for the Wi-Fi network type; any failure, such as a missing service, lands
            // in the catch and gives false.
            NetworkInfo wifiInfo = ((ConnectivityManager)BaseApplication.getAppComponent().getContext().getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo != null) {
                if (wifiInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
            return false;
        } catch (Exception ignored) {
        }
        return false;
    }

    public static long getFirstInstallTime(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // Milliseconds since the epoch, when the package was first installed on this device.
            return packageInfo.firstInstallTime;
        } catch (Exception ignored) {
            // 0 on failure, so callers cannot tell a failed lookup from a real value.
            return 0;
        }
    }

    public static int getAppLaunchNumber() {
        return PreferenceUtils.getPref().getInt("key_launch_app_number", 0);
    }

    public static void incrementAppLaunchNumber() {
        int launchNumber = getAppLaunchNumber();
        // Reads then writes, so a stored 4 becomes 5.
        PreferenceUtils.edit().putInt("key_launch_app_number", launchNumber + 1).apply();
    }

    /**
     * What the channel list request tells the server about this install, as JSON.
     */
    public static String getChannelsProperties() {
        // Builds four properties: install time, launch count, device id and total watch time.
        Context context = BaseApplication.getAppComponent().getContext();
        JsonObject properties = new JsonObject();
        properties.addProperty("firstInstallTime", getFirstInstallTime(context));
        properties.addProperty("launchNumber", getAppLaunchNumber());
        properties.addProperty("deviceId", getDeviceId());
        properties.addProperty("watchTime", getWatchTime());
        return properties.toString();
    }

    public static long getWatchTime() {
        return PreferenceUtils.getPref().getLong("key_watch_time", 0);
    }

    public static void writeWatchTime(long time) {
        long curTime = getWatchTime();
        // Adds to the stored total rather than replacing it; a stored 1000 plus time 500 saves
        // 1500.
        PreferenceUtils.getPref().edit().putLong("key_watch_time", curTime + time).apply();
    }

}
