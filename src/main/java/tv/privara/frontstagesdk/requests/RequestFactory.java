package tv.privara.frontstagesdk.requests;

import org.json.JSONObject;

import tv.privara.frontstagesdk.controller.auth.Creds;
import tv.privara.frontstagesdk.requests.service.BaseRequest;
import tv.privara.frontstagesdk.util.Log;

/**
 * Builds login and casting requests plus the JSON body for an STB cast.
 */
public class RequestFactory {
    protected static final String STB_CAST_MEDIA_KEY = "play";
    protected static final String STB_CAST_MEDIA_ID_KEY = "id";
    protected static final String STB_CAST_MEDIA_ITEM_KEY = "item";
    protected static final String STB_CAST_MEDIA_POS_KEY = "pos";
    
    /**
     * Constant names are lowercase because JSONObject stores the enum and toString gives these
     * exact names.
     */
    public enum StbCastMediaType { live, pvr, vod, svod };
    
    public RequestFactory() {
        Log.trace(Log.CONTROLLER, this);
    }
    
    /**
     * Creates request for login onto service.
     * 
     * @param creds authentication data to pass to server
     * 
     * @return request to login to service
     */
    public LoginRequest createLoginRequest(Creds creds) {
        return new LoginRequest(creds);
    }
    
    /**
     * Creates JSON doc to initiate media content casting to STB device.
     * 
     * @param type type of the cast media
     * @param mediaId id of the media
     * @param itemId id of the item, or -1 to omit it
     * @param position playback position
     * 
     * @return JSON doc for STB request, or null on failure
     */
    public String createStbCastRequest(StbCastMediaType type, long mediaId, long itemId, long position) {
        try {
            JSONObject json = new JSONObject();
            json.put(STB_CAST_MEDIA_KEY, type);
            json.put(STB_CAST_MEDIA_ID_KEY, mediaId);

            // -1 is the sentinel that drops the "item" key, so an item id of -1 can never be sent.
            if(itemId != -1) {
                json.put(STB_CAST_MEDIA_ITEM_KEY, itemId);
            }
            
            json.put(STB_CAST_MEDIA_POS_KEY, position);
            
            return json.toString();
        } catch(Exception ex) {
            Log.e(Log.CONTROLLER, ex);
        }
        
        return null;
    }
    
    /**
     * Creates command to retrieve url to MG video
     * @param videoId MG id of video
     * @return prepared command to execute
     */
    public BaseRequest<?> getMegogoVideoUrlRequest(long videoId) {
        return new GetMggVideoUrlCommand(videoId);
    }
}
