/*
 * Batch step that fetches subscribed SVOD short items by running one GetContentShortItemsRequest
 * with argument 0 and returning its list.
 */
package tv.privara.frontstagesdk.requests;

import java.util.List;

import tv.privara.frontstagesdk.model.VODShortItemModel;

public class GetSubscribedSvodItemsRequest extends BaseBatchRequest<List<VODShortItemModel>> {

    public GetSubscribedSvodItemsRequest() {
    }

    @Override
    public List<VODShortItemModel> execute() {
        return exec(new GetContentShortItemsRequest(0));
    }
}
