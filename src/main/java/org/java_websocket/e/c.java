/*
 * A writable field set: g stores a key/value pair and h stores the content bytes.
 */
package org.java_websocket.e;

public interface c extends f {
    
    public abstract void g(String key, String value);
    
    public abstract void h(byte[] content);
}
