/*
 * Kinds a Notification is tagged with, read through getNotificationType.
 */
package tv.privara.frontstagesdk.controller.notify;

public enum NotificationType {
	News,
	Remind,
	ChannelSubscription,
	UserChanges,
	VodSubscription;   
}
