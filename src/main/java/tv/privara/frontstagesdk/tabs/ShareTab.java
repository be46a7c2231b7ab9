/*
 * Lists the share targets enabled by application policies, VK then Facebook, and posts the
 * Configurator's content to the chosen one through the SocialNetworkManager. A choice sets
 * mIsWaiting and blocks the UI. The post callback unblocks the UI and schedules
 * mIgnoreTouchEventTask, which clears mIsWaiting after IGNORE_EVENTS_TIMEOUT ms, so choices are
 * ignored from the start of a share until then. The blockUI override also schedules
 * mProgressBarTask to change the spinner's visibility after PROGRESS_BAR_SHOWING_TIMEOUT ms.
 */
package tv.privara.frontstagesdk.tabs;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.social.FacebookPost;
import tv.privara.frontstagesdk.social.SocialNetwork;
import tv.privara.frontstagesdk.social.SocialNetworkManager;
import tv.privara.frontstagesdk.social.VKPost;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.SingleChoiceList;
import tv.privara.frontstagesdk.widget.TextActor;

public class ShareTab extends AbstractSelectTab<Integer> implements Tab {
	
    /**
     * Source-only annotation on parameters that take VK or FB.
     */
    @Retention(RetentionPolicy.SOURCE)
	public @interface SHARE_PROVIDER {}
	
	/**
	 * These values are the list items, and they are also passed to getPosterUrlToShare so the
	 * configurator can pick a poster per provider.
	 */
	public static final int VK = 0;
	public static final int FB = 1;
	
	public interface Configurator {
		String getMessageToShare();
		String getPosterUrlToShare(@SHARE_PROVIDER Integer providerId);
		String getContentName();
		boolean isFuture();
		String getContentDescription();
	}
	
    protected TextActor mText;
    
	private final GLListener mGLListener;
	/**
	 * True from the moment a share starts until mIgnoreTouchEventTask runs, IGNORE_EVENTS_TIMEOUT
	 * ms after the post callback.
	 */
	private boolean mIsWaiting = false;
	private final Configurator mConfigurator;
	private static final int IGNORE_EVENTS_TIMEOUT = 1000;
	private static final int PROGRESS_BAR_SHOWING_TIMEOUT = 3000;
	
	public ShareTab(final GLListener listener, final Configurator configurator) {
		super();
		mGLListener = listener;
		mConfigurator = configurator;
		setShowCheck(false);
		// Lets the same provider be chosen again to share once more.
		setCanSelectAlreadySelected(true);
		setupSharing();
	}
	
	private void setupSharing() {
		ArrayList<Integer> providers = new ArrayList<Integer>();
		if (TheApplication.getPolicies().isVKSharingEnabled()) {
			providers.add(VK);
		}
		if (TheApplication.getPolicies().isFBSharingEnabled()) {
			providers.add(FB);
		}
		// An empty list when both policies are off, and no row starts selected.
		setItems(providers, null, false);
	}
	
	private void startIgnoreChoiceSelectedEvents() {
		// Removing before posting restarts the delay, so only one pending clear exists. blockUI
		// does the same for the spinner task.
		GdxHelper.removeRunnable(mIgnoreTouchEventTask);
		GdxHelper.runOnGdxThread(mIgnoreTouchEventTask, IGNORE_EVENTS_TIMEOUT);
	}
	
	@Override
	protected void blockUI() {
		super.blockUI();
		GdxHelper.removeRunnable(mProgressBarTask);
		GdxHelper.runOnGdxThread(mProgressBarTask, PROGRESS_BAR_SHOWING_TIMEOUT);
	}

    @Override
	public String getTitle(Integer provider, int index) {
    	int resId;
    	switch (provider) {
		case VK:
			resId = R.string.share_method_vk;
			break;
		case FB:
			resId = R.string.share_method_facebook;
			break;
		// Values other than VK and FB get an empty title.
		default:
			return "";
		}
		return TextHelper.getUpperCaseString(resId);
	}
    
	private Runnable mProgressBarTask = new Runnable() {
		@Override
		public void run() {
			mSpinner.setVisibility(2);
		}
	};
	
	private Runnable mIgnoreTouchEventTask = new Runnable() {
		@Override
		public void run() {
			mIsWaiting = false;
		}
	};
	
    @Override
    protected boolean onChoiceSelectedInternal(SingleChoiceList<Integer> choiceList, int position, Integer item) {
    	// While waiting, the choice is dropped entirely and nothing is posted.
    	if (!mIsWaiting) {
    		mIsWaiting = true;
    		SocialNetworkManager manager = mGLListener.getSocialNetworkManager();
        	blockUI();
        	SocialNetwork.PostCallback callback = new SocialNetwork.PostCallback() {
				@Override
				public void onFinished(SocialNetworkManager.SocialNetworkType socialNetworkType, SocialNetwork resolver, boolean isPublicLink) {
					unblockUI();
					startIgnoreChoiceSelectedEvents();
				}
			};    		
        	switch (item) {
    		case VK:
    			manager.shareToVk(new VKPost(mConfigurator.getPosterUrlToShare(item), 
    	        		mConfigurator.getMessageToShare()), callback);
    			break;
    		case FB:
    			manager.shareToFb(new FacebookPost(mConfigurator.getContentName(), 
    	        		mConfigurator.getContentDescription(), mConfigurator.getPosterUrlToShare(item), 
    	        		mConfigurator.isFuture()), callback);
    			break;
    		default:
    			break;
    		}
    	}
    	return false;
    }

}
