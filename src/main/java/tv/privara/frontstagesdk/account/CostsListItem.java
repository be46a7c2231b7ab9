/*
 * List row that fills the inherited date, title and cost texts from an order, all upper-cased; the
 * date comes from the order's commit time.
 */
package tv.privara.frontstagesdk.account;

import tv.privara.frontstagesdk.model.DetailOrderModel;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.util.TimeHelper;
import tv.privara.frontstagesdk.widget.DateListItem;

public class CostsListItem extends DateListItem {

	public CostsListItem(boolean isVertical) {
		super(isVertical);
	}

	public void bind(DetailOrderModel model) {
		mDate.setText(TimeHelper.getDateFormatter_ddMM().format(Long.valueOf(model.commitDate)).toUpperCase());
		mTitle.setText(model.name.toUpperCase());
		mCost.setText(TextHelper.getPriceWithCurrency(model.price, true).toUpperCase());
	}
}
