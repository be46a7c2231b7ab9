/*
 * A read-only field set that also exposes one string through b(); in d, b() returns the resource
 * descriptor, which defaults to "*".
 */
package org.java_websocket.e;

public interface a_2 extends f {
	public abstract String b();
}
