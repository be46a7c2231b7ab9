// Stand-in for the Facebook SDK 4.x LoginResult (never produced: sign-in is not rebuilt).
package com.facebook.login;

/**
 * Empty here, unlike the SDK, whose result carries the access token and permissions.
 */
public class LoginResult {
}
