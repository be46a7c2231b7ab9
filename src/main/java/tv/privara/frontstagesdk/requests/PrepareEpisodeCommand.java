/*
 * Fetches an episode's bookmarks, then registers the episode through RegisterSvodRequest. It
 * returns the last bookmark in the list, or null when there are none.
 */
package tv.privara.frontstagesdk.requests;

import java.util.List;

import tv.privara.frontstagesdk.model.Bookmark;

public class PrepareEpisodeCommand extends BaseBatchRequest<Bookmark> {

    private static final String NAME ="prepareEpisode";

    private final long mEpisodeId;

    public PrepareEpisodeCommand(long episodeId) {
        super(NAME, episodeId);
        mEpisodeId = episodeId;
    }

    @Override
    public Bookmark execute() {
        final List<Bookmark> bookmarks = exec(new GetBookmarkList(mEpisodeId));

        exec(new RegisterSvodRequest(mEpisodeId));

        if (bookmarks != null && !bookmarks.isEmpty()) {
            // The last element is taken; for example, with three bookmarks it returns the one at
            // index 2.
            return bookmarks.get(bookmarks.size() - 1);
        }

        return null;
    }
}
