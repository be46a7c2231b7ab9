/*
 * Reads string, plural and array resources through the application context and builds display text
 * from them: prices with the logged-in household's currency, hidden input, playback times,
 * parental levels and coloured alerts. Most lookups use the context's current configuration.
 * getString with a Locale copies that configuration with the locale swapped and reads through a
 * new configuration context, leaving the app's own resources as they are. Formatting follows
 * Locale.getDefault(), except timeToString, which pins Locale.US.
 */
package tv.privara.frontstagesdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.text.DateFormatSymbols;
import java.util.Locale;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.cache.vod.services.AbstractVodService;
import tv.privara.frontstagesdk.model.Household;
import tv.privara.frontstagesdk.model.ServiceModel;

/**
 * Strings of the resources in the app locale (the default locale set by LanguageManager) and text
 * building helpers.
 */
public class TextHelper {

    /**
     * The character shown in place of each hidden character by buildHiddenString.
     */
    private static final char HIDDEN_CHAR = '\u2022';
    /**
     * Level value that means no parental limit; getMemberPrLevel shows the members_no_limit string
     * for it instead of a number.
     */
    private static final int NO_LEVEL = -1;

    private TextHelper() {}

    private static Resources getResources() {
        return TheApplication.getAppContext().getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    public static String getString(int resId, Locale locale) {
        final Context context = TheApplication.getAppContext();
        // Copies the configuration so that setLocale does not alter the one the app's resources
        // use.
        final Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        // A new configuration context is created on every call, so this costs more than the plain
        // getString.
        return context.createConfigurationContext(configuration).getResources().getString(resId);
    }

    /**
     * Looks a string up by its resource name; "" when there is none.
     */
    public static String getString(String resName) {
        final Context context = TheApplication.getAppContext();
        final int id = context.getResources().getIdentifier(resName, "string", context.getPackageName());
        // getIdentifier yields 0 for an unknown name; that case returns the empty string instead
        // of throwing.
        return id != 0 ? context.getResources().getString(id) : "";
    }

    public static String getUpperCaseString(int resId) {
        return upperCaseString(getString(resId));
    }

    public static String upperCaseString(String text) {
        return text != null ? text.toUpperCase(Locale.getDefault()) : null;
    }

    public static String getFmtString(int resId, Object... args) {
        // The resource text is the format pattern, and the default locale decides how numbers are
        // written into it.
        return String.format(Locale.getDefault(), getString(resId), args);
    }

    public static String getFmtString(Locale locale, int resId, Object... args) {
        // Both the pattern and the number formatting come from the given locale, not the default
        // one.
        return String.format(locale, getString(resId, locale), args);
    }

    public static String getPlural(int pluralsId, int quantity) {
        // quantity is passed twice: once to pick the plural form and once as the format argument,
        // so a pattern such as "%d items" gets the number filled in.
        return getResources().getQuantityString(pluralsId, quantity, quantity);
    }

    public static String[] getStringArray(int arrayId) {
        return getResources().getStringArray(arrayId);
    }

    public static boolean equalsIc(String a, String b) {
        // Two nulls are equal; a null against a non-null is not.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static String intern(String text) {
        return text != null ? text.intern() : null;
    }

    public static String repeat(String text, int count) {
        final StringBuilder sb = new StringBuilder();
        // A count of 0 or less gives an empty string.
        for (int i = 0; i < count; i++)
            sb.append(text);
        return sb.toString();
    }

    public static String buildHiddenString(int length) {
        return repeat(String.valueOf(HIDDEN_CHAR), length);
    }

    /**
     * Hides all but the last character, the one just typed.
     */
    public static String buildHiddenString(String text) {
        // E.g. "abc" gives two hidden characters followed by "c". An empty string is returned
        // unchanged; a null text throws.
        return text.isEmpty() ? text : buildHiddenString(text.length() - 1) + text.charAt(text.length() - 1);
    }

    public static String buildTextWithDelimeter(String first, String delimeter, String second) {
        return first + delimeter + second;
    }

    /**
     * Money input: at most two digits after the dot.
     */
    public static boolean isMaxTwoDigitsAfterDot(CharSequence text) {
        final String s = text.toString();
        final int dot = s.indexOf('.');
        // E.g. for "12.345" the dot is at 2 and the length is 6, so 6 - 2 - 1 = 3 digits and the
        // result is false; "12.3" gives 1 and true. Text without a dot is always accepted.
        return dot < 0 || s.length() - dot - 1 <= 2;
    }

    /**
     * Currency of the household; "" while nobody is logged in.
     */
    public static String getCurrency() {
        final Household user = TheApplication.getAuthManager().getUser();
        // A user whose currency is null also falls back to the empty string.
        final String currency = user != null ? user.getCurrency() : null;
        return currency != null ? currency : "";
    }

    public static String getPriceWithCurrency(double price) {
        return getPriceWithCurrency(price, false);
    }

    public static String getPriceWithCurrency(double price, boolean showCents) {
        // The currency follows one space, so with no user the result ends in a trailing space.
        return MiscHelper.getCurrencyFormatter(showCents).format(price) + " " + getCurrency();
    }

    public static String getPriceWithoutCurrency(double price) {
        // Always formats without cents.
        return MiscHelper.getCurrencyFormatter(false).format(price);
    }

    /**
     * The default subscription price in brackets, e.g. "(9.99 RUB)".
     */
    public static String getServiceSubscriptionPrice(AbstractVodService service) {
        return inBrackets(service.getDefaultSubscriptionPrice());
    }

    public static String getServiceSubscriptionPrice(ServiceModel service) {
        return inBrackets(service.getDefaultSubscriptionPrice());
    }

    private static String inBrackets(Double price) {
        // A null price is shown as 0 rather than failing when it is unboxed.
        return "(" + getPriceWithCurrency(price != null ? price : 0) + ")";
    }

    /**
     * Month name as it stands after a day number ("5 мая"), for a 0-based month.
     */
    public static String monthInParent(int month) {
        // month indexes getMonths() directly, so it is expected to be 0 to 11, as in
        // Calendar.JANUARY = 0; the names come from the default locale.
        return new DateFormatSymbols(Locale.getDefault()).getMonths()[month];
    }

    /**
     * Playback position: "H:MM:SS", or "MM:SS" under an hour.
     */
    public static String timeToString(int seconds) {
        // E.g. 3725 s gives h = 1, m = 62 % 60 = 2 and s = 5, so "1:02:05"; 125 s gives "02:05".
        final int h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static String getPrLevelTitle(Integer level) {
        // level is unboxed, so it must not be null.
        return getMemberPrLevel(level);
    }

    public static String getMemberPrLevel(int level) {
        // E.g. 16 gives "16+".
        return level == NO_LEVEL ? getString(R.string.members_no_limit) : level + "+";
    }

    /**
     * Language name in that language, capitalised.
     */
    public static String getLanguageName(Locale locale) {
        final String name = locale.getDisplayLanguage(locale);
        // Only the first character is upper-cased, using the same locale, because many languages
        // name themselves in lowercase. An empty name is returned as it is.
        return name.isEmpty() ? name : name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }

    /**
     * User name (if asked), contract and initials, one a line.
     */
    public static String getHouseholdAccountInfo(Household household, boolean showUserName) {
        final StringBuilder sb = new StringBuilder();
        // Lines are added only for non-empty fields, each ending in a newline; the final trim
        // drops the trailing newline when there are no initials.
        if (showUserName && !TextUtils.isEmpty(household.getUserName()))
            sb.append(household.getUserName()).append('\n');
        if (!TextUtils.isEmpty(household.getContract()))
            sb.append(household.getContract()).append('\n');
        if (!TextUtils.isEmpty(household.getInitials()))
            sb.append(household.getInitials());
        return sb.toString().trim();
    }

    public static String getFmtPlaybackError(ExceptionWithErrorCode e) {
        // Only the error code is put into the error_with_details_fmt pattern.
        return getFmtString(R.string.error_with_details_fmt, e.getErrorCode());
    }

    /**
     * Text in the given color, bold for errors.
     */
    public static CharSequence makeSpannedAlert(CharSequence text, boolean isError, int color) {
        final SpannableString spanned = new SpannableString(text);
        // Both spans cover the whole text; exclusive bounds keep them from spreading onto text
        // inserted at either end.
        spanned.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (isError)
            spanned.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanned;
    }
}
