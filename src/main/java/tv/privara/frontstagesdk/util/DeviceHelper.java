/*
 * Builds a fixed-width device identifier from the first usable source, tried in a fixed order: the
 * secure Android ID, the Wi-Fi MAC address, the telephony device ID, then the build serial. A
 * source yields null when it is unavailable, and the Android ID and telephony ID also yield null
 * when they are blacklisted, which moves the search on to the next source. A found id is
 * left-padded with zeros behind DEVICE_ID_PREFFIX up to DEVICE_ID_LENGTH characters.
 * DEVICE_ID_INVALID is returned when every source comes back empty.
 */
package tv.privara.frontstagesdk.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class DeviceHelper {
    /**
     * Total width of a padded id, prefix included; the prefix takes 10 of the 28 characters.
     */
    public static final int DEVICE_ID_LENGTH = 28;
    public static final String DEVICE_ID_INVALID = "NXP_SW_ID_not_set";
    public static final String DEVICE_ID_PREFFIX = "NXP_SW_ID_";

    private DeviceHelper() {}

    private static final String BAD_ANDROIDID = "9774d56d682e549c";

    private static final String[] BAD_IMEI_PREFIX = {"00000", "10000"};
    private static final String[] BAD_IMEI_SUFFIX = {"0000000000"};

    /**
     * Built once from the literal list; lookups compare it against the lowercased value.
     */
    private static final Set<String> BAD_IMEI;

    static {
        String[] badImeis = {"0", "unknown", "739463", "52443443484950", "88508850885050", "000000000000000",
                             "001068000000006", "004400152020000", "004999010640000", "012345678901237",
                             "012345678912345", "0123456789abcde", "012379000772883", "088508850885050",
                             "111111111111111", "111111111111119", "113456798945455", "135790246811220",
                             "345630000000115", "352005048247251", "355195000000017", "355692547693084",
                             "356299046587760", "356591000000222", "358000043654134", "358673013795895",
                             "358701042909755", "862280010599525", "8552502717594321"};
        BAD_IMEI = new HashSet<String>(Arrays.asList(badImeis));
    }

    public static String getDeviceId(Context context) {

        String clientId = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            clientId = getAndroidIdV9(context);
        }

        if (TextUtils.isEmpty(clientId)) {

            clientId = getWifiMac(context);
        }

        if (TextUtils.isEmpty(clientId)) {

            clientId = getTelephonyDeviceId(context);
        }

        if (TextUtils.isEmpty(clientId) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {

            clientId = getBuildSerialIdV9();
        }

        if(!TextUtils.isEmpty(clientId)) {
            // Worked example: a 16-character Android ID gives 28 - (10 + 16) = 2, so two zeros go
            // between the prefix and the id, making 28 characters. When the shortfall is zero or
            // negative, the raw id is returned without the prefix.
            int lackSpace = DEVICE_ID_LENGTH - (DEVICE_ID_PREFFIX.length() + clientId.length());
            if(lackSpace > 0) {
                StringBuilder sb = new StringBuilder(DEVICE_ID_LENGTH);
                sb.append(DEVICE_ID_PREFFIX);
                for(int i = 0; i < lackSpace; i++) {
                    sb.append('0');
                }
                sb.append(clientId);
                return sb.toString();
            } else {
                Log.e(Log.UTIL, "Id length exceeded:",DEVICE_ID_LENGTH);
                return clientId;
            }
        }
        return DEVICE_ID_INVALID;
    }

    //==================================================
    // Private
    //==================================================

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static String getAndroidIdV9(Context context) {
        // A value equal to BAD_ANDROIDID in any case is rejected and null is returned, so the
        // caller falls through to the MAC address. A null ID is also returned as null, since
        // equalsIgnoreCase(null) is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            Log.trace(Log.UTIL, "android_id:", android_id);
            if(BAD_ANDROIDID.equalsIgnoreCase(android_id)) {
                Log.e(Log.UTIL, android_id, "in black list");
            } else {
                return android_id;
            }
        }

        return null;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static String getBuildSerialIdV9() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            String serial = android.os.Build.SERIAL;
            Log.trace(Log.UTIL, "Hardware serial number:", serial);
            return serial;
        } else {
            return null;
        }
    }

    private static String getTelephonyDeviceId(Context context) {
        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            String imei = manager.getDeviceId();
            // An empty or blacklisted IMEI yields null, because the blacklist check treats empty
            // input as bad.
            if (!isImeiInBlacklist(imei)) {
                return imei;
            } else {
                Log.e(Log.UTIL, imei ,"imei:", imei, "in black list");
            }
        }

        return null;
    }

    private static String getWifiMac(Context context) {
        // Any exception, for example from a null manager or null connection info, is logged and
        // turned into null so the next source is tried.
        try {
            WifiManager manager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            return manager.getConnectionInfo().getMacAddress();
        } catch (Exception ex) {
            Log.e(Log.UTIL, ex);
        }

        return null;
    }

    /**
     * Returns true for null or empty input, for any value starting with 00000 or 10000, for any
     * value ending in ten zeros, and for any exactly listed value. Lowercasing first lets an
     * uppercase variant of a listed value that contains letters still match.
     */
    private static boolean isImeiInBlacklist(String imei) {
        if (TextUtils.isEmpty(imei)) {
            return true;
        }

        imei = imei.toLowerCase();

        for (String prefix : BAD_IMEI_PREFIX) {
            if (imei.startsWith(prefix)) {
                return true;
            }
        }

        for (String suffix : BAD_IMEI_SUFFIX) {
            if (imei.endsWith(suffix)) {
                return true;
            }
        }

        if (BAD_IMEI.contains(imei)) {
            return true;
        }

        return false;
    }
}
