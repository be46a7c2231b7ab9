/*
 * Detail block for one order in the costs list: the type and order labels sit top-left and
 * bottom-left, and the order's service name and member name sit top-right and bottom-right, placed
 * by gravity. onMeasure derives margins from the measured width and sizes the group to two text
 * rows.
 */
package tv.privara.frontstagesdk.account;

import android.view.Gravity;

import com.badlogic.gdx.k.a.l.a_2;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.model.DetailOrderModel;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.DateListItem;
import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.factrories.TextFactory;

public class CostsListExtendedGroup extends a_2 {

	private TextActor mTitleType;
	private TextActor mServiceName;
	
	private TextActor mTitleOrder;
	private TextActor mMemberName;
	
	public CostsListExtendedGroup(DetailOrderModel detailOrder) {
		super(null);
		
		setLayoutWithGravity(true);
		setMargin(0, 0, DateListItem.COMPONENTS_MARGIN, 0);
		
		mTitleType = TextFactory.createListStyleText(false);
		mTitleType.setGravity(Gravity.LEFT | Gravity.TOP);
		mTitleType.setText(TextHelper.getUpperCaseString(R.string.title_type));
		
		mServiceName = TextFactory.createListStyleText(false);
		mServiceName.setGravity(Gravity.RIGHT | Gravity.TOP);
		// Throws NullPointerException if the order has no service name; memberName below has the
		// same requirement.
		mServiceName.setText(detailOrder.serviceName.toUpperCase());
		
		mTitleOrder = TextFactory.createListStyleText(false);
		mTitleOrder.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		mTitleOrder.setText(TextHelper.getUpperCaseString(R.string.title_order));
		
		mMemberName = TextFactory.createListStyleText(false);
		mMemberName.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
		mMemberName.setText(detailOrder.memberName.toUpperCase());
		
		addActor(mTitleType);
		addActor(mServiceName);
		addActor(mTitleOrder);
		addActor(mMemberName);
	}
	
	@Override
	public void onMeasure(int wMS, int hMS) {
		super.onMeasure(wMS, hMS);

		// Example: a measured width of 1000 gives leftMargin = 150 + COMPONENTS_MARGIN and
		// topMargin = 50; the left labels are indented and the right values moved down.
		int leftMargin = (int)(getMeasuredWidth() * 0.15f) + DateListItem.COMPONENTS_MARGIN;
		int topMargin = (int)(getMeasuredWidth() * 0.05f);
		
		mTitleType.setMargin(leftMargin, 0, 0, 0);
		mTitleOrder.setMargin(leftMargin, 0, 0, 0);
		mServiceName.setMargin(0, topMargin, 0, 0);
		mMemberName.setMargin(0, topMargin, 0, 0);
		
		// Height is the sum of the two left labels, one per row; the right-hand values do not
		// affect it.
		setSize(getMeasuredWidth(), mTitleType.getMeasuredHeight() + mTitleOrder.getMeasuredHeight());
	}
}
