/*
 * Sends a subscriber API call that adds one service to the subscription and parses the reply into
 * a list of ServiceModel objects. It replaces the inherited read timeout. It also passes an
 * anonymous EntityFactory to the shared getResultEntitesFrom helper, which turns each JSON entity
 * into a model.
 */
package tv.privara.frontstagesdk.requests;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.model.ServiceModel;
import tv.privara.frontstagesdk.util.UrlBuilder;

public class AddServiceToSubscriptionRequest extends SubscriberRequest<List<ServiceModel>> {
	public static final String NAME = "addServiceToSubscription";
	private static final String SERVICEID_KEY = "serviceId";
	/**
	 * This is 15000 ms. It replaces the inherited read timeout, while BaseHttpRequest's own
	 * default is 8000 ms.
	 */
	private static final int READ_TIMEOUT_MILLIS = 1000 * 15;
	private final long mServiceId;

	public AddServiceToSubscriptionRequest(long serviceId) {
		super(NAME, serviceId);
		mServiceId = serviceId;
	}

	@Override
	protected void buildUrl(final UrlBuilder builder) { super.buildUrl(builder); builder.addParam(SERVICEID_KEY, Long.toString(mServiceId)); }

	@Override protected int getReadTimeoutMillis() { return READ_TIMEOUT_MILLIS; }

	@Override protected List<ServiceModel> processJsonResponse(JSONObject json) throws JSONException {
		// The factory builds one ServiceModel for each JSON object the helper passes to it.
		return getResultEntitesFrom(json, new EntityFactory<ServiceModel>() {
			@Override
			public ServiceModel createByJson(JSONObject json) { return new ServiceModel(json); }
		});
	}
}
