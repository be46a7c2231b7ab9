/*
 * Sends app events to Flurry and to Google Analytics through EasyTracker, and sends some lifecycle
 * and playback events to Bs and Facebook app events. All state is static. startSession fills
 * sGaTracker and sets sIsFlurryStarted only where the policies allow it, and endSession clears
 * both. Every Flurry or GA call checks that state, so events raised before startSession or after
 * endSession are dropped for those back ends without error. Bs and Facebook are instead checked
 * against policy on each call. Auth timings need a start call before the matching end call,
 * because the end computes elapsed time from the stored start.
 */
package tv.privara.frontstagesdk.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import analytics.flurry.agent.FlurryAnalytics;

import com.facebook.appevents.AppEventsLogger;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.HashMap;
import java.util.Map;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.controller.analytic.Bs;
import tv.privara.frontstagesdk.watching.content.refactoring.bshelper.PlaybackState;

public class AnalyticsManager {

	public static final String SOCIAL_NETWORK_VK = "vkontakte";
	public static final String SOCIAL_NETWORK_FACEBOOK = "facebook";

	/**
	 * Non-null only between a startSession that the GA policy allowed and the next endSession;
	 * while null, every GA send is skipped.
	 */
	private static EasyTracker sGaTracker;
	/**
	 * True while a Flurry session is running; it keeps startSession from starting a second session
	 * and gates every Flurry log call.
	 */
	private static boolean sIsFlurryStarted;
	// start time of the current auth timing, reported to GA when the auth ends
	private static long sAuthStartEpoch;

	/**
	 * Forwards activity start and stop to EasyTracker; does nothing when no tracker exists.
	 */
	public static void activityStartEvent(Activity activity) {
		if(sGaTracker != null)
			sGaTracker.activityStart(activity);
	}

	public static void activityStopEvent(Activity activity) {
		if(sGaTracker != null)
			sGaTracker.activityStop(activity);
	}

	/**
	 * The flag picks the action, e.g. true gives "app_launch_first". It goes to GA as an
	 * app_lifecycle event and to Flurry as a plain event with no parameters.
	 */
	public static void appLaunchEvent(boolean isFirstLaunch) {
		if(sGaTracker != null)
			sGaTracker.send(MapBuilder.createEvent(Tag.CATEGORY_APP_CYCLE, isFirstLaunch ? Tag.APP_LAUNCH_FIRST_ACTION :
					Tag.APP_LAUNCH_ACTION, null, null).build());
		if(sIsFlurryStarted)
			FlurryAnalytics.logEvent(isFirstLaunch ? Tag.APP_LAUNCH_FIRST_ACTION : Tag.APP_LAUNCH_ACTION);
	}

	/**
	 * A null screen name skips only the GA and Flurry reports. Bs and Facebook are handled outside
	 * that check, so they still run.
	 */
	public static void appPauseEvent(String screenName, Context context) {
		if(screenName != null) {
			if(sGaTracker != null)
				sGaTracker.send(MapBuilder.createEvent(Tag.CATEGORY_APP_CYCLE, Tag.APP_TURN_OFF_ACTION, screenName, null).build());
			if(sIsFlurryStarted) {
				Map<String, String> fParams = new HashMap<>();
				fParams.put(Tag.APP_TURN_OFF_ACTION_PARAM, screenName);
				FlurryAnalytics.logEventWithParams(Tag.APP_TURN_OFF_ACTION, fParams);
			}
		}

		// Bs is gated by policy at call time, not by startSession state.
		if(isBsAllowed())
			Bs.onAppPause();

		// Deactivating here pairs with activateApp in appResumeEvent, so Facebook sees each
		// foreground stretch.
		if(TheApplication.getPolicies().isFBAnalyticEnabled())
			AppEventsLogger.deactivateApp(context);
	}

	public static void appResumeEvent(Context context) {
		if(isBsAllowed())
			Bs.onAppResume();

		if(TheApplication.getPolicies().isFBAnalyticEnabled())
			AppEventsLogger.activateApp(context);
	}

