/*
 * Result row for channels. It fills a channel poster adapter scaled INSIDE at the factory's
 * channel poster size, with a transparent list background and the default margin between posters.
 * A click on the centered channel opens the subscription screen when the channel is not subscribed
 * and plays it when it is. Any other click goes to the base group. No detail text is shown under
 * the list.
 */
package tv.privara.frontstagesdk.search.results;

import com.badlogic.gdx.k.a.b_2;

import java.util.List;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.search.tabs.AbstractSearchResultExpandedGroup;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.factrories.PosterAdapterFactory;
import tv.privara.frontstagesdk.widget.list.AbsList;
import tv.privara.frontstagesdk.widget.list.adapter.AbstractPosterAdapter;
import tv.privara.frontstagesdk.widget.list.adapter.ListAdapter;

/**
 * Виджет с результатами каналов
 */
public class ChannelResultGroup extends AbstractSearchResultExpandedGroup<ChannelModel> {

    /**
     * All four components are zero, so the poster list background becomes fully transparent.
     */
    private static final com.badlogic.gdx.graphics.b_2 TRANSPARENT = new com.badlogic.gdx.graphics.b_2(0, 0, 0, 0);

    public ChannelResultGroup(GLListener glListener) {
        super(glListener);
    }

    @Override
    protected AbstractPosterAdapter<ChannelModel> getItemsAdapter(List<ChannelModel> items) {
        AbstractPosterAdapter<ChannelModel> adapter = PosterAdapterFactory.getChannelsPosterAdapter(items);
        adapter.setScaleType(AbstractPosterAdapter.ScaleType.INSIDE);
        return adapter;
    }

    @Override
    protected void init(int posterWidth, int posterHeight) {
        super.init(posterWidth, posterHeight);
        mPosterList.setBackgroundColor(TRANSPARENT);
        // The gap between channel posters comes from the default component margin dimension.
        mPosterList.setDividerSize(MiscHelper.getPixelDimen(R.dimen.default_components_margin));
        mPosterListDecorator.setVisibility(3);
    }

    @Override
    public void onActiveItemChanged(AbsList list, ListAdapter<?> adapter, int oldIndex,
            b_2 oldActor, int activeIndex, b_2 actor) {
        // Only delegates; unlike ProgramResultGroup, there is no detail text to update.
        super.onActiveItemChanged(list, adapter, oldIndex, oldActor, activeIndex, actor);
    }

    @Override
    protected b_2 getAdditionalActor() {
        // Returning null leaves channel results without a detail line under the posters.
        return null;
    }

    @Override
    public boolean onItemClickListener(AbsList list, ListAdapter<?> adapter, boolean centered,
            int index, b_2 actor) {
        // Only the centered poster acts on a click; an uncentered click, or a centered index with
        // no item, goes to the base group.
        if (centered) {
            ChannelModel channel = getItem(index);
            if (channel != null) {
                if (!channel.isSubscribed()) {
                    // не подписан на данный канал - открываем экран подписки
                    mGLListener.startScreen(
                            GLListener.getScreenFactory().createChannelSubscriptionScreenIntent(channel));
                } else {
                    // подписан - проигрываем канал
                    mGLListener.getWatchingController().playChannel(channel, true);
                }
                // Returning true consumes the click, so the base group never sees a handled
                // channel.
                return true;
            }
        }

        return super.onItemClickListener(list, adapter, centered, index, actor);
    }

    @Override
    protected String getItemName(ChannelModel item) {
        // Channel names are shown upper-cased.
        return TextHelper.upperCaseString(item.getName());
    }

    /**
     * SearchResultScreen calls this one-argument form, so the channel poster size applies to every
     * channel row it builds.
     */
    @Override
    public void setItems(List<ChannelModel> items) {
        // устанавливаем размер из настроенного в фабрике
        setItems(items, PosterAdapterFactory.CHANNEL_POSTER_WIDTH, PosterAdapterFactory.CHANNEL_POSTER_HEIGHT);
    }
}
