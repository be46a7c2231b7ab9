/*
 * Builds the login form and drives one authentication attempt at a time. onCreate adds an optional
 * background, a hint, an optional underlined link and a two-field list whose submit action calls
 * authenticate with both entered values. authenticate passes non-empty credentials to the auth
 * manager and enters the waiting state, which hides error popups, shows the splash screen and
 * updates the hub button; while waiting, keys bypass the field list. Errors come back through the
 * configurator: onShowView reads its AuthError, and handleError clears the waiting state, refills
 * empty fields from the error's credentials, shows an error popup and then clears the stored
 * error.
 */
package tv.privara.frontstagesdk.authorization.screens;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.k.a.b_2;

import java.util.ArrayList;
import java.util.List;

import tv.privara.frontstagesdk.AbstractScreen;
import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.cache.ChannelsCache;
import tv.privara.frontstagesdk.controller.auth.AuthManager;
import tv.privara.frontstagesdk.controller.auth.Creds;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.SizeHelper;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.ImageActor;
import tv.privara.frontstagesdk.widget.RectangleShape;
import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.edittextlist.EditTextList;
import tv.privara.frontstagesdk.widget.factrories.EditTextFactory;
import tv.privara.frontstagesdk.widget.input.edittext.EditTextActor;
import tv.privara.frontstagesdk.widget.message.PopupMessage;
import tv.privara.frontstagesdk.widget.message.PopupMessagesController;

public class MainLoginScreen extends AbstractScreen implements EditTextActor.FocusListener {
	/**
	 * Tag on every error popup built by createPopup; it is used to hide them all and by subclasses
	 * to check whether one is showing.
	 */
	protected static final String ERR_TAG = PopupMessage.makeTag(MainLoginScreen.class, "ERR_TAG");

    private static final int HINT_FONT_SIZE = SizeHelper.getDPScaledDimen(R.dimen.auth_hint_font_size);
    private static final int HINT_MARGIN = MiscHelper.getPixelDimen(R.dimen.auth_hint_top_margin);

	/**
	 * Set by waitForResponse and cleared only by handleError when a non-null error arrives; it
	 * gates key handling and the hub button.
	 */
	private boolean mWaitForResponse = false;

    private EditTextList mInput;
    private EditTextActor mLogin;
	private EditTextActor mPassword;

	private ImageActor background;
    private TextActor hintText;
	private TextActor linkText;
	private RectangleShape linkLine;
	/**
	 * Set in onCreate from whether the hint string is non-empty and used to choose the hint's
	 * visibility.
	 */
	private boolean isShowHint;
	private boolean isShowLink;
	private boolean isLinkActive;

    private static final int LINE_HEIGHT = Math.round(MiscHelper.getDimen(R.dimen.auth_link_height));

    public static ScreenConfigurator getConfigurator() {
        return new ScreenConfigurator();
    }

	public MainLoginScreen(GLListener glListener) {
		super(glListener);
	}

	/**
	 * Call authorization if all user entered data correct.
	 *
	 * @param login    user login, must be not empty.
	 * @param password user password, must be not empty.
	 */
	private void authenticate(String login, String password) {
		// An empty login or password does nothing: no request is sent and the screen stays
		// editable.
		if (TextUtils.isEmpty(login) || TextUtils.isEmpty(password)) {
			return;
		}
		TheApplication.getAuthManager().login(login, password, mListener.getPermissionManager());
		// Marks the request as pending right after it is started; only handleError clears the flag
		// again.
		waitForResponse();
	}

    private List<EditTextList.Item> getInitialInputData() {
        List<EditTextList.Item> dataList = new ArrayList<EditTextList.Item>();

        // The fields are kept in members as well as in the list so that submit and error handling
        // can read and fill them directly.
        mLogin = EditTextFactory.getLoginEditText(false, null);
        mLogin.setText("");
        mLogin.setFocusListener(this);

        mPassword = EditTextFactory.getLoginEditText(true, null);
        mPassword.setInputtedText("");
        mPassword.setFocusListener(this);

        dataList.add(new EditTextList.Item(TextHelper.getUpperCaseString(R.string.auth_login), mLogin));
        dataList.add(new EditTextList.Item(TextHelper.getUpperCaseString(R.string.auth_password), mPassword));

        return dataList;
    }

	/**
	 * Handle authorization error.
	 *
	 * @param error object contains error code and error text.
	 *              If this object is null - errors marked as already handled.
	 */
	private void handleError(AuthManager.AuthError error) {
		// A null error leaves the waiting state untouched, but the stored error is still cleared
		// below.
		if (error != null) {
			mWaitForResponse = false;
			updateHubButton();
			// Credentials from the error are restored only when both fields are empty, so text the
			// user has already typed is never overwritten.
			if (!haveCreds()) {
				Creds creds = error.getCreds();
				if (creds != null) {
					mLogin.setInputtedText(creds.getLogin());
					mPassword.setInputtedText(creds.getPassword());
				}
			}
			showErrorMessage(error.getExceptionWithErrorCode());
		}
		// Clearing the error keeps the same one from being shown again on the next onShowView.
		getScreenConfiguration().setAuthError(null);
	}

