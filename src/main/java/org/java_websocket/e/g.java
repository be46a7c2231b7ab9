/*
 * Keeps fields in a case-insensitive sorted map and the content as a byte array; j returns an
 * empty string, never null, for a key that is absent.
 */
package org.java_websocket.e;

import java.util.Collections;
import java.util.Iterator;
import java.util.TreeMap;

public class g implements c {
	private byte[] a;
	/**
	 * Keys that differ only in case share one entry, so a later g overwrites the earlier value.
	 */
	private TreeMap<String, String> b = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

	public boolean a( String key ){
		return b.containsKey( key );
	}
	
	public Iterator<String> c() {
		return Collections.unmodifiableSet(b.keySet()).iterator();
	}

	public void g( String key, String value ) {
		b.put(key, value);
	}

	public void h( byte[] content ) {
		this.a = content;
	}

	public String j( String key ) {
		String s = b.get(key);
		return s == null ? "" : s;
	}

	public byte[] k() {
		return a;
	}
}
