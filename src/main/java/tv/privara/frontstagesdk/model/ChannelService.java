/*
 * Pairs a service, parsed by ServiceModel from the same JSON object, with the channels listed
 * under its "channels" key, each wrapped as a ShortChannel. The entity id comes either from the
 * JSON or from the given service's id.
 */
package tv.privara.frontstagesdk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.util.Log;

public class ChannelService extends Entity {

    private static final String CHANNELS_KEY = "channels";

    private ServiceModel service;
    private List<ShortChannel> channels = new ArrayList<ShortChannel>();

    public ChannelService(JSONObject jobj) {
        super(jobj);
        service = new ServiceModel(jobj);
        try {
            // getJSONArray throws when "channels" is missing or is not an array; the exception is
            // logged and the list stays empty. Channels parsed before a failing element are kept.
            JSONArray channelsArr = jobj.getJSONArray(CHANNELS_KEY);
            for (int i = 0; i < channelsArr.length(); i++) {
                channels.add(new ShortChannel(new ChannelModel(channelsArr.getJSONObject(i))));
            }
        } catch (JSONException ex) {
            Log.e(Log.DATA_CACHE, ex);
        }
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes to it show through
     * getChannels.
     */
    public ChannelService(ServiceModel channelService, List<ShortChannel> programs) {
        super(channelService.id);
        this.service = channelService;
        this.channels = programs;
    }

    /**
     * Returns the services in the same order as the input list.
     */
    public static List<ServiceModel> toServiceModelList(List<ChannelService> channelServices) {
        List<ServiceModel> list = new ArrayList<ServiceModel>(channelServices.size());
        for (int i = 0; i < channelServices.size(); i++) {
            list.add(channelServices.get(i).getService());
        }
        return list;
    }
    
    public List<ShortChannel> getChannels() {
        return channels;
    }

    public String getName() {
        return service.name;
    }
    
    public ServiceModel getService() {
        return service;
    }
}
