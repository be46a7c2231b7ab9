/*
 * Lists news in pages, one page per sender, each page a VerticalExpandableList of that sender's
 * items whose expanded view shows up to three lines of text. onCreate subscribes to NewsCache on
 * the Gdx thread. Each onNext rebuilds the whole pager adapter and opens on the sender from the
 * configurator, while onError ends loading and shows a popup. onShowView asks the cache to update
 * if it is empty, and onDestroy unsubscribes before the base teardown. Clicking the already
 * selected item opens NewsDescriptionScreen for it.
 */
package tv.privara.frontstagesdk.news;

import com.badlogic.gdx.k.a.b_2;

import java.util.Arrays;
import java.util.List;

import tv.privara.frontstagesdk.AbstractScreen;
import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.cache.NewsCache;
import tv.privara.frontstagesdk.cache.ResponseCache;
import tv.privara.frontstagesdk.model.News;
import tv.privara.frontstagesdk.model.SenderGrouppedNews;
import tv.privara.frontstagesdk.screens.PagerScreen;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.DateListItem;
import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.list.AbsList;
import tv.privara.frontstagesdk.widget.list.VerticalExpandableList;
import tv.privara.frontstagesdk.widget.list.adapter.ExpandableLoupeListAdapter;
import tv.privara.frontstagesdk.widget.list.adapter.LoupeListAdapter;
import tv.privara.frontstagesdk.widget.message.PopupMessage;
import tv.privara.frontstagesdk.widget.message.PopupMessagesController;
import tv.privara.frontstagesdk.widget.pager.ActorPagerAdapter;

public class NewsScreen extends PagerScreen implements ResponseCache.Observer<SenderGrouppedNews> {
	
	/**
	 * Holds the sender to open on; null means start at the first page.
	 */
	private static class ScreenConfigurator implements AbstractScreen.ScreenConfigurator {
		private String mSender;

		String getSender() {
			return mSender;
		}

		ScreenConfigurator setSender(String sender) {
			mSender = sender;
			return this;
		}
	}
	
	public static GLIntent createIntent() {
		return createIntent(null);
	}
	
	public static GLIntent createIntent(String sender) {
		GLIntent intent = new GLIntent(NewsScreen.class);
		intent.setScreenConfigurator(new ScreenConfigurator()
				.setSender(sender));
		return intent;
	}
	
	public NewsScreen(GLListener listener) {
		super(listener);
	}
	
	@Override
	protected ScreenConfigurator getScreenConfiguration() {
		return (ScreenConfigurator)super.getScreenConfiguration();
	}
	
	@Override
	public void onCreate(GLIntent intent) {
		super.onCreate(intent);
		setHubButton(true);
		setQuickChannelButton(true);
		
		NewsCache.INSTANCE.observeOnGdxThread(this);
	}

	@Override
	public void onError(ExceptionWithErrorCode exc) {
		onLoadingError();
		PopupMessagesController.show(exc, PopupMessage.PopupType.SCREEN);
	}
	
	@Override
	public void onNext(final SenderGrouppedNews newsObj) {
		// With senders [A, B, C], sender B gives page 1 and a null sender gives 0; a sender not in
		// the array gives -1 from indexOf, which is passed on unchanged.
		int pos = getScreenConfiguration().getSender() != null ? Arrays.asList(newsObj.getSenders()).indexOf(getScreenConfiguration().getSender()) : 0;
		
		setPagerAdapter(new ActorPagerAdapter() {
			
			@Override
			public String getItem(int position) {
				return newsObj.getSenderAt(position);
			}
			
			@Override
			public int getItemCount() {
				return newsObj.getSenders().length;
			}
			
			@Override
			public String getPageTitle(int position) {
				return TextHelper.upperCaseString(getItem(position));
			}
			
			@Override
			public b_2 getActor(int position, b_2 reuseable) {
				// A list from an earlier page is reused when given; only a new list gets its size
				// and animation listener, while the adapter and click listener are set every time.
				VerticalExpandableList list = (VerticalExpandableList)reuseable;
				if(list == null) {
					list = new VerticalExpandableList(null);
					list.setDesiredSize(-1, -1);
					list.setAnimationListener(new DateListItem.AnimationListener(list));
				}
				
				// A sender with no news list gets a null adapter rather than an empty one.
				final List<News> news = newsObj.getNews(getItem(position));
				list.setAdapter(news != null ? new LoupeListAdapter() {
					
					@Override
					public News getItem(int position) {
						return news.get(position);
					}
					
					@Override
					public int getItemCount() {
						return news.size();
					}
					
					@Override
					public void onActorBind(int position, b_2 newsActor, boolean animate) {
						NewsListItem newsView = (NewsListItem)newsActor;
						newsView.bind(getItem(position));
					}
					
					@Override
					public b_2 onActorCreate(int position, boolean animate) {
						return new NewsListItem(animate);
					}
					
					@Override
					public b_2 getExpandedActor(int position, b_2 reuseable) {
						// Description actors are reused too; style and margins are set only when
						// one is created, with margins of 15% and 5% of the screen width, for
						// example 288 and 96 at 1920.
						TextActor description = (TextActor)reuseable;
						if(description == null) {
							description = new TextActor(null);
							description.setEllipsis(true);
							description.setResourceFontSize(R.dimen.default_font_size_large);
							description.setLineCount(1, 3);
							description.setMargin(
									(int)(NewsScreen.this.getMeasuredWidth() * 0.15f), 
									(int)(NewsScreen.this.getMeasuredWidth() * 0.05f), 
									MiscHelper.getDefaultMargin(), 
									0
								);
						}
						
						description.setText(getItem(position).getText());
						
						return description;
					}
					
					@Override
					public boolean isExpandable(int position) {
						return true;
					}
				} : null);
				
				list.setActiveItemTouchable(false);
				list.setExpandableItemClickListener(new VerticalExpandableList.ExpandableItemClickListener() {
					
					@Override
					public boolean onExpandableItemClickListener(AbsList list, ExpandableLoupeListAdapter adapter, boolean selected, int position, b_2 item, b_2 expandedActor) {
						// Only a click on the item that is already selected opens the description
						// and returns true; otherwise the method returns false.
						if(selected) {
							mListener.startScreen(NewsDescriptionScreen.createIntent((News)adapter.getItem(position)));
							return true;
						} else {
							return false;
						}
					}
				});
				
				return list;
			}

		}, pos);
		// Loading is marked complete after every delivery, including one served straight from the
		// cache.
		onLoadingCompleted();
	}

	@Override
	public void onDestroy() {
		// Unsubscribes before the base teardown so no later onNext rebuilds the pager of a
		// destroyed screen.
		NewsCache.INSTANCE.removeObserver(this);
		super.onDestroy();
	}

	@Override
	public void onShowView() {
		super.onShowView();
		// The loading indicator starts only when updateIfEmpty returns true; with data already
		// cached, nothing is shown.
		if(NewsCache.INSTANCE.updateIfEmpty())
			onLoadingStarted();
	}
	
}
