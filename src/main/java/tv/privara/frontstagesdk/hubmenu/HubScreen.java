/*
 * Hosts a full-size HubList of hub rows built by the HubBuilder singleton. onCreate builds the
 * list and buttons. onShowView fills the list when the builder is not built or the list has no
 * adapter. onDestroy saves the active row in the builder, and updateHub restores it the next time
 * the list is filled.
 */
package tv.privara.frontstagesdk.hubmenu;

import android.view.Gravity;

import com.badlogic.gdx.k.a.b_2;

import java.util.List;

import tv.privara.frontstagesdk.AbstractScreen;
import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.cache.RecommendationTracker;
import tv.privara.frontstagesdk.cache.hub.HubBuilder;
import tv.privara.frontstagesdk.cache.hub.rows.AbstractHubRow;
import tv.privara.frontstagesdk.widget.list.adapter.ExpandableLoupeListCircularAdapter;

public class HubScreen extends AbstractScreen {
    private HubList mHubList;

    public HubScreen(GLListener glListener) {
        super(glListener);
    }

    private void updateHub(List<AbstractHubRow> hubRows) {
        // HubAdapter is wrapped in a circular adapter. The saved row index is cast to int before
        // it becomes the active row.
        ExpandableLoupeListCircularAdapter adapter = new ExpandableLoupeListCircularAdapter(new HubAdapter(this.getGlListener(), hubRows));
        mHubList.setAdapter(adapter);
        mHubList.setActiveIndex((int) HubBuilder.getInstance().getLastRowIndex());
    }

    @Override
    public void onCreate(GLIntent intent) {
        super.onCreate(intent);

        setQuickChannelButton(true);
        setHubButton(true, new b_2.b_3() {
            @Override
            public void onActorClicked(b_2 actor) {
                // The hub button brings the WATCHING layer to the front.
                getGlListener().bringToFront(GLListener.LayerType.WATCHING, false);
            }
        });

        mHubList = new HubList(null);
        mHubList.setDesiredSize(-1, -1);
        mHubList.setGravity(Gravity.CENTER);

        addActor(mHubList);
        // Registered as keyable so the list receives key input.
        addKeyable(mHubList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Relies on onCreate having created mHubList.
        HubBuilder.getInstance().setLastRowIndex(mHubList.getActiveIndex());
    }

    @Override
    public void onHideView() {
        super.onHideView();
        RecommendationTracker.HubHelper.setRecommendedClosed();
    }

    @Override
    public void onShowView() {
        super.onShowView();
        HubBuilder hubBuilder = HubBuilder.getInstance();
        // A missing adapter means the first show after onCreate. hubBuilder.get() is called even
        // when isBuilt is false.
        if (!hubBuilder.isBuilt() || mHubList.getAdapter() == null) {
            updateHub(hubBuilder.get());
        }
    }
}
