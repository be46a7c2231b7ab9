/*
 * A field set whose message string is set by f and read by i; d ignores the status.
 */
package org.java_websocket.e;

public class e extends g implements i {
	private String c;

	public void d( short status ) {}

	public void f( String message ) {
		c = message;
	}

	public String i() {
		return c;
	}
}
