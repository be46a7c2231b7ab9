/*
 * Supplies ShareTab with share data for one VOD item. Everything is computed once in the
 * constructor and returned unchanged: the name, the description, the poster URL, and a message
 * built from a movie or series format string filled with the item name and the app name.
 */
package tv.privara.frontstagesdk.media.tabs;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.model.VODItemModel;
import tv.privara.frontstagesdk.tabs.ShareTab;
import tv.privara.frontstagesdk.util.TextHelper;

public class VodShareMethodConfigurator implements ShareTab.Configurator {

    private final String contentName;
    private final String messageToShare;
    private final String contentDescription;
    private final String posterUrlToShare;

    public VodShareMethodConfigurator(VODItemModel item) {
        contentName = item.getName();
        contentDescription = item.description;
        // The item's movie flag picks the movie or the series wording of the share message.
        int messageFormatResourceId = item.movie ? R.string.share_watch_movie : R.string.share_watch_series;
        messageToShare = TextHelper.getFmtString(messageFormatResourceId, item.getName(), TextHelper.getString(R.string.app_name));
        posterUrlToShare = item.srcImgFile;
    }

    @Override
    public boolean isFuture() {
        // Always false for VOD items.
        return false;
    }

    @Override
    public String getContentName() {
        return contentName;
    }

    @Override
    public String getMessageToShare() {
        return messageToShare;
    }

    @Override
    public String getContentDescription() {
        return contentDescription;
    }

    /**
     * posterSize is ignored; the item's srcImgFile is returned as stored, without going through
     * resolveUrl.
     */
    @Override
    public String getPosterUrlToShare(Integer posterSize) {
        return posterUrlToShare;
    }

}
