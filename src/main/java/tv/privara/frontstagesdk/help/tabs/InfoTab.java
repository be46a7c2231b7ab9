/*
 * Shows a help page with the app name, version, device id and two server URLs as title and value
 * pairs, plus a popup message that, when clicked, uploads the app log behind a non-cancellable
 * spinner. The result comes back through mGdxRequestResultReceiver into onRequestFinished or
 * onRequestError; both dismiss the spinner and show a tagged result popup that is cleared when the
 * tab hides. When the source id string is non-empty, clicking the version or source id, or a key
 * accepted by p.v, toggles which of the two is shown in the same place.
 */
package tv.privara.frontstagesdk.help.tabs;

import android.Manifest;
import android.text.TextUtils;
import android.view.ViewGroup.LayoutParams;

import com.badlogic.gdx.backends.android.p;
import com.badlogic.gdx.k.a.b_2;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.PermissionManager;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.requests.service.BaseRequest;
import tv.privara.frontstagesdk.requests.service.RequestResultReceiver;
import tv.privara.frontstagesdk.tabs.PopupTab;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.GdxRequestResultReceiver;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.message.PopupMessage;
import tv.privara.frontstagesdk.widget.message.PopupMessagesController;
import tv.privara.frontstagesdk.widget.popupcontrols.popups.SpinnerPopup;

public class InfoTab extends PopupTab implements RequestResultReceiver {

	private static final int FONT_SIZE = MiscHelper.getIntPixelDimen(R.dimen.help_font_size);
	private static final int TOP_OFFSET =  MiscHelper.getIntPixelDimen(R.dimen.help_tab_info_top_offset);
	private static final int VERTICAL_OFFSET = MiscHelper.getIntPixelDimen(R.dimen.help_tab_info_vertical_offset);
	private static final int HORIZONTAL_OFFSET =  MiscHelper.getIntPixelDimen(R.dimen.help_tab_info_horizontal_offset);

	/**
	 * One tag for every result popup, so hideAllTags can remove them when the tab hides.
	 */
	private static final String RESULT_TAG = PopupMessage.makeTag(InfoTab.class, "RESULT_TAG");

	private final TextActor mLogo, mVersionTitle, mVersion, mDrmIdTitle, mDrmId,
			mMwServerTitle, mMwServer, mDrmServerTitle, mDrmServer, mSrcId;

	/**
	 * Shown while the log upload runs and dismissed by either result callback.
	 */
	private SpinnerPopup mSpinnerPopup = new SpinnerPopup();

	private GdxRequestResultReceiver mGdxRequestResultReceiver
			= new GdxRequestResultReceiver(this);

	// GLListener is needed to request write_external_storage permission
	private GLListener mGLListener;

	public InfoTab(GLListener glListener) {
		super(null);
		mGLListener = glListener;
		setConfigurator(new PopupTab.Configurator() {
			@Override
			public String getHeader() {
				return TextHelper.getUpperCaseString(R.string.help_info_msg_text);
			}

			@Override
			public String getBody() {

				return TextHelper.getUpperCaseString(R.string.help_info_msg_addtext);
			}

			@Override
			public void onMessageClick() {
				sendLogToServer();
			}
		});

		// Each create helper adds its actor to this tab as it goes, so the fields are in place
		// before onLayout anchors them.
		mLogo = createLogoText();
		mVersionTitle = createTitleText(R.string.help_info_version_title);
		mVersion = createInfoText(MiscHelper.getAppVerAndEpoch(null));
		mDrmIdTitle = createTitleText(R.string.help_info_drmid_title);
		mDrmId = createInfoText(TheApplication.getConfigManager().getDeviceId());
		mMwServerTitle = createTitleText(R.string.help_info_mwserver_title);
		mMwServer = createInfoText(TheApplication.getConfigManager().getServerUrl());
		mDrmServerTitle = createTitleText(R.string.help_info_drmserver_title);
		mDrmServer = createInfoText(TheApplication.getConfigManager().getDrmUrl());
		// Source id that can replace the version text; the branch below runs only when it is
		// non-empty.
		String src = "dc44ad1ad08bab287cbc9c17932b585a8bbe5cef";
		if (!TextUtils.isEmpty(src)) {
			// One listener on both labels, so clicking whichever is visible swaps them.
			b_2.b_3 labelClickListener = new b_2.b_3() {

				@Override
				public void onActorClicked(b_2 actor) {
					InfoTab.this.switchVersionVisibility();
				}
			};
			mSrcId = createInfoText(src);
			mVersion.setActorClickListener(labelClickListener);
			mSrcId.setActorClickListener(labelClickListener);
		} else {
			mSrcId = null;
		}

		// Not cancellable, so it stays up until a result callback dismisses it.
		mSpinnerPopup.setCancelable(false);
	}

