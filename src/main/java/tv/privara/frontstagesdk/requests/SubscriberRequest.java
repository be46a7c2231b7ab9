/*
 * Base for requests to the subscriber API: builds the URL from the configured server address and
 * the request name, then parses each reply as JSON whose "errorCode" must be zero before the
 * result is used. processInputStream drives the reply path: parse, validate, check for
 * cancellation, then convert the result. If setGsonResultField was called, Gson converts the
 * "result" object; otherwise the whole reply goes to processJsonResponse, which subclasses
 * override. Server errors that count as auth errors are reported to the auth manager before being
 * thrown. The static helpers read the "result" field as an object, an array, a string or a list of
 * ints.
 */
package tv.privara.frontstagesdk.requests;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.UrlBuilder;

public class SubscriberRequest<T> extends BaseHttpRequest<T> {

    //// Basic response params \\\\

    public static final String RESPONSE_RESULT_KEY = "result";      // passed on success as the result object
    public static final String RESPONSE_ERROR_KEY  = "errorCode";  // passed on error as error code number

    public static final int RESPONSE_ERROR_SUCCESS = 0;             // when errorCode == 0, the call completed
                                                                    // successfully
    protected static final String ROOT_GSON_KEY = "";

    /**
     * Gson conversion replaces processJsonResponse only when both this and mGsonResultField are
     * set.
     */
    private TypeToken<T> mGsonTypeToken = null;
    private String mGsonResultField = null;



    /**
     * Converts one JSON object from a result array into an entity.
     */
    public interface EntityFactory<T> {

        public T createByJson(JSONObject jsonObj);
    }

    protected SubscriberRequest(Object... params) {
        super(params);
    }

    //// Request result processing helpers \\\\

    /** Returns the server error from the reply, or null if the call was successful */
    public static ExceptionWithErrorCode getErrorFrom(JSONObject response) {
        // A missing or non-integer errorCode makes getInt throw. That exception is returned
        // wrapped rather than thrown, so callers only need a null check.
        try {
            int error = response.getInt(RESPONSE_ERROR_KEY);

            if (error != RESPONSE_ERROR_SUCCESS) {
                // The result field, or an empty string when it is absent, is passed along with the
                // code as the error text.
                return ExceptionWithErrorCode.createServerError(error, response.optString(RESPONSE_RESULT_KEY));
            } else {
                return null;
            }
        } catch(Throwable e) {
            return new ExceptionWithErrorCode(e);
        }
    }

    public static JSONObject getResponse(InputStream inputStream, long contentLength) {
        try {
            // Reads the body bytes and decodes them with the platform default charset; read and
            // parse failures are rethrown unchecked.
            return new JSONObject(new String(toBytes(inputStream, contentLength)));
        } catch(Throwable e) {
            throw rethrow(e);
        }
    }

    protected static <T> List<T> getResultEntitesFrom(JSONArray jsonArray, EntityFactory<T> factory) throws JSONException {
        List<T> entities = new ArrayList<T>(jsonArray.length());
        // Keeps array order; an element that is not a JSON object makes getJSONObject throw.
        for (int i = 0; i < jsonArray.length(); i++) {
            entities.add(factory.createByJson(jsonArray.getJSONObject(i)));
        }

        return entities;
    }

    protected static <T> List<T> getResultEntitesFrom(JSONObject response, EntityFactory<T> factory) throws JSONException {
        JSONArray jsonArray = response.getJSONArray(RESPONSE_RESULT_KEY);
        return getResultEntitesFrom(jsonArray, factory);
    }

    /** Gets the result object as JSON object from the reply if the call was successful,
     * otherwise throws an exception */
    public static JSONObject getResultFrom(JSONObject response) {
        try {
            return response.getJSONObject(RESPONSE_RESULT_KEY);
        } catch(Throwable e) {
            throw rethrow(e);
        }
    }

    protected static ArrayList<Integer> getResultIntArrayFrom(JSONObject response) throws JSONException {
        JSONArray jsonArray = response.getJSONArray(RESPONSE_RESULT_KEY);
        ArrayList<Integer> result = new ArrayList<Integer>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); ++i) {
            // Each element must have been parsed as an Integer; a value held as another numeric
            // type fails the cast.
            result.add((Integer) jsonArray.get(i));
        }

        return result;
    }

    protected static String getResultStringFrom(JSONObject response) throws JSONException {
        return response.getString(RESPONSE_RESULT_KEY);
    }

    @Override
    protected void buildUrl(UrlBuilder ub) {
        // Subclasses call this first and then append their own parameters, so the name segment
        // comes before them. An empty name leaves only the base URL.
        ub.setUrl(getServerApiUrl());
        String name = getName();
        if (!TextUtils.isEmpty(name)) {
            ub.add(name);
        }
    }

    protected String getServerApiUrl() {
        // Trial mode targets the open API URL instead of the regular one.
        if (TheApplication.isTrialMode()) {
            return TheApplication.getConfigManager().getServerOpenApiUrl();
        }
        return TheApplication.getConfigManager().getServerApiUrl();
    }

    @Override
    protected T processInputStream(InputStream inputStream, long contentLength) throws IOException, JSONException {
        JSONObject response = SubscriberRequest.getResponse(inputStream, contentLength);

        // Throws before any result is read, so the conversion steps below only see replies with
        // errorCode 0.
        validateJsonResponse(response);

        // Runs after validation, so a server error is reported ahead of this cancellation check.
        throwIfCanceled();

        if (mGsonResultField != null && mGsonTypeToken != null) {

            JSONObject resultFromResponse = SubscriberRequest.getResultFrom(response);

            // The root key converts the whole result object. Any other key converts only that
            // field, so key "items" converts result.items, and get throws when the field is
            // missing.
            String sGson = mGsonResultField.equalsIgnoreCase(ROOT_GSON_KEY)
                    ? resultFromResponse.toString()
                    : resultFromResponse.get(mGsonResultField).toString();
            return new Gson().fromJson(sGson, mGsonTypeToken.getType());
        }

        return processJsonResponse(response);
    }

    protected void setGsonResultField(String gsonResultField, TypeToken<T> gsonTypeToken) {
        mGsonResultField = gsonResultField;
        mGsonTypeToken   = gsonTypeToken;
    }

    protected T processJsonResponse(JSONObject response) throws JSONException {
        // A null reply yields null. A subclass that neither overrides this nor sets up Gson gets
        // UnsupportedOperationException.
        if (null == response)
            return null;
        throw new UnsupportedOperationException();
    }

    protected void validateJsonResponse(JSONObject response) {
        try {
            int error = response.getInt(RESPONSE_ERROR_KEY);
            if (error != RESPONSE_ERROR_SUCCESS) {
                ExceptionWithErrorCode ec = ExceptionWithErrorCode.createServerError(error, response.optString(RESPONSE_RESULT_KEY));
                // Auth errors reach the auth manager before the throw, whatever the caller later
                // does with the exception.
                if (ec.isAuthError()) {
                    TheApplication.getAuthManager().onError(ec);
                }
                throw ec;
            }
        } catch(Throwable e) {
            // Also rethrows the JSONException raised when errorCode is missing.
            throw rethrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }
}
