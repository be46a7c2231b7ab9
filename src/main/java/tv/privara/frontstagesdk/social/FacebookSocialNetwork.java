/*
 * Shares a post to Facebook as an Open Graph watch action in the web share dialog.
 * onSharingStarted calls authorize, where a live access token skips login and otherwise a web
 * login with publish permissions runs first. onAuthCompleted then builds the object, action and
 * content from mPost and shows the dialog. Login and share results both come back through
 * mCallbackManager, which onActivityResult feeds, and each callback outcome ends in
 * onSharingCompleted.
 */
package tv.privara.frontstagesdk.social;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.widget.ShareDialog;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.controller.AnalyticsManager;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.UrlBuilder;

public class FacebookSocialNetwork extends SocialNetwork<FacebookPost> {
	
	/**
	 * Read once when the class loads; an empty value makes share refuse to start.
	 */
	private static final String APP_ID = TheApplication.getConfigManager().getFacebookAppId();
	private static final String PUBLISH_PERMISSION = "publish_actions";
	private static final String NAME_ID = "FB";
	/**
	 * One manager serves both the login and share callbacks, so a single onActivityResult call
	 * routes either step's result.
	 */
	private CallbackManager mCallbackManager;
	
	public FacebookSocialNetwork(Activity activity, SocialUIHelper socialUIHelper) {
		super(activity, SocialNetworkManager.SocialNetworkType.FACEBOOK, APP_ID, NAME_ID, socialUIHelper);
		mCallbackManager = CallbackManager.Factory.create();
	}

	private void authorize() {
		if (!FacebookSdk.isInitialized()) {
			FacebookSdk.sdkInitialize(getActivity());
		}
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken != null && !accessToken.isExpired()) {
			onAuthCompleted();
		} else {
			LoginManager loginManager = LoginManager.getInstance();
			loginManager.setLoginBehavior(LoginBehavior.WEB_ONLY);
			// Overrides only onSuccess to move on to sharing; cancel and error keep the wrapper's
			// handling and end the share as failed.
			loginManager.registerCallback(mCallbackManager, new FacebookCallbackWrapper<LoginResult>() {

				@Override
				public void onSuccess(LoginResult arg0) {
					onAuthCompleted();
				}
			});
			loginManager.logInWithPublishPermissions(getActivity(), null);
		}
	}

	private void onAuthCompleted() {
		// Does nothing unless a share is running with a post set, for example after
		// onSharingCompleted has cleared mPost.
		if (isInSharing() && mPost != null) {
			UrlBuilder urlBuilder = new UrlBuilder();
			ShareOpenGraphObject.Builder objectBuilder = new ShareOpenGraphObject.Builder()
        			.putString("og:type", "video.other")
        			.putString("og:title", mPost.contentTitle)
        			.putString("og:description", mPost.contentDescription)
        			.putString("og:url", MiscHelper.getGooglePlayAppLink());
			if (!TextUtils.isEmpty(mPost.contentImageUrl)) {
				// The image path is appended to the configured server URL; og:image is added only
				// when both the path and the result are non-empty.
				String fbShareImageUrl = urlBuilder
	        			.setUrl(TheApplication.getConfigManager().getServerUrl())
	        			.addPath(mPost.contentImageUrl)
	        			.getUrl();
				if (!TextUtils.isEmpty(fbShareImageUrl)) {
					objectBuilder.putString("og:image", fbShareImageUrl);
				}
			}
        	ShareOpenGraphObject shareOpenGraphObject = objectBuilder.build();
        	// An upcoming post becomes a wants_to_watch action on an object keyed other; any other
        	// post becomes a watches action keyed video.
        	ShareOpenGraphAction share = new ShareOpenGraphAction.Builder()
        			.setActionType(mPost.isFuture ? "video.wants_to_watch" : "video.watches")
        			.putObject(mPost.isFuture ? "other" : "video", shareOpenGraphObject)
        			.build();
        	ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
        			.setPreviewPropertyName(mPost.isFuture ? "other" : "video")
        			.setAction(share)
        			.build();
        	ShareDialog shareDialog = new ShareDialog(getActivity());
        	ShareDialog.Mode mode = ShareDialog.Mode.WEB;
        	// The dialog is shown only when web mode can present this content.
        	if (shareDialog.canShow(content, mode)) {
        		shareDialog.registerCallback(mCallbackManager, new FacebookCallbackWrapper<Sharer.Result>());
        		shareDialog.show(content, mode);
        	}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result the callback manager does not claim ends this share as failed.
		if (!mCallbackManager.onActivityResult(requestCode, resultCode, data)) {
			onSharingCompleted(false);
		}
	}

	@Override
	protected void onSharingStarted(FacebookPost post) {
		super.onSharingStarted(post);
		authorize();
	}

	/**
	 * Result handler shared by the login and share steps: success logs and records an analytics
	 * event, while cancel and error only log, and every path ends sharing.
	 */
	private class FacebookCallbackWrapper<R> implements FacebookCallback<R> {

		@Override
		public void onCancel() {
			Log.d(Log.CONTROLLER, "Facebook posting canceled");
			onSharingCompleted(false);
		}

		@Override
		public void onError(FacebookException exception) {
			Log.e(Log.CONTROLLER, "Facebook posting error = ", exception);
			onSharingCompleted(false);
		}

		@Override
		public void onSuccess(R result) {
			Log.d(Log.CONTROLLER, "Facebook posting success");
			AnalyticsManager.socialPostContentNameEvent("facebook", "");
			onSharingCompleted(true);
		}
		
	}

}
