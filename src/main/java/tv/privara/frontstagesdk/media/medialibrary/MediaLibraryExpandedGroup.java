/*
 * Shows the expanded content of one media-library category: a horizontal poster strip with a
 * centred focus decorator, followed by a bold single-line name and a one-line description of the
 * active poster. The owner calls setPvr or setVod, which builds the child actors through init and
 * then gives the strip an adapter for the list. Until one of those runs, mPosterList, mName and
 * mDescription are null. Moving the active poster rewrites the name and description, and clicking
 * a focused poster either opens a VOD asset screen or plays a finished recording through the
 * shared GLListener.
 */
package tv.privara.frontstagesdk.media.medialibrary;

import android.view.Gravity;

import com.badlogic.gdx.graphics.b_2;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.k.a.l.a_2;

import java.util.List;

import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.cache.vod.VodServices;
import tv.privara.frontstagesdk.cache.vod.services.AbstractVodService;
import tv.privara.frontstagesdk.model.MediaItemModel;
import tv.privara.frontstagesdk.model.PvrOrderModel;
import tv.privara.frontstagesdk.model.VODShortItemModel;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.LinearGroup;
import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.factrories.PosterAdapterFactory;
import tv.privara.frontstagesdk.widget.list.AbsList;
import tv.privara.frontstagesdk.widget.list.HorizontalList;
import tv.privara.frontstagesdk.widget.list.adapter.ListAdapter;
import tv.privara.frontstagesdk.widget.list.decorator.PosterListDecorator;

public class MediaLibraryExpandedGroup extends LinearGroup {
	/**
	 * Poster sizes for each kind of content; init sizes the decorator and the strip's row height
	 * from whichever pair setPvr or setVod passes.
	 */
	static final int PVR_POSTER_WIDTH = PosterAdapterFactory.PROGRAM_POSTER_WIDTH;
	static final int PVR_POSTER_HEIGHT = PosterAdapterFactory.PROGRAM_POSTER_HEIGHT;
	
	static final int VOD_POSTER_WIDTH = PosterAdapterFactory.VOD_SVOD_POSTER_WIDTH;
	static final int VOD_POSTER_HEIGHT = PosterAdapterFactory.VOD_SVOD_POSTER_HEIGHT;
	
	private HorizontalList mPosterList;
	private TextActor mName;
	private TextActor mDescription;
	private PosterListDecorator mPosterListDecorator;
	/**
	 * Screen host used on click to open asset screens and to reach the watching controller.
	 */
	private GLListener mGLListener;
	
	/**
	 * Lays out only the group itself; no children exist until setPvr or setVod calls init.
	 */
	public MediaLibraryExpandedGroup(String name, GLListener listener) {
		super(name);
		mGLListener = listener;
		
		setOrientation(1);
		setBaseLineAligned(true);
		setDividerSize(MiscHelper.getPixelDimen(R.dimen.default_components_margin));
		setMargin(0, 0, MiscHelper.getPixelDimen(R.dimen.default_components_margin), 0);
	}
	
