/*
 * Holds the data for one Facebook share: a title and description for the shared object, an image
 * path, and whether it is upcoming.
 */
package tv.privara.frontstagesdk.social;

public class FacebookPost extends SocialNetwork.AbstractPost {

	public String contentTitle;
	public String contentDescription;
	public boolean isFuture;
	
	public FacebookPost(String contentTitle, String contentDescription, String contentImageUrl, boolean isFuture) {
		super(contentImageUrl);
		this.contentTitle = contentTitle;
		this.contentDescription = contentDescription;
		this.isFuture = isFuture;
	}

}
