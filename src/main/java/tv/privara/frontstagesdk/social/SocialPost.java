/*
 * Contract for publishing a post of type T to a network.
 */
package tv.privara.frontstagesdk.social;

public interface SocialPost<T extends SocialNetwork.AbstractPost> {

	void share(T post);
	
}
