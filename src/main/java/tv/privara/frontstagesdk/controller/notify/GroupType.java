/*
 * Categories that let notifications be grouped and removed together as a group.
 */
package tv.privara.frontstagesdk.controller.notify;

public enum GroupType {
	News,
	Reminders,
	Other;	
}
