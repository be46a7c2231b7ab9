/*
 * Hosts one follow-me tab at a time, starting with the automatic discovery tab and swapping in the
 * manual tab or a fresh automatic tab when the current one asks. It subscribes to STB state
 * messages and forwards each to the current tab, and passes show, hide and back events through to
 * it.
 */
package tv.privara.frontstagesdk.help.tabs;

import android.os.Message;
import android.view.ViewGroup.LayoutParams;

import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.l.a_2;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.MessageHandler;
import tv.privara.frontstagesdk.MessageSubscriptionManager;
import tv.privara.frontstagesdk.network.StbController;
import tv.privara.frontstagesdk.tabs.Tab;

public class FollowMeTab extends a_2 implements Tab, AutoFollowMeTab.Callback,
		MessageHandler {

	/**
	 * Current child; handleMessage casts it to StbController.Listener.
	 */
	private Tab mTab;

	private final GLListener mGlListener;

	public FollowMeTab(GLListener glListener) {
		super(null);
		setDesiredSize(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutWithGravity(true);
		mGlListener = glListener;
		addActor((b_2) (mTab = new AutoFollowMeTab(mGlListener, this)));
		// 15: STB state changed message
		MessageSubscriptionManager.getInstance().subscribe(this,
				GLListener.MESSAGE_STB_STATE_CHANGED);
	}

	private void switchTab(Tab newTab) {
		// The old tab is hidden and removed before the new one is added and shown, so an automatic
		// tab's onTabHide, which stops UDP, runs before the next tab's onTabShown.
		mTab.onTabHide();
		removeActor((b_2) mTab);
		mTab = newTab;
		addActor((b_2) newTab);
		mTab.onTabShown();

	}

	@Override
	public void onManualSelected() {
		switchTab(new ManualFollowMeTab());
	}

	@Override
	public void onError() {
		// A new automatic tab resets UDP and builds a new cast configurator instead of reusing the
		// failed one.
		switchTab(new AutoFollowMeTab(mGlListener, this));
	}

	@Override
	public void onTabShown() {
		mTab.onTabShown();
	}

	@Override
	public void onTabHide() {
		mTab.onTabHide();
	}

	public boolean onBackPressed() {
		// Returns true only when leaving the manual tab; otherwise the caller handles back.
		if (mTab instanceof ManualFollowMeTab) {
			switchTab(new AutoFollowMeTab(mGlListener, this));
			return true;
		}
		else
			return false;
	}

	@Override
	public void handleMessage(Message msg) {
		// Only STB state changes are forwarded, with the controller carried in msg.obj.
		if (msg.what == GLListener.MESSAGE_STB_STATE_CHANGED) {
			((StbController.Listener) mTab).onStbStateChanged((StbController) msg.obj);
		}
	}
}
