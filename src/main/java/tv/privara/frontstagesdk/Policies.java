/*
 * Reads the app's feature switches from boolean and integer resources once per instance and
 * exposes them through getters. Most getters return a stored flag unchanged. The analytics getters
 * test bits in one integer, and the sharing getters test bits in another integer and also return
 * false on a set-top box. The hola_cdn_allowed flag also needs KitKat or newer. Debug mode sets
 * the analytics integer to zero before any bit is tested.
 */
package tv.privara.frontstagesdk;

import android.content.res.Resources;
import android.os.Build;

public class Policies {
  
  /**
   * Every analytics mask below includes this base bit, so each service check needs both bit 0 and
   * the service's own bit; a resource value without bit 0 enables no service.
   */
  public static final int ANALYTICS_BIT = 1 << 0;
  public static final int ANALYTICS_ALLOWED = ANALYTICS_BIT;
  private static final int ANALYTICS_DISALLOWED_VALUE = 0;
  public static final int GANALYTICS_BIT = 1 << 1;
  /**
   * Equals 3 (bits 0 and 1). Example: analytics value 2 has bit 1 but lacks bit 0, so 2 & 3 = 2
   * and the check fails; values 3 or 7 pass.
   */
  public static final int GANALYTICS_ALLOWED = GANALYTICS_BIT | ANALYTICS_BIT;
  public static final int FANALYTICS_BIT = 1 << 2;
  public static final int FANALYTICS_ALLOWED = FANALYTICS_BIT | ANALYTICS_BIT;
  public static final int BSANALYTICS_BIT = 1 << 3;
  public static final int BSANALYTICS_ALLOWED = BSANALYTICS_BIT | ANALYTICS_BIT;

  /**
   * Sharing bits live in a separate integer from the analytics bits, so reusing the values 1 and 2
   * here causes no clash.
   */
  public static final int VK_BIT = 1 << 0;
  public static final int FB_BIT = 1 << 1;
  /**
   * Covers both sharing bits (1 | 2); a sharing value with neither bit set turns all sharing off.
   */
  public static final int SHARING_BITS = 0x03;
  
  private final boolean mIsDebugMode;
  private final boolean mIsVcasAllowed;
  private boolean mIsGcmPushesAllowed;
  private boolean mIsFollowMeAllowed;
  private boolean mIsRemindsAllowed;
  private boolean mIsAoCScreenAllowed;
  private boolean mIsPlayerRewindBtnsAllowed;
  private boolean mIsPaymentOnHubAllowed;
  private final boolean mIsSmsServiceEnabled;
  private final boolean mIsSubtitleAllowed;
  private final boolean mIsMultiAudioAllowed;
  private final boolean mIsMultiLanguageAllowed;
  private final boolean mIsProxyAllowed;
  /**
   * Holds the bits from analytics_value, or 0 in debug mode, so every analytics check returns
   * false when debugging.
   */
  private final int mAnalyticsValue;
  private final int mSharingValue;
  private final boolean mFacebookAnalyticAllowed;
  private final boolean mTrialModeAllowed;
  private final boolean mPaymentConfirmationAllowed;
  private final boolean mRentPaymentConfirmationAllowed;
  private final boolean mShareDefaultImage;
  private boolean mIsMegogoAllowed;
  private boolean mIsMegogoSignInAllowed;
  private final boolean mHolaCdnAllowed;
  private final boolean mAdvancedMoviesHub;
  private final boolean mShowContacts;
  private final boolean mShowSimpleInfo;

  {
    // The initializer runs on every construction, so TheApplication must already hold its context,
    // and each new instance reads the resources again.
    Resources res = TheApplication.getAppContext().getResources();
    // This must be assigned before the analytics line, because that line calls isDebugMode(),
    // which would read the field's default false if it were still unset.
    mIsDebugMode = res.getBoolean(R.bool.debug_mode);
    mIsVcasAllowed = res.getBoolean(R.bool.vcas_allowed);
    mIsProxyAllowed = res.getBoolean(R.bool.proxy_allowed);
    mIsSmsServiceEnabled = res.getBoolean(R.bool.sms_service_on);
    mIsSubtitleAllowed = res.getBoolean(R.bool.subtitles_allowed);
    mIsMultiAudioAllowed = res.getBoolean(R.bool.multiaudio_allowed);
    mIsMultiLanguageAllowed = res.getBoolean(R.bool.multilanguage_allowed);
    // Analytics is always disabled in debug mode
    mAnalyticsValue = isDebugMode() ? ANALYTICS_DISALLOWED_VALUE : res.getInteger(R.integer.analytics_value);
    mIsGcmPushesAllowed = res.getBoolean(R.bool.gcm_pushes_allowed);
    mIsFollowMeAllowed = res.getBoolean(R.bool.followme_allowed);
    mIsRemindsAllowed = res.getBoolean(R.bool.reminding_allowed);
    mIsAoCScreenAllowed = res.getBoolean(R.bool.aoc_allowed);
    mIsPlayerRewindBtnsAllowed = res.getBoolean(R.bool.player_rewind_btns_allowed);
    mIsMegogoAllowed = res.getBoolean(R.bool.mgg_allowed);
    mIsMegogoSignInAllowed = res.getBoolean(R.bool.mgg_signin_allowed);
    mIsPaymentOnHubAllowed = res.getBoolean(R.bool.payment_on_hub_allowed);
    mSharingValue = res.getInteger(R.integer.sharing_value);
    // Read separately from the analytics bits, so debug mode does not turn this flag off.
    mFacebookAnalyticAllowed = res.getBoolean(R.bool.facebook_analytic_allowed);
    mTrialModeAllowed = res.getBoolean(R.bool.trial_mode_allowed);
    mPaymentConfirmationAllowed = res.getBoolean(R.bool.payment_confirmation_allowed);
    mRentPaymentConfirmationAllowed = res.getBoolean(R.bool.rent_force_payment_confirmation_allowed);
    mShareDefaultImage = res.getBoolean(R.bool.share_default_image);
    // Needs both the resource flag and API level KITKAT or higher; on older devices it is false
    // whatever the resource says.
    mHolaCdnAllowed = res.getBoolean(R.bool.hola_cdn_allowed) && TheApplication.isApiLevelAtLeast(Build.VERSION_CODES.KITKAT);
    mAdvancedMoviesHub = res.getBoolean(R.bool.advanced_movies_hub);
    mShowContacts = res.getBoolean(R.bool.show_contacts);
    mShowSimpleInfo = res.getBoolean(R.bool.show_simple_info);
  }

