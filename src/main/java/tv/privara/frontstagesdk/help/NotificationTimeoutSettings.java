/*
 * Lets the user pick how long notifications stay visible from a fixed set of durations. onCreate
 * reads the saved timeout and finds its index in TIMEOUTS. It then builds a flat list whose rows
 * show a check mark at that index. A click on a different row stores the new timeout, tells the
 * listener to reload notification settings and closes the screen. A hint popup appears each time
 * the view is shown.
 */
package tv.privara.frontstagesdk.help;

import android.view.Gravity;

import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.l.a_2;

import java.util.Arrays;

import tv.privara.frontstagesdk.AbstractScreen;
import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.SharedPrefs;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.CheckableTextView;
import tv.privara.frontstagesdk.widget.list.AbsList;
import tv.privara.frontstagesdk.widget.list.VerticalExpandableList;
import tv.privara.frontstagesdk.widget.list.adapter.ExpandableLoupeListAdapter;
import tv.privara.frontstagesdk.widget.message.PopupMessage;
import tv.privara.frontstagesdk.widget.message.PopupMessageView;
import tv.privara.frontstagesdk.widget.message.PopupMessagesController;

public class NotificationTimeoutSettings extends AbstractScreen implements VerticalExpandableList.ExpandableItemClickListener {
	public static final long MINUTE = 60000;
	public static final long MSEC_IN_SEC = 1000L;
	public static final long DEFAULT_NOTIFICATION_VISIBILITY_TIMEOUT = MiscHelper.getInt(R.integer.default_notification_visibility_timeout); //In millis
	/**
	 * Must stay in ascending order, because onCreate finds the saved value with
	 * Arrays.binarySearch.
	 */
	private static final long[] TIMEOUTS = { 15 * MSEC_IN_SEC, 30 * MSEC_IN_SEC, MINUTE };
	private static final String CHECKBOX_ID = "CHECKBOX_ID";
	private VerticalExpandableList mTimeoutList;
	private long mCurrentTimeout = DEFAULT_NOTIFICATION_VISIBILITY_TIMEOUT;
	/**
	 * Index into TIMEOUTS of the checked row; it stays 0 until onCreate reads the saved value.
	 */
	private int mCurrentIndex = 0;

	public NotificationTimeoutSettings(GLListener p_GLListener) {
		super(p_GLListener);
	}

	public static GLIntent createIntent() {
		return new GLIntent(NotificationTimeoutSettings.class);
	}

	@Override
	public void onCreate(GLIntent p_GLIntent) {
		super.onCreate(p_GLIntent);

		setHubButton(true);
		setQuickChannelButton(true);

		mCurrentTimeout = SharedPrefs.getNotificationVisibilityTimeout();
		// If the saved value is not one of TIMEOUTS, binarySearch returns a negative number, so no
		// row index equals mCurrentIndex and no row is checked. Example: a saved 45000 gives -3.
		mCurrentIndex = Arrays.binarySearch(TIMEOUTS, mCurrentTimeout);

		mTimeoutList = new VerticalExpandableList(null);

		mTimeoutList.setDesiredSize(-1, -1);
		mTimeoutList.setMargin(0, 0, PopupMessageView.POPUP_MESSAGE_MINIMUM_HEIGHT, 0);
		mTimeoutList.setActiveItemTouchable(false);

		mTimeoutList.setExpandableItemClickListener(this);
		addActor(mTimeoutList);
		addKeyable(mTimeoutList);

		mTimeoutList.setAdapter(new ExpandableLoupeListAdapter() {
			// Rows are flat, which is why getExpandedActor below returns null.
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
				return TIMEOUTS.length;
			}

			@Override public b_2 getExpandedActor(int p_Index, b_2 p_RecycleView) {
				return null;
			}

			// Widgets are built only when no recycled view is given. Text, weight and color come
			// from p_Active and are set only then, while the check mark is refreshed on every
			// call.
			private a_2 createActor(boolean p_Active, int p_Index, b_2 p_RecycleView) {
				a_2 l_Group = (a_2) p_RecycleView;

				if (l_Group == null) {
					CheckableTextView l_View = new CheckableTextView(CHECKBOX_ID);
					l_View.setDesiredSize(-2, -2);
					l_View.setGravity(Gravity.CENTER);
					long value = TIMEOUTS[p_Index];
					// Values of a minute or more are shown in minutes, others in seconds: 30000
					// gives timeout_sec with 30, and 60000 gives timeout_min with 1.
					String l_Time = (value >= MINUTE) ? TextHelper.getFmtString(R.string.timeout_min, Long.valueOf(value / MINUTE)) : TextHelper.getFmtString(R.string.timeout_sec, Long.valueOf(value / MSEC_IN_SEC));
					l_View.setText(l_Time);
					l_View.setCheckOnLeft(false);
					l_View.setBold(p_Active);
					l_View.setColor(MiscHelper.colorFrom(p_Active ? R.color.active_color : R.color.non_active_color));

					l_Group = new a_2(null);
					l_Group.setLayoutWithGravity(true);
					l_Group.setDesiredSize(-1, -2);
					l_Group.setMinimumSize(0, MiscHelper.getTouchMinSize());
					l_Group.addActor(l_View);
				}

				CheckableTextView l_View = (CheckableTextView) l_Group.findActor(CHECKBOX_ID);
				l_View.setChecked(p_Index == mCurrentIndex);

				return l_Group;
			}
		});

		mTimeoutList.setActiveIndex(mCurrentIndex);
	}

	@Override public boolean onExpandableItemClickListener(AbsList p_VerticalList, ExpandableLoupeListAdapter p_Adapter, boolean parentItem, int p_Index, b_2 p_View, b_2 p_ParentItem) {
		// Only a click on a top-level row other than the checked one counts, so clicking the
		// checked row does nothing. The check marks are then redrawn, the value is saved, the
		// listener reloads notification settings and the screen closes.
		if (parentItem && mCurrentIndex != p_Index) {
			mCurrentIndex = p_Index;
			mCurrentTimeout = TIMEOUTS[p_Index];
			p_Adapter.notifyDataChanged();
			SharedPrefs.setNotificationVisibilityTimeoutKey(mCurrentTimeout);
			getGlListener().updateNotificationsSettings();
			close();
		}

		return false;
	}

	@Override public void onShowView() {
		super.onShowView();
		// Shown on every onShowView as a screen-type popup that a click does not dismiss.
		PopupMessagesController.show(PopupMessage.getBuilder().setPopupType(PopupMessage.PopupType.SCREEN).setHeaderText(TextHelper.getString(R.string.timeout_hint_title)).setBodyText(TextHelper.getString(R.string.timeout_hint_message)).hideByClick(false).setHasBackground(true).build());
	}
}
