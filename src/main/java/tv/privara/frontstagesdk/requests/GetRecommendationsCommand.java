/*
 * Builds the recommendations model. It first fetches the recommendation list and returns the
 * cached model when its id equals the fresh one. Otherwise it loads all recommended programs in
 * one batch and attaches each program to its recommendation. The fresh model is returned, but this
 * method does not store it in RecommendationsCache.
 */
package tv.privara.frontstagesdk.requests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.privara.frontstagesdk.cache.RecommendationsCache;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.model.Recommendation;
import tv.privara.frontstagesdk.model.RecommendationsModel;

public class GetRecommendationsCommand extends BaseBatchRequest<RecommendationsModel> {
    
    public GetRecommendationsCommand() {
        super();
    }
    
    @Override
    public RecommendationsModel execute() {
        RecommendationsModel recommends = exec(new GetRecommendsRequest());
        
        RecommendationsModel cachedRecommends = RecommendationsCache.getInstance().getValue();
        
        // When the ids match, the cached copy is reused and the program lookup request is skipped
        // entirely.
        if(cachedRecommends != null && cachedRecommends.getId().equals(recommends.getId())) 
            return cachedRecommends;
            
        List<Recommendation> allRecoms = recommends.getRecommendations();
        // Keyed by recommendation id. A repeated id keeps only the last recommendation, so each id
        // is requested once and only that entry gets its program.
        Map<Long,Recommendation> idsMap = new HashMap<Long,Recommendation>();
        for (Recommendation recom : allRecoms) {        	
        	idsMap.put(recom.getId(), recom);
        }
        
        List<ProgramModel> programs 
        	= exec(new GetProgramListByIdsRequest(new ArrayList<Long>(idsMap.keySet())));
        
        for (ProgramModel program : programs) {
            // Programs are matched by program.id against recommendation ids, so recommendation ids
            // are used as program ids.
            Recommendation r = idsMap.get(program.id);
            r.setProgram(program);
        }
        
        return recommends;
    }
}
