/*
 * Wraps one hub cell that is either a hub menu item or a recommendation, fixed by which
 * constructor is used; getName and onClick branch on that type.
 */
package tv.privara.frontstagesdk.cache.hub;

import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.model.Recommendation;
import tv.privara.frontstagesdk.util.TextHelper;

public class HubAssetItemModel {
	
	private final Type mType;
	
	// One of these members(depending on mType) will be not null.
	private HubItemModel mHubItemModel;
	private Recommendation mRecommendation;
	
	public HubAssetItemModel(Recommendation recommendation) {
		mRecommendation = recommendation;
		mType = Type.Recommendation;
	}
	
	/**
	 * Sets the given click listener on the item, replacing any listener it already had.
	 */
	public HubAssetItemModel(HubItemModel hubItemModel, HubItemModel.HubItemClickListener clickListener) {
		mHubItemModel = hubItemModel;
		mHubItemModel.setHubItemClickListener(clickListener);
		mType = Type.HubItem;
	}
	
	public HubItemModel getHubItemModel() {
		return mHubItemModel;
	}

	/**
	 * Recommendation names are upper-cased; hub item titles are returned as stored.
	 */
	public String getName() {
		return mType == Type.HubItem ? mHubItemModel.getTitle() : 
									   TextHelper.upperCaseString(mRecommendation.getName());
	}
	
	public Recommendation getRecommendation() {
		return mRecommendation;
	}
	
	public Type getType() {
		return mType;
	}
	
	/**
	 * A hub item passes the click to its own listener. A recommendation opens its asset screen, or
	 * handles its program when one is present. A recommendation of neither type does nothing.
	 */
	public void onClick(GLListener listener) {
		if (mType == Type.HubItem) {
			mHubItemModel.onClick(listener);
		} else {
			Recommendation recommendation = mRecommendation;
			if (recommendation.isAssetType()) {
				GLIntent intent = GLListener.getScreenFactory().createAssetScreenIntent(
						                                    recommendation.getId(), 
						                                    recommendation.isMovie(), 
						                                    true);
				listener.startScreen(intent);
			} 
			else if (recommendation.isProgramType()) {
				ProgramModel program = recommendation.getProgram();
				if (program != null) ProgramModel.handleProgramClick(listener, program);
			}
		}
	}
	
	public static enum Type {
		HubItem,
		Recommendation
	}
}
