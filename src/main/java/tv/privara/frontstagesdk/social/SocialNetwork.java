/*
 * Base for one share to a social network, holding the post and a flag that blocks a second share
 * while one runs. share checks the app id and the flag, then calls onSharingStarted, which
 * subclasses extend to do the network work and which leads to onSharingCompleted, clearing state
 * and reporting to the PostCallback. While sharing, the instance is registered with the
 * SocialUIHelper so activity results reach onActivityResult.
 */
package tv.privara.frontstagesdk.social;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.requests.GetResourceRequest;
import tv.privara.frontstagesdk.util.Log;

public abstract class SocialNetwork<T extends SocialNetwork.AbstractPost> implements SocialPost<T> {

	/** Имя соцсети */
	private final String mNameId;
	/** id приложения */
	private final String mAppId;
	private SocialUIHelper mSocialUIHelper;
	private Activity mActivity;
	private SocialNetworkManager.SocialNetworkType mSocialNetworkType;
	/** В процессе процедуры постинга */
	private boolean mInSharing = false;
	/** Данные для публикации */
	protected T mPost;
	private PostCallback mPostCallback;
	
	public SocialNetwork(Activity activity, SocialNetworkManager.SocialNetworkType socialNetworkType, String appId, String nameString, SocialUIHelper socialUIHelper) {
		mActivity = activity;
		mAppId = appId;
		mNameId = nameString;
		mSocialNetworkType = socialNetworkType;
		mSocialUIHelper = socialUIHelper;
	}

	protected Activity getActivity() {
		return mActivity;
	}
	
	protected String getAppId() {
		return mAppId;
	}

	protected String getNameId() {
		return mNameId;
	}

	protected boolean isInSharing() {
		return mInSharing;
	}

	protected void notifyFinished(boolean success) {
		if (mPostCallback != null) {
			mPostCallback.onFinished(mSocialNetworkType, this, success);
		}
	}

	abstract void onActivityResult(int requestCode, int resultCode, Intent data);

	/**
	 * Unregisters and clears the flag before notifying, so the callback sees the instance idle and
	 * could start a new share.
	 */
	protected void onSharingCompleted(boolean success) {
		mSocialUIHelper.unsetHelper(this);
		mInSharing = false;
		mPost = null;
		notifyFinished(success);
	}

	protected void onSharingStarted(T post) {
		// Registers first so activity results from the login or share screen reach this instance.
		mSocialUIHelper.setHelper(this);
		mInSharing = true;
		mPost = post;
	}

	public void setPostCallback(PostCallback postCallback) {
		mPostCallback = postCallback;
	}
	
	@Override
	public void share(T post) {
		// An empty app id, or a share already running, is only logged; the post is dropped and the
		// PostCallback is not called.
		if (!TextUtils.isEmpty(getAppId())) {
			if (!mInSharing) {
				onSharingStarted(post);
			} else {
				Log.w(Log.CONTROLLER, getNameId(), "already in sharing process");
			}
		} else {
			Log.e(Log.CONTROLLER, getNameId(), "can't share, APP ID is empty");
		}
	}
	
	/**
	 * Blocks while the request executes; any exception, or data BitmapFactory cannot decode, falls
	 * back to the bundled default_share drawable, so the result is never left null by a failed
	 * fetch.
	 */
	protected static Bitmap createBitmapToPost(String contentImageUrl, Resources resources) {
		Bitmap bitmapToPost = null;
		if (!TextUtils.isEmpty(contentImageUrl)) {
			try {
				GetResourceRequest request = new GetResourceRequest(contentImageUrl);
				byte[] buffer = request.execute();
				bitmapToPost = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
			} catch (Exception exception) {
				Log.e(Log.REQUEST, exception);
			}
		}
		if (bitmapToPost == null) {
			bitmapToPost = BitmapFactory.decodeResource(resources, R.drawable.default_share);
		}
		return bitmapToPost;
	}
	
	public interface PostCallback {
		
		void onFinished(SocialNetworkManager.SocialNetworkType socialNetworkType, SocialNetwork socialNetwork, boolean success);
		
	}


	static class AbstractPost {

		public String contentImageUrl;

		public AbstractPost(String contentImageUrl) {
			this.contentImageUrl = contentImageUrl;
		}
		
	}


}
