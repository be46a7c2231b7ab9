/*
 * Resolves a playable stream address for one video by running GetMggVideoRequest through exec and
 * reading data.src from the reply. If that address fails MiscHelper.isValidHlsUrl, execute runs
 * MggSigninRequest when policy allows it, then fetches exactly once more. A second failure becomes
 * a server error that carries the movie-not-found code. A reply whose result field is not "ok"
 * aborts at once with a RuntimeException, so neither the retry nor the error-code path runs for
 * it.
 */
package tv.privara.frontstagesdk.requests;

import java.net.MalformedURLException;

import org.json.JSONObject;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.model.Household;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.MiscHelper;

public class GetMggVideoUrlCommand extends BaseBatchRequest<String> {

    public final static String RESPONSE_DATA_KEY    = "data";
    public final static String RESPONSE_RESULT_KEY  = "result";
    public final static String RESPONSE_SRC_KEY     = "src";
    public final static String RESPONSE_ERROR_SUCCESS   = "ok";
    
    private final long mVideoId;
    
    public GetMggVideoUrlCommand(long videoId) {
        super("getMggVideo");
        mVideoId = videoId;
    }
    
    /**
     * The result check ignores case, so "OK" also passes. A missing result field reads as an empty
     * string and fails.
     */
    private JSONObject doRequest() {
        JSONObject resp = exec(new GetMggVideoRequest(mVideoId));
        if(!validateJsonResponse(resp)) {
            Log.trace(Log.REQUEST, resp);
            throw new RuntimeException("Bad megogo response");
        }
        return resp;
    }
    
    /**
     * Returns null when the data object is missing. When data exists but has no src, optString
     * gives an empty string instead, and both cases then fail isValidHlsUrl.
     */
    private static String getResultFrom(JSONObject resp) {
        JSONObject data = resp.optJSONObject(RESPONSE_DATA_KEY);
        return data != null
                ? data.optString(RESPONSE_SRC_KEY)
                : null;
    }
    
    /**
     * When policy forbids sign-in this returns silently and execute still makes its second fetch.
     * When policy allows it but no user is logged in, the IllegalStateException stops execute
     * before the retry.
     */
    private void megogoSignin() {
        if(!TheApplication.getPolicies().isMegogoSignInAllowed())
            return;

        Household user = TheApplication.getAuthManager().getUser();
        if(user == null) {
            throw new IllegalStateException("Authentication required");
        }

        exec(new MggSigninRequest(user.getId()));
    }    
    
    private static boolean validateJsonResponse(JSONObject resp) {
        return RESPONSE_ERROR_SUCCESS.equalsIgnoreCase(
                resp.optString(RESPONSE_RESULT_KEY));
    }
    
    @Override
    public String execute() {
        // Each call makes at most two video fetches and one sign-in.
        String result = getResultFrom(doRequest());
        boolean isValid = MiscHelper.isValidHlsUrl(result);
        if(!isValid) {
            megogoSignin();
            result = getResultFrom(doRequest());
            isValid = MiscHelper.isValidHlsUrl(result);
        }
        
        if(!isValid) {
            ExceptionWithErrorCode error = ExceptionWithErrorCode
                    .createServerError(MiscHelper.getInt(R.integer.srv_err_movie_not_found));
            // String concatenation keeps the rejected address in the message, so a missing data
            // object shows up as the literal text "null".
            error.setOriginalError(new MalformedURLException(
                    "Bad megogo video url: " + result));
            throw error;
        }
        return result;
    }
}
