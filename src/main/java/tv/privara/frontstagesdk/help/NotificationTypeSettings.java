/*
 * Lets the user switch kinds of notifications on and off, keeping them as bits in one int mask.
 * onCreate loads the saved mask, fills mTypes with the kinds to list, then sizes and builds a flat
 * list with one checkable row per kind. A row is checked when its bit is set. A click flips that
 * kind's bit, redraws the rows, saves the mask and tells the listener to reload notification
 * settings, leaving the screen open. A hint popup appears each time the view is shown.
 */
package tv.privara.frontstagesdk.help;

import android.view.Gravity;

import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.l.a_2;

import java.util.ArrayList;

import tv.privara.frontstagesdk.AbstractScreen;
import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.SharedPrefs;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.CheckableTextView;
import tv.privara.frontstagesdk.widget.list.AbsList;
import tv.privara.frontstagesdk.widget.list.VerticalExpandableList;
import tv.privara.frontstagesdk.widget.list.adapter.ExpandableLoupeListAdapter;
import tv.privara.frontstagesdk.widget.message.PopupMessage;
import tv.privara.frontstagesdk.widget.message.PopupMessageView;
import tv.privara.frontstagesdk.widget.message.PopupMessagesController;

public class NotificationTypeSettings extends AbstractScreen implements VerticalExpandableList.ExpandableItemClickListener {
	/**
	 * Each kind owns one distinct bit: 1, 2, 4 and 8.
	 */
	public static final NotificationType NOTIFICATION_NEWS_TYPE = new NotificationType(R.string.notification_news_type, 1);
	public static final NotificationType NOTIFICATION_PROGRAM_REMINDER_TYPE = new NotificationType(R.string.notification_reminder_type, 1 << 1);
	public static final NotificationType NOTIFICATION_USER_CHANGED_TYPE = new NotificationType(R.string.notification_household_type, 1 << 2);
	public static final NotificationType NOTIFICATION_PACK_SUBSCRIBED_TYPE = new NotificationType(R.string.notification_channels_packages_type, 1 << 3);

	public static final int DEFAULT_ALLOWED_NOTIFICATIONS_MASK = MiscHelper.getInt(R.integer.default_allowed_notifications_mask);

	/**
	 * Read once, when the class is initialised, not on each onCreate.
	 */
	private static final boolean REMINDS_ALLOWED = TheApplication.getPolicies().isRemindsAllowed();

	private static final String CHECKBOX_ID = "CHECKBOX_ID";
	private ArrayList<NotificationType> mTypes = new ArrayList<>();
	private VerticalExpandableList mTypesList;
	/**
	 * Starts at the resource default and is overwritten in onCreate with the saved mask.
	 */
	private int mTypeMask = DEFAULT_ALLOWED_NOTIFICATIONS_MASK;

	public NotificationTypeSettings(GLListener p_GLListener) {
		super(p_GLListener);
	}

	public static GLIntent createIntent() {
		return new GLIntent(NotificationTypeSettings.class);
	}

	/**
	 * Row order and count come from this list. When reminders are not allowed it holds three kinds
	 * and positions shift, so clicks look up the bit through mTypes rather than by position.
	 */
	private void setTypes() {
		// Cleared first so that a repeated call does not add duplicates.
		mTypes.clear();
		mTypes.add(NOTIFICATION_NEWS_TYPE);

		if(REMINDS_ALLOWED)
			mTypes.add(NOTIFICATION_PROGRAM_REMINDER_TYPE);
		mTypes.add(NOTIFICATION_USER_CHANGED_TYPE);
		mTypes.add(NOTIFICATION_PACK_SUBSCRIBED_TYPE);
	}

