/*
 * Shows the member list behind a PIN gate. The list is rebuilt from MembersCache with a
 * placeholder member in front, so row 0 opens member creation and row n is cached member n-1.
 * Clicking a collapsed row opens MemberInfoScreen, whose return callback sets a flag that skips
 * the PIN popup on the next onShowView. The PIN popup cannot be dismissed or cancelled. A
 * main-member PIN unlocks the list, while any other member's PIN closes this screen and opens that
 * member's info screen. On create, a server refresh of the cache is started, and on success it
 * swaps the adapter's items.
 */
package tv.privara.frontstagesdk.members;

import com.badlogic.gdx.k.a.b_2;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

import tv.privara.frontstagesdk.AbstractScreen;
import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.cache.MembersCache;
import tv.privara.frontstagesdk.controller.AnalyticsManager;
import tv.privara.frontstagesdk.model.Member;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.LinearGroup;
import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.list.AbsList;
import tv.privara.frontstagesdk.widget.list.VerticalExpandableList;
import tv.privara.frontstagesdk.widget.list.adapter.ExpandableLoupeListAdapter;
import tv.privara.frontstagesdk.widget.list.adapter.SimpleTextLoupeListAdapter;
import tv.privara.frontstagesdk.widget.popupcontrols.popups.PinPopup;

public class MembersScreen extends AbstractScreen {
	/**
	 * Replaced with a new adapter on every onShowView, and its items always start with the
	 * placeholder from getMembers.
	 */
	SimpleTextLoupeListAdapter<Member> mAdapter;
	VerticalExpandableList mMembersList;
	private PinPopup mPinPopup;
	
	public MembersScreen(GLListener listener) {
		super(listener);
	}

	private void setAdapter() {
		mAdapter = new SimpleTextLoupeListAdapter<Member>(getMembers()) {

			@Override
			protected String getText(int position) {
				// Position 0 holds the empty placeholder member, so it shows the create label
				// instead of a name.
				if (position == 0) {
					return TextHelper.getUpperCaseString(R.string.members_create);
				} else {
					return TextHelper.upperCaseString(getItem(position).name);
				}
			}

			@Override
			public boolean isExpandable(int position) {
				// Only real members expand, so the create row behaves as a plain button.
				return position != 0;
			}

			@Override
			public b_2 getExpandedActor(int position, b_2 currentExpandedActor) {
				// The list passes back the actor it already has, and content is only built when
				// that is null, so a reused container keeps the text it was first built with.
				LinearGroup container = (LinearGroup) currentExpandedActor;
				if (container == null) {
					container = new LinearGroup(null);
					int defaultMargin = MiscHelper.getDefaultMargin();
					container.setMargin(0, 0, defaultMargin, 0);
					container.setOrientation(1); // vertical
					container.setBaseLineAligned(true);
					
					final Member item = getItem(position);
					TextActor ps = new TextActor(null);
					ps.setResourceFontSize(R.dimen.default_font_size_large);
					String age = TextHelper.getMemberPrLevel(item.getParentLevel());
					ps.setText(TextHelper.buildTextWithDelimeter(TextHelper.getString(R.string.members_tab_age), ": ", age));
					container.addActor(ps);
					
					TextActor budget = new TextActor(null);
					budget.setResourceFontSize(R.dimen.default_font_size_large);
					String budgetValue = TextHelper.getString(R.string.members_no_limit);
					// A spendingLimit of -1 shows the no-limit text, and any other value is
					// formatted with currency.
					if (item.spendingLimit != -1) {
						budgetValue = TextHelper.getPriceWithCurrency(item.spendingLimit);
					}
					budget.setText(TextHelper.buildTextWithDelimeter(TextHelper.getString(R.string.members_tab_bugdet), ": ", budgetValue));
					container.addActor(budget);
				}
				return container;
			}
		};
		mMembersList.setAdapter(mAdapter);
	}

	private List<Member> getMembers() {
		// A new LinkedList is built from the cache's members, so the placeholder added below goes
		// into this copy only.
		LinkedList<Member> members = new LinkedList<Member>(MembersCache.getInstance().getMembers());
		
		// This empty-JSON member only fills position 0, which shifts each real member up by one;
		// getText, isExpandable and the click listener all depend on that offset.
		members.addFirst(new Member(new JSONObject()));
		
		return members;
	}
	
