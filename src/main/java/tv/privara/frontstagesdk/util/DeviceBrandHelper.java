/*
 * Reads the device's build identifiers once, at class load, and answers whether the current device
 * matches given values or a few fixed device profiles. Every field is trimmed and never null, with
 * a missing value stored as empty, so comparisons cannot throw. Exact checks use case-insensitive
 * equality through the isCurrent methods, while the two brand tests search the lowercased brand
 * and manufacturer for a substring.
 */
package tv.privara.frontstagesdk.util;

import android.os.Build;
import android.text.TextUtils;

import tv.privara.frontstagesdk.TheApplication;

public class DeviceBrandHelper {

	public static final String BRAND;
    public static final String MANUFACTURER;
	public static final String BOARD;
    public static final String MODEL;
    public static final String DEVICE;
    public static final String PRODUCT;
    public static final String HARDWARE;
    public static final String PLATFORM;
    public static final String RELEASE;

    private static final String PHILIPS_TV_TYPE = "philips";
    private static final String SONY_TV_TYPE = "sony";

    static {
        // The platform value comes from a system property reader rather than Build, and null or
        // empty both become empty.
        String platform = MiscHelper.readSystemPlatformProp();
        PLATFORM = !TextUtils.isEmpty(platform) ? platform.trim() : "";

        String brand = Build.BRAND;
        BRAND = brand != null ? brand.trim() : "";

        String board= Build.BOARD;
        BOARD = board != null ? board.trim() : "";

        String model = Build.MODEL;
        MODEL = model != null ? model.trim() : "";

        String device= Build.DEVICE;
        DEVICE = device != null ? device.trim() : "";

        String product = Build.PRODUCT;
        PRODUCT = product != null ? product.trim() : "";

        String hardware= Build.HARDWARE;
        HARDWARE = hardware != null ? hardware.trim() : "";

        String manufactur = Build.MANUFACTURER;
        MANUFACTURER = manufactur != null ? manufactur.trim() : "";

        String release = Build.VERSION.RELEASE;
        RELEASE = release != null ? release.trim() : "";
    }

	/**
	 * The argument is trimmed and null becomes empty, so null matches only when DEVICE is empty.
	 * The other isCurrent methods follow the same rule; for example, isCurrentModel(" abc ") is
	 * true when MODEL is "ABC".
	 */
	public static boolean isCurrentDevice(String device) {
		return DEVICE.equalsIgnoreCase(device != null ? device.trim() : "");
	}

	public static boolean isCurrentModel(String model) {
		return MODEL.equalsIgnoreCase(model != null ? model.trim() : "");
	}

    public static boolean isCurrentBrand(String brand) {
		return BRAND.equalsIgnoreCase(brand != null ? brand.trim() : "");
	}

    public static boolean isCurrentProduct(String product) {
		return PRODUCT.equalsIgnoreCase(product != null ? product.trim() : "");
	}

    public static boolean isCurrentHardware(String hardware) {
        return HARDWARE.equalsIgnoreCase(hardware != null ? hardware.trim() : "");
    }

    public static boolean isCurrentPlatform(String platform) {
        return PLATFORM.equalsIgnoreCase(platform != null ? platform.trim() : "");
    }

    public static boolean isCurrentBoard(String board) {
        return BOARD.equalsIgnoreCase(board != null ? board.trim() : "");
    }

    public static boolean isCurrentManufacturer(String manufacturer) {
        return MANUFACTURER.equalsIgnoreCase(manufacturer != null ? manufacturer.trim() : "");
    }

    public static boolean isCurrentRelease(String release) {
        return RELEASE.equalsIgnoreCase(release != null ? release.trim() : "");
    }

    /**
     * True only when all six fields match; any single difference, such as another board string,
     * returns false.
     */
    public static boolean isAsusNexus7RazorgPhone() {
        return isCurrentManufacturer("asus") && isCurrentModel("Nexus 7") && isCurrentHardware("flo") &&
               isCurrentBoard("deb") && isCurrentBrand("google") && isCurrentProduct("razorg");
    }

    public static boolean isSonyXperiaZUltraPhone() {
        return isCurrentManufacturer("Sony") && isCurrentModel("C6833") && isCurrentHardware("qcom")
               && isCurrentBoard("msm8974");
    }

    /**
     * The board string is written in a different case than in the previous method, which changes
     * nothing because the comparison ignores case.
     */
    public static boolean isSonyXperiaZ2Tablet() {
        return isCurrentManufacturer("Sony") && isCurrentModel("SGP521") && isCurrentHardware("qcom")
               && isCurrentBoard("MSM8974");
    }

    /**
     * Combines the substring brand test with TheApplication.isStb; both must be true.
     */
    public static boolean isAnySonyAndroidTV() {
        return isSony() && TheApplication.isStb();
    }

    public static boolean isSonyBravia2015AndroidTv() {
        return isCurrentManufacturer("Sony") && isCurrentModel("BRAVIA 2015")
               && isCurrentBoard("SVPDTV15")
               && isCurrentPlatform("mt5890");
    }

    /**
     * Matches when the token appears anywhere in the brand or the manufacturer, so it is looser
     * than isCurrentBrand, which needs the whole value to match.
     */
    public static boolean isPhilips() {
        String brandLower = BRAND.toLowerCase();
        String manufacturerLower = MANUFACTURER.toLowerCase();
        return brandLower.contains(PHILIPS_TV_TYPE) || manufacturerLower.contains(PHILIPS_TV_TYPE);
    }

    public static boolean isSony() {
        String brandLower = BRAND.toLowerCase();
        String manufacturerLower = MANUFACTURER.toLowerCase();
        return brandLower.contains(SONY_TV_TYPE) || manufacturerLower.contains(SONY_TV_TYPE);
    }

    /**
     * isSony is checked first, so a device whose strings contain both tokens reports SONY_TV_TYPE.
     * No match gives an empty string.
     */
    public static String getKnownTVBrand() {
        if(isSony())
            return SONY_TV_TYPE;
        else if(isPhilips())
            return PHILIPS_TV_TYPE;
        else
            return "";
    }

    /**
     * Logs every normalized field, one per line, at debug level.
     */
    public static void printDeviceInfo() {
        String infoBuilder = "DEVICE INFO:" + "\n" +
                "MANUFACTURER: "        + MANUFACTURER + "\n" +
                "MODEL: "               + MODEL + "\n" +
                "BRAND: "               + BRAND + "\n" +
                "PRODUCT: "             + PRODUCT + "\n" +
                "HARDWARE: "            + HARDWARE + "\n" +
                "BOARD: "               + BOARD + "\n" +
                "PLATFORM: "            + PLATFORM + "\n" +
                "RELEASE: "             + RELEASE + "\n";
        Log.d(Log.UTIL, infoBuilder);
    }

	/**
	 * Private so the class is used only through its static members.
	 */
	private DeviceBrandHelper() {}
}
