/*
 * Builds the vertical channel list used by the channel management screens from a
 * ChannelsList.Adapter. The constructor wraps the adapter in a loupe list adapter and then in a
 * circular expandable adapter. It binds ChannelLogo views, sends clicks on the loupe item to
 * Adapter.onChannelClick, registers itself as the adapter's change listener and recycles logos.
 * create returns only the list widget, so this object lives on through those listeners. When the
 * adapter reports no channels, none of this wiring happens and the list stays empty.
 */
package tv.privara.frontstagesdk.channel.management;

import com.badlogic.gdx.k.a.b_2;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.SizeHelper;
import tv.privara.frontstagesdk.widget.ChannelLogo;
import tv.privara.frontstagesdk.widget.list.AbsList;
import tv.privara.frontstagesdk.widget.list.VerticalExpandableList;
import tv.privara.frontstagesdk.widget.list.adapter.ExpandableLoupeListAdapter;
import tv.privara.frontstagesdk.widget.list.adapter.ExpandableLoupeListCircularAdapter;
import tv.privara.frontstagesdk.widget.list.adapter.LoupeListAdapter;

public class ChannelsList {
    
    private static final int DIVIDER_SIZE = SizeHelper.getDPScaledDimen(R.dimen.channel_logo_view_default_margin);
    
    private static final int LOUPE_PADDING = SizeHelper.getDPScaledDimen(R.dimen.default_components_margin);
    
    private VerticalExpandableList mChannelsList = new VerticalExpandableList(null);
    
    /**
     * Stays null when the adapter has no channels at construction, since it is assigned only
     * inside the count check.
     */
    ExpandableLoupeListCircularAdapter mListAdapter;

    /**
     * Source of the channels and of per-channel behaviour; the loupe adapter asks it for the count
     * and for items on each call, so changes show up after a change notification.
     */
    public interface Adapter {
        ExpansionConfigurator getExpansionConfigurator();
        
        int getChannelsCount();
        
        ChannelModel getChannel(int position);
        
        int getStartIndex();
        
        void setChannelsChangeListener(ChannelsChangeListener listener);
        
        boolean isCustomImageVisible(ChannelModel channel);
        int getCustomImageResourceId(ChannelModel channel);
        
        void onChannelClick(ChannelModel channel);
        
        public interface ChannelsChangeListener {
            /**
             * A non-negative startIndex makes that item active before the refresh; a negative
             * value such as -1 keeps the current position.
             */
            void onChannelsChange(int startIndex);
        }
    }
    
    public interface ExpansionConfigurator {
        boolean isExpandable(int index);
        
        boolean hasExpandedItems();
        
        b_2 getExpandedActor(int position, b_2 convertView);
        
        /**
         * Returns false or null everywhere, for adapters whose items never expand.
         */
        static final ExpansionConfigurator STUB = new ExpansionConfigurator() {
            @Override
            public boolean isExpandable(int index) {
                return false;
            }
            
            @Override
            public boolean hasExpandedItems() {
                return false;
            }

            @Override
            public b_2 getExpandedActor(int position, b_2 convertView) {
                return null;
            }
        };
    }
    
    public static VerticalExpandableList create(Adapter adapter) {
        return new ChannelsList(adapter).mChannelsList;
    }
    
