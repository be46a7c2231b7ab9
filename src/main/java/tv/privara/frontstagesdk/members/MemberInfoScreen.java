/*
 * Shows a tabbed editor that creates, updates or deletes a member, driven by arguments packed into
 * a GLIntent by createIntent. onCreate copies those arguments into a new MemberMediator, which
 * holds the edited values and validates them, and builds the tab list: four content tabs, then
 * action tabs chosen by isStb, the new-user flag and admin mode. Opening an action tab, or
 * accepting the off-STB save hint, shows a confirmation popup whose confirm button calls
 * createMember, updateMember or deleteMember. Each of these shows the spinner and calls
 * MembersCache with this screen as callback, so onSuccess or onError finishes the flow.
 */
package tv.privara.frontstagesdk.members;

import com.badlogic.gdx.k.a.b_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.privara.frontstagesdk.AbstractScreen;
import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.cache.MembersCache;
import tv.privara.frontstagesdk.members.tabs.AgeTab;
import tv.privara.frontstagesdk.members.tabs.BudgetTab;
import tv.privara.frontstagesdk.members.tabs.NameTab;
import tv.privara.frontstagesdk.members.tabs.PinTab;
import tv.privara.frontstagesdk.members.tabs.SimpleAgeTab;
import tv.privara.frontstagesdk.members.tabs.SimpleTab;
import tv.privara.frontstagesdk.model.Member;
import tv.privara.frontstagesdk.tabs.AbstractTabScreen;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.input.InputManager;
import tv.privara.frontstagesdk.widget.message.PopupMessage;
import tv.privara.frontstagesdk.widget.message.PopupMessagesController;
import tv.privara.frontstagesdk.widget.popupcontrols.popups.SpinnerPopup;