	@Override
	public void onCreate(GLIntent p_GLIntent) {
		super.onCreate(p_GLIntent);

		setHubButton(true);
		setQuickChannelButton(true);

		mTypeMask = SharedPrefs.getAllowedNotificationsMask();

		setTypes();

		mTypesList = new VerticalExpandableList(null);

		// calculate size of the expandable list
		CheckableTextView itemActor = new CheckableTextView(null); //create an actor to measure
		// A throwaway CheckableTextView is measured to get the height of one row.
		itemActor.measure(b_2.c.c(0, 0), b_2.c.c(0, 0));
		int wantedHeight = itemActor.getMeasuredHeight();

		// The list's desired height is this screen's height plus one row's height.
		mTypesList.setDesiredSize(-1, getHeight() + wantedHeight);
		mTypesList.setMargin(0, 0, PopupMessageView.POPUP_MESSAGE_MINIMUM_HEIGHT, 0);
		mTypesList.setActiveItemTouchable(false);

		mTypesList.setExpandableItemClickListener(this);
		addActor(mTypesList);
		addKeyable(mTypesList);

		mTypesList.setAdapter(new ExpandableLoupeListAdapter() {
			@Override public boolean isExpandable(int p_Index) {
				return false;
			}

			@Override public b_2 getActor(int p_Index, b_2 p_RecycleView) {
				return createActor(false, p_Index, p_RecycleView);
			}

			@Override public b_2 getLoupeActor(int p_Index, b_2 p_RecycleView) {
				return createActor(true, p_Index, p_RecycleView);
			}

			@Override public int getItemCount() {
				return mTypes.size();
			}

			@Override public b_2 getExpandedActor(int p_Index, b_2 p_RecycleView) {
				return null;
			}

			private a_2 createActor(boolean p_Active, int p_Index, b_2 p_RecycleView) {
				a_2 l_Group = (a_2) p_RecycleView;
				// Widgets, text, color and weight are set only when no recycled view is given. The
				// check mark is refreshed on every call from the kind's bit.
				if (l_Group == null) {
					CheckableTextView l_View = new CheckableTextView(CHECKBOX_ID);
					l_View.setDesiredSize(-2, -2);
					l_View.setGravity(Gravity.CENTER);
					l_View.setText(mTypes.get(p_Index).getTitle());
					l_View.setCheckOnLeft(false);
					l_View.setColor(MiscHelper.colorFrom(p_Active ? R.color.active_color : R.color.non_active_color));
					l_View.setBold(p_Active);

					l_Group = new a_2(null);
					l_Group.setLayoutWithGravity(true);
					l_Group.setDesiredSize(-1, -2);
					l_Group.setMinimumSize(0, MiscHelper.getTouchMinSize());
					l_Group.addActor(l_View);
				}

				CheckableTextView l_View = (CheckableTextView) l_Group.findActor(CHECKBOX_ID);
				l_View.setChecked((mTypes.get(p_Index).mask & mTypeMask) != 0);

				return l_Group;
			}
		});
	}

	@Override public boolean onExpandableItemClickListener(AbsList p_VerticalList, ExpandableLoupeListAdapter p_Adapter, boolean parentItem, int p_Index, b_2 p_View, b_2 p_ParentItem) {
		if (parentItem) {
			int mask = mTypes.get(p_Index).mask;
			// Flips one bit. Example: with mask 11 (binary 1011), clicking the reminder row (2)
			// gives 11 & ~2 = 9, and clicking the user-changed row (4) gives 11 | 4 = 15.
			mTypeMask = ((mTypeMask & mask) > 0) ? (mTypeMask & ~mask) : (mTypeMask | mask);
			p_Adapter.notifyDataChanged();
			SharedPrefs.setAllowedNotificationsMask(mTypeMask);
			// Unlike the timeout screen, this screen is not closed here, so several kinds can be
			// toggled in turn.
			getGlListener().updateNotificationsSettings();
		}

		return false;
	}

	@Override public void onShowView() {
		super.onShowView();
		// Shown on each onShowView as a screen-type popup that a click does not dismiss.
		PopupMessagesController.show(PopupMessage.getBuilder().setPopupType(PopupMessage.PopupType.SCREEN).setHeaderText(TextHelper.getString(R.string.notification_types_hint_title)).setBodyText(TextHelper.getString(R.string.notification_types_hint_message)).hideByClick(false).setHasBackground(true).build());
	}

	/**
	 * Pairs a title string resource with one bit; the title string is looked up on each getTitle
	 * call.
	 */
	public static class NotificationType {
		public int mask;
		private int mTitleResId;

		public NotificationType(int p_TitleResId, int p_Mask) {
			mTitleResId = p_TitleResId;
			mask = p_Mask;
		}

		public String getTitle() {
			return TextHelper.getString(mTitleResId);
		}
	}
}
