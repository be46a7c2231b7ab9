/*
 * Contract for objects that can be reset through a single recycle call.
 */
package tv.privara.frontstagesdk.widget;

public interface Recyclable {
    void recycle();
}
