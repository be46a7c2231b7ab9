/*
 * Data for one VK wall share: an image path and message text.
 */
package tv.privara.frontstagesdk.social;

public class VKPost extends SocialNetwork.AbstractPost {

	public String message;

	public VKPost(String contentImageUrl, String message) {
		super(contentImageUrl);
		this.message = message;
	}
	
}