	/**
	 * Elapsed time is now minus the stored start. For example, a start at 1000 ms and an end at
	 * 3500 ms report a 2500 ms timing named auth_request. Flurry closes its own timed event and
	 * does not read sAuthStartEpoch.
	 */
	public static void authEndEvent() {
		if(sIsFlurryStarted)
			FlurryAnalytics.endTimedEvent(Tag.AUTH_REQUEST_TIME);
		if(sGaTracker != null)
			sGaTracker.send(MapBuilder.createTiming(Tag.CATEGORY_AUTHENTIFICATION,
					System.currentTimeMillis() - sAuthStartEpoch, Tag.AUTH_REQUEST_TIME, null).build());
	}

	/**
	 * The action comes from the success and auto flags, and a label is chosen only on failure. For
	 * example, isSuccess false, isAuto true and isNetworkError true give action auth_auto_fail
	 * with label network_error. errorCode becomes the GA event value as a long and the Flurry
	 * error_code string.
	 */
	public static void authEvent(boolean isSuccess, boolean isAuto, boolean isNetworkError, int errorCode) {
		// Nothing is built when neither back end is active.
		if(sIsFlurryStarted || sGaTracker != null) {
			String action;
			String label = null;
			if(isSuccess) {
				action = isAuto ? Tag.AUTH_AUTO_SUCCESS_ACTION : Tag.AUTH_MANUAL_SUCCESS_ACTION;
			} else {
				label = isNetworkError ? Tag.AUTH_FAIL_LABEL_NETWORK_ERROR : Tag.AUTH_FAIL_LABEL_MW_ERROR;
				action = isAuto ? Tag.AUTH_AUTO_FAIL_ACTION : Tag.AUTH_MANUAL_FAIL_ACTION;
			}

			if(sGaTracker != null)
				sGaTracker.send(MapBuilder.createEvent(Tag.CATEGORY_AUTHENTIFICATION, action, label, (long) errorCode).build());
			if(sIsFlurryStarted) {
				Map<String, String> fParams = new HashMap<>();
				// On success the label is still null here, and HashMap accepts a null value, so
				// error_type is put with null.
				fParams.put(Tag.AUTH_AUTO_FAIL_ACTION_PARAM1, label);
				fParams.put(Tag.AUTH_AUTO_FAIL_ACTION_PARAM2, String.valueOf(errorCode));
				FlurryAnalytics.logEventWithParams(action, fParams);
			}
		}
	}

	/**
	 * Uses the same stored start as authEndEvent, so it only reflects the full auth if
	 * authStartEvent did not run after authFullStartEvent.
	 */
	public static void authFullEndEvent() {
		if(sIsFlurryStarted)
			FlurryAnalytics.endTimedEvent(Tag.AUTH_FULL_TIME);
		if(sGaTracker != null)
			sGaTracker.send(MapBuilder.createTiming(Tag.CATEGORY_AUTHENTIFICATION,
					System.currentTimeMillis() - sAuthStartEpoch, Tag.AUTH_FULL_TIME, null).build());
	}

	/**
	 * The start time is recorded only when GA exists, since only the GA timing reads it.
	 */
	public static void authFullStartEvent() {
		if(sGaTracker != null)
			sAuthStartEpoch = System.currentTimeMillis();
		if(sIsFlurryStarted)
			FlurryAnalytics.startTimedEvent(Tag.AUTH_FULL_TIME, true);
	}

	public static void authStartEvent() {
		if(sGaTracker != null)
			sAuthStartEpoch = System.currentTimeMillis();
		if(sIsFlurryStarted)
			FlurryAnalytics.startTimedEvent(Tag.AUTH_REQUEST_TIME, true);
	}

	/**
	 * The package name serves both as the Flurry name parameter and as the GA label; the action
	 * depends on isSubscribed.
	 */
	public static void channelPackageSubscriptionEvent(boolean isSubscribed, String pkgName) {
		if(sIsFlurryStarted) {
			Map<String, String> fParams = new HashMap<>();
			fParams.put(Tag.CHANNEL_PACK_SUBSCRIBED_ACTION_PARAM, pkgName);
			FlurryAnalytics.logEventWithParams(isSubscribed ? Tag.CHANNEL_PACK_SUBSCRIBED_ACTION : Tag.CHANNEL_PACK_UNSUBSCRIBED_ACTION, fParams);
		}

		if(sGaTracker != null)
			sGaTracker.send(MapBuilder.createEvent(Tag.CATEGORY_UI_INTERACTION, isSubscribed ? Tag.CHANNEL_PACK_SUBSCRIBED_ACTION :
					Tag.CHANNEL_PACK_UNSUBSCRIBED_ACTION, pkgName, null).build());
	}

