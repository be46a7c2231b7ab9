/*
 * A read-only field set that also exposes a message string through i().
 */
package org.java_websocket.e;

public interface h extends f {
	public abstract String i();
}
