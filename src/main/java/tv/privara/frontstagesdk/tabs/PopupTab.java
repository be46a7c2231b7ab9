/*
 * Shows a popup message built from a Configurator while the tab is visible and hides it otherwise.
 * It can also host a clickable image and a content actor, which receives key events first and is
 * told when the tab is shown or hidden. setupPopupMessage decides alone whether the popup appears.
 * It runs on show, on hide, when a MutableConfigurator reports a change, and again when a timed
 * popup starts hiding. Every message carries the static MSG_TAG, and hiding by that tag clears the
 * old message before a new one is shown.
 */
package tv.privara.frontstagesdk.tabs;

import android.view.Gravity;

import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.l.a_2;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.widget.ImageActor;
import tv.privara.frontstagesdk.widget.message.PopupMessage;
import tv.privara.frontstagesdk.widget.message.PopupMessageView;
import tv.privara.frontstagesdk.widget.message.PopupMessagesController;

public class PopupTab extends a_2 implements Tab {
	
	/**
	 * Static, so it is shared by every PopupTab. hideMessage therefore removes messages of all
	 * instances, not only this one's.
	 */
	private static final String MSG_TAG = PopupMessage.makeTag(PopupTab.class, "MSG_TAG");
	private b_2 mContentActor;
	
	private Configurator mConfigurator;
	private PopupMessage mPopupMessage;
	/**
	 * Set only by onTabShown and onTabHide. While it is false, a configurator change just keeps
	 * the popup hidden.
	 */
	private boolean mIsVisible;
	
	public interface Configurator {
		String getHeader();
		String getBody();
		void onMessageClick();
	}
	
	/**
	 * The callback reports content changes. shouldShowPopup can veto the popup, and when
	 * hasPopupTimeout is true the popup expires and commited() is called as it starts hiding.
	 */
	public interface MutableConfigurator extends Configurator {
		interface Callback {
			void onChanged();
		}
		void setCallback(Callback callback);
		boolean shouldShowPopup();
		boolean hasPopupTimeout();
		void commited();
	}
	
	/**
	 * Honoured only when the Configurator given to the constructor also implements it.
	 * setConfigurator does not add an image.
	 */
	public interface ImageConfigurator {
		int getImageHeight();
		int getImageResourceId();
		void onImageClick();
	}
	
	public PopupTab(Configurator configurator) {
		super(null);
		setDesiredSize(-1, -1);
		setMargin(0, 0, PopupMessageView.POPUP_MESSAGE_MINIMUM_HEIGHT, 0);
		mConfigurator = configurator;
		if (configurator instanceof ImageConfigurator) {
			setImageConfigurator((ImageConfigurator) configurator);
		}
		setupConfiguratorCallback();
	}
	
	private void hideMessage() {
		PopupMessagesController.hideAllTags(MSG_TAG);
	}
	
	private void onConfiguratorChanged() {
		setupPopupMessage();
	}
	
	private void setupConfiguratorCallback() {
		if (mConfigurator instanceof MutableConfigurator) {
			MutableConfigurator mutableConfigurator = (MutableConfigurator) mConfigurator;
			mutableConfigurator.setCallback(new MutableConfigurator.Callback() {
				@Override
				public void onChanged() {
					PopupTab.this.onConfiguratorChanged();
				}
			});
		}
	}
	
	@Override
	public boolean keyDown(int keycode, int repeat) {
		// The content actor gets the key first, and the inherited handling runs only if it does
		// not consume it.
		return GdxHelper.keyDown(mContentActor, keycode, repeat) ||
				super.keyDown(keycode, repeat);
	}
	
	@Override
	public boolean keyUp(int keycode) {
		return GdxHelper.keyUp(mContentActor, keycode) || super.keyUp(keycode);
	}
	
	@Override
	public void onTabHide() {
		// On hide the content is told first and the popup hidden after. onTabShown does the
		// reverse.
		if (mContentActor instanceof Tab) {
			((Tab) mContentActor).onTabHide();
		}
		// Clearing the flag first makes the next call take the hide branch.
		mIsVisible = false;
		setupPopupMessage();
	}

	@Override
	public void onTabShown() {
		mIsVisible = true;
		setupPopupMessage();
		if (mContentActor instanceof Tab) {
			((Tab) mContentActor).onTabShown();
		}
	}
	
	/**
	 * Registers the change callback but does not rebuild the popup. That happens on the next show,
	 * hide or change.
	 */
	protected void setConfigurator(Configurator configurator) {
		mConfigurator = configurator;
		setupConfiguratorCallback();
	}
	
	protected void setContentActor(b_2 contentActor) {
		setLayoutWithGravity(true);
		mContentActor = contentActor;
		addActor(contentActor);
	}
	
	protected void setImageConfigurator(final ImageConfigurator configurator) {
		setLayoutWithGravity(true);
		ImageActor imgActor = new ImageActor(null);
		// Heights below -2 are clamped to -2, so -5 becomes -2, while -1, 0 and positive heights
		// pass through unchanged.
		imgActor.setDesiredSize(-2, configurator.getImageHeight() < -2 ? -2 : configurator.getImageHeight());
		imgActor.setGravity(Gravity.CENTER);
		imgActor.setKeepAspect(ImageActor.KeepAspect.Horizontal);
		imgActor.setImageResource(configurator.getImageResourceId());
		int topOffset = MiscHelper.getIntPixelDimen(R.dimen.help_tab_top_offset);
		imgActor.setMargin(topOffset);
		imgActor.setActorClickListener(new b_2.b_3() {
			@Override
			public void onActorClicked(b_2 actor) {
				configurator.onImageClick();
			}
		});
		addActor(imgActor);
	}
	
	protected void setupPopupMessage() {
		if (mIsVisible) {
			// A plain Configurator always gets a popup. A mutable one gets it only while
			// shouldShowPopup returns true.
			if (!(mConfigurator instanceof MutableConfigurator) || ((MutableConfigurator) mConfigurator).shouldShowPopup()) {
				PopupMessage.Builder builder = PopupMessage.getBuilder();
				builder.setHeaderText(mConfigurator.getHeader());
				builder.setBodyText(mConfigurator.getBody());
				builder.setTag(MSG_TAG);
				builder.setClickListener(new PopupMessage.MessageClickListener() {
					public boolean onMessageClick(boolean clicked, PopupMessage message) {
						// Forwards only real clicks to the configurator.
						if (clicked) {
							mConfigurator.onMessageClick();
						}
						return false;
					}
				});
				if (mConfigurator instanceof MutableConfigurator) {
					final MutableConfigurator conf = (MutableConfigurator) mConfigurator;
					// Only timed popups get a hide listener. When the message starts hiding,
					// commited() lets the configurator update its state, and setupPopupMessage
					// runs again to rebuild or hide the popup under the new state.
					if (conf.hasPopupTimeout()) {
						builder.setTimeoutMs(PopupMessage.DEFAULT_TIMEOUT_MS);
						builder.setHideListener(new PopupMessage.MessageHideListener() {
							public void onMessageStartHide(PopupMessage message) {
								conf.commited();
								setupPopupMessage();
							}
						});
					}
				}
				// Removes any earlier MSG_TAG message first, so a rebuild replaces the previous
				// popup.
				hideMessage();
				mPopupMessage = builder.build();
				PopupMessagesController.show(mPopupMessage);
			} else {
				hideMessage();
			}
		} else {
			hideMessage();
		}
	}
}