  public boolean isAdvancedMoviesHub() {
    return mAdvancedMoviesHub;
  }

  public boolean isBsAnalyticsAllowed() {
    return (mAnalyticsValue & BSANALYTICS_ALLOWED) == BSANALYTICS_ALLOWED;
  }

  public boolean isDebugMode() {
    return mIsDebugMode;
  }

  public boolean isFBAnalyticEnabled() {
    return mFacebookAnalyticAllowed;
  }

  public boolean isFBSharingEnabled() {
    // Example: a sharing value of 2 turns FB on and VK off, unless the device is a set-top box,
    // where both are off.
    return isSharingEnabled() && (mSharingValue & FB_BIT) == FB_BIT;
  }

  public boolean isFlAnalyticsAllowed() {
    return (mAnalyticsValue & FANALYTICS_ALLOWED) == FANALYTICS_ALLOWED;
  }

  public boolean isFollowMeAllowed() {
    return mIsFollowMeAllowed;
  }

  public boolean isGaAnalyticsAllowed() {
    return (mAnalyticsValue & GANALYTICS_ALLOWED) == GANALYTICS_ALLOWED;
  }

  public boolean isGcmPushesAllowed() {
    return mIsGcmPushesAllowed;
  }

  public boolean isHolaCdnEnabled() {
    return mHolaCdnAllowed;
  }

  public boolean isMegogoAllowed() {
    return mIsMegogoAllowed;
  }
  
  public boolean isMegogoSignInAllowed() {
    return mIsMegogoSignInAllowed;
  }
  
  public boolean isMultiAudioAllowed() {
    return mIsMultiAudioAllowed;
  }

  public boolean isMultiLangAllowed() {
    return mIsMultiLanguageAllowed;
  }

  public boolean isPaymentConfirmationAllowed() {
    return mPaymentConfirmationAllowed;
  }

  public boolean isPaymentOnHubAllowed() {
    return mIsPaymentOnHubAllowed;
  }

  public boolean isPlayerRewindBtnsAllowed() {
    return mIsPlayerRewindBtnsAllowed;
  }

  public boolean isProxyAllowed() {
    return mIsProxyAllowed;
  }

  public boolean isRemindsAllowed() {
    return mIsRemindsAllowed;
  }

  public boolean isRentForcePaymentConfirmationAllowed() {
    return mRentPaymentConfirmationAllowed;
  }

  public boolean isShareDefaultImage() {
    return mShareDefaultImage;
  }

  public boolean isSharingEnabled() {
    // Any sharing bit counts. The set-top box test runs on every call and is not cached at
    // construction.
    return (mSharingValue & SHARING_BITS) != 0 && !TheApplication.isStb();
  }

  public boolean isShowContacts() {
    return mShowContacts;
  }

  public boolean isShowSimpleInfo() {
    return mShowSimpleInfo;
  }

  public boolean isSmsServiceEnabled() {
    return mIsSmsServiceEnabled;
  }

  public boolean isSubtitleAllowed() {
    return mIsSubtitleAllowed;
  }

  public boolean isTrialAllowed() {
    return mTrialModeAllowed;
  }

  public boolean isVKSharingEnabled() {
    return isSharingEnabled() && (mSharingValue & VK_BIT) == VK_BIT;
  }

  public boolean isVcasAllowed() {
    return mIsVcasAllowed;
  }
  
  @Override
  public String toString() {
    // Builds a multi-line text for logging; analytics appears as its raw integer, not as separate
    // flags.
    return "\nIs debug mode:" + mIsDebugMode + "\nIs VCAS allowed:" + mIsVcasAllowed + "\nIs proxy allowed:" + mIsProxyAllowed + "\nIs sms service allowed:" + mIsSmsServiceEnabled + "\nIs subtitles enabled:" + mIsSubtitleAllowed + "\nIs multiaudio enabled:" + mIsMultiAudioAllowed + "\nIs multilanguage enabled:" + mIsMultiLanguageAllowed + "\nIs Analytics allowance value:" + mAnalyticsValue + "\nIs gcm pushes enabled:" + mIsGcmPushesAllowed + "\nIs FollowMe enabled:" + mIsFollowMeAllowed + "\nIs Reminds enabled:" + mIsRemindsAllowed + "\nIs AoC enabled:" + mIsAoCScreenAllowed + "\nIs megogo allowed:" + mIsMegogoAllowed + "\nIs HolaCDN enabled:" + mHolaCdnAllowed;
  }
}
