/*
 * Keeps the networks with a share in progress and passes every activity result to each of them,
 * whatever the request code.
 */
package tv.privara.frontstagesdk.social;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import tv.privara.frontstagesdk.util.Log;

public class SocialUIHelper {

    private List<SocialNetwork<?>> mHelpers = new ArrayList<SocialNetwork<?>>();

	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(Log.CONTROLLER, "SocialUIHelper onActivityResult");
		// Iterates over a copy because a handler may finish sharing and call unsetHelper, which
		// would otherwise change the list mid-loop.
		List<SocialNetwork<?>> clone = new ArrayList<SocialNetwork<?>>(mHelpers);
		for (SocialNetwork<?> socialNetwork : clone) {
			socialNetwork.onActivityResult(requestCode, resultCode, data);
		}
	}
    
    public void setHelper(SocialNetwork<?> helper) {
    	mHelpers.add(helper); 
    }

    public void unsetHelper(SocialNetwork<?> helper) {
    	mHelpers.remove(helper); 
    }

}
