/*
 * Read access to a set of string fields and a byte-array content, with a lookup, a key test and
 * key iteration.
 */
package org.java_websocket.e;

import java.util.Iterator;

public interface f {
	public abstract boolean a( String key );

	public abstract Iterator<String> c();

	public abstract String j( String key );

	public abstract byte[] k();
}