    public ChannelsList(final Adapter adapter) {
        
        mChannelsList.setDesiredSize(-1, -1);
        mChannelsList.setActiveItemTouchable(true);
        mChannelsList.setDividerSize(DIVIDER_SIZE);
        mChannelsList.setLoupePadding(LOUPE_PADDING);
        mChannelsList.setShouldRecycle(true);
        
        if (adapter.getChannelsCount() > 0) {
            LoupeListAdapter loupeListAdapter = new LoupeListAdapter() {
                @Override
                public ChannelModel getItem(int position) {
                    return adapter.getChannel(position);
                }

                @Override
                public int getItemCount() {
                    return adapter.getChannelsCount();
                }
                
                @Override
                public boolean isExpandable(int position) {
                    return adapter.getExpansionConfigurator().isExpandable(position);
                }

                @Override
                public b_2 getExpandedActor(int position, b_2 actor) {
                    return adapter.getExpansionConfigurator().getExpandedActor(position, actor);
                }

                @Override
                public void onActorBind(int position, b_2 actor, boolean isLoupe) {
                    // Image resource and visibility are set again on every bind, since logos are
                    // reused while recycling is on.
                    final ChannelModel channel = getItem(position);

                    ChannelLogo channelView = (ChannelLogo) actor;
                    channelView.setChannel(channel);

                    channelView.setCustomImageResource(adapter.getCustomImageResourceId(channel));
                    channelView.setCustomImageVisible(adapter.isCustomImageVisible(channel));

                    // the loupe item handles taps on itself
                    if (isLoupe) {
                        channelView.setActorClickListener(new b_2.b_3() {
                            @Override
                            public void onActorClicked(b_2 clickedActor) {
                                adapter.onChannelClick(channel);
                            }
                        });
                    }
                }

                @Override
                public b_2 onActorCreate(int position, boolean isLoupe) {
                    // Loupe and ordinary rows are built from different ChannelLogo variants.
                    return isLoupe ? ChannelLogo.createLoupe() : ChannelLogo.createDefault();
                }
            };

            // The circular adapter wraps the loupe adapter, and clicks look up their item through
            // it with the public index.
            mListAdapter = new ExpandableLoupeListCircularAdapter(loupeListAdapter);
            
            mChannelsList.setExpandableItemClickListener(new VerticalExpandableList.ExpandableItemClickListener() {
                @Override
                public boolean onExpandableItemClickListener(AbsList list, ExpandableLoupeListAdapter listAdapter,
                        boolean isLoupe, int publicIndex, b_2 actor, b_2 expandedActor) {
                    // Only the loupe item is handled here: its channel goes to onChannelClick and
                    // true is returned, while clicks on other items return false.
                    if (isLoupe) {
                        ChannelModel channel = (ChannelModel) mListAdapter.getItem(publicIndex);
                        adapter.onChannelClick(channel);
                        return true;
                    }
                    return false;
                }
            });
            
            adapter.setChannelsChangeListener(new Adapter.ChannelsChangeListener() {
                @Override
                public void onChannelsChange(final int startIndex) {
                    // first of all collapse all expanded items
                    if (adapter.getExpansionConfigurator().hasExpandedItems()) {
                        mChannelsList.collapseList();
                        
                        // After collapsing, the refresh is posted to the Gdx thread with a delay
                        // argument of 100 rather than run at once, so the collapse comes first;
                        // with no expanded items the refresh runs directly.
                        GdxHelper.runOnGdxThread(new Runnable() {
                            @Override
                            public void run() {
                                updateOnChannelsChange(startIndex);
                            }
                        }, 100);
                    } else {
                        updateOnChannelsChange(startIndex);
                    }
                }
            });
            
            mChannelsList.setActorRecyclerListener(new VerticalExpandableList.ExpandableActorRecyclerListener() {
                @Override
                public void onActorRecycled(AbsList list, b_2 recycledActor, b_2 recycledLoupeActor, b_2 recycledExpandedActor) {
                    // Either actor may be null; each non-null one is a ChannelLogo and is recycled
                    // on its own.
                    if (recycledActor != null) {
                        ChannelLogo view = (ChannelLogo) recycledActor;
                        view.recycle();
                    }
                    if (recycledLoupeActor != null) {
                        ChannelLogo loupeView = (ChannelLogo) recycledLoupeActor;
                        loupeView.recycle();
                    }
                }
            });
            
            // The adapter is set before the start index, so the active index is applied to a list
            // that already has its items.
            mChannelsList.setAdapter(mListAdapter);
            setActiveIndex(adapter.getStartIndex());
        }
    }

    private void setActiveIndex(int position) {
        mChannelsList.setActiveIndex(position);
    }
    
    private void updateOnChannelsChange(final int startIndex) {
        // For example, onChannelsChange(-1), as sent by notifyChannelsChange(), skips
        // setActiveIndex and only refreshes the data, while onChannelsChange(4) first makes item 4
        // active.
        if (startIndex >= 0) {
            setActiveIndex(startIndex);
        }
        
        mListAdapter.notifyDataChanged();
    }
}
