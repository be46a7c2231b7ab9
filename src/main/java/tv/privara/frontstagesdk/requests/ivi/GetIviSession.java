/*
 * Fetches a session through a subscriber request and wraps the result part of the JSON reply, as
 * extracted by getResultFrom, in an IviSession.
 */
package tv.privara.frontstagesdk.requests.ivi;

import org.json.JSONObject;

import tv.privara.frontstagesdk.model.ivi.IviSession;
import tv.privara.frontstagesdk.requests.SubscriberRequest;

public class GetIviSession extends SubscriberRequest<IviSession> {

	public static final String NAME = "getIviSession";
	
	public GetIviSession() {
		super(NAME);
	}



	@Override
	protected IviSession processJsonResponse(JSONObject json) {
		return new IviSession(getResultFrom(json));
	}

}
