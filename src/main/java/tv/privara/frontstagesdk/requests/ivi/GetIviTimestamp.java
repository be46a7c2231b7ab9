/*
 * Requests the server timestamp with an empty params array and returns the result field as a
 * string. IVICommand passes this value to setup, where it is used for signing.
 */
package tv.privara.frontstagesdk.requests.ivi;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetIviTimestamp extends AbstractIVIRequest<String> {

	private static final String IVI_TIMESTAMP_METHOD = "da.timestamp.get";

	public GetIviTimestamp() {
		super();
	}

	@Override
	protected String getRequestBody() {
		JSONObject json = new JSONObject();
		
		try {
			json.put(IVI_PARAMS_FIELD, new JSONArray());
			json.put(IVI_METHOD_FIELD, IVI_TIMESTAMP_METHOD);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json.toString();
	}

	@Override
	protected String processInputStream(InputStream inputStream,
			long contentLength) throws IOException, JSONException {
		// Unlike content requests, there is no error field check here; a reply without result
		// makes getString throw JSONException.
		JSONObject json = new JSONObject(new String(toBytes(inputStream, contentLength)));
		return json.getString(IVIContentRequest.RESPONSE_RESULT_KEY);
	}
}
