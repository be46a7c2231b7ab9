/*
 * Prepares share content for a program or, when the program is null, for its channel. Name,
 * description, future flag and message text are fixed in the constructor. getPosterUrlToShare
 * picks which model's image to return for a given position, based on whether a program exists and
 * on the share-default-image policy.
 */
package tv.privara.frontstagesdk.program.methods;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.model.MediaItemModel;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.tabs.ShareTab;
import tv.privara.frontstagesdk.util.TextHelper;

public class ProgramShareMethodConfigurator implements ShareTab.Configurator {
    private final String contentName;
    private final String contentDescription;
    private final String messageToShare;
    private final boolean isFuture;
    private ProgramModel mProgramModel;
    private ChannelModel mChannelModel;

    public ProgramShareMethodConfigurator(ProgramModel program, ChannelModel channelModel) {
        mChannelModel = channelModel;
        mProgramModel = program;
        // Type 2 marks a future program and selects the future share text. The message arguments
        // are the program name, the channel name and the app name. channelModel is dereferenced on
        // both branches, so it must be non-null either way.
        if (program != null) {
            contentName = program.originalName;
            contentDescription = program.getAsyncDescription();
            isFuture = program.getType() == 2;
            messageToShare = TextHelper.getFmtString(isFuture ? R.string.share_watch_tv_in_future : R.string.share_watch_tv, new Object[]{program.originalName, channelModel.getName(), TextHelper.getString(R.string.app_name)});
        } else {
            isFuture = false;
            contentName = channelModel.getName();
            contentDescription = channelModel.description;
            messageToShare = TextHelper.getFmtString(R.string.share_watch_channel, new Object[]{channelModel.getName(), TextHelper.getString(R.string.app_name)});
        }
    }

    @Override
    public String getPosterUrlToShare(Integer position) {
        MediaItemModel posterSource;
        // With no program, position 1 gives null and any other position gives the channel image.
        // With a program and the policy on, only position 0 gives the channel image. Otherwise
        // every position gives the program image.
        if (mProgramModel == null) {
            if (position == 1) return null;
            posterSource = mChannelModel;
        } else if (TheApplication.getPolicies().isShareDefaultImage()) {
            if (position != 0) return null;
            posterSource = mChannelModel;
        } else {
            posterSource = mProgramModel;
        }

        return posterSource.srcImgFile;
    }

    @Override
    public String getContentName() {
        return contentName;
    }

    @Override
    public boolean isFuture() {
        return isFuture;
    }

    @Override
    public String getMessageToShare() {
        return messageToShare;
    }

    @Override
    public String getContentDescription() {
        return contentDescription;
    }
}
