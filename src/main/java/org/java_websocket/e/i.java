/*
 * A writable form of h that adds a status setter and a message setter.
 */
package org.java_websocket.e;

public interface i extends c, h {
	
	public abstract void d( short status );

	public abstract void f( String message );
}