	/**
	 * Differs from channelSelectEventFromProgramList only in the GA action. Flurry receives an
	 * identical channel_select event from both methods.
	 */
	public static void channelSelectEventFromCategories(String channelTitle) {
		if(channelTitle != null) {
			if(sGaTracker != null)
				sGaTracker.send(MapBuilder.createEvent(Tag.CATEGORY_CHANNEL_SELECT, Tag.CHANNEL_SELECT_CATEGORIES_ACTION, channelTitle, null).build());
			if(sIsFlurryStarted) {
				Map<String, String> fParams = new HashMap<>();
				fParams.put(Tag.CATEGORY_CHANNEL_SELECT_PARAM, channelTitle);
				FlurryAnalytics.logEventWithParams(Tag.CATEGORY_CHANNEL_SELECT, fParams);
			}
		}
	}

	public static void channelSelectEventFromProgramList(String channelTitle) {
		if(channelTitle != null) {
			if(sGaTracker != null)
				sGaTracker.send(MapBuilder.createEvent(Tag.CATEGORY_CHANNEL_SELECT, Tag.CHANNEL_SELECT_TVGID_ACTION, channelTitle, null).build());
			if(sIsFlurryStarted) {
				Map<String, String> fParams = new HashMap<>();
				fParams.put(Tag.CATEGORY_CHANNEL_SELECT_PARAM, channelTitle);
				FlurryAnalytics.logEventWithParams(Tag.CATEGORY_CHANNEL_SELECT, fParams);
			}
		}
	}

	/**
	 * Clearing the tracker reference turns every later GA call into a no-op until startSession
	 * runs again. The Flurry flag is reset before ending the session so that startSession can
	 * start a new one.
	 */
	public static void endSession(Context context) {

		if(sGaTracker != null)
			sGaTracker = null;

		if(sIsFlurryStarted) {
			sIsFlurryStarted = false;
			FlurryAnalytics.endSession(context);
		}
	}

	/**
	 * The code is appended to the description, e.g. 404 gives "Network Error: 404". That string is
	 * sent as a non-fatal GA exception (false) and used as the Flurry event name.
	 */
	public static void httpResponseStatusCodeEvent(int statusCode) {
		if(sGaTracker != null)
			sGaTracker.send(MapBuilder.createException(Tag.ERROR_DESCRIPTION_NETWORK_ERROR + statusCode, false).build());
		if(sIsFlurryStarted)
			FlurryAnalytics.logEvent(Tag.ERROR_DESCRIPTION_NETWORK_ERROR + statusCode);
	}

	public static void hubItemSelectEvent(String hubItemTitle) {
		// TextUtils.isEmpty rejects both null and "", whereas the other methods here reject only
		// null.
		if(!TextUtils.isEmpty(hubItemTitle)) {
			if(sIsFlurryStarted) {
				Map<String, String> fParams = new HashMap<>();
				fParams.put(Tag.HUB_PARAM_NAME, hubItemTitle);
				FlurryAnalytics.logEventWithParams(Tag.HUB_SELECT_ACTION, fParams);
			}
			if(sGaTracker != null)
				sGaTracker.send(MapBuilder.createEvent(Tag.CATEGORY_UI_INTERACTION, Tag.HUB_SELECT_ACTION, hubItemTitle, null).build());
		}
	}

	public static void hubOpenEvent() {
		if(sIsFlurryStarted)
			FlurryAnalytics.logEvent(Tag.HUB_OPEN_ACTION);
		if(sGaTracker != null)
			sGaTracker.send(MapBuilder.createEvent(Tag.CATEGORY_UI_INTERACTION, Tag.HUB_OPEN_ACTION, null, null).build());
	}

	/**
	 * Reads the policy on every call, so a policy change applies to the next event.
	 */
	private static boolean isBsAllowed() {
		return TheApplication.getPolicies().isBsAnalyticsAllowed();
	}