	/**
	 * Set by the info screen callback and read once in onShowView, so that coming back from
	 * MemberInfoScreen does not ask for the PIN again.
	 */
	private boolean returnedFromInfoScreen = false;
	
	private MemberInfoScreen.Callback mInfoScreenCallback = new MemberInfoScreen.Callback() {

		@Override
		public void onReturn() {
			returnedFromInfoScreen = true;
		}
	};
	
	@Override
	public void onCreate(GLIntent intent) {
		super.onCreate(intent);
		setHubButton(true);
		setQuickChannelButton(true);
		
		mMembersList = new VerticalExpandableList(null);
		mMembersList.setDesiredSize(-1, -1);
		mMembersList.setActiveItemTouchable(false);
		mMembersList.setExpandableItemClickListener(new VerticalExpandableList.ExpandableItemClickListener() {
			
			@Override
			public boolean onExpandableItemClickListener(AbsList absList, ExpandableLoupeListAdapter adapter, boolean isNonExpandedItem, int position, b_2 view, b_2 expandedActor) {
				// Only clicks on a collapsed row open the info screen; clicks inside the expanded
				// part return false, marking them unhandled.
				if (isNonExpandedItem) {
					if (position == 0) {
						// The create row passes a null member with the last flag true, and
						// existing rows pass the clicked member with it false. Both pass the
						// callback that sets returnedFromInfoScreen.
						startScreen(MemberInfoScreen.createIntent(null, true, true, mInfoScreenCallback));
					} else {
						Member item = (Member) adapter.getItem(position);
						startScreen(MemberInfoScreen.createIntent(item, true, false, mInfoScreenCallback));
					}
					return true;
				}
				return false;
			}
		});
		addActor(mMembersList);
		addKeyable(mMembersList);
		
		mPinPopup = new PinPopup();
		// hide pin popup only by entering the correct pincode
		mPinPopup.setDismissable(false);
		mPinPopup.setCancelable(false);
		mPinPopup.setHintMessage(TextHelper.getUpperCaseString(R.string.members_authorization_hint), TextHelper.getUpperCaseString(R.string.members_authoraization_hint_body));
		mPinPopup.setPinEnteredCallback(new PinPopup.PinEnteredCallback() {
			
			@Override
			public void onPinEntered(Member member) {
				// Analytics counts the attempt as verified only when the PIN belongs to the main
				// member.
				AnalyticsManager.pinVerifyEvent(member != null && member.isMain());
				if (member != null) {
					// The main member's PIN just unlocks this screen. Any other member's PIN
					// closes it and opens only that member's info screen, with no return callback.
					if (member.isMain()) {
						mPinPopup.dismiss();
					} else {
						close();
						startScreen(MemberInfoScreen.createIntent(member, false, false, null));
					}
				} else {
					// A null member means no member matched the PIN. The popup stays open with an
					// error, since it can't be dismissed or cancelled.
					mPinPopup.showErrorMessage(TextHelper.getString(R.string.members_user_not_found), TextHelper.getString(R.string.members_verify_pin));
				}
			}
		});
		
		// update members
		MembersCache.getInstance().updateMembers(new MembersCache.OperationCallback() {
			
			@Override
			public void onSuccess(int memberId) {
				// Rebuilds the list through getMembers, so the placeholder row is kept at position
				// 0 after the refresh.
				mAdapter.setItems(getMembers());
			}
			
			// Failures are ignored, and the list keeps showing the members already in the cache.
			@Override
			public void onError(ExceptionWithErrorCode e, int memberId) {
			}
		}, 0);
	}

	@Override
	public void onShowView() {
		super.onShowView();
		setAdapter(); // refresh current member data
		// The flag is cleared after one skip, so the next onShowView that does not follow a return
		// from the info screen shows the PIN popup again.
		if (returnedFromInfoScreen) {
			returnedFromInfoScreen = false;
		} else {
			mPinPopup.show();
		}
	}

	@Override
	public boolean isQuickChannelInputAllowed() {
		// Quick-channel key input is refused while the PIN popup is up.
		return !mPinPopup.isShowing();
	}
}
