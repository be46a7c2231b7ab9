/*
 * Fetches all member profiles the current client can manage and turns each result object into a
 * Member.
 */
package tv.privara.frontstagesdk.requests;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.model.Member;

/**
 * Request for getting all member profiles available to manage by current client
 */
public class GetMemberListRequest extends SubscriberRequest<List<Member>> {

    public static final String NAME = "getMemberList";

    public GetMemberListRequest() {
        super(NAME);
    }

    @Override
    protected List<Member> processJsonResponse(JSONObject response) throws JSONException {
        // Each JSON object that getResultEntitesFrom passes to the factory becomes one Member, in
        // the order the helper supplies.
        return getResultEntitesFrom(response, new EntityFactory<Member>() {
            @Override
            public Member createByJson(JSONObject json) {
                return new Member(json);
            }
        });
    }
}
