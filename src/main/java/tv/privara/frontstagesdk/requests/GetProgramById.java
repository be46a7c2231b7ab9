/*
 * Looks up one program through the getProgramListByIds call and returns it as a ProgramModel built
 * with the extra true flag. The id list holds only the single id from the constructor. Any result
 * count other than one is logged and answered with null, so callers must handle a null program.
 */
package tv.privara.frontstagesdk.requests;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.UrlBuilder;

public class GetProgramById extends SubscriberRequest<ProgramModel> {
    public static final String NAME = "getProgramListByIds";

    private static final String IDS_KEY = "ids";
    /**
     * Filled only in the constructor, so it always holds exactly one id.
     */
    private ArrayList<Long> mIds = new ArrayList<Long>();

    public GetProgramById(long programId) {
        super(NAME, programId);
        mIds.add(programId);
    }

    @Override
    protected void buildUrl(UrlBuilder builder) {
        super.buildUrl(builder);
        // With a single element, join adds no separator, so id 42 is sent as "42".
        builder.addParam(IDS_KEY, TextUtils.join(",", mIds));
    }

    @Override
    protected ProgramModel processJsonResponse(JSONObject resp) throws JSONException {
        final List<ProgramModel> programs = getResultEntitesFrom(resp, new EntityFactory<ProgramModel>() {
            @Override
            public ProgramModel createByJson(JSONObject json) {
                return new ProgramModel(json, true);
            }
        });
        if (programs.isEmpty() || programs.size() >  1) {
            // конфигурационная ошибка в программах возвратилось larger 1 программа или вообще ноль  
            Log.e(Log.HTTP, "Incorrect programs cound");
            return null;
        }

        // Reached only when exactly one program came back.
        return programs.get(0);
    }

}
