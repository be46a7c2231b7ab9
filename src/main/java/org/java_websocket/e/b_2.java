/*
 * A writable form of a_2 that adds e(); in d, e() replaces the descriptor that b() returns.
 */
package org.java_websocket.e;

public interface b_2 extends c, a_2 {
	public abstract void e( String descriptor );
}
