/*
 * Shares a post to VK with its message and one image. onSharingStarted triggers prepareData, which
 * copies the message and builds the bitmap on a worker thread, then returns to the UI thread for
 * onDataPrepared. That initializes the SDK with the numeric app id and either shows the share
 * dialog at once or starts authorization with the wall and photos scope, whose result arrives
 * through onActivityResult. Each success, cancel or error ends in onSharingCompleted.
 */
package tv.privara.frontstagesdk.social;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.vk.sdk.VKSdk;
import com.vk.sdk.api.c;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.a_2;
import com.vk.sdk.f;
import com.vk.sdk.h;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.controller.AnalyticsManager;
import tv.privara.frontstagesdk.util.Log;

public class VKSocialNetwork extends SocialNetwork<VKPost> {
	
	private static final String[] VK_SCOPE = new String[] {
			"wall",
			"photos"
		};
	/**
	 * Parsed with Integer.valueOf in onDataPrepared, so a non-numeric value throws
	 * NumberFormatException there.
	 */
	private static final String APP_ID = TheApplication.getConfigManager().getVkontakteAppId();
	private static final String NAME_ID = "VK";
	private String mMessageToPost = null;
	private Bitmap mBitmapToPost = null;

	public VKSocialNetwork(Activity activity, SocialUIHelper socialUIHelper) {
		super(activity, SocialNetworkManager.SocialNetworkType.VKONTAKTE, APP_ID, NAME_ID, socialUIHelper);
	}

	private void handleVKError(c error) {
		Log.e(Log.CONTROLLER, "VK posting error = ", error);
		onSharingCompleted(false);
	}

	private void onAuthCompleted() {
		com.vk.sdk.k.c shareDialog = new com.vk.sdk.k.c();
		shareDialog.c(mMessageToPost);
		// Attaches the one prepared bitmap, which is the default_share drawable when the post
		// image could not be fetched.
		shareDialog.a(new a_2[] {
				new a_2(mBitmapToPost, VKImageParameters.e(0.9F))
		});
		shareDialog.b(new com.vk.sdk.k.c.a_2() {

			@Override
			public void onVkShareComplete(int postId) {
				AnalyticsManager.socialPostContentNameEvent("vkontakte", mMessageToPost);
				onSharingCompleted(true);
			}

			@Override
			public void onVkShareCancel() {
				Log.d(Log.CONTROLLER, "VK posting canceled");
				onSharingCompleted(false);
			}

			@Override
			public void onVkShareError(c error) {
				handleVKError(error);
			}

		});
		
		shareDialog.d(getActivity().getFragmentManager(), "VKSHARE");
	}

	private void onDataPrepared() {
		VKSdk.e(getActivity(), Integer.valueOf(APP_ID), null);
		if (!VKSdk.n()) {
			VKSdk.o(getActivity(), VK_SCOPE);
		} else {
			onAuthCompleted();
		}		
	}

	private void prepareData() {
		// Runs off the UI thread because createBitmapToPost blocks on the image request; dialog
		// work is posted back to the UI thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				mMessageToPost = mPost.message;
				mBitmapToPost = createBitmapToPost(mPost.contentImageUrl, getActivity().getResources());
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						onDataPrepared();
					}
				});
			}

		}).start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both outcomes continue this share: an error ends it as failed, a result moves on to the
		// share dialog.
		VKSdk.s(requestCode, resultCode, data,
				new h<f>() {

					@Override
					public void onError(c error) {
						handleVKError(error);
					}

					@Override
					public void onResult(f accessToken) {
						onAuthCompleted();
					}
		});
	}

	@Override
	protected void onSharingStarted(VKPost post) {
		super.onSharingStarted(post);
		prepareData();
	}

}