	private TextActor createInfoText(String text) {
		TextActor textActor = new TextActor(null);
		textActor.setDesiredSize(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Values are indented by the horizontal offset, while titles get twice that offset and the
		// vertical offset.
		textActor.setMargin(HORIZONTAL_OFFSET, 0, 0, 0);
		textActor.setText(text);
		textActor.setFontSize(FONT_SIZE);
		addActor(textActor);
		return textActor;
	}

	private TextActor createTitleText(int resourceId) {
		TextActor textActor = new TextActor(null);
		textActor.setDesiredSize(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textActor.setMargin(0, HORIZONTAL_OFFSET * 2, 0, VERTICAL_OFFSET);
		textActor.setText(TextHelper.getUpperCaseString(resourceId));
		textActor.setFontStyle(TextActor.FontStyle.BOLD);
		textActor.setFontSize(FONT_SIZE);
		addActor(textActor);
		return textActor;
	}

	private TextActor createLogoText() {
		TextActor textActor = new TextActor(null);
		textActor.setDesiredSize(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textActor.setText(TextHelper.getString(R.string.app_name));
		textActor.setMargin(0, 0, 0, TOP_OFFSET);
		textActor.setFontSize(FONT_SIZE);
		textActor.setFontStyle(TextActor.FontStyle.BOLD);
		addActor(textActor);
		return textActor;
	}

	@Override
	public void onLayout(int width, int height) {
		// Each title is anchored to mLogo and to the title above it, and each value to its own
		// title.
		b_2.e logoLayouter = b_2.getLayouter(mLogo);
		logoLayouter.d(this);
		logoLayouter.i(this);

		b_2.e versionTitleLayouter = b_2.getLayouter(mVersionTitle);
		versionTitleLayouter.n(mLogo);
		versionTitleLayouter.h(mLogo);

		b_2.e versionLayouter = b_2.getLayouter(mVersion);
		versionLayouter.b(mVersionTitle);
		versionLayouter.o(mVersionTitle);

		b_2.e drmIdTitleLayouter = b_2.getLayouter(mDrmIdTitle);
		drmIdTitleLayouter.n(mLogo);
		drmIdTitleLayouter.h(mVersionTitle);

		b_2.e drmIdLayouter = b_2.getLayouter(mDrmId);
		drmIdLayouter.b(mDrmIdTitle);
		drmIdLayouter.o(mDrmIdTitle);

		b_2.e mwServerTitleLayouter = b_2.getLayouter(mMwServerTitle);
		mwServerTitleLayouter.n(mLogo);
		mwServerTitleLayouter.h(mDrmIdTitle);

		b_2.e mwServerLayouter = b_2.getLayouter(mMwServer);
		mwServerLayouter.b(mMwServerTitle);
		mwServerLayouter.o(mMwServerTitle);

		b_2.e drmServerTitleLayouter = b_2.getLayouter(mDrmServerTitle);
		drmServerTitleLayouter.n(mLogo);
		drmServerTitleLayouter.h(mMwServerTitle);

		b_2.e drmServerLayouter = b_2.getLayouter(mDrmServer);
		drmServerLayouter.b(mDrmServerTitle);
		drmServerLayouter.o(mDrmServerTitle);

		if (mSrcId != null) {
			// Uses the same anchors as mVersion, so the two toggled labels share one spot.
			b_2.e srcIdLayouter = b_2.getLayouter(mSrcId);
			srcIdLayouter.b(mVersionTitle);
			srcIdLayouter.o(mVersionTitle);
		}
	}

	@Override
	public void onTabShown() {
		super.onTabShown();
		// Each show resets to the version with the source id gone, so a toggle from an earlier
		// visit does not carry over.
		if (mSrcId != null) {
			// 1: visible, 3: gone
			mVersion.setVisibility(1);
			mSrcId.setVisibility(3);
		}
	}

	@Override
	public void onTabHide() {
		super.onTabHide();
		// Clears any result popup still on screen when leaving the tab.
		PopupMessagesController.hideAllTags(RESULT_TAG);
	}

	private void sendLogByEmail() {
		if (mGLListener != null) {
			mGLListener.getPermissionManager().requirePermissions(
					TextHelper.getString(R.string.permission_write_log_to_usb_explanation),
					new PermissionManager.Continuation() {
				@Override
				public void onPermissionsGranted() {
					RequestManager.sendLog(TextHelper.getString(R.string.support_email),
										   InfoTab.this, this);
				}
			}, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
	}

	private void sendLogToServer() {
		// The spinner is shown before the request starts, so a fast result still dismisses it.
		mSpinnerPopup.show();
		RequestManager.sendLogToServer(mGdxRequestResultReceiver, this);
	}

	@Override
	public void onRequestFinished(BaseRequest<?> request, String requestTag,
								  Object result, long receivedCacheVersion, int cacheState) {
		mSpinnerPopup.dismiss();
		// Success shows the sent text with an empty body under RESULT_TAG and the default timeout.
		PopupMessagesController.show(TextHelper.getString(R.string.help_info_msg_sent), "",
				RESULT_TAG, PopupMessage.DEFAULT_TIMEOUT_MS, true);
	}

	@Override
	public void onRequestError(BaseRequest<?> request, String requestTag,
							   ExceptionWithErrorCode e, long receivedCacheVersion, int cacheState) {
		// The error is logged, then the exception itself is shown in the popup under the same tag.
		Log.e(Log.GL, e);
		mSpinnerPopup.dismiss();
		PopupMessagesController.show(e, RESULT_TAG, PopupMessage.DEFAULT_TIMEOUT_MS, true);
	}

	private void switchVersionVisibility() {
		if (mSrcId != null) {
			// Each label flips on its own; since onTabShown starts them opposite, they stay
			// opposite.
			mVersion.setVisibility(mVersion.isVisible() ? 3 : 1);
			mSrcId.setVisibility(mSrcId.isVisible() ? 3 : 1);
		}
	}

	@Override
	public boolean keyDown(int keyCode, int repeatCount) {
		// A matching key that is not a repeat (repeatCount 0) toggles the version display; other
		// keys go to the parent.
		if (mSrcId != null && p.v(keyCode) && repeatCount == 0) {
			switchVersionVisibility();
			return true;
		}
		return super.keyDown(keyCode, repeatCount);
	}
}
