/*
 * Fetches bookmarks for one VOD item, using the id given to the constructor, and turns each result
 * object into a Bookmark.
 */
package tv.privara.frontstagesdk.requests;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.model.Bookmark;
import tv.privara.frontstagesdk.util.UrlBuilder;

public class GetBookmarkList extends SubscriberRequest<List<Bookmark>> {

    private static final String NAME = "getBookmarkList";
    private static final String ID = "vodId";

    private final long mId;

    public GetBookmarkList(long id) {
        // The id goes to the superclass as well as being kept for the URL.
        super(NAME, id);
        mId = id;
    }

    @Override
    protected void buildUrl(UrlBuilder urlBuilder) {
        // The superclass parameters are added first, and the item id follows under "vodId".
        super.buildUrl(urlBuilder);
        urlBuilder.addParam(ID, Long.toString(mId));
    }

    @Override
    protected List<Bookmark> processJsonResponse(JSONObject response) throws JSONException {
        return getResultEntitesFrom(response, new EntityFactory<Bookmark>() {
            @Override
            public Bookmark createByJson(JSONObject item) {
                return new Bookmark(item);
            }
        });
    }
}