	public static void newUserRegistered() {
		if(sIsFlurryStarted)
			FlurryAnalytics.logEvent(Tag.REGISTRATION_USER_REGISTERED);
		if(sGaTracker != null)
			sGaTracker.send(MapBuilder.createEvent(Tag.CATEGORY_REGISTRATION, Tag.REGISTRATION_USER_REGISTERED, null, null).build());
	}

	/**
	 * The result is reported as success or fail, as a Flurry parameter and as the GA label.
	 */
	public static void pinVerifyEvent(boolean isValid) {
		if(sIsFlurryStarted) {
			Map<String, String> fParams = new HashMap<>();
			fParams.put(Tag.PIN_INPUT_ACTION_PARAM, (isValid ? Tag.PIN_INPUT_LABEL_SUCCESS : Tag.PIN_INPUT_LABEL_FAIL));
			FlurryAnalytics.logEventWithParams(Tag.PIN_INPUT_ACTION, fParams);
		}
		if(sGaTracker != null)
			sGaTracker.send(MapBuilder.createEvent(Tag.CATEGORY_UI_INTERACTION, Tag.PIN_INPUT_ACTION,
					(isValid ? Tag.PIN_INPUT_LABEL_SUCCESS : Tag.PIN_INPUT_LABEL_FAIL), null).build());
	}

	/**
	 * Playback state goes only to Bs; Flurry and GA never see it.
	 */
	public static void playbackEvent(PlaybackState playbackState) {
		if(isBsAllowed())
			Bs.onPlayback(playbackState);
	}

	/**
	 * Builds the same "Network Error: " plus code description as httpResponseStatusCodeEvent, here
	 * with the player warning code.
	 */
	public static void playerErrorEvent(int warnCode) {
		if(sGaTracker != null)
			sGaTracker.send(MapBuilder.createException(Tag.ERROR_DESCRIPTION_NETWORK_ERROR + warnCode, false).build());
		if(sIsFlurryStarted)
			FlurryAnalytics.logEvent(Tag.ERROR_DESCRIPTION_NETWORK_ERROR + warnCode);
	}

	public static void searchEvent(String searchTerm) {
		if(searchTerm != null) {
			if(sGaTracker != null)
				sGaTracker.send(MapBuilder.createEvent(Tag.CATEGORY_UI_INTERACTION, Tag.SEARCH_ACTION, searchTerm, null).build());
			if(sIsFlurryStarted) {
				Map<String, String> fParams = new HashMap<>();
				fParams.put(Tag.SEND_SMS_ACTION_PARAM, searchTerm);
				FlurryAnalytics.logEventWithParams(Tag.SEARCH_ACTION, fParams);
			}
		}
	}

	/**
	 * The same sent or error string is the GA label and the Flurry status parameter.
	 */
	public static void smsSentEvent(boolean sent) {
		if(sGaTracker != null)
			sGaTracker.send(MapBuilder.createEvent(Tag.CATEGORY_AUTHENTIFICATION, Tag.SEND_SMS_ACTION, sent ? Tag.SEND_SMS_SENT :
					Tag.SEND_SMS_ERROR, null).build());
		if(sIsFlurryStarted) {
			Map<String, String> fParams = new HashMap<>();
			fParams.put(Tag.SEND_SMS_ACTION_PARAM, sent ? Tag.SEND_SMS_SENT : Tag.SEND_SMS_ERROR);
			FlurryAnalytics.logEventWithParams(Tag.SEND_SMS_ACTION, fParams);
		}
	}

	/**
	 * socialNetwork becomes the GA category in place of a fixed one. The Flurry event carries only
	 * the title, so it does not record the network.
	 */
	public static void socialPostContentNameEvent(String socialNetwork, String channelOrContentTitle) {
		if(channelOrContentTitle != null) {
			if(sGaTracker != null)
				sGaTracker.send(MapBuilder.createEvent(socialNetwork, Tag.SOCIAL_NETWORK_ACTION, channelOrContentTitle, null).build());
			if(sIsFlurryStarted) {
				Map<String, String> fParams = new HashMap<>();
				fParams.put(Tag.SOCIAL_NETWORK_ACTION_PARAM, channelOrContentTitle);
				FlurryAnalytics.logEventWithParams(Tag.SOCIAL_NETWORK_ACTION, fParams);
			}
		}
	}

