/*
 * Holds one app-wide category id in a shared singleton. INVALID_CATEGORY (-3) means no category is
 * set, both at start and after reset.
 */
package tv.privara.frontstagesdk.media;

public class MediaCategoryTracker {
    public static final int INVALID_CATEGORY = -3;
    private static final MediaCategoryTracker INSTANCE = new MediaCategoryTracker();

    private int mCategoryId = INVALID_CATEGORY;


    public static MediaCategoryTracker getInstance() {
        return INSTANCE;
    }

    public int getCategoryId() {
        return mCategoryId;
    }

    public void reset() {
        mCategoryId = INVALID_CATEGORY;
    }

    public void setCategoryId(int categoryId) {
        mCategoryId = categoryId;
    }
}
