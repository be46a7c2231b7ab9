/*
 * Account screen that shows the signed-in household's details, a balance loaded from the server,
 * and either a two-entry menu (costs, payment) or a popup leading to the costs screen, depending
 * on its ScreenConfigurator. onCreate builds the actors and immediately starts the balance
 * request; the result comes back through onRequestFinished or onRequestError, both of which hide
 * the spinner. onHideView cancels every request this screen owns and remembers whether the balance
 * was still pending, and onShowView re-requests it in that case. The menu-or-popup choice is made
 * again on every show.
 */
package tv.privara.frontstagesdk.account;

import android.view.Gravity;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.k.a.b_2;

import java.util.Arrays;

import tv.privara.frontstagesdk.AbstractScreen;
import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.cache.Cache;
import tv.privara.frontstagesdk.model.Household;
import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.requests.service.BaseRequest;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.GdxRequestResultReceiver;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.LinearGroup;
import tv.privara.frontstagesdk.widget.Spinner;
import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.list.AbsList;
import tv.privara.frontstagesdk.widget.list.VerticalExpandableList;
import tv.privara.frontstagesdk.widget.list.adapter.ExpandableLoupeListAdapter;
import tv.privara.frontstagesdk.widget.list.adapter.StringLoupeListAdapter;
import tv.privara.frontstagesdk.widget.message.PopupMessage;
import tv.privara.frontstagesdk.widget.message.PopupMessagesController;

public class AccountScreen extends AbstractScreen {

	/**
	 * Positions in the advanced menu; they must match the order of the list given to its adapter
	 * in onCreate.
	 */
	private static final int COSTS_INDEX = 0;
	private static final int PAYMENTS_INDEX = 1;
	
	private TextActor mAccountInfo;
	private VerticalExpandableList mAdvancedMenu;
	private TextActor mBalanceTitle;
	private TextActor mBalanceValue;
	private Spinner mSpinner;
	/**
	 * True from updateBalance until a finished or error callback arrives.
	 */
	private boolean mBalancePending;
	/**
	 * Set on hide when a balance request was still pending, so onShowView knows to issue it again.
	 */
	private boolean mBalanceCancelled;

	public AccountScreen(GLListener mainFront) {
		super(mainFront);
	}
	
	/**
	 * Returns a configurator with defaults: user name shown, advanced menu hidden.
	 */
	public static ScreenConfigurator getConfigurator() {
		return new ScreenConfigurator();
	}
	
	/**
	 * Shows the user name unless a configurator turns it off; with no signed-in user the text is
	 * left unset.
	 */
	private void setupAccountInfo() {
		boolean showUserName = true;
		
		ScreenConfigurator configurator = getScreenConfiguration();
		if (configurator != null)
			showUserName = configurator.isShowUserName();
		
		Household user = TheApplication.getAuthManager().getUser();
		if (user != null) {
			String text = TextHelper.getHouseholdAccountInfo(user, showUserName);
			mAccountInfo.setText(text);
		}
	}
	
	/**
	 * Runs on every onShowView, so with the default configuration the costs popup appears each
	 * time the screen is shown.
	 */
	private void setupMenu() {
		boolean showAdvanced = false;
		ScreenConfigurator configurator = getScreenConfiguration();
		if (configurator != null)
			showAdvanced = configurator.isShowAdvancedMenu();
		
		if (showAdvanced)
			showAdvancedMenu();	
		else
			showCostsMessage();
	}
	
	/**
	 * Show menu with Costs and Payment sections
	 */
	private void showAdvancedMenu() {
		mAdvancedMenu.setVisibility(1);
	}
	
	/**
	 * Show popup message with clarification of cost list screen
	 */
	private void showCostsMessage() {
		Cache.getInstance();
		PopupMessagesController.show(PopupMessage.getBuilder()
				.setHeaderText(TextHelper.getUpperCaseString(R.string.go_to_costs))
				.setBodyText(TextHelper.getUpperCaseString(R.string.go_to_costs_description))
				.setPopupType(PopupMessage.PopupType.SCREEN)
				.setClickListener(new PopupMessage.MessageClickListener() {
			@Override
			public boolean onMessageClick(boolean isButtonClicked, PopupMessage popup) {
				// Only a button click opens the costs screen; other clicks just return false.
				if (isButtonClicked)
					startCostsScreen();
				return false;
			}
		}).build());
	}
	
	private void startCostsScreen() {
		startScreen(GLListener.getScreenFactory().createCostsScreenIntent());
	}
	
	@Override
	protected ScreenConfigurator getScreenConfiguration() {
		// The cast means the screen must be configured with AccountScreen.ScreenConfigurator; the
		// separate AccountScreenConfigurator class would fail here with a ClassCastException.
		return (ScreenConfigurator) super.getScreenConfiguration();
	}

