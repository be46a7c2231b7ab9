/*
 * Shows the events cached in MpgCache as a horizontal poster list with a decorator frame, a
 * scrolling description label and a price. Moving the active poster updates the label and the
 * price. A long click opens the event's e-commerce URL in an outside activity. onCreate builds and
 * registers the actors that onLayout positions, so it must run first.
 */
package tv.privara.frontstagesdk.mpg;

import android.content.Intent;
import android.net.Uri;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.k.a.b_2;

import java.util.ArrayList;
import java.util.List;

import tv.privara.frontstagesdk.AbstractScreen;
import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.cache.MpgCache;
import tv.privara.frontstagesdk.model.ProgramEvent;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.WebImage;
import tv.privara.frontstagesdk.widget.list.AbsList;
import tv.privara.frontstagesdk.widget.list.HorizontalList;
import tv.privara.frontstagesdk.widget.list.adapter.AbstractPosterAdapter;
import tv.privara.frontstagesdk.widget.list.adapter.ListAdapter;
import tv.privara.frontstagesdk.widget.list.decorator.PosterListDecorator;

public class MPGScreen extends AbstractScreen implements AbsList.ActiveItemChangeListener, AbsList.ItemClickListener {

    /**
     * Read from resources once when the class loads. The same size is shared by the list height,
     * the adapter and the decorator.
     */
    public static final int POSTER_WIDTH = MiscHelper.getPixelDimen(R.dimen.frame_poster_width);
    public static final int POSTER_HEIGHT = MiscHelper.getPixelDimen(R.dimen.frame_poster_height);

    private HorizontalList mProductList;

    private PosterListDecorator mListDecorator;
    private TextActor mLabel;
    private TextActor mPrice;

    public MPGScreen(GLListener listener) {
        super(listener);
    }

    public static GLIntent createIntent() {
        return new GLIntent(MPGScreen.class);
    }

    @Override
    public void onActiveItemChanged(AbsList view, ListAdapter<?> adapter, int oldIndex, b_2 oldItem, int newIndex, b_2 newItem) {
        // The adapter built in onCreate holds only ProgramEvent items, which is why this cast
        // holds.
        ProgramEvent programEvent = (ProgramEvent) adapter.getItem(newIndex);
        mLabel.setText(programEvent.getDescription());
        // String.format uses the default locale, so a price of 3.5 shows as 3.50 € or 3,50 €
        // depending on that locale.
        mPrice.setText(String.format("%.2f €", programEvent.getPrice()));
    }

    @Override
    public void onCreate(GLIntent intent) {
        super.onCreate(intent);

        setHubButton(true);
        setQuickChannelButton(true);

        // Copies the cached events into a new list, so the adapter does not hold the cache's own
        // collection.
        List<ProgramEvent> items = new ArrayList<ProgramEvent>(MpgCache.getInstance().getEvents());

        mProductList = new HorizontalList(null);
        mProductList.setDesiredSize(-1, POSTER_HEIGHT);

        final AbstractPosterAdapter<ProgramEvent> adapter = new AbstractPosterAdapter<ProgramEvent>(items, POSTER_WIDTH, POSTER_HEIGHT) {

            @Override
            protected String getSrcImageFile(ProgramEvent programEvent) {
                return programEvent.getThumbnailUrl();
            }
        };
        adapter.setLoadWithServer(false);

        mProductList.setAdapter(adapter);
        mProductList.setUserNotifyFirstActiveChangedForce(true);
        mProductList.setActorRecyclerListener(new WebImage.Recycler());
        // onActiveItemChanged writes to mLabel and mPrice, which are created further down. No
        // active-item callback may therefore run before onCreate has finished.
        mProductList.setActiveItemChangeListener(this);
        mProductList.setItemClickListener(this);
        addActor(mProductList);
        addKeyable(mProductList);

        // list decorator
        mListDecorator = new PosterListDecorator(null);
        mListDecorator.setDesiredSize(POSTER_WIDTH, POSTER_HEIGHT);
        addActor(mListDecorator);

        // label
        mLabel = new TextActor(null);
        mLabel.setDesiredSize(-1, -2);
        mLabel.setAlignment(BitmapFont.HAlignment.CENTER);
        mLabel.setSingleLine(true);
        mLabel.setScrollHorizontal(true);
        mLabel.setMargin(MiscHelper.getDefaultMargin(), MiscHelper.getDefaultMargin(), 0, MiscHelper.getDefaultMargin());
        addActor(mLabel);

        // price
        mPrice = new TextActor(null);
        addActor(mPrice);
    }

    @Override
    public boolean onItemClickListener(AbsList view, ListAdapter<?> adapter, boolean longClick, int position, b_2 v) {

        // Only long clicks are handled. A short click returns false and is left to other handling.
        if (longClick) {
            ProgramEvent programEvent = (ProgramEvent) adapter.getItem(position);
            String eComUrl = programEvent.getEComUrl();

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(eComUrl));
            // Needed because the activity is started from the application context rather than from
            // an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            TheApplication.getAppContext().startActivity(intent);
            return true;
        }

        return false;
    }

    @Override
    public void onLayout(int width, int height) {
        // Depends on onCreate having created all four actors. The label's layouter is given
        // mListDecorator and the price's is given mLabel, so those actors must exist before this
        // runs.
        b_2.getLayouter(mProductList).k(this);

        b_2.e listDecoratorLayouter = b_2.getLayouter(mListDecorator);
        listDecoratorLayouter.j(this);
        listDecoratorLayouter.k(this);

        b_2.e labelLayouter = b_2.getLayouter(mLabel);
        labelLayouter.i(this);
        labelLayouter.h(mListDecorator);

        b_2.e priceLayouter = b_2.getLayouter(mPrice);
        priceLayouter.i(this);
        priceLayouter.h(mLabel);
    }
}