	/**
	 * Builds the children in order: a row holding the poster list and the focus decorator, both
	 * centred on top of each other, then the name and description below it. The row is exactly
	 * posterHeight tall with FOCUS_HEIGHT of bottom margin, so the decorator, sized to one poster,
	 * frames the centred active poster.
	 */
	private void init(int posterWidth, int posterHeight) {
		a_2 layout = new a_2(null);
		layout.setDesiredSize(-1, posterHeight);
		layout.setMargin(0, 0, 0, PosterListDecorator.FOCUS_HEIGHT);
		layout.setLayoutWithGravity(true);
		addActor(layout);
		
		mPosterList = new HorizontalList(null);
		mPosterList.setDesiredSize(-1, -1);
		mPosterList.setGravity(Gravity.CENTER);
		mPosterList.setItemChildTouchable(true);
		mPosterList.setActiveItemTouchable(true);
		mPosterList.setBackgroundColor(b_2.f);
		mPosterList.setUserNotifyFirstActiveChangedForce(true);
		mPosterList.setActiveItemChangeListener(new AbsList.ActiveItemChangeListener() {
			@Override
			public void onActiveItemChanged(AbsList listView, final ListAdapter<?> adapter, int prevPosition, com.badlogic.gdx.k.a.b_2 prevView, final int position, com.badlogic.gdx.k.a.b_2 view) {
				final MediaItemModel mediaItem = (MediaItemModel)adapter.getItem(position);
				// Text updates are posted through GdxHelper.runOnGdxThread rather than applied
				// inside the callback; the item is read first and captured as a final local for
				// the runnable.
				GdxHelper.runOnGdxThread(new Runnable() {
					@Override
					public void run() {
						mName.setText(TextHelper.upperCaseString(mediaItem.getName()));
						// VOD items take their description from the VOD service that handles that
						// item; any other item is cast to PvrOrderModel, which matches the two
						// list types setPvr and setVod accept.
						if(mediaItem instanceof VODShortItemModel) {
							VODShortItemModel vodShortItemModel = (VODShortItemModel)mediaItem;
						    VodServices vodServices = VodServices.getInstance();
							AbstractVodService vodService = vodServices.getVodService(vodShortItemModel);
							mDescription.setText(vodService.getLibraryDescription((VODShortItemModel)mediaItem));
						} else {
							
							mDescription.setText(((PvrOrderModel)mediaItem).getDescription());
						}
					}
				});
			}
		});
		mPosterList.setItemClickListener(new AbsList.ItemClickListener() {
			@Override
			public boolean onItemClickListener(AbsList listView, ListAdapter<?> adapter, boolean itemFocused, int position, com.badlogic.gdx.k.a.b_2 view) {
				// Clicks on a poster that is not focused do nothing, and the method returns false
				// in every case.
				if(itemFocused) {
					Object itemObj = adapter.getItem(position);
					if(itemObj instanceof VODShortItemModel) {
						VODShortItemModel item = (VODShortItemModel)itemObj;
						GLIntent intent = GLListener.getScreenFactory().createAssetScreenIntent(item, true);
						mGLListener.startScreen(intent);
					} else {
						PvrOrderModel pvrOrder = (PvrOrderModel)itemObj;
						long curTime = System.currentTimeMillis();
						// Only recordings whose endTime is already past are played. For example,
						// endTime 1000 with a current time of 2000 plays, and endTime 3000 does
						// nothing. Both values are compared as System.currentTimeMillis epoch
						// milliseconds.
						if(pvrOrder.endTime < curTime) {
							mGLListener.getWatchingController().playPVROrder(pvrOrder, true);
						}
					}
				}
				return false;
			}
		});
		layout.addActor(mPosterList);
		
		mPosterListDecorator = new PosterListDecorator(null);
		mPosterListDecorator.setDesiredSize(posterWidth, posterHeight);
		mPosterListDecorator.setGravity(Gravity.CENTER);
		layout.addActor(mPosterListDecorator);
		
		mName = new TextActor(null);
		mName.setDesiredSize(-1, -2);
		mName.setSingleLine(true);
		mName.setAlignment(BitmapFont.HAlignment.CENTER);
		mName.setScrollHorizontal(true);
		mName.setFontStyle(TextActor.FontStyle.BOLD);
		mName.setResourceFontSize(R.dimen.media_library_item_name_font_size);
		addActor(mName);
		
		mDescription = new TextActor(null);
		mDescription.setDesiredSize(-2, -2);
		mDescription.setResourceFontSize(R.dimen.media_library_item_desciption_font_size);
		mDescription.setSingleLine(true);
		addActor(mDescription);
	}
	
	@Override
	public boolean keyDown(int keyCode, int repeat) {
		return GdxHelper.keyDown(mPosterList, keyCode, repeat) || super.keyDown(keyCode, repeat);
	}

	@Override
	public boolean keyUp(int keyCode) {
		return GdxHelper.keyUp(mPosterList, keyCode) || super.keyUp(keyCode);
	}

	/**
	 * Runs init at PVR poster size, which adds a new set of child actors, then fills the strip
	 * with the given recordings.
	 */
	public void setPvr(List<PvrOrderModel> pvrOrders) {
		init(PVR_POSTER_WIDTH, PVR_POSTER_HEIGHT);
		mPosterList.setAdapter(PosterAdapterFactory.getPVROrdersPosterAdapter(pvrOrders));
	}
	
	public void setVod(List<VODShortItemModel> movies) {
		init(VOD_POSTER_WIDTH, VOD_POSTER_HEIGHT);
		mPosterList.setAdapter(PosterAdapterFactory.getVodSvodPosterAdapter(movies));
	}
}