	private boolean haveCreds() {
		// True if either field has text; e.g. a filled login with an empty password still counts.
		return !TextUtils.isEmpty(mLogin.getInputtedText()) || !TextUtils.isEmpty(mPassword.getInputtedText());
	}

	private void showLink() {
		Intent goToMarketIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(TextHelper.getString(R.string.auth_link_url)));
        // Opens the configured URL with an ACTION_VIEW intent started from the GL listener's
        // context.
        getGlListener().getContext().startActivity(goToMarketIntent);
	}

	@Override
	public boolean onTwoFingersAction(int pointerId) {
		return true;
	}

	@Override
	protected ScreenConfigurator getScreenConfiguration() {
		return (ScreenConfigurator)super.getScreenConfiguration();
	}

	protected boolean isWaitForResponse() {
		return mWaitForResponse;
	}

	@Override
	public boolean isQuickChannelInputAllowed() {
		return false;
	}

	@Override
	public boolean keyDown(int keyCode, int repeatCount) {
		// The input list sees keys first unless a response is pending; keys it does not handle
		// fall back to the base screen.
		if (!isWaitForResponse() && GdxHelper.keyDown(mInput, keyCode, repeatCount)) {
			return true;
		}
		return super.keyDown(keyCode, repeatCount);
	}

	@Override
	public boolean keyUp(int keyCode) {
		if (!isWaitForResponse() && GdxHelper.keyUp(mInput, keyCode)) {
			return true;
		}
		return super.keyUp(keyCode);
	}

    @Override
	public boolean onBackPressed() {
		Log.trace(Log.GL, this);
		// Back uses the base behaviour only in trial mode with an available channel; otherwise it
		// finishes through the GL listener and reports the key as consumed.
		if (TheApplication.isTrialMode() && ChannelsCache.getInstance().getFirstAvailableChannel() != null) {
			return super.onBackPressed();
		} else {
			getGlListener().finish();
		}
		return true;
	}

	@Override
	public void onCreate(GLIntent intent) {
		super.onCreate(intent);

		updateHubButton();

        Resources res = TheApplication.getAppContext().getResources();
		// Looks up an optional drawable by name in the app package; 0 means it does not exist, and
		// then no background is added and onLayout skips it.
		int backgroundId = res.getIdentifier("login_background", "drawable", TheApplication.getAppContext().getPackageName());
		if (backgroundId != 0) {
            background = new ImageActor(null);
            // The width keeps a 2560:1600 ratio to the screen height, e.g. a height of 1080 gives
            // 1080*2560/1600 = 1728 in integer arithmetic.
            background.setDesiredSize(getHeight() * 2560 / 1600, getHeight());
            background.setImageResource(backgroundId);
            addActor(background);
		}

		isShowHint = !TextUtils.isEmpty(TextHelper.getString(R.string.auth_hint));
        hintText = new TextActor(null);
        hintText.setDesiredSize(-1, -2); // match parent, wrap content
        hintText.setMargin(HINT_MARGIN, HINT_MARGIN, 0, HINT_MARGIN);
        hintText.setAlignment(BitmapFont.HAlignment.CENTER);
        hintText.setText(R.string.auth_hint);
        hintText.setFontSize(HINT_FONT_SIZE);
        hintText.setVisibility(isShowHint ? 1 : 2); // visible : gone
        addActor(hintText);

		// The link is shown only when both its text and its URL are non-empty.
		isShowLink = !TextUtils.isEmpty(TextHelper.getString(R.string.auth_link)) &&
			!TextUtils.isEmpty(TextHelper.getString(R.string.auth_link_url));
		linkText = new TextActor(null);
        linkText.setDesiredSize(-2, -2); // wrap content
        linkText.setAlignment(BitmapFont.HAlignment.CENTER);
        linkText.setText(R.string.auth_link);
        linkText.setFontSize(HINT_FONT_SIZE);
        linkText.setVisibility(isShowLink ? 1 : 2);
        linkText.setClickListener(new TextActor.ClickListener() {
            @Override
            public void onClick(TextActor textActor) {
                // The click is ignored when the link is not meant to be shown.
                if (isShowLink) {
                    showLink();
                }
            }
        });

		linkLine = new RectangleShape(null);
        // The width starts at 0 and is set to the link text's measured width in onMeasure and
        // onLayout.
        linkLine.setDesiredSize(0, LINE_HEIGHT);
        linkLine.setColor(MiscHelper.colorFrom(R.color.non_active_color));
        linkLine.setVisibility(isShowLink ? 1 : 2);
        addActor(linkLine);

        mInput = new EditTextList(getInitialInputData());
        mInput.setDesiredSize(-1, -2);
		mInput.setGravity(Gravity.CENTER);
        mInput.setDrawDefaultLoupeDecorator(false);
        mInput.setDoneSubmitListener(new EditTextActor.EditorSubmitListener() {
            @Override
            public void onEditorSubmit(EditTextActor textActor) {
                authenticate(mLogin.getInputtedText(), mPassword.getInputtedText());
            }
        });
        addActor(mInput);
		// The link text is added last, after the input list.
		addActor(linkText);
	}

	@Override
	public void onFocusChanged(boolean isFocused) {
		// User changed focus or enter the data.
		// hide any error messages to allow user enter the data.
		if (isFocused) {
			PopupMessagesController.hideAllTags(ERR_TAG);
		}
	}

	@Override
	public void onHideView() {
		super.onHideView();
		PopupMessagesController.hideAllTags(ERR_TAG);
	}

    @Override
    public void onLayout(int width, int height) {
        super.onLayout(width, height);
        b_2.e hintLayouter = b_2.getLayouter(hintText);
        hintLayouter.d(MainLoginScreen.this);
        hintLayouter.i(MainLoginScreen.this);
        b_2.e linkTextLayouter = b_2.getLayouter(linkText);
        linkTextLayouter.h(hintText);
        linkTextLayouter.i(MainLoginScreen.this);
        b_2.e linkLineLayouter = b_2.getLayouter(linkLine);
        linkLineLayouter.h(linkText);
        linkLineLayouter.i(MainLoginScreen.this);
        // The underline width is copied from the measured link text so that the line matches the
        // text.
        linkLine.width = linkText.getMeasuredWidth();
        b_2.getLayouter(mInput).c(MainLoginScreen.this);
        if (this.background != null) {
            b_2.getLayouter(this.background).g(MainLoginScreen.this);
        }
    }

    @Override
    public void onMeasure(int width, int height) {
        super.onMeasure(width, height);
        linkLine.setSize(linkText.getMeasuredWidth(), LINE_HEIGHT);
    }

    @Override
	public void onShowView() {
		super.onShowView();
		// Handles any error stored in the configurator since the screen was last shown;
		// handleError does nothing but clear when there is none.
		handleError(getScreenConfiguration().getAuthError());
	}

	protected void showErrorMessage(ExceptionWithErrorCode errorCode) {
        PopupMessagesController.show(createPopup(errorCode).build());
	}

    protected PopupMessage.Builder createPopup(ExceptionWithErrorCode errorCode) {
        PopupMessage.Builder popup = PopupMessage.getBuilder();
        popup.setHeaderText(errorCode.getErrorHeader());
        popup.setBodyText(errorCode.getErrorText());
        popup.setTransparentBackground(false);
        popup.setTag(ERR_TAG);
		// Only network-unavailable errors get a click listener; clicking its button opens the
		// Android settings, and the click is reported as handled either way.
		if (errorCode.isNetworkUnavailableError()) {
			popup.setClickListener(new PopupMessage.MessageClickListener() {

				@Override
				public boolean onMessageClick(boolean btnClicked, PopupMessage notifier) {
					if (btnClicked) {
                        getGlListener().startAndroidSettings();
					}
					return true;
				}
			});
		}
        return popup;
    }

	protected void waitForResponse() {
		mWaitForResponse = true;
		PopupMessagesController.hideAllTags(ERR_TAG);
		// Error popups are hidden before the splash screen appears, and the hub button is updated
		// last so it sees the pending flag.
		getGlListener().showSplashScreen();
		updateHubButton();
	}

	private void updateHubButton() {
		// The hub button appears only when no response is pending, the app is in trial mode and a
		// channel is available; its click brings the watching layer to the front.
		if (!mWaitForResponse && TheApplication.isTrialMode() && ChannelsCache.getInstance().getFirstAvailableChannel() != null) {
			setHubButton(true, new b_2.b_3() {
				@Override
				public void onActorClicked(b_2 actor) {
                    getGlListener().bringToFront(GLListener.LayerType.WATCHING, false);
				}
			});
		} else {
			setHubButton(false);
		}
	}

    public static class ScreenConfigurator implements AbstractScreen.ScreenConfigurator {
        /**
         * Read in onShowView and reset to null by handleError once it has been handled.
         */
        private AuthManager.AuthError mAuthError;

        public AuthManager.AuthError getAuthError() {
            return mAuthError;
        }

        public ScreenConfigurator setAuthError(AuthManager.AuthError authError) {
            this.mAuthError = authError;
            return this;
        }
    }
}
