/*
 * Builds a scrollable tab with an optional company line and a contact text stacked vertically and
 * centred, then on layout nudges that block down when it is short enough to leave room for the
 * popup message. Showing and hiding the tab do nothing because the content never changes.
 */
package tv.privara.frontstagesdk.help.tabs;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;

import com.badlogic.gdx.k.a.l.a_2;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.tabs.Tab;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.widget.LinearGroup;
import tv.privara.frontstagesdk.widget.ScrollGroup;
import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.message.PopupMessageView;

/**
 * Tab with contact information
 */
public class ContactsTab extends ScrollGroup implements Tab {

	/**
	 * Gap between the company and contact texts, read once when the class loads.
	 */
	private static final int OFFSET = MiscHelper.getPixelDimen(R.dimen.help_tab_top_offset);

	private a_2 mFrameGroup;

	public ContactsTab() {
		super(null);
		setDesiredSize(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		TextActor company = new TextActor(null);
		company.setDesiredSize(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		company.setText(R.string.help_contact_company);
		company.setResourceFontSize(R.dimen.help_contacts_company_font_size);
		// Checked after setText, so it tests the resolved string, not the resource id.
		if (TextUtils.isEmpty(company.getText()))
			company.setVisibility(2);
		TextActor contact = new TextActor(null);
		contact.setDesiredSize(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contact.setText(R.string.help_contact);
		contact.setResourceFontSize(R.dimen.help_font_size);
		LinearGroup texts = new LinearGroup(null);
		// vertical orientation
		texts.setOrientation(1);
		texts.setDesiredSize(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		texts.setDividerSize(OFFSET);
		texts.addActor(company);
		texts.addActor(contact);
		// Fills the width and wraps its height, centring the text stack inside it.
		mFrameGroup = new a_2(null);
		mFrameGroup.setDesiredSize(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mFrameGroup.setLayoutWithGravity(true);
		mFrameGroup.setGravity(Gravity.CENTER);
		mFrameGroup.addActor(texts);
		setContent(mFrameGroup);
	}

	@Override
	public void onLayout(int width, int height) {
		super.onLayout(width, height);
		// E.g. height 800, popup minimum 200 and content 500: 500 < 600, so y grows by 100. It
		// runs after super.onLayout so the shift applies to the placed frame, and taller content
		// stays where the scroll group put it.
		if (mFrameGroup.getMeasuredHeight() < height - PopupMessageView.POPUP_MESSAGE_MINIMUM_HEIGHT) {
			mFrameGroup.y += PopupMessageView.POPUP_MESSAGE_MINIMUM_HEIGHT / 2;
		}
	}

	@Override
	public void onTabShown() {
	}

	@Override
	public void onTabHide() {
	}
}