	@Override
	public void onCreate(GLIntent intent) {
		super.onCreate(intent);
		
		setHubButton(true);
		setQuickChannelButton(true);

		// Example: a stage 720 high gives 720 / 3.5 = 205.7, truncated to 205; it is used as a
		// margin for both the account info and the menu.
		int margin = (int) ((int) mStage.height() / 3.5f);

		mAccountInfo = new TextActor(null);
		mAccountInfo.setDesiredSize(-1, -2);
		mAccountInfo.setGravity(Gravity.CENTER);
		mAccountInfo.setFontStyle(TextActor.FontStyle.ExLt);
		mAccountInfo.setAlignment(BitmapFont.HAlignment.CENTER);
		mAccountInfo.setResourceFontSize(R.dimen.account_screen_title_font_size);
		mAccountInfo.setMargin(0, 0, margin, 0);
		addActor(mAccountInfo);
		
		LinearGroup linearGroup = new LinearGroup(null);
		linearGroup.setOrientation(1);
		linearGroup.setGravity(Gravity.CENTER);
		linearGroup.setBaseLineAligned(true);
		addActor(linearGroup);
		
		mBalanceTitle = new TextActor(null);
		mBalanceTitle.setDesiredSize(-1, -2);
		mBalanceTitle.setFontStyle(TextActor.FontStyle.ExLt);
		mBalanceTitle.setAlignment(BitmapFont.HAlignment.CENTER);
		mBalanceTitle.setResourceFontSize(R.dimen.account_screen_title_font_size);
		// Balance title and value are switched to visibility 1 only in onRequestFinished, once a
		// balance is known.
		mBalanceTitle.setVisibility(3);
		mBalanceTitle.setText(TextHelper.getUpperCaseString(R.string.title_balance));
		linearGroup.addActor(mBalanceTitle);
		
		mBalanceValue = new TextActor(null);
		mBalanceValue.setDesiredSize(-1, -2);
		mBalanceValue.setGravity(Gravity.CENTER);
		mBalanceValue.setFontStyle(TextActor.FontStyle.BOLD);
		mBalanceValue.setAlignment(BitmapFont.HAlignment.CENTER);
		mBalanceValue.setVisibility(3);
		linearGroup.addActor(mBalanceValue);
		
		mAdvancedMenu = new VerticalExpandableList(null);
		mAdvancedMenu.setDesiredSize(-1, -1);
		mAdvancedMenu.setGravity(Gravity.CENTER);
		// Costs comes first and payment second, matching COSTS_INDEX and PAYMENTS_INDEX.
		mAdvancedMenu.setAdapter(new StringLoupeListAdapter(Arrays.asList(TextHelper.getString(R.string.costs), TextHelper.getString(R.string.payment))));
		mAdvancedMenu.setVisibility(3);
		mAdvancedMenu.setMargin(0, 0, 0, margin);
		mAdvancedMenu.setActiveItemTouchable(false);
		mAdvancedMenu.setExpandableItemClickListener(new VerticalExpandableList.ExpandableItemClickListener() {
			@Override
			public boolean onExpandableItemClickListener(AbsList absList, ExpandableLoupeListAdapter adapter, boolean newViewSelected, int position, b_2 currentView, b_2 oldView) {
				// Acts only when a newly selected item is clicked; positions beyond the two
				// entries are ignored.
				if (newViewSelected) {
					switch (position) {
					case COSTS_INDEX:
						startCostsScreen();
						break;
					case PAYMENTS_INDEX:
						startScreen(GLListener.getScreenFactory().createPaymentMethodsScreenIntent());
						break;
					default:
						break;
					}
				}
				return false;
			}
		});
		addActor(mAdvancedMenu);
		// Registered as keyable so the menu can take key input as well as being drawn.
		addKeyable(mAdvancedMenu);
		
		mSpinner = Spinner.createDefaultProgressBar(Spinner.SpinnerStyle.LARGE, true);
		addActor(mSpinner);

		setupAccountInfo();
		// The balance request starts as soon as the screen is created, before it is first shown.
		updateBalance();
	}

	@Override
	public void onHideView() {
		super.onHideView();
		
		// cancelRequestsByOwner drops every request owned by this screen, so a balance still in
		// flight must be requested again on the next show.
		mBalanceCancelled = mBalancePending;
		RequestManager.cancelRequestsByOwner(AccountScreen.this);
	}

	@Override
	public void onRequestError(BaseRequest<?> request, String tag, ExceptionWithErrorCode errData, long requestTime, int retryCount) {
		// On error the balance title and value keep their earlier visibility; nothing is retried
		// here.
		mBalancePending = false;
		mSpinner.setVisibility(2);
	}

	@Override
	public void onRequestFinished(BaseRequest<?> request, String tag, Object data, long requestTime, int retryCount) {
		mBalancePending = false;
		mSpinner.setVisibility(2);
		
		mBalanceTitle.setVisibility(1);
		mBalanceValue.setVisibility(1);
		// The balance request is the only one this screen issues, so every result is treated as
		// its Double balance; any other type would throw ClassCastException.
		mBalanceValue.setText(TextHelper.getPriceWithCurrency(((Double) data).doubleValue()));
	}

	@Override
	public void onShowView() {
		super.onShowView();

		setupMenu();

		if (mBalanceCancelled) {
			// Cleared before re-requesting so a later show does not trigger a second request.
			mBalanceCancelled = false;
			updateBalance();
		}
	}

	private void updateBalance() {
		mBalancePending = true;
		// The receiver delivers results back to this screen's callbacks; passing the screen as
		// owner is what lets onHideView cancel the request.
		RequestManager.getBalance(new GdxRequestResultReceiver(this), AccountScreen.this);
	}

	/**
	 * Options for AccountScreen with chaining setters; a new instance shows the user name and
	 * hides the advanced menu.
	 */
	public static class ScreenConfigurator implements AbstractScreen.ScreenConfigurator {
		
		private boolean mShowUserName = true;
		private boolean mShowAdvancedMenu = false; 
		
		public boolean isShowAdvancedMenu() {
			return mShowAdvancedMenu;
		}
		
		public boolean isShowUserName() {
			return mShowUserName;
		}

		public ScreenConfigurator setShowAdvancedMenu(boolean showAdvancedMenu) {
			mShowAdvancedMenu = showAdvancedMenu;
			return this;
		}
		
		public ScreenConfigurator setShowUserName(boolean showUserName) {
			mShowUserName = showUserName;
			return this;
		}
	}
}