	/**
	 * Safe to call repeatedly, because each back end starts only if it is not already running and
	 * its policy allows it. Flurry logging and crash reporting are switched on before the session
	 * opens with the agent id from the config manager.
	 */
	public static void startSession(Context context) {
		if(!sIsFlurryStarted && TheApplication.getPolicies().isFlAnalyticsAllowed()) {
			sIsFlurryStarted = true;
			FlurryAnalytics.setLoggingEnabled(true);
			FlurryAnalytics.setCrashReportingEnabled(true);
			FlurryAnalytics.startSession(context, TheApplication.getConfigManager().getFlurryAgentId());
		}
		if(sGaTracker == null && TheApplication.getPolicies().isGaAnalyticsAllowed())
			sGaTracker = EasyTracker.getInstance(context);
	}

	/**
	 * Event, category and parameter names shared by GA and Flurry. Several parameter keys reuse
	 * one string, such as screen_name and name, so they match across events.
	 */
	private static final class Tag {

		final static String CATEGORY_AUTHENTIFICATION = "authentification";
		final static String CATEGORY_APP_CYCLE = "app_lifecycle";
		final static String CATEGORY_UI_INTERACTION = "ui_interaction";
		final static String CATEGORY_CHANNEL_SELECT = "channel_select";
		final static String CATEGORY_REGISTRATION = "registration";

		final static String HUB_OPEN_ACTION = "hub_open";
		final static String HUB_SELECT_ACTION = "hub_select";
		final static String CHANNEL_PACK_SUBSCRIBED_ACTION = "channel_pack_subscribe";
		final static String CHANNEL_PACK_UNSUBSCRIBED_ACTION = "channel_pack_unsubscribe";
		final static String CHANNEL_SELECT_CATEGORIES_ACTION = "channel_select_categories";
		final static String CHANNEL_SELECT_TVGID_ACTION = "channel_select_tvgid";
		final static String SOCIAL_NETWORK_ACTION = "share";
		final static String AUTH_REQUEST_TIME = "auth_request";
		final static String AUTH_MANUAL_SUCCESS_ACTION = "auth_manual_success";
		final static String AUTH_AUTO_SUCCESS_ACTION = "auth_auto_success";
		final static String AUTH_MANUAL_FAIL_ACTION = "auth_manual_fail";
		final static String AUTH_AUTO_FAIL_ACTION = "auth_auto_fail";
		final static String AUTH_FULL_TIME = "auth_full";
		final static String PIN_INPUT_ACTION = "pin_input";
		final static String REGISTRATION_USER_REGISTERED = "registration_new_user_registered";
		final static String SEND_SMS_ACTION = "sms_send";
		final static String SEARCH_ACTION = "search";
		final static String APP_TURN_OFF_ACTION = "app_turn_off";
		final static String APP_LAUNCH_ACTION = "app_launch";
		final static String APP_LAUNCH_FIRST_ACTION = "app_launch_first";

		final static String ERROR_DESCRIPTION_NETWORK_ERROR = "Network Error: ";
		final static String APP_TURN_OFF_ACTION_PARAM = "screen_name";

		final static String AUTH_AUTO_FAIL_ACTION_PARAM1 = "error_type";
		final static String AUTH_AUTO_FAIL_ACTION_PARAM2 = "error_code";
		final static String AUTH_FAIL_LABEL_NETWORK_ERROR = "network_error";
		final static String AUTH_FAIL_LABEL_MW_ERROR = "mw_error";
		final static String PIN_INPUT_ACTION_PARAM = "result";
		final static String PIN_INPUT_LABEL_SUCCESS = "success";
		final static String PIN_INPUT_LABEL_FAIL = "fail";
		final static String SEND_SMS_ACTION_PARAM = "status";
		final static String SEND_SMS_SENT = "sent";
		final static String SEND_SMS_ERROR = "error";
		final static String HUB_PARAM_NAME = "screen_name";
		final static String CATEGORY_CHANNEL_SELECT_PARAM = "name";
		final static String CHANNEL_PACK_SUBSCRIBED_ACTION_PARAM = "name";
		final static String SOCIAL_NETWORK_ACTION_PARAM = "content";
	}
}