public class MemberInfoScreen extends AbstractTabScreen implements
		MembersCache.OperationCallback {


	public interface Callback {
		/**
		 * No-op default, so getCallback never returns null; setCallback ignores a null argument
		 * and keeps this stub.
		 */
		public static Callback STUB = new Callback() {
			@Override
			public void onReturn() {
			}
		};
		
		public void onReturn();
	}
	
	private MemberMediator mMemberMediator;
	private SpinnerPopup mSpinner = new SpinnerPopup();

	public final static String TAG = PopupMessage.makeTag(MemberInfoScreen.class, "");
	public final static String CONFIRM_TAG = PopupMessage.makeTag(MemberInfoScreen.class, "Confirm");

    /**
     * Body text of every confirmation popup, with ">" appended off STB; it is computed once when
     * the class initializes.
     */
    private final static String CONFIRM = TextHelper.getUpperCaseString(R.string.members_confirm_changes) + ( !TheApplication.isStb() ? ">" : "");

	/**
	 * These are tab ids stored in the adapter list, not positions; getItem(position) maps a
	 * position back to one of them.
	 */
	public final static int NAME_TAB = 0;
	public final static int AGE_TAB = 1;
	public final static int PIN_TAB = 2;
	public final static int BUDGET_TAB = 3;
	public final static int CREATE_TAB = 4;
	public final static int UPDATE_TAB = 5;
	public final static int DELETE_TAB = 6;
	/**
	 * The content tabs always come first, in this order; the adapter appends action tabs after
	 * them.
	 */
	public final static List<Integer> CONTENT_TABS = Arrays.asList(NAME_TAB, AGE_TAB, PIN_TAB, BUDGET_TAB);
	
	/**
	 * Tokens passed to MembersCache; onSuccess and onError handle every token the same way.
	 */
	public final static int CREATE_TOKEN = 0;
	public final static int UPDATE_TOKEN = 1;
	public final static int DELETE_TOKEN = 2;

	/**
	 * Carries the createIntent arguments to onCreate, which reads them back through
	 * getScreenConfiguration.
	 */
	private static class ScreenConfigurator implements
			AbstractScreen.ScreenConfigurator {
		private boolean isAdminMode;
		private Member member;
		private boolean createUser;
		private Callback callback = Callback.STUB;

		public Callback getCallback() {
			return callback;
		}

		public Member getMember() {
			return member;
		}

		public boolean isAdminMode() {
			return isAdminMode;
		}

		public boolean isCreateUser() {
			return createUser;
		}

		public ScreenConfigurator setCallback(Callback callback) {
			if (callback != null)
				this.callback = callback;
			return this;
		}

		public ScreenConfigurator setCreateUser(boolean createUser) {
			this.createUser = createUser;
			return this;
		}

		public ScreenConfigurator setIsAdminMode(boolean isAdminMode) {
			this.isAdminMode = isAdminMode;
			return this;
		}

		public ScreenConfigurator setMember(Member member) {
			this.member = member;
			return this;
		}
	}

	/**
	 * item_mode becomes admin mode. With a null member the mediator keeps its defaults: id
	 * NO_MEMBER, empty name and pin.
	 */
	public static GLIntent createIntent(Member member, boolean item_mode, boolean create_user, Callback callback) {
		GLIntent intent = new GLIntent(MemberInfoScreen.class);
		MemberInfoScreen.ScreenConfigurator stg = new MemberInfoScreen.ScreenConfigurator();

		stg.setMember(member);
		stg.setIsAdminMode(item_mode);
		stg.setCreateUser(create_user);
		stg.setCallback(callback);
		intent.setScreenConfigurator(stg);

		return intent;
	}

	public MemberInfoScreen(GLListener listener) {
		super(listener);
	}

	@Override
	public boolean canBePushedOnStack() {
		return false;
	}

	/** calls web to create new member */
	public void createMember() {
		// Read before validation. validateProcess shows the error popup and returns false on bad
		// input, leaving the screen open. With no edited member isSomeFieldChanged is always true,
		// so a new member is always sent.
		boolean someFieldChanged = mMemberMediator.isSomeFieldChanged();
		if (!mMemberMediator.validateProcess(true))
			return;

		if (someFieldChanged) {
			mSpinner.show();
			MembersCache.getInstance().addMember(mMemberMediator.getName(),
					mMemberMediator.getPin(), mMemberMediator.getSpendingLimit(),
					mMemberMediator.getPrLevel(), this, CREATE_TOKEN);
		} else {
			// Nothing differs from the edited member, so the screen returns to the caller without
			// a network call.
			getScreenConfiguration().getCallback().onReturn();
			close();
		}
	}

	/** calls web to delete member */
	public void deleteMember() {
		// Deletion skips validation; the spinner stays until onSuccess or onError dismisses it.
		mSpinner.show();
		MembersCache.getInstance()
                .deleteMember(mMemberMediator.getMemberId(), this, DELETE_TOKEN);
	}

    public boolean displaySaveHintIfNeeded() {

        // Only off STB, and only when something changed and every field passes. For example, a
        // two-letter name fails validateName, so no hint appears. On STB the action tabs take this
        // role.
        boolean displayMessage = !TheApplication.isStb() && mMemberMediator.isSomeFieldChanged() && mMemberMediator.validateFields() == MemberMediator.ValidateResult.OK;

        if (displayMessage) {
            if (mMemberMediator.isNewUser()) {
                showCreateHint(TAG);
            } else {
                showSaveHint(TAG);
            }
        }

        return displayMessage;
    }

	public MemberMediator getMemberMediator() {
		return mMemberMediator;
	}

	/**
	 * The cast relies on the intent having been built by createIntent.
	 */
	@Override
	protected ScreenConfigurator getScreenConfiguration() {
		return (ScreenConfigurator) super.getScreenConfiguration();
	}

	@Override
	public boolean isQuickChannelInputAllowed() {
		return false;
	}

	@Override
	public boolean onBackPressed() {
        // While a keyboard is shown, back only clears focus and consumes the event; the callback
        // does not fire and the screen stays.
        if(InputManager.getInstance().hasKeyboard()){
            InputManager.getInstance().clearFocus();
        return true;
    }
		getScreenConfiguration().getCallback().onReturn();
		return super.onBackPressed();
	}

	@Override
	public void onCreate(GLIntent intent) {
		super.onCreate(intent);

		setHubButton(true);
		setQuickChannelButton(true);

		ScreenConfigurator configuration = getScreenConfiguration();
		boolean adminMode = configuration.isAdminMode();
		Member member = configuration.getMember();
		boolean isNew = configuration.isCreateUser();

        // setEditingMember copies the member's values into the mediator, so the tabs edit those
        // copies and the Member object is not changed.
        mMemberMediator = new MemberMediator();

		mMemberMediator.setAdminMode(adminMode);
		mMemberMediator.setNewUser(isNew);
		mMemberMediator.setEditingMember(member);

		
		setAdapter(new TabAdapter() {
			
			// Copied because Arrays.asList gives a fixed-size list, on which add would throw
			// UnsupportedOperationException.
			List<Integer> mTabs = new ArrayList<Integer>(CONTENT_TABS);
			
			{
				// Example: on STB, as admin, editing a non-main existing member gives name, age,
				// pin, budget, update and delete, six tabs. Off STB a new member gets only the
				// four content tabs.
				if (TheApplication.isStb() && mMemberMediator.isNewUser()) {
					mTabs.add(CREATE_TAB);
				}
				if(TheApplication.isStb() && !mMemberMediator.isNewUser()) {
					mTabs.add(UPDATE_TAB);
				}
				
				// Delete appears only in admin mode, for an existing member that is not the main
				// profile; isMain is false when there is no edited member.
				if( mMemberMediator.isAdminMode() && !mMemberMediator.isMain() && !mMemberMediator.isNewUser()) {
					mTabs.add(DELETE_TAB);
				}
			}
			
			@Override
			public int getItemCount() {
				return mTabs.size();
			}

			@Override
			public Integer getItem(int position) {
				return mTabs.get(position);
			}
			
			@Override
			public b_2 getActor(int position,	b_2 recycleActor) {

				// A new tab actor is built only when none is recycled; a recycled actor is
				// returned unchanged whatever the tab id.
				if (recycleActor == null) {
					switch (getItem(position)) {
					case NAME_TAB:
						recycleActor = new NameTab(MemberInfoScreen.this);
						break;
					case AGE_TAB:
                        // Admins get AgeTab; everyone else gets SimpleAgeTab.
                        recycleActor = mMemberMediator.isAdminMode() ? new AgeTab(MemberInfoScreen.this) : new SimpleAgeTab(MemberInfoScreen.this);
						break;
					case PIN_TAB:
							recycleActor = new PinTab(MemberInfoScreen.this);
						break;
					case BUDGET_TAB:
							recycleActor = new BudgetTab(MemberInfoScreen.this);
						break;
					case CREATE_TAB:
					// All three action tabs share SimpleTab; their action comes from onTabChanged,
					// not from the actor.
					case UPDATE_TAB:
					case DELETE_TAB:
						recycleActor = new SimpleTab(MemberInfoScreen.this);
						break;
					}
				}
				return recycleActor;
			}
			
			@Override
			public String getPageTitle(int position) {

				int title_id = 0;
				switch (getItem(position)) {
				case NAME_TAB:
					title_id = R.string.members_tab_name;
					break;
				case AGE_TAB:
					title_id = R.string.members_tab_age;
					break;
				case PIN_TAB:
					title_id = R.string.members_tab_pincode;
					break;
				case BUDGET_TAB:
					title_id = R.string.members_tab_bugdet;
					break;
				case CREATE_TAB:
					title_id = R.string.members_tab_create;
					break;
				case UPDATE_TAB:
					title_id = R.string.members_tab_save;
					break;
				case DELETE_TAB:
					title_id = R.string.members_tab_remove;
					break;
				// No id added to mTabs reaches this case; it gives an empty title.
				default:
					return "";
				}

				return TextHelper.getUpperCaseString(title_id);
			}

		});
	}

	@Override
	public void onError(ExceptionWithErrorCode e, int token) {
		// After dismissing the spinner, the save or create hint is shown again off STB when input
		// is still changed and valid, so the user can retry. The error popup uses the mediator's
		// tag, so a later tab change or hide clears it.
		mSpinner.dismiss();
		mMemberMediator.onError(e);
        // if it is save/create user, show the save/create hint
        displaySaveHintIfNeeded();
		PopupMessagesController.show(e, PopupMessage.PopupType.SCREEN, MemberMediator.TAG, true);
	}

	@Override
	public void onHideView() {
		// Clears popups under all three tags and the spinner so none outlive the screen.
		PopupMessagesController.hideAllTags(TAG, CONFIRM_TAG, MemberMediator.TAG);
		mSpinner.dismiss();
		super.onHideView();
	}

	@Override
	public void onSuccess(int token) {
		mSpinner.dismiss();
		getScreenConfiguration().getCallback().onReturn();
		close();
	}

	@Override
	protected void onTabChanged(int oldPosition, int newPosition) {
		super.onTabChanged(oldPosition, newPosition);
		// Confirmation and validation popups from the previous tab are removed before any new one
		// is shown.
		PopupMessagesController.hideAllTags(CONFIRM_TAG, MemberMediator.TAG);
		// The Integer unboxes for the comparison. On invalid input the validation popup is built
		// with hideByClick false, and no confirmation appears.
		if ((Integer)mTabAdapter.getItem(newPosition) == CREATE_TAB) {
			if (!mMemberMediator.validateProcess(false)) {
				return;
			}
			showCreateHint(CONFIRM_TAG);
		} else if ((Integer)mTabAdapter.getItem(newPosition) == UPDATE_TAB) {
			if (!mMemberMediator.validateProcess(false)) {
				return;
			}
			showSaveHint(CONFIRM_TAG);
		} else if ((Integer)mTabAdapter.getItem(newPosition) == DELETE_TAB) {
			// The delete confirmation appears without validating the fields.
			showRemoveHint(CONFIRM_TAG);
		}
	}

	private void showRemoveHint(final String removeTag) {

		PopupMessagesController.show(PopupMessage.getBuilder()
				.setHeaderText(TextHelper.getUpperCaseString(R.string.members_delete_user))
				.setBodyText(CONFIRM)
				.setClickListener(new PopupMessage.MessageClickListener() {
					@Override
					public boolean onMessageClick(boolean confirmButton,
							PopupMessage message) {
						// Only the confirm button starts the delete and returns true; any other
						// click returns false.
						if (confirmButton) {
							deleteMember();
							return true;
						}
						return false;
					};
				  }).setTag(removeTag)
					.build()
		);

	}
	
	public void showCreateHint(final String createTag) {

		PopupMessagesController.show(PopupMessage.getBuilder()
				.setHeaderText(TextHelper.getString(R.string.members_create_user) )
                .setBodyText(CONFIRM)
		.setClickListener(new PopupMessage.MessageClickListener() {
            @Override
            public boolean onMessageClick(boolean confirmButton, PopupMessage self) {
                if (confirmButton) {
                    createMember();
                    // createMember may have stopped on a validation error or started a request;
                    // either way STB returns false and other devices return true.
                    if(TheApplication.isStb()){
                        return false;
                    }
                    return true;
                }
                return false;
            }
		})
		.setTag(createTag)
		.build()
		);
	}

	public void showSaveHint(final String saveHint) {

		PopupMessagesController.show(PopupMessage.getBuilder()
				.setHeaderText(TextHelper.getString(R.string.members_save_changes))
                .setBodyText(CONFIRM)
                .setClickListener( new PopupMessage.MessageClickListener() {
                    @Override
                    public boolean onMessageClick(boolean confirmButton, PopupMessage self) {
                        if (confirmButton) {
                            updateMember();
                            if(TheApplication.isStb()){
                                return false;
                            }
                            return true;
                        }
                        return false;
                    }

                })
                .setTag(saveHint)
                .build());
	}

	/** calls web to update member*/
	public void updateMember() {
		// Same flow as createMember, but sends the member id through editMember. For example, a
		// valid member whose spending limit changes from -1 to 50 is sent; a limit of 12000
		// exceeds MAX_BUDGET_VALUE and shows the budget error instead.
		boolean someFieldChanged = mMemberMediator.isSomeFieldChanged();
		if (!mMemberMediator.validateProcess(true))
			return;

		if (someFieldChanged) {
			mSpinner.show();
			MembersCache.getInstance().editMember(mMemberMediator.getMemberId(),
					mMemberMediator.getName(), mMemberMediator.getPin(),
					mMemberMediator.getSpendingLimit(), mMemberMediator.getPrLevel(),
					this, UPDATE_TOKEN);
		} else {
			getScreenConfiguration().getCallback().onReturn();
			close();
		}
	}
}
