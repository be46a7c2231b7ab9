/*
 * Shows one hub row as a horizontal poster list with a PosterListDecorator placed over it. Key
 * events go to the list first. setItems wires everything in order. It first installs an
 * active-item listener that resizes the decorator to the focused poster and stores the index in
 * the circular helper. It then sets the adapter and finally picks the start index. A click with
 * leave set either opens an asset screen or hands a program to ProgramModel.
 */
package tv.privara.frontstagesdk.hubmenu;

import android.view.Gravity;

import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.l.a_2;

import java.util.List;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.cache.RecommendationTracker;
import tv.privara.frontstagesdk.cache.RecommendationsCache;
import tv.privara.frontstagesdk.cache.hub.rows.AbstractHubRow;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.model.Recommendation;
import tv.privara.frontstagesdk.model.VODShortItemModel;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.SizeHelper;
import tv.privara.frontstagesdk.widget.list.AbsList;
import tv.privara.frontstagesdk.widget.list.HorizontalList;
import tv.privara.frontstagesdk.widget.list.adapter.ListAdapter;
import tv.privara.frontstagesdk.widget.list.decorator.PosterListDecorator;

public class HubRecommendationsGroup extends a_2 implements AbsList.ItemClickListener {
    private final GLListener mGLListener;
    private final HorizontalList mPosterList;
    private final PosterListDecorator mPosterListDecorator;

    public HubRecommendationsGroup(GLListener glListener) {
        super(null);
        setLayoutWithGravity(true);

        mGLListener = glListener;

        mPosterList = new HorizontalList(null);
        mPosterList.setDesiredSize(-1, -1);
        mPosterList.setGravity(Gravity.CENTER);
        // Combined with registering the listener before setActiveIndex, this makes the initial
        // selection also size the decorator and store its index.
        mPosterList.setUserNotifyFirstActiveChangedForce(true);
        mPosterList.setNotifyAdapterOnChanged(true);
        mPosterList.setItemClickListener(this);
        mPosterList.setDividerSize(SizeHelper.getDPScaledDimenSize(MiscHelper.getDefaultMargin()));

        mPosterListDecorator = new PosterListDecorator(null);
        // Zero width until the first active-item change calls updateFocusWidth. The height matches
        // the poster height.
        mPosterListDecorator.setDesiredSize(0, HubRecommendationPosterAdapter.POSTER_HEIGHT);
        mPosterListDecorator.setGravity(Gravity.CENTER);

        addActor(mPosterList);
        addActor(mPosterListDecorator);

        int forward_space = PosterListDecorator.FOCUS_HEIGHT;
        // The last two margins each include FOCUS_HEIGHT plus a scaled default margin.
        setMargin(0, 0,
                SizeHelper.getDPScaledDimenSize(MiscHelper.getIntPixelDimen(R.dimen.default_double_components_margin)) + forward_space,
                forward_space + SizeHelper.getDPScaledDimenSize(MiscHelper.getDefaultMargin()));
    }

    /**
     * Assumes the adapter set in setItems, so it must not be called before setItems.
     */
    protected Recommendation getItem(int index) {
        return (Recommendation)mPosterList.getAdapter().getItem(index);
    }

    public HorizontalList getItems() {
        return mPosterList;
    }

    @Override
    public boolean keyDown(int keycode, int repeatCount) {
        // The group handles a key only when the poster list does not consume it.
        return mPosterList.keyDown(keycode, repeatCount) || super.keyDown(keycode, repeatCount);
    }

    @Override
    public boolean keyUp(int keycode) {
        return mPosterList.keyUp(keycode) || super.keyUp(keycode);
    }

    @Override
    public boolean onItemClickListener(AbsList list, ListAdapter<?> adapter, boolean leave, int index, b_2 actor) {
        // Any click with leave set is consumed, even for items that are neither assets nor
        // programs. For program items the click is tracked before the program null check, so it is
        // tracked even when there is no program to open.
        if (leave) {
            final Recommendation item = getItem(index);
            if (item.isAssetType()) {
                RecommendationTracker.HubHelper.setItemClicked();
                mGLListener.startScreen(GLListener.getScreenFactory().createAssetScreenIntent(item.getId(), item.isMovie(), true));
            } else if (item.isProgramType()) {
                RecommendationTracker.HubHelper.setItemClicked();

                final ProgramModel model = item.getProgram();
                if (model != null) {
                    ProgramModel.handleProgramClick(mGLListener, model);
                }
            }
            return true;
        }
        return false;
    }

    public void setItems(final AbstractHubRow row, List<Recommendation> list, final HubCircularHelper circularHelper) {
        mPosterList.setActiveItemChangeListener(new AbsList.ActiveItemChangeListener() {
            @Override
            public void onActiveItemChanged(AbsList absList, ListAdapter<?> adapter, int previousActive, b_2 previousActor, int currentActive, b_2 currentActor) {
                if (currentActor != null) {
                    mPosterListDecorator.updateFocusWidth(currentActor.getMeasuredWidth());
                    // The index is stored under the row's raw name so the row can restore its
                    // position later.
                    circularHelper.store(row.getRawName(), currentActive);
                }
            }
        });
        mPosterList.setAdapter(new HubRecommendationPosterAdapter(list));

        // The related VOD is consumed by this read, so only the next setItems call uses it.
        final VODShortItemModel assetItem = RecommendationTracker.HubHelper.getAndResetLastRelatedVod();
        Log.dIf(Log.GL, assetItem != null, "Show recommendations list start from related assed: ", assetItem);
        if (assetItem != null) {
            int itemIndex = RecommendationsCache.findIndex(list, assetItem);
            // When the VOD is not in this row, no start index is set and the circular helper is
            // not consulted.
            if (itemIndex == -1) {
                return;
            }
            mPosterList.setActiveIndex(itemIndex);
        } else {
            mPosterList.setActiveIndex(circularHelper.getAndUpdateActiveIndex(row));
        }
    }
}
