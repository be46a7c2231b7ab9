/*
 * Configures the channels list screen for hiding channels. It lists what the cache's getAll
 * returns and asks for the PIN each time the screen shows. It gives a one-time hint tracked in
 * shared preferences, marks hidden channels with a lock icon and flips a channel's hidden flag on
 * click. The list adapter and the screen both read their behaviour from this one object.
 */
package tv.privara.frontstagesdk.channel.management;

import java.util.List;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.SharedPrefs;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.cache.ChannelsCache;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.util.TextHelper;

public class BlockingScreenConfigurator extends ChannelsListAdapter implements ChannelsListScreen.Configurator {
    
    public BlockingScreenConfigurator(GLListener glListener) {
        super(glListener);
    }

    /**
     * Called from the base class constructor, before any field of this class is set; it reads no
     * fields, so it works at that point.
     */
    @Override
    protected List<ChannelModel> getChannels() {
        return ChannelsCache.getInstance().getAll();
    }

    @Override
    public ChannelsListScreen.FirstTimeHintConfigurator getFirstTimeHintConfigurator() {
        return new ChannelsListScreen.FirstTimeHintConfigurator() {
            @Override
            public boolean shouldShowHint() {
                return SharedPrefs.isBlockingScreenFirstShow();
            }
            
            @Override
            public String getHintHeader() {
                return TextHelper.getUpperCaseString(R.string.blocking_screen_first_time_hint_header);
            }
            
            @Override
            public String getHintBody() {
                return TextHelper.getUpperCaseString(TheApplication.isStb()
                        ? R.string.blocking_screen_first_time_hint_body_stb
                        : R.string.blocking_screen_first_time_hint_body_mobile);
            }
            
            @Override
            public void onHintShown() {
                // Clearing the preference once the hint has been shown makes shouldShowHint return
                // false on later visits, so the hint appears only once.
                SharedPrefs.setBlockingScreenFirstShow(false);
            }
        };
    }

    @Override
    public ChannelsListScreen.PinConfigurator getPinConfigurator() {
        return new ChannelsListScreen.PinConfigurator() {
            @Override
            public boolean shouldShowPin() {
                // Always true, so the PIN popup opens on every onShowView of the screen.
                return true;
            }
            
            @Override
            public String getHintHeader() {
                return TextHelper.getUpperCaseString(R.string.blocking_screen_pin_hint_header);
            }
            
            @Override
            public String getHintBody() {
                return TextHelper.getUpperCaseString(R.string.blocking_screen_pin_hint_body);
            }
        };
    }

    @Override
    public boolean isCustomImageVisible(ChannelModel channel) {
        // The lock icon is visible exactly for hidden channels; the resource id below is the same
        // for every channel and matters only when this returns true.
        return channel.isHidden;
    }

    @Override
    public int getCustomImageResourceId(ChannelModel channel) {
        return R.drawable.lock_icon;
    }
    
    @Override
    public void onChannelClick(ChannelModel channel) {
        // Toggles the flag both in the cache and on the model instance the list holds, so the
        // rebind after notifyChannelsChange shows the new lock state; for example, a visible
        // channel becomes hidden and gains the lock.
        boolean isHiddenUpdated = !channel.isHidden;

        ChannelsCache.getInstance().setHidden(channel.id, isHiddenUpdated);
        channel.isHidden = isHiddenUpdated;
        
        // update screen
        notifyChannelsChange();
    }
}
