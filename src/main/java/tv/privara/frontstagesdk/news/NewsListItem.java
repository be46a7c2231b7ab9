/*
 * Binds a News to the date and title actors inherited from DateListItem, upper-casing both.
 */
package tv.privara.frontstagesdk.news;

import tv.privara.frontstagesdk.model.News;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.DateListItem;

public class NewsListItem extends DateListItem {

	/**
	 * showDate goes to DateListItem unchanged.
	 */
	public NewsListItem(boolean showDate) {
		super(showDate);
	}
	
	public void bind(News news) {
		mDate.setText(TextHelper.upperCaseString(news.getFmtDate()));	
		mTitle.setText(TextHelper.upperCaseString(news.getTitle()));
	}
	
}
