/*
 * Base type for one notification: it holds the notification's kind, group and JSON body, and gets
 * an id from a counter shared by all instances. The controller uses that id to find, remove and
 * cancel the matching system notification. Subclasses supply the title and text.
 */
package tv.privara.frontstagesdk.controller.notify;

import org.json.JSONObject;

import tv.privara.frontstagesdk.util.Log;

public abstract class Notification {
	
	public static final int INVALID_UNIQUE_ID = -1;
	
	private final NotificationType mNotificationType;
	private final GroupType mGroupType;
	private final JSONObject mBody;
	
	private static int sUniqueId = 0;
	/**
	 * Set from the static counter when the instance is created, before the constructor body runs.
	 */
	private int mUniqueId = getAndIncId();
	
    protected Notification(NotificationType notificationType, GroupType groupType, JSONObject body) {
    	mBody = body;
    	mNotificationType = notificationType;
    	mGroupType = groupType;
    }
    
    /**
     * Returns the counter's value and then increments it. If the increment passes
     * Integer.MAX_VALUE and wraps negative, the counter restarts at 0, so ids always stay in
     * 0..MAX_VALUE and never equal INVALID_UNIQUE_ID (-1).
     */
    private static int getAndIncId() {
    	int id = sUniqueId++;
    	if (sUniqueId < 0 ) sUniqueId = 0;
    	
    	return id;
    }
    
    public abstract String getTitle();
    
    public abstract String getText(boolean detailed);
    
    public final int getUniqueId() {
    	return mUniqueId;
    }
    
    public final NotificationType getNotificationType() {
    	return mNotificationType;
    }
       
    /**
     * Subclasses may override this. The base type never expires.
     */
    public boolean isExpired() {
    	return false;
    }
    
    public final JSONObject getBody() {
    	return mBody;
    }
    
    public final GroupType getGroupType() {
    	return mGroupType;
    }
    
	@Override
	public String toString() {
		return Log.printRef(this);
	}
}
