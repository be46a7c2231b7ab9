/*
 * A field set carrying a descriptor string that stays "*" until e() replaces it; e() rejects null
 * with an IllegalArgumentException.
 */
package org.java_websocket.e;

public class d extends g implements b_2 {
	private String c = "*";

	public String b() {
		return c;
	}

	public void e( String descriptor ) {
		if(descriptor == null)
			throw new IllegalArgumentException( "http resource descriptor must not be null" );
		this.c = descriptor;
	}
}
