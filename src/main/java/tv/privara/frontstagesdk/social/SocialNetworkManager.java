/*
 * Entry point for sharing: each shareToFb or shareToVk call builds a fresh network instance, and
 * all of them share one SocialUIHelper.
 */
package tv.privara.frontstagesdk.social;

import android.app.Activity;

public class SocialNetworkManager {
	
	public enum SocialNetworkType { FACEBOOK, VKONTAKTE };

	private SocialUIHelper mSocialUIHelper = new SocialUIHelper();
	private Activity mActivity;
	
	public SocialNetworkManager(Activity activity) {
		mActivity = activity;
	}

	private <T extends SocialNetwork.AbstractPost> void share(final T post,
			final SocialNetwork<T> socialNetwork, final SocialNetwork.PostCallback postCallback) {
		// Runs on the UI thread, setting the callback before share so the outcome is reported to
		// it.
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				socialNetwork.setPostCallback(postCallback);
				socialNetwork.share(post);
			}
		});
	}

	/**
	 * Activity results passed to this helper reach whichever networks are currently sharing.
	 */
	public SocialUIHelper getSocialUIHelper() {
		return mSocialUIHelper;
	}
	
	public void shareToFb(FacebookPost post, SocialNetwork.PostCallback postCallback) {
		share(post, new FacebookSocialNetwork(mActivity, mSocialUIHelper), postCallback);
	}

	public void shareToVk(VKPost post, SocialNetwork.PostCallback postCallback) {
		share(post, new VKSocialNetwork(mActivity, mSocialUIHelper), postCallback);
	}

}
